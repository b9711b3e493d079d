/*
 * Drives the app's menu and option screens under Robolectric, one test per job, and checks both
 * the views and what NOSQLManager reads back from the Paper store. Each test starts from the store
 * that freshStore leaves. It builds the configuration activity through main or options, follows
 * each started activity with next, and calls idle after every click so that posted main-looper
 * work has run before the assertions. The paid helper sets a static IabHelper field by reflection,
 * and unpaid clears it after every test, because a static value outlives the activity and would
 * carry into the next test.
 */
package pe.gardano.printerserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cleveroad.slidingtutorial.TutorialSupportFragment;
import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import pe.gardano.printerserverapp.entity.PrinterOptions;
import pe.gardano.printerserverapp.ui.activity.CustomPinActivity;
import pe.gardano.printerserverapp.ui.activity.GroupsScreenActivity;
import pe.gardano.printerserverapp.ui.activity.LogScreenActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterIntentActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterTutorialActivity;
import pe.gardano.printerserverapp.util.NOSQLManager;

/** Jobs of the menu and options screens: groups, options, log, PIN, tutorial, mode switch, about. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobTest {

    @Before
    public void freshStore() {
        // Destroying the book gives every test an empty store. Writing first_time as false keeps
        // the main screen from starting the tutorial; the tutorial test deletes the key to get
        // that start back.
        Paper.book().destroy();
        Paper.book().write("first_time", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void unpaid() throws Exception {
        idle(); // runs what the last click posted (ButterKnife re-enables clicks on the main looper)
        paid(false);
    }

    /**
     * Runs every task queued on the main looper. Clicks and activity builds post work there, so
     * assertions made before this call could see state from before the handler ran.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void paid(boolean paid) throws Exception {
        // The field is set with a null target, so it is static: the value holds across activities
        // and tests until it is set again.
        Field f = IabHelper.class.getDeclaredField("testPaid");
        f.setAccessible(true);
        f.set(null, paid);
    }

    private static PrinterConfigurationActivity main() {
        // setup drives the activity through create, start and resume. The idle that follows runs
        // whatever those steps posted.
        PrinterConfigurationActivity a = Robolectric.buildActivity(PrinterConfigurationActivity.class).setup().get();
        idle();
        return a;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be followed
        // only once. The assert fails the test when a different class was started, and building
        // from the same intent passes its extras on.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static PrinterConfigurationActivity options() {
        PrinterConfigurationActivity a = main();
        // The options view opens inside the same activity through the action_options item, so
        // later findViewById calls on it reach the option widgets.
        shadowOf(a).clickMenuItem(R.id.action_options);
        idle();
        return a;
    }

    @Test
    public void groupsAreAddedRefusedWhenRepeatedAndDeletedBySwipe() throws Exception {
        PrinterConfigurationActivity list = main();
        shadowOf(list).clickMenuItem(R.id.action_group);
        GroupsScreenActivity groups = next(list, GroupsScreenActivity.class);
        EditText name = groups.findViewById(R.id.etGroup);
        name.setText("Kitchen");
        click(groups, R.id.btnAdd);
        name.setText("KITCHEN");
        // The second name differs from the first only in case and is still refused, so the
        // duplicate check ignores case. The list and the store keep the first spelling only.
        click(groups, R.id.btnAdd);
        TextView error = groups.findViewById(R.id.tvErrorMessage);
        assertEquals("Group already exists", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        RecyclerView rv = groups.findViewById(R.id.rvGroups);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("[Kitchen]", NOSQLManager.getGroupList().toString());

        // the swipe's end: ItemTouchHelper hands the row to its callback's onSwiped
        Field cb = ItemTouchHelper.class.getDeclaredField("mCallback");
        // The callback is private, so it is read by reflection from the ItemTouchHelper, which the
        // RecyclerView holds as its first item decoration. Calling onSwiped directly stands in for
        // the whole drag gesture.
        cb.setAccessible(true);
        ((ItemTouchHelper.Callback) cb.get(rv.getItemDecorationAt(0)))
                .onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // After the swipe the row is gone from both the adapter and the store, and the empty-list
        // message is shown.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(NOSQLManager.getGroupList().isEmpty());
        assertEquals(View.VISIBLE, groups.findViewById(R.id.tvNoGroups).getVisibility());
    }

    @Test
    public void optionsAreSavedAtOnceAndPremiumOnesRefusedWhileUnsubscribed() {
        PrinterConfigurationActivity a = options();
        click(a, R.id.cbAsk);
        click(a, R.id.cbApplyChanges);
        // While unsubscribed, clicking this box leaves it unchecked and opens a notice dialog. Its
        // message is compared with the app string that has that resource id.
        assertFalse(((CheckBox) a.findViewById(R.id.cbApplyChanges)).isChecked());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(2131689603), shadowOf(notice).getMessage().toString());
        // the background colour through the colour picker: a swatch of its dialog
        click(a, R.id.viewDialogBackgroundColor);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick(); // red
        ShadowDialog.getLatestDialog().dismiss();
        click(a, R.id.tvDialogText);
        AlertDialog text = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et)).setText("One moment");
        // The positive button commits the typed text to the options; idle runs what that click
        // posted.
        text.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        click(a, R.id.ivBack);

        // Reopening the options view makes the checkbox show the options again, and the stored
        // options are compared with what was set.
        shadowOf(a).clickMenuItem(R.id.action_options);
        idle();
        assertTrue(((CheckBox) a.findViewById(R.id.cbAsk)).isChecked());
        PrinterOptions stored = NOSQLManager.getPrinterOptions();
        assertTrue(stored.isAskForPrinter());
        assertFalse(stored.isApplyVisualChanges());
        // 0xFFFF0000 is fully opaque red in ARGB.
        assertEquals(0xFFFF0000, stored.getLoadingBackgroundColor());
        assertEquals("One moment", stored.getLoadingText());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with a 5 ms sleep between tries, about one second in all. Each
        // round runs the main looper, so results that background threads post get delivered. The
        // test fails if the condition is still false at the end.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void logIsShownSentAndClearedFromTheOptions() throws Exception {
        // With no printer stored, sending this text still writes it to the log, and the log screen
        // is expected to show it.
        Robolectric.buildActivity(PrinterIntentActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello log")).setup();
        PrinterConfigurationActivity a = options();
        click(a, R.id.buttonLogScreen);
        LogScreenActivity log = next(a, LogScreenActivity.class);
        TextView text = log.findViewById(R.id.logText);
        await(() -> text.getText().toString().contains("hello log"));
        ((Spinner) log.findViewById(R.id.logSize)).setSelection(2);
        idle();
        assertEquals(2, (int) Paper.book().read("log_size"));
        log = Robolectric.buildActivity(LogScreenActivity.class).setup().get();
        assertEquals(2, ((Spinner) log.findViewById(R.id.logSize)).getSelectedItemPosition());
        assertEquals(17f * log.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) log.findViewById(R.id.logText)).getTextSize(), 0.01f);

        click(a, R.id.buttonLog);
        // The send button finishes its work later, so await waits for the started intent. That
        // intent carries the mail intent, with the log text, in EXTRA_INTENT.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("hello log"));
        click(a, R.id.buttonClearLogs);
        assertEquals("", NOSQLManager.getLog());
    }

    private static void typePin(Activity pin, String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            // Each digit key's id is read by reflection from the lollipin library's R.id, under
            // pin_code_button_ followed by the digit, so only the characters 0 to 9 work. Both the
            // key and its ripple child are clicked.
            View key = pin.findViewById(com.github.orangegangsters.lollipin.lib.R.id.class
                    .getField("pin_code_button_" + c).getInt(null));
            key.performClick();
            key.findViewById(com.github.orangegangsters.lollipin.lib.R.id.pin_code_keyboard_button_ripple).performClick();
            idle();
        }
    }

    /** Opens the PIN screen a started intent asks for, types each entry, and hands its result back. */
    private static CustomPinActivity pin(Activity caller, String... entries) throws Exception {
        // Setting a PIN takes two equal entries, and checking one takes a single entry. The PIN
        // activity must have finished after the last entry, and its result code and intent are
        // then delivered to the caller as an activity result.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, asked.intent).setup().get();
        for (String entry : entries) {
            typePin(pin, entry);
        }
        assertTrue(pin.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        idle();
        return pin;
    }

    @Test
    public void pinSetInOptionsIsAskedByTheFinishButton() throws Exception {
        paid(true);
        PrinterConfigurationActivity a = options();
        click(a, R.id.tvPinCode);
        pin(a, "123456", "123456");
        assertTrue(NOSQLManager.getPrinterOptions().isPinCodeEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewRemovePIN).getVisibility());
        // With this box checked, the print dialog's finish button asks for the PIN, as the rest of
        // the test checks.
        click(a, R.id.cbPINCloseButton);

        // no printer configured: the print dialog shows its error card
        PrinterIntentActivity print = Robolectric.buildActivity(PrinterIntentActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")).setup().get();
        idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("No printer configured", ((TextView) card.findViewById(R.id.dialogErrorText)).getText().toString());
        card.findViewById(R.id.dialogButtonFinish).performClick();
        idle();
        // The finish click opens the PIN screen instead of finishing the print activity.
        assertFalse(print.isFinishing());
        // three wrong PINs leave the PIN screen, and the print dialog stays
        pin(print, "000000", "000000", "000000");
        assertFalse(print.isFinishing());
        card.findViewById(R.id.dialogButtonFinish).performClick();
        idle();
        // The right PIN lets the print activity finish as cancelled and report the error text
        // under errorMessage.
        pin(print, "123456");
        assertTrue(print.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(print).getResultCode());
        assertEquals("No printer configured", shadowOf(print).getResultIntent().getStringExtra("errorMessage"));

        // Removing the PIN first asks for the current one once.
        click(a, R.id.viewRemovePIN);
        pin(a, "123456");
        assertFalse(NOSQLManager.getPrinterOptions().isPinCodeEnabled());
    }

    @Test
    public void tutorialEndsStoringFirstTimeWhenSkippedOrPagedPastTheEnd() {
        Paper.book().delete("first_time");
        PrinterConfigurationActivity a = main();
        PrinterTutorialActivity first = next(a, PrinterTutorialActivity.class);
        TutorialSupportFragment pages = (TutorialSupportFragment) first.getSupportFragmentManager()
                .findFragmentById(R.id.flTutorialFragmentContainer);
        // The pager holds the 7 pages plus one extra. Moving to index 7, the extra one, finishes
        // the tutorial and stores first_time as false.
        assertEquals(7 + 1, pages.getViewPager().getAdapter().getCount());
        pages.getViewPager().setCurrentItem(7);
        idle();
        assertTrue(first.isFinishing());
        assertFalse(NOSQLManager.isFirstTime());

        // The key is deleted again so that the skip button has to store it a second time.
        Paper.book().delete("first_time");
        shadowOf(a).clickMenuItem(R.id.action_tutorial);
        PrinterTutorialActivity again = next(a, PrinterTutorialActivity.class);
        ((TutorialSupportFragment) again.getSupportFragmentManager()
                .findFragmentById(R.id.flTutorialFragmentContainer)).getSkipButton().performClick();
        assertTrue(again.isFinishing());
        assertFalse(NOSQLManager.isFirstTime());
    }

    private static void pickMode(int position) {
        // The mode chooser is a popup whose content is a ListView. The row is clicked at the given
        // position, with the position also used as its id.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        idle();
    }

    @Test
    public void modeSwitchSwapsSubscriptionAndActivationItems() {
        PrinterConfigurationActivity a = main();
        NOSQLManager.setSubscribed(true);
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertTrue(bar.getMenu().findItem(R.id.action_subscription).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.action_activation).isVisible());

        TextView title = a.findViewById(R.id.tv_title);
        // Three down/up taps on the title, 20 ms long and 50 ms apart, open the mode chooser. The
        // times start from uptimeMillis so that the events fit the view's clock.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
            t += 50;
        }
        idle();
        // Row 0 switches to activation mode, which clears the subscribed flag and swaps which menu
        // item is visible. Later, a long click on the title opens the chooser again, and row 1
        // goes back to subscription mode.
        pickMode(0);
        assertTrue(NOSQLManager.isActivationMode());
        assertFalse(NOSQLManager.isSuscribed());
        assertFalse(bar.getMenu().findItem(R.id.action_subscription).isVisible());
        assertTrue(bar.getMenu().findItem(R.id.action_activation).isVisible());

        title.performLongClick();
        idle();
        pickMode(1);
        assertFalse(NOSQLManager.isActivationMode());
        assertTrue(bar.getMenu().findItem(R.id.action_subscription).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.action_activation).isVisible());
    }

    @Test
    public void aboutAndReadMeStartTheirIntents() {
        PrinterConfigurationActivity a = main();
        shadowOf(a).clickMenuItem(R.id.action_about);
        Intent mail = shadowOf(a).getNextStartedActivity();
        // About opens a SENDTO mailto intent with a subject; read-me opens a VIEW intent on a URL
        // that ends in README.md.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(a).clickMenuItem(R.id.action_read_me);
        Intent readMe = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, readMe.getAction());
        assertTrue(readMe.getDataString().endsWith("README.md"));
    }
}
