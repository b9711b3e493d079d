package pe.gardano.escpos.external.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBIXOLON;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceEPSON;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceEthernet;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSTARBSC10;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceUSBAndroid;
import pe.gardano.escpos.external.printer.manager.PrinterManager;
import pe.gardano.escpos.external.printer.manager.PrinterManagerNetwork;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import standin.NetworkPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkPrintingTest {

    private PrinterPOS networkPrinter(String mac) {
        PrinterPOS printer = new PrinterPOS();
        printer.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue());
        printer.setIp("127.0.0.1");
        printer.setMacAddress(mac);
        printer.setName("front desk");
        return printer;
    }

    private static void printTextBoldAndCut(ESCPOSPrinterInterface printer) {
        printer.resetPrinter();
        printer.beginDocument();
        printer.setBold(true);
        printer.printText("Hello printer");
        printer.feedLine();
        printer.cutPaper();
        printer.finishPrint();
    }

    @Test
    public void textBoldAndCutReachTheNetworkPrinter() throws Exception {
        try (NetworkPrinter standIn = new NetworkPrinter("127.0.0.1", 9100)) {
            ESCPOSPrinterInterface printer = networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
            printTextBoldAndCut(printer);

            assertNull(printer.getErrorMessage());
            assertTrue(standIn.awaitJobs(1, 5000));
            String received = new String(standIn.received(), StandardCharsets.ISO_8859_1);
            assertTrue(received.contains("Hello printer"));
            assertTrue(received.startsWith("\u001b@"));
            assertTrue(received.contains("\u001dVA\u0003"));
        }
    }

    @Test
    public void refusedConnectionEndsInTheDriversMessage() {
        ESCPOSPrinterInterface printer = networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
        printTextBoldAndCut(printer);

        assertEquals("Check the connection to the printer \"front desk\"", printer.getErrorMessage());
    }

    @Test
    public void printerThatAnswersOnTheRetryGetsTheJobWithoutAnError() throws Exception {
        ESCPOSPrinterInterface printer = networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
        printTextBoldAndCut(printer);
        NetworkPrinter[] standIn = new NetworkPrinter[1];
        // the printer comes up while the driver waits 2 s before its retry
        Thread late = new Thread(() -> {
            try {
                Thread.sleep(800);
                standIn[0] = new NetworkPrinter("127.0.0.1", 9100);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        late.start();
        printer.finishPrint();
        late.join();
        try (NetworkPrinter received = standIn[0]) {
            assertNull(printer.getErrorMessage());
            assertTrue(received.awaitJobs(1, 5000));
        }
    }

    @Test
    public void statusRequestIsSentToThePrinter() throws Exception {
        try (NetworkPrinter standIn = new NetworkPrinter("127.0.0.1", 9100)) {
            ESCPOSPrinterInterface printer = networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
            // the stand-in never answers, so the read times out, but DLE EOT 1 went out on the socket
            printer.getPrinterStatus();
            assertTrue(standIn.awaitJobs(1, 5000));
            String received = new String(standIn.received(), StandardCharsets.ISO_8859_1);
            assertTrue(received, received.endsWith("\u0010\u0004\u0001"));
        }
    }

    @Test
    public void failedWriteIsAnError() {
        ESCPOSPrinterInterfaceEthernet printer = (ESCPOSPrinterInterfaceEthernet) networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("connection reset");
            }
        };
        org.junit.Assert.assertThrows(IOException.class, () -> printer.writeChunked(new byte[]{1, 2, 3, 4}, new DataOutputStream(broken)));
    }

    @Test
    public void commandLengthsMatchTheirParameters() {
        ESCPOSPrinterInterface epson = networkPrinter("64:EB:8C:00:00:01").loadImplementation(RuntimeEnvironment.getApplication());
        assertEquals(ESCPOSPrinterInterfaceEPSON.class, epson.getClass());
        // GS ! takes one parameter byte
        epson.setFontStyle(PrinterFont.PrinterFontStyle.BIG);
        assertArrayEquals(new byte[]{0x1D, 0x21, 48}, epson.getCommands().getByteArray());

        // GS ( k store data: the length counts the three function bytes before the text
        ESCPOSPrinterInterface printer = networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
        printer.printPdf417("AB", 0, 0, 0, 0, 0, 0);
        byte[] sent = printer.getCommands().getByteArray();
        assertArrayEquals(new byte[]{29, 5, 0, 48, 80, 48, 'A', 'B'}, java.util.Arrays.copyOf(sent, 8));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zplLabelStartsAtTheTopAndTransparentPixelsStayWhite() {
        PrinterPOS pos = networkPrinter("");
        pos.setCurrentMode(PrinterPOS.PrinterMode.PRINTER_MODE_ZPL.getValue());
        ESCPOSPrinterInterface zpl = pos.loadImplementation(RuntimeEnvironment.getApplication());
        zpl.beginDocument();
        zpl.feedLine();
        zpl.beginDocument();
        ((ESCPOSPrinterInterfaceEthernet) zpl).printBitmapRaster(Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888), 8);

        // the second label's image sits at y 0, and its one white row compresses to ","
        String sent = new String(zpl.getCommands().getByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.endsWith(",0^GFA,1,1,1, ,"));
    }

    @Test
    public void driverIsChosenByMacPrefixOrUsbVendor() {
        Application context = RuntimeEnvironment.getApplication();
        assertEquals(ESCPOSPrinterInterfaceBIXOLON.class, networkPrinter("00:15:94:aa:bb:cc").loadImplementation(context).getClass());
        // the longest Star prefix wins over the general one
        PrinterPOS bsc10 = networkPrinter("00:11:62:08:01:02");
        bsc10.loadBrand();
        assertEquals("Star Micronics BSC10", bsc10.getBrand());
        assertEquals(ESCPOSPrinterInterfaceSTARBSC10.class, bsc10.loadImplementation(context).getClass());
        // unknown MAC: generic network driver and brand
        PrinterPOS unknown = networkPrinter("12:34:56:78:9A:BC");
        unknown.loadBrand();
        assertEquals("GENERIC", unknown.getBrand());
        assertEquals(ESCPOSPrinterInterfaceEthernet.class, unknown.loadImplementation(context).getClass());

        PrinterPOS usb = new PrinterPOS();
        usb.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue());
        usb.setVendorIdUSB("99999");
        usb.loadBrand();
        assertEquals("GENERIC USB", usb.getBrand());
        assertEquals(ESCPOSPrinterInterfaceUSBAndroid.class, usb.loadImplementation(context).getClass());
    }

    @Test
    public void discoveryRunAgainOnTheSameManagerStillFindsThePrinter() throws Exception {
        PrinterManagerNetwork manager = new PrinterManagerNetwork(RuntimeEnvironment.getApplication());
        try (NetworkPrinter standIn = new NetworkPrinter("127.0.0.7", 9100)) {
            for (int scan = 1; scan <= 2; scan++) {
                List<List<PrinterPOS>> results = new ArrayList<>();
                manager.startDiscovery(new PrinterManager.PrinterSearchListener() {
                    @Override
                    public void onResult(List<PrinterPOS> printers) {
                        results.add(printers);
                    }

                    @Override
                    public void onError(String error) {
                        fail(error);
                    }
                }, null);
                for (int i = 0; i < 400 && results.isEmpty(); i++) {
                    Thread.sleep(25);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals("scan " + scan, 1, results.size());
                assertTrue(results.get(0).stream().anyMatch(printer -> "127.0.0.7".equals(printer.getIp())));
            }
        }
    }

    @Test
    public void textIsSentInTheChosenCodePage() {
        PrinterPOS pos = networkPrinter("");
        ESCPOSPrinterInterface printer = pos.loadImplementation(RuntimeEnvironment.getApplication());
        printer.printText("\u00e9");
        // no encoding chosen: the default entry (index 1, PC437) selects ESC t 0 and encodes in Cp437
        assertEquals("PC437", pos.getPrinterEncoding().getName());
        assertArrayEquals(new byte[]{27, 116, 0, (byte) 0x82}, printer.getCommands().getByteArray());

        pos.setPrinterEncoding(PrinterEncoding.encodings.get(0));
        printer.getCommands().clear();
        printer.printText("\u00e9");
        assertArrayEquals("\u00e9".getBytes(StandardCharsets.UTF_8), printer.getCommands().getByteArray());
    }

    @Test
    public void dataUriImageIsPrintedAsRaster() {
        ESCPOSPrinterInterface printer = networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
        printer.printImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAAAAABX3VL4AAAAC0lEQVR4nGNgAAEAAAYAAf6MZ8gAAAAASUVORK5CYII=", 8, 0);
        String sent = new String(printer.getCommands().getByteArray(), StandardCharsets.ISO_8859_1);
        assertFalse(sent, sent.contains("Image"));
        assertTrue(sent.length() > 8);
    }

    @Test
    public void linesFillThePrinterWidth() {
        ESCPOSPrinterInterface printer = networkPrinter("").loadImplementation(RuntimeEnvironment.getApplication());
        assertEquals(40, printer.getMaxLength());
        assertEquals(repeat('-', 40) + "\r\n", printer.getLine());
        assertEquals(repeat('-', 40), printer.getLineWithoutBreakline());
        assertEquals(repeat('=', 40), printer.getDoubleLineWithoutBreakline());
        assertEquals(repeat('=', 40) + "\r\n", printer.getDoubleLine());
    }

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    private static void assertArrayEquals(byte[] expected, byte[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
