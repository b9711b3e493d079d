/*
 * Exercises the printer list screen end to end under Robolectric: adding printers through the type
 * spinner and search, sending test tickets to a NetworkPrinter listener on loopback, editing,
 * swipe-deleting and selecting rows, the testing and options fragments, and recreation. openList
 * seeds Paper with printers and grants permissions before the activity is built. add, search, pick
 * and save then drive the add/edit dialog held in the dialog field, which view and snackbar also
 * read. Background work posts back through the main looper, so helpers either idle it or poll with
 * await, which also advances the looper's clock. Results are checked through NOSQLManager and the
 * rows' views.
 */
package pe.gardano.printerserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import pe.gardano.escpos.external.printer.PrinterEncoding;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.fragment.PrinterOptionsFragment;
import pe.gardano.printerserverapp.ui.fragment.PrinterTestingFragment;
import pe.gardano.printerserverapp.util.NOSQLManager;
import standin.NetworkPrinter;

/** Printer list screen: add (with discovery), test ticket, edit, delete, select and the test screen. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {

    static {
        // the network scan starts from loopback: it probes 127.0.0.x only
        System.setProperty("printer.scan.base", "127.0.0.1");
        // spinners report a selection after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * The list screen under test; two tests replace it with a second screen held by its
     * controller.
     */
    private PrinterConfigurationActivity activity;
    /**
     * The add/edit dialog last opened; view, save and snackbar read from it, so add or a row click
     * followed by getLatestDialog must set it first.
     */
    private Dialog dialog;

    /**
     * With no arguments the stored list is empty; otherwise printers are stored in the given
     * order, which becomes the row order.
     */
    private void openList(PrinterPOSEntity... stored) {
        Paper.book().write("first_time", false);
        Paper.book().write("printers", new ArrayList<>(Arrays.asList(stored)));
        // Granted before the activity is built so the screen finds the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(PrinterConfigurationActivity.class).setup().get();
        idle();
    }

    private static PrinterPOSEntity stored(long id, String alias, boolean selected) {
        PrinterPOSEntity printer = new PrinterPOSEntity();
        printer.setId(id);
        printer.setAlias(alias);
        printer.setSelected(selected);
        // A NetworkPrinter listener opened on this address receives the ticket; when none is open
        // the print fails.
        printer.setIp("127.0.0.2");
        printer.setMacAddress("");
        printer.setName("GENERIC");
        return printer;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Worker threads post back through Handlers: poll, letting the main looper (and its clock) run. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms real sleep plus 25 ms of looper time, about 5 s in all,
        // before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        // Looks inside the dialog, not the activity; the generic return lets callers assign the
        // view without a cast.
        return dialog.findViewById(id);
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private View row(int position) {
        // Only rows that are laid out have a view holder; any other position returns null and this
        // line throws.
        return activity.rvPrinterList.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The add button, then the printer type. */
    private void add(int type) {
        // The add button opens the dialog, which is then picked up as the latest dialog.
        click(activity.findViewById(R.id.fab));
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) view(R.id.svPrinterType)).setSelection(type);
        idle();
    }

    /** Search, then the list of printers found. */
    private AlertDialog search() throws InterruptedException {
        click(view(R.id.btSearch));
        // The search is done when a new dialog replaces the add dialog as the latest one; the
        // dialog field still holds the add dialog, so later view calls reach its form.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(AlertDialog found, int which) {
        ListView items = found.getListView();
        // performItemClick needs an item view, so the adapter builds one for that position; the
        // position is also passed as the id.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }

    private void save(String alias) {
        ((EditText) view(R.id.etPrinterAlias)).setText(alias);
        click(view(R.id.btSave));
    }

    private String snackbar() {
        // The snackbar is shown inside the dialog's window, so it is looked up in its decor view;
        // null means none is showing.
        View text = dialog.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** A real swipe on the list: press, drag across the row, release. */
    private void swipe(int position, int direction) {
        RecyclerView list = activity.rvPrinterList;
        View row = row(position);
        // Starts at the centre of the row and moves half the list width; for a 480 px list, x is
        // 240 and a left swipe has dx -240, ending at x 0.
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f, dx = direction * list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart cover the distance in equal steps, and the release comes at t
            // + 110.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second of looper time lets the swipe's animation and posted callbacks finish before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void runPostedWork() {
        // runs what the last click posted (ButterKnife re-enables clicks on the main looper)
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkPrinterFoundOnThisMachineIsTestedAndSaved() throws Exception {
        openList();
        try (NetworkPrinter standIn = new NetworkPrinter("127.0.0.2", 9100)) {
            add(0);
            AlertDialog found = search();
            // Only this listener answers, so exactly one printer is found.
            assertEquals(1, found.getListView().getAdapter().getCount());
            pick(found, 0);
            click(view(R.id.btTest));
            assertTrue(standIn.awaitJobs(2, 5000)); // the scan's probe, then the ticket
            assertTrue(new String(standIn.received(), StandardCharsets.ISO_8859_1).contains("TEST PRINT"));
            await(() -> "Printing successful".equals(snackbar()));
            save("Kitchen");
        }
        // Checked after the listener has closed; the address comes from the search, not from
        // typing.
        List<PrinterPOSEntity> saved = NOSQLManager.getPrinterList();
        assertEquals(1, saved.size());
        assertEquals("127.0.0.2", saved.get(0).getIp());
        assertEquals(PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue(), saved.get(0).getPrinterType());
        // The first printer saved becomes the selected one and its row shows the selected mark.
        assertEquals("Kitchen", NOSQLManager.getPrinterSelected().getAlias());
        assertEquals("Kitchen", text(row(0), R.id.tv_printerAlias));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_selected).getVisibility());
    }

    @Test
    public void pairedBluetoothPrinterIsSavedWithItsBrandAndUsbPrintersAreListed() throws Exception {
        openList();
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("DC:0D:30:87:11:22");
        shadowOf(paired).setName("PT-210");
        shadowOf(paired).setBluetoothClass(new BluetoothClass(0x0680));
        // The adapter is turned on and the device bonded so the Bluetooth search lists it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
        // Stored before the dialog opens so the group spinner offers these groups; position 1
        // becomes "Patio" on the row.
        Paper.book().write("groups", new ArrayList<>(Arrays.asList("Bar", "Patio")));
        add(1);
        pick(search(), 0);
        ((Spinner) view(R.id.svPrinterEncoding)).setSelection(0);
        ((Spinner) view(R.id.svPrinterMode)).setSelection(3);
        ((Spinner) view(R.id.svGroup)).setSelection(1);
        idle();
        save("Counter");
        PrinterPOSEntity saved = NOSQLManager.getPrinterList().get(0);
        assertEquals(PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue(), saved.getPrinterType());
        assertEquals("DC:0D:30:87:11:22", saved.getMacAddress());
        // The brand is taken from the paired device's name.
        assertEquals("PT-210", saved.getBrand());
        assertEquals(PrinterEncoding.encodings.get(0).getName(), saved.getPrinterEncoding().getName());
        assertEquals(PrinterPOS.PrinterMode.PRINTER_MODE_RAW.getValue(), saved.getCurrentMode());
        assertEquals("PT-210", text(row(0), R.id.tv_printerBrand));
        assertEquals("Group: Patio", text(row(0), R.id.tv_printerGroup));

        UsbDevice epson = new UsbDevice.Builder("/dev/bus/usb/001/002", 1208, 3605, 7, 1, 2, "EPSON", "TM-T20",
                "1.0", new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The device is added with permission already granted.
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(epson, true);
        add(2);
        AlertDialog found = search();
        // A found USB item joins the first builder number and the device path with a dash.
        assertEquals("1208-/dev/bus/usb/001/002", found.getListView().getAdapter().getItem(0));
        pick(found, 0);
        // The model label shows the manufacturer string given to the builder.
        assertEquals("Model : EPSON", text(dialog.getWindow().getDecorView(), R.id.tvPrinterBrand));
    }

    @Test
    public void rowsAreEditedDeletedAndSelected() {
        openList(stored(1, "Kitchen", true), stored(2, "Bar", false), stored(3, "Office", false));
        // Clicking a row opens the edit dialog filled with that printer's alias.
        click(row(1));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bar", ((EditText) view(R.id.etPrinterAlias)).getText().toString());
        save("Terrace");
        // Saving an edit renames in place: the printer keeps index 1.
        assertEquals("Terrace", NOSQLManager.getPrinterList().get(1).getAlias());
        assertEquals("Terrace", text(row(1), R.id.tv_printerAlias));

        swipe(0, -1); // left: the selected printer is deleted and the next one promoted
        List<PrinterPOSEntity> left = NOSQLManager.getPrinterList();
        assertEquals(2, left.size());
        // Both the stored list and getPrinterSelected agree on the promoted printer.
        assertTrue(left.get(0).isSelected());
        assertEquals("Terrace", NOSQLManager.getPrinterSelected().getAlias());
        assertTrue(NOSQLManager.getPrinterSelected().isSelected());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_selected).getVisibility());

        swipe(1, 1); // right: selects
        // Selecting one printer clears the mark on the one selected before.
        assertFalse(NOSQLManager.getPrinterList().get(0).isSelected());
        assertEquals("Office", NOSQLManager.getPrinterSelected().getAlias());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_selected).getVisibility());
    }

    @Test
    public void testScreenSendsTheTextAndShowsTheDriversError() throws Exception {
        openList(stored(1, "Kitchen", true));
        // A long click opens the testing screen, whose tabs switch the ViewFlipper to the child
        // with the same index.
        row(0).performLongClick();
        idle();
        ViewFlipper pages = activity.findViewById(R.id.view_flipper);
        click(activity.findViewById(R.id.tab2));
        assertEquals(2, pages.getDisplayedChild());
        click(activity.findViewById(R.id.tab1));
        assertEquals(1, pages.getDisplayedChild());
        click(activity.findViewById(R.id.tab0));
        assertEquals(0, pages.getDisplayedChild());
        ((EditText) activity.findViewById(R.id.et_custom)).setText("Hello from the test screen");
        try (NetworkPrinter standIn = new NetworkPrinter("127.0.0.2", 9100)) {
            // The button sends the custom text typed on the first page to the printer at
            // 127.0.0.2.
            click(activity.findViewById(R.id.btn_tab1));
            assertTrue(standIn.awaitJobs(1, 5000));
            assertTrue(new String(standIn.received(), StandardCharsets.ISO_8859_1).contains("Hello from the test screen"));
        }
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // progress closed, no error shown
        click(activity.findViewById(R.id.btn_tab1)); // nothing listens now
        // The progress dialog is replaced by the error dialog once the failed print comes back.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Check the connection to the printer \"GENERIC\"",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aliasSearchAndTestErrorsAreReported() throws Exception {
        openList(stored(1, "Kitchen", true));
        add(0);
        ((CheckBox) view(R.id.checkSubNet)).setChecked(true);
        ((EditText) view(R.id.etFrom)).setText("0");
        ((EditText) view(R.id.etTo)).setText("0");
        click(view(R.id.btSearch)); // 127.0.0.1-255: nobody listens
        // With no printer found, the dialog shows a snackbar instead of opening a list.
        await(() -> activity.getString(R.string.EMPTY_PRINTERS).equals(snackbar()));

        ((Spinner) view(R.id.svPrinterType)).setSelection(5); // TEST MODE: a fixed entry, no search
        idle();
        // In test mode the ticket is shown as a notification, so the test waits for one.
        click(view(R.id.btTest));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).size() == 1);
        // A blank alias is rejected with the alias message.
        save(" ");
        assertEquals(activity.getString(R.string.SETTING_MESSAGE_ALIAS), ((EditText) view(R.id.etPrinterAlias)).getError());
        // "KITCHEN" repeats the stored "Kitchen" in another case and is rejected, so nothing is
        // added.
        save("KITCHEN");
        assertEquals(activity.getString(R.string.SETTING_MESSAGE_ALIAS_REPEAT), ((EditText) view(R.id.etPrinterAlias)).getError());
        assertEquals(1, NOSQLManager.getPrinterList().size());
        click(view(R.id.btCancel));

        click(row(0)); // Kitchen, 127.0.0.2: nothing listens
        // The row click opens a new edit dialog, so the field is set again.
        dialog = ShadowDialog.getLatestDialog();
        click(view(R.id.btTest));
        await(() -> "Check the connection to the printer \"GENERIC\"".equals(snackbar()));
    }

    @Test
    public void aTestPrintEndingAfterTheScreenIsClosedIsDropped() throws Exception {
        openList(stored(1, "Kitchen", true));
        // a second list screen, held by its controller so that it can be closed
        ActivityController<PrinterConfigurationActivity> screen = Robolectric.buildActivity(PrinterConfigurationActivity.class).setup();
        activity = screen.get();
        idle();
        row(0).performLongClick();
        idle();
        // nothing listens: the error comes back after the driver's 2 s retry pause
        activity.findViewById(R.id.btn_tab1).performClick();
        // The screen is torn down while the print is still running.
        screen.pause().stop().destroy();
        // Waits about 5 s, well beyond the retry pause, letting any late result be posted.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            idle();
        }
        // The latest alert is still the progress dialog: the late error was never shown on the
        // destroyed screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void testAndOptionsScreensAreKeptWhenTheScreenIsRecreated() {
        openList(stored(1, "Kitchen", true));
        // a second list screen, held by its controller so that it can be recreated (a rotation)
        ActivityController<PrinterConfigurationActivity> screen = Robolectric.buildActivity(PrinterConfigurationActivity.class).setup();
        idle();
        screen.get().rvPrinterList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        // Recreation stands for a rotation; the testing fragment must still fill the container
        // afterwards.
        screen.recreate();
        idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof PrinterTestingFragment);
        screen.get().onBackPressed();
        // After going back, the options action opens the options fragment, which must also survive
        // recreation.
        screen.get().toolbar.getMenu().performIdentifierAction(R.id.action_options, 0);
        idle();
        screen.recreate();
        idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof PrinterOptionsFragment);
    }
}
