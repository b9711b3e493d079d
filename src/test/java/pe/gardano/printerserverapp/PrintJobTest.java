package pe.gardano.printerserverapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;
import pe.gardano.escpos.external.printer.manager.PrinterPOS.PrinterType;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterIntentActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterLaunchActivity;
import standin.NetworkPrinter;

/** Print jobs sent by another app through PrinterLaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {

    private static final long NETWORK = PrinterType.PRINTER_TYPE_NETWORK.getValue(), TEST = PrinterType.PRINTER_TYPE_TEST.getValue();
    /** Text of the error card, when the job ended on it (its Finish button is then pressed). */
    private String errorCard;

    @Before
    @After
    public void noStoredData() {
        // runs what the last click posted (ButterKnife re-enables clicks on the main looper)
        shadowOf(Looper.getMainLooper()).idle();
        Paper.book().destroy();
        Paper.book().write("first_time", false);
    }

    /** Saves a printer the way the configuration screen does; the stand-in network printer is its address. */
    static void save(String alias, String group, long type) {
        PrinterPOSEntity printer = new PrinterPOSEntity();
        printer.setPrinterType(type);
        printer.setIp("127.0.0.1");
        printer.setName("stand-in");
        printer.setAlias(alias);
        printer.setGroup(group);
        Robolectric.buildActivity(PrinterConfigurationActivity.class).setup().get().presenter.actionSavePrinter(printer);
    }

    static Intent sendText(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** Starts PrinterLaunchActivity for a result as another app does; returns what that app gets back. */
    ShadowActivity send(Intent job) throws InterruptedException {
        PrinterLaunchActivity launch = Robolectric.buildActivity(PrinterLaunchActivity.class, job).setup().get();
        Intent child = shadowOf(launch).getNextStartedActivityForResult().intent;
        PrinterIntentActivity printing = Robolectric.buildActivity(PrinterIntentActivity.class, child).setup().get();
        for (int i = 0; i < 500 && !printing.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog card : ShadowDialog.getShownDialogs()) {
                View buttons = card.findViewById(R.id.llButtonBar);
                if (card.isShowing() && buttons != null && buttons.getVisibility() == View.VISIBLE) {
                    errorCard = ((TextView) card.findViewById(R.id.dialogErrorText)).getText().toString();
                    card.findViewById(R.id.dialogButtonFinish).performClick();
                }
            }
            Thread.sleep(20);
        }
        assertTrue(printing.isFinishing());
        shadowOf(launch).receiveResult(child, shadowOf(printing).getResultCode(), shadowOf(printing).getResultIntent());
        assertTrue(launch.isFinishing());
        return shadowOf(launch);
    }

    static String text(NetworkPrinter printer) {
        return new String(printer.received(), StandardCharsets.ISO_8859_1);
    }

    static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /** A local HTTP server recording the paths and queries it is called with. */
    static HttpServer server(BlockingQueue<String> calls) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void sentTextIsPrintedOnTheSelectedPrinter() throws Exception {
        save("front", null, NETWORK);
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.1", 9100)) {
            Intent job = sendText("<BOLD>Hello<BR><CENTER>World<CUT>").putExtra("order", 7);
            ShadowActivity caller = send(job);

            assertEquals(Activity.RESULT_OK, caller.getResultCode());
            assertEquals(7, caller.getResultIntent().getIntExtra("order", 0));
            assertTrue(printer.awaitJobs(1, 5000));
            String bytes = text(printer);
            assertTrue(bytes.indexOf("Hello") < bytes.indexOf("World"));
            assertEquals(1, count(bytes, "Hello"));
            assertTrue(bytes.endsWith("\u001dVA\u0003"));
        }
    }

    @Test
    public void uriJobCallsTheFallbackUrlWithTheOutcome() throws Exception {
        save("front", null, NETWORK);
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        HttpServer server = server(calls);
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.1", 9100)) {
            String fallback = "http://127.0.0.1:" + server.getAddress().getPort() + "/done?status=";
            ShadowActivity caller = send(new Intent(Intent.ACTION_VIEW, Uri.parse("printjob://" + Uri.encode("<BIG>Hello World") + "??" + fallback)));

            assertEquals(Activity.RESULT_OK, caller.getResultCode());
            assertTrue(printer.awaitJobs(1, 5000));
            assertTrue(text(printer).contains("Hello World"));
            assertEquals("/done?status=success", calls.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fallbackUrlAlsoQuotedInTheJobIsCutAtItsSeparator() throws Exception {
        save("till", null, TEST);
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        HttpServer server = server(calls);
        try {
            String fallback = "http://127.0.0.1:" + server.getAddress().getPort() + "/done?status=";
            assertEquals(Activity.RESULT_OK, send(sendText("Report to " + fallback + "??" + fallback)).getResultCode());
            assertEquals("/done?status=success", calls.poll(5, TimeUnit.SECONDS));
            assertEquals(Activity.RESULT_OK, send(new Intent(Intent.ACTION_VIEW, Uri.parse("printjob://" + fallback + "??" + fallback))).getResultCode());
            assertEquals("/done?status=success", calls.poll(5, TimeUnit.SECONDS));
            List<String> shown = new java.util.ArrayList<>();
            for (Notification n : notifications()) {
                shown.add(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            }
            assertTrue(shown.toString(), shown.contains("Report to " + fallback));
            assertTrue(shown.toString(), shown.contains(fallback));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void contentUriAndTypeAreBothForwarded() throws Exception {
        save("front", null, NETWORK);
        Uri content = Uri.parse("content://com.example.files/receipt/7");
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.1", 9100)) {
            Intent job = sendText("Hello").setDataAndType(content, "text/plain");
            PrinterLaunchActivity launch = Robolectric.buildActivity(PrinterLaunchActivity.class, job).setup().get();
            Intent child = shadowOf(launch).getNextStartedActivityForResult().intent;
            assertEquals(content, child.getData());
            assertEquals("text/plain", child.getType());
            // the forwarded job is the shared text, not the URI
            assertEquals(Activity.RESULT_OK, send(job).getResultCode());
            assertTrue(printer.awaitJobs(1, 5000));
            assertTrue(text(printer).contains("Hello"));
            assertFalse(text(printer).contains("receipt"));
        }
    }

    @Test
    public void aliasAndGroupListsAreReturned() throws Exception {
        save("front", null, NETWORK);
        save("till", "BAR", TEST);
        Paper.book().write("groups", Arrays.asList("BAR", "KITCHEN"));

        ShadowActivity caller = send(sendText("alias_list"));
        assertEquals(Activity.RESULT_OK, caller.getResultCode());
        assertArrayEquals(new String[]{"front", "till"}, caller.getResultIntent().getStringArrayExtra("alias_list"));
        caller = send(new Intent("com.example.printing").setType("text/plain").putExtra(Intent.EXTRA_TEXT, "GROUP_LIST"));
        assertEquals(Activity.RESULT_OK, caller.getResultCode());
        assertArrayEquals(new String[]{"BAR", "KITCHEN"}, caller.getResultIntent().getStringArrayExtra("group_list"));
    }

    @Test
    public void testPrinterShowsTheMessageInANotification() throws Exception {
        save("till", null, TEST);
        ShadowActivity caller = send(sendText("<BOLD>Total;;9.50"));

        assertEquals(Activity.RESULT_OK, caller.getResultCode());
        Notification shown = notifications().get(0);
        assertEquals("Printed from: till", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("<BOLD>Total;;9.50", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void headerChoosesPrintersGroupFirstThenEachAlias() throws Exception {
        save("front", null, NETWORK);
        save("till", "Bar", TEST);
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.1", 9100)) {
            // the group wins over the alias: only the TEST printer in group BAR prints
            assertEquals(Activity.RESULT_OK, send(sendText("<PRINTER group='bar' alias='front'/>Hi")).getResultCode());
            assertEquals("Printed from: till", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
            // comma-split aliases, any case; the unknown one is dropped
            assertEquals(Activity.RESULT_OK, send(sendText("<PRINTER alias='FRONT, ghost, till'/>Hi")).getResultCode());
            assertEquals(2, notifications().size());
            assertTrue(printer.awaitJobs(1, 5000));
            // only the second job reached the network printer, without its header
            assertEquals(1, count(text(printer), "Hi"));
            assertFalse(text(printer).contains("PRINTER"));
        }
    }

    @Test
    public void repeatPrintsTheBodyThatManyTimes() throws Exception {
        save("front", null, NETWORK);
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.1", 9100)) {
            send(sendText("<PRINTER alias='front' repeat='3'/>Hello"));
            send(sendText("<PRINTER repeat=2/>Bye"));
            assertTrue(printer.awaitJobs(2, 5000));
            assertEquals(3, count(text(printer), "Hello"));
            assertEquals(2, count(text(printer), "Bye"));
        }
    }

    @Test
    public void failuresEndOnTheErrorCardAndCancel() throws Exception {
        ShadowActivity caller = send(sendText("Hello"));
        assertEquals("No printer configured", errorCard);
        assertEquals(Activity.RESULT_CANCELED, caller.getResultCode());
        assertEquals("No printer configured", caller.getResultIntent().getStringExtra("errorMessage"));

        save("front", null, NETWORK);
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        HttpServer server = server(calls);
        try {
            caller = send(sendText("Hello??http://127.0.0.1:" + server.getAddress().getPort() + "/done?status="));
            assertEquals("Check the connection to the printer \"stand-in\"", errorCard);
            assertEquals(Activity.RESULT_CANCELED, caller.getResultCode());
            assertEquals(errorCard, caller.getResultIntent().getStringExtra("errorMessage"));
            assertEquals("/done?status=connection-error", calls.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
