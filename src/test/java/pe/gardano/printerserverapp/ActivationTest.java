/*
 * Drives the printer activation screen under Robolectric against a local DeviceServiceStandIn HTTP
 * server. The tests check the requests the server records, the loading overlay, field errors,
 * snackbar text and what NOSQLManager keeps afterwards. openActivation sets the presenter's static
 * service URL and the stored device id before the screen is built, because these choose its first
 * request: an empty id sends a GET by company hash code, a stored id a PUT to the register path.
 * Each test then clicks Activate and polls until the overlay hides. The last test uses a closed
 * local port instead of a server.
 */
package pe.gardano.printerserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import io.paperdb.Paper;

import pe.gardano.printerserverapp.ui.activity.PrinterActivationActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.presenter.PrinterActivationActivityPresenter;
import pe.gardano.printerserverapp.util.NOSQLManager;
import standin.DeviceServiceStandIn;

/** Activation job (activation mode) against the licence-server stand-in, which refuses every call. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @After
    public void storageCleared() {
        // Paper keeps its book for the whole sandbox, so without this a stored device id would
        // leak into the next test.
        Paper.book().destroy();
    }

    /** Opens the activation screen from the menu, the stand-in as device service and `storedId` as the stored device id. */
    private static PrinterActivationActivity openActivation(DeviceServiceStandIn service, String storedId) {
        // A static field read by the presenter, so it has to be set before the activity is built.
        PrinterActivationActivityPresenter.deviceServiceUrl = service.url();
        // The value chosen here decides the screen's first request: "" gives the GET asserted in
        // the first test, "dev-7" the PUT register call in the second.
        NOSQLManager.saveSubscriptionId(storedId);
        PrinterConfigurationActivity list = SubscriptionTest.openPrinterList(true);
        // The subscription item must be hidden before the activation item is used.
        assertFalse(list.toolbar.getMenu().findItem(R.id.action_subscription).isVisible());
        SubscriptionTest.clickMenu(list, R.id.action_activation);
        // Robolectric only records the intent started for a result, so the screen is built from
        // that recorded intent.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        PrinterActivationActivity screen = Robolectric.buildActivity(PrinterActivationActivity.class, started).setup().get();
        // Returns only once the first request has arrived and its answer has hidden the overlay;
        // returning earlier would let the test race the background call.
        SubscriptionTest.idleUntil(() -> service.requests().size() == 1 && screen.rlLoading.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void activationIsRefusedByTheServerAndAnEmptyCodeNeverLeavesTheScreen() throws Exception {
        // Port 0 lets the system choose a free port, which url() then reports; try-with-resources
        // stops the server.
        try (DeviceServiceStandIn service = new DeviceServiceStandIn("127.0.0.1", 0)) {
            PrinterActivationActivity screen = openActivation(service, "");
            assertTrue(service.requests().get(0).startsWith("GET /api/device?companyHashCode=0 x-api-key="));

            // A code made only of spaces counts as empty: the field shows an error and no request
            // is sent, which the request count of 2 below confirms.
            screen.codeText.setText("   ");
            screen.btActivate.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("You must enter a valid code", screen.codeText.getError().toString());

            screen.codeText.setText("ACME-42");
            screen.btActivate.performClick();
            // The overlay shows as soon as the click is handled, before the server has answered.
            assertEquals(View.VISIBLE, screen.rlLoading.getVisibility());
            SubscriptionTest.idleUntil(() -> screen.rlLoading.getVisibility() == View.GONE);
            List<String> requests = service.requests();
            assertEquals(2, requests.size());
            // The request itself is the failure message, so a mismatch prints what was actually
            // sent; the code travels in the form body with a non-empty MAC address and name.
            assertTrue(requests.get(1), requests.get(1).matches("POST /api/device x-api-key= companyHashCode=ACME-42&macAddress=.+&name=.+"));
            assertEquals("The activation code is not valid", SubscriptionTest.snackbarText(screen));
            assertFalse(NOSQLManager.isSuscribed());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void aStoredDeviceTheServerDoesNotKnowIsReportedAndARefusedActivationClearsIt() throws Exception {
        try (DeviceServiceStandIn service = new DeviceServiceStandIn("127.0.0.1", 0)) {
            PrinterActivationActivity screen = openActivation(service, "dev-7");
            // The stored id goes into the register path.
            assertTrue(service.requests().get(0).startsWith("PUT /api/device/dev-7/register x-api-key="));
            // HTTP 404: the message comes from the error body
            assertEquals("Device not found", SubscriptionTest.snackbarText(screen));
            // After the 404 the Activate button stays available so a code can be entered.
            assertEquals(View.VISIBLE, screen.btActivate.getVisibility());

            screen.codeText.setText("ACME-42");
            screen.btActivate.performClick();
            SubscriptionTest.idleUntil(() -> service.requests().size() == 2 && screen.rlLoading.getVisibility() == View.GONE);
            // A refused activation empties the stored id rather than keeping "dev-7".
            assertEquals("", NOSQLManager.getIdSubscribed());
            assertFalse(NOSQLManager.isSuscribed());
        }
    }

    @Test
    public void anUnreachableServerIsReportedAsAnErrorForEachCall() throws Exception {
        int closedPort;
        // Binding and then closing a socket leaves a free port with nothing listening, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // Set by hand because openActivation waits for a recorded request, which cannot happen
        // without a server.
        PrinterActivationActivityPresenter.deviceServiceUrl = "http://127.0.0.1:" + closedPort;
        NOSQLManager.saveSubscriptionId("dev-7");
        PrinterConfigurationActivity list = SubscriptionTest.openPrinterList(true);
        SubscriptionTest.clickMenu(list, R.id.action_activation);
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        PrinterActivationActivity screen = Robolectric.buildActivity(PrinterActivationActivity.class, started).setup().get();
        // the register check finds no server: no error body, the connection error is shown
        SubscriptionTest.idleUntil(() -> screen.rlLoading.getVisibility() == View.GONE);
        assertTrue(SubscriptionTest.snackbarText(screen), SubscriptionTest.snackbarText(screen).startsWith("Failed to connect"));

        // Deactivate and Activate each fail to connect, and each call hides the overlay again.
        screen.btDeactivate.performClick();
        SubscriptionTest.idleUntil(() -> screen.rlLoading.getVisibility() == View.GONE);
        screen.codeText.setText("ACME-42");
        screen.btActivate.performClick();
        SubscriptionTest.idleUntil(() -> screen.rlLoading.getVisibility() == View.GONE);
        // Unlike the refused activation, a failed connection leaves the stored id as it was.
        assertEquals("dev-7", NOSQLManager.getIdSubscribed());
        assertFalse(NOSQLManager.isSuscribed());
        assertFalse(screen.isFinishing());
    }
}
