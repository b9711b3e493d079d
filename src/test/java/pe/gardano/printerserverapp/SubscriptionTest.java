/*
 * Drives the subscription flow through the billing helper and checks its results. When the store
 * is unpaid, a chosen plan fails with the store's message, the app stays unsubscribed and the
 * webhook option stays locked. When the store is paid, premium shows, and a shared print job
 * reaches a local printer and reports its start and success to a local webhook. Two pieces of
 * state carry across tests: IabHelper's static paid flag and the Paper book. The @After method
 * resets both, and the paid flag must be set before the printer list is opened.
 */
package pe.gardano.printerserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.paperdb.Paper;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterIntentActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterLaunchActivity;
import pe.gardano.printerserverapp.ui.fragment.PrinterOptionsFragment;
import pe.gardano.printerserverapp.util.NOSQLManager;
import standin.NetworkPrinter;

/** Subscription job (store billing mode) and the premium webhook it opens. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /** The billing stand-in's test-only switch; the app never sets it. */
    static void setStorePaid(boolean paid) throws Exception {
        // The field is package-private in another package, so it is reached by reflection; null is
        // the target because the field is static.
        java.lang.reflect.Field field = IabHelper.class.getDeclaredField("testPaid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /**
     * This runs even when a test fails, so the next test starts unpaid with an empty book.
     */
    @After
    public void storeUnpaidAndStorageCleared() throws Exception {
        setStorePaid(false);
        Paper.book().destroy();
    }

    /**
     * The stored keys and the cleared subscribed flag are written before the activity is built, so
     * any premium state seen afterwards was set while the screen opened.
     */
    static PrinterConfigurationActivity openPrinterList(boolean activationMode) {
        Paper.book().write("first_time", false);
        Paper.book().write("config_mode", activationMode);
        NOSQLManager.setSubscribed(false);
        PrinterConfigurationActivity list = Robolectric.buildActivity(PrinterConfigurationActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so the menu and views are settled
        // before anything asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * The visibility check comes first, so a hidden item fails the test instead of being invoked
     * anyway.
     */
    static void clickMenu(PrinterConfigurationActivity list, int id) {
        Menu menu = list.toolbar.getMenu();
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until `done` holds, at most 10 s (network calls and printing run on other threads). */
    static void idleUntil(java.util.function.BooleanSupplier done) {
        // Each pass idles the looper before testing the condition, so callbacks posted by other
        // threads run first. It sleeps 20 ms between passes; a condition that turns true on the
        // third pass returns after about 40 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Reads the text through the Material snackbar's own text view id, found in the activity's
     * view tree.
     */
    static String snackbarText(android.app.Activity activity) {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void choosingAPlanEndsUnpaidWithTheStoresMessage() {
        PrinterConfigurationActivity list = openPrinterList(false);
        // With config_mode false, the activation menu item is expected to be hidden.
        assertFalse(list.toolbar.getMenu().findItem(R.id.action_activation).isVisible());

        clickMenu(list, R.id.action_subscription);
        AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, plans.getListView().getAdapter().getCount());
        // Picks position 2, the third of the three plans. The billing helper answers this purchase
        // at once with code 3, "Billing Unavailable", and the expected text carries both.
        plans.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error purchasing: Billing Unavailable (response: 3)", snackbarText(list));
        assertEquals(View.GONE, list.rlLoading.getVisibility());
        assertEquals(View.GONE, list.tvPremium.getVisibility());
        assertFalse(NOSQLManager.isSuscribed());

        // the webhook option stays closed
        PrinterOptionsFragment options = openOptions(list);
        // A click is expected to leave the box unchecked and the URL field gone while
        // unsubscribed.
        options.cbUseWebhook.performClick();
        assertFalse(options.cbUseWebhook.isChecked());
        assertEquals(View.GONE, options.viewWebhook.getVisibility());
    }

    /**
     * The options screen is opened from the menu and then looked up in the fragment container.
     */
    private static PrinterOptionsFragment openOptions(PrinterConfigurationActivity list) {
        clickMenu(list, R.id.action_options);
        return (PrinterOptionsFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    @Test
    public void paidStoreOpensPremiumAndAPrintJobsWebhookReportsSuccess() throws Exception {
        // Must come before the list opens: queryInventoryAsync answers at once with a purchase for
        // every SKU it is asked about.
        setStorePaid(true);
        PrinterConfigurationActivity list = openPrinterList(false);
        assertEquals(View.VISIBLE, list.tvPremium.getVisibility());

        // The handler runs on server threads while the test thread reads the list, hence a
        // copy-on-write list.
        List<String> hooks = new CopyOnWriteArrayList<>();
        // Port 0 takes a free port, and backlog 0 means the system default. Replying 200 with
        // length -1 sends no body.
        HttpServer hookServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hookServer.createContext("/hook", exchange -> {
            hooks.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        hookServer.start();
        // try-with-resources closes the printer even when an assertion fails, and finally stops
        // the hook server.
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.1", 9100)) {
            // options screen: the webhook setting is open to subscribers
            PrinterOptionsFragment options = openOptions(list);
            options.cbUseWebhook.performClick();
            assertEquals(View.VISIBLE, options.viewWebhook.getVisibility());
            // The URL is built from the port actually bound.
            options.webhookText.setText("http://127.0.0.1:" + hookServer.getAddress().getPort() + "/hook");
            options.buttonSaveWebhook.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            PrinterPOSEntity entry = new PrinterPOSEntity();
            entry.setId(1);
            entry.setAlias("bar");
            entry.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue());
            entry.setIp("127.0.0.1");
            // Written both as the only printer and as the selected one, so the print intent
            // targets this network entry.
            Paper.book().write("printers", Arrays.asList(entry));
            Paper.book().write("printer_selected", entry);

            // The printjob_name 'order 7' is expected back as job=order+7: the space becomes + in
            // the query.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "<PRINTER printjob_name='order 7'/>Hello");
            PrinterLaunchActivity launch = Robolectric.buildActivity(PrinterLaunchActivity.class, send).setup().get();
            // Robolectric does not start the next activity itself, so the test takes that intent
            // and builds PrinterIntentActivity from it.
            Intent toPrint = shadowOf(launch).getNextStartedActivity();
            Robolectric.buildActivity(PrinterIntentActivity.class, toPrint).setup();

            idleUntil(() -> hooks.size() == 2);
            assertTrue(printer.awaitJobs(1, 5000));
            String printed = new String(printer.received(), "ISO-8859-1");
            // A subscribed job is expected to print without the "Printed using Android App"
            // footer.
            assertTrue(printed.contains("Hello") && !printed.contains("Printed using Android App"));
            // both calls are made at once, so they may arrive in either order
            assertEquals(new HashSet<>(Arrays.asList("job=order+7&alias=bar&status=start",
                    "job=order+7&alias=bar&status=success")), new HashSet<>(hooks));
        } finally {
            // A delay of 0 stops the server at once.
            hookServer.stop(0);
        }
    }
}
