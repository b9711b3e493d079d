package pe.gardano.printerserverapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import pe.gardano.escpos.external.printer.manager.PrinterPOS.PrinterType;
import standin.NetworkPrinter;

/**
 * Not a test (the name keeps it out of "mvn test"): the README's example of another app sending a print job.
 * mvn -B test -Dtest=SendJobExample -Dtext='...' (a SEND intent) or -Duri='...' (a data URI); -Dsave=false
 * saves no printer first. Prints what the calling app gets back and what the stand-in printer received.
 */
@RunWith(RobolectricTestRunner.class)
public class SendJobExample {

    @Test
    public void sendJob() throws Exception {
        PrintJobTest job = new PrintJobTest();
        job.noStoredData();
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.1", 9100)) {
            if (!"false".equals(System.getProperty("save"))) {
                PrintJobTest.save("front", null, PrinterType.PRINTER_TYPE_NETWORK.getValue());
            }
            String uri = System.getProperty("uri");
            ShadowActivity caller = job.send(uri != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    : PrintJobTest.sendText(System.getProperty("text", "<BOLD>Hello<BR><CENTER>World<CUT>")));
            System.out.println("result code: " + caller.getResultCode() + (caller.getResultCode() == -1 ? " (RESULT_OK)" : " (RESULT_CANCELED)"));
            Intent result = caller.getResultIntent();
            Bundle extras = result == null || result.getExtras() == null ? Bundle.EMPTY : result.getExtras();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                System.out.println("extra " + key + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
            }
            printer.awaitJobs(1, 1000);
            StringBuilder bytes = new StringBuilder();
            for (byte b : printer.received()) {
                bytes.append(b >= 32 && b < 127 ? String.valueOf((char) b) : String.format("\\x%02x", b));
            }
            System.out.println("printer received: " + bytes);
        }
    }
}
