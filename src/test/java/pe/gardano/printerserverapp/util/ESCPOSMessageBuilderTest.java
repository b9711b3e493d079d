package pe.gardano.printerserverapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import io.paperdb.Paper;
import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;

@RunWith(RobolectricTestRunner.class)
public class ESCPOSMessageBuilderTest {

    @Before
    public void unsubscribed() {
        Paper.book().destroy();
    }

    /** The bytes the builder leaves for a network printer (40 columns), nothing sent. */
    private static String build(String message) {
        PrinterPOS pos = new PrinterPOS();
        pos.setIp("127.0.0.1");
        ESCPOSPrinterInterface printer = pos.loadImplementation(RuntimeEnvironment.getApplication());
        ESCPOSMessageBuilder.printMessage(printer, message, new PrinterParameters(), false);
        return new String(printer.getCommands().getByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void columnsShareTheLineWidth() {
        // 2 columns on 40: each right-aligned in 19 characters and followed by a space
        assertTrue(build("Tea;;1.50<BR>").contains(String.format("%19s %19s ", "Tea", "1.50")));
        // too long for its column: cut to 19
        assertTrue(build("A very long product name here;;2<BR>").contains("A very long product "));
    }

    @Test
    public void premiumTagsAndUnknownTagsWithoutSubscription() {
        String sent = build("<QR>secret<BR><BARCODE128>12345<BR><PDF417>98765<BR><WAVE>hi<BR>");
        // premium tags print nothing, and their data is not printed as text either
        assertFalse(sent.contains("secret"));
        assertFalse(sent.contains("12345"));
        assertFalse(sent.contains("98765"));
        assertFalse(sent.contains("\u001dk"));
        // an unknown tag is printed as it was written
        assertTrue(sent.contains("<WAVE>"));
        // unsubscribed pages end with the footer and a cut
        assertTrue(sent.contains("Printed using Android App"));
        assertTrue(sent.endsWith("\u001dVA\u0003\n"));
    }
}
