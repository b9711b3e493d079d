package pe.gardano.escpos.external.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBIXOLON;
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
        printer.endJob();
        printer.printDoubleLineBreak();
        printer.setBold(true);
        printer.printQrCode("Hello printer");
        printer.beginJob();
        printer.closePrinter();
        printer.printNewLine();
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
        printer.printQrCode("\u00e9");
        // no encoding chosen: the default entry (index 1, PC437) selects ESC t 0 and encodes in Cp437
        assertEquals("PC437", pos.getPrinterEncoding().getName());
        assertArrayEquals(new byte[]{27, 116, 0, (byte) 0x82}, printer.getCommands().getByteArray());

        pos.setPrinterEncoding(PrinterEncoding.encodings.get(0));
        printer.getCommands().clear();
        printer.printQrCode("\u00e9");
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
