package pe.gardano.escpos.external.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {UsbPrintingTest.UsbPrinterConnection.class, UsbPrintingTest.UsbHost.class})
public class UsbPrintingTest {

    /** The USB printer's side of the connection: records what the bulk transfers carry. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinterConnection extends ShadowUsbDeviceConnection {
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();
        static int claimed;
        static boolean failing;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (failing) {
                return -1;
            }
            received.write(buffer, 0, length);
            return length;
        }

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            claimed++;
            return super.claimInterface(intf, force);
        }

        @Implementation
        @Override
        protected boolean releaseInterface(UsbInterface intf) {
            claimed--;
            return super.releaseInterface(intf);
        }

        @Implementation
        protected void close() {
            UsbHost.open--;
        }
    }

    /** The USB host: counts the connections it opens; a busy printer can't be opened. */
    @Implements(UsbManager.class)
    public static class UsbHost extends ShadowUsbManager {
        static int open;
        static boolean busy;

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            if (busy) {
                return null;
            }
            open++;
            return super.openDevice(device);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clear() {
        UsbPrinterConnection.received.reset();
        UsbPrinterConnection.claimed = 0;
        UsbPrinterConnection.failing = false;
        UsbHost.open = 0;
        UsbHost.busy = false;
    }

    /** A printer with vendor id 1208 (EPSON) on the USB host, with a bulk OUT endpoint on interface 0. */
    static void plugPrinter(boolean permitted) {
        plugPrinter(1208, permitted);
    }

    static void plugPrinter(int vendorId, boolean permitted) {
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 0);
        config.setInterfaces(new Parcelable[]{intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 1, 0, 0, 0, "EPSON", "TM",
                "1.0", new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, permitted);
    }

    private ESCPOSPrinterInterface usbPrinter() {
        PrinterPOS printer = new PrinterPOS();
        printer.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue());
        printer.setVendorIdUSB("1208");
        printer.setName("counter");
        ESCPOSPrinterInterface usb = printer.loadImplementation(app);
        usb.resetPrinter();
        usb.printText("Hello USB");
        usb.cutPaper();
        return usb;
    }

    @Test
    public void jobReachesTheUsbPrinter() {
        plugPrinter(true);
        ESCPOSPrinterInterface usb = usbPrinter();
        usb.finishPrint();

        assertNull(usb.getErrorMessage());
        String received = new String(UsbPrinterConnection.received.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(received, received.startsWith("\u001b@") && received.contains("Hello USB") && received.endsWith("\u001dVA\u0003"));
    }

    @Test
    public void bematechJobReachesTheUsbPrinter() {
        plugPrinter(2843, true);
        PrinterPOS printer = new PrinterPOS();
        printer.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue());
        printer.setVendorIdUSB("2843");
        ESCPOSPrinterInterface bematech = printer.loadImplementation(app);
        bematech.printText("First line");
        bematech.printText("Second line");
        bematech.cutPaper();
        bematech.finishPrint();

        String received = new String(UsbPrinterConnection.received.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(received, received.contains("First line") && received.contains("Second line"));
    }

    @Test
    public void deniedPermissionEndsInTheDriversMessage() throws Exception {
        plugPrinter(false);
        ESCPOSPrinterInterface usb = usbPrinter();
        Thread job = new Thread(usb::finishPrint);
        job.start();
        // the user answers the permission dialog once the driver waits for it
        while (job.getState() != Thread.State.WAITING && job.getState() != Thread.State.TIMED_WAITING && job.isAlive()) {
            Thread.sleep(10);
        }
        app.sendBroadcast(new Intent(app.getPackageName() + ".USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();
        job.join(5000);

        assertEquals("USB printer does not have permissions", usb.getErrorMessage());
        assertEquals(0, UsbPrinterConnection.received.size());
    }

    /** A job for the driver chosen by vendor id: 1208 EPSON, 2843 Bematech MP, 1171 SUP58M2; raster: Star raster on USB. */
    private ESCPOSPrinterInterface usbJob(int vendorId, boolean raster) {
        plugPrinter(vendorId, true);
        PrinterPOS printer = new PrinterPOS();
        printer.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue());
        printer.setVendorIdUSB(String.valueOf(vendorId));
        if (raster) {
            printer.setCurrentMode(PrinterPOS.PrinterMode.PRINTER_MODE_RASTER.getValue());
        }
        ESCPOSPrinterInterface usb = printer.loadImplementation(app);
        usb.cutPaper();
        usb.finishPrint();
        return usb;
    }

    private static final String CHECK_CONNECTION = "Check the connection to the printer \"/dev/bus/usb/001/002\"";

    @Test
    public void everyUsbDriverReleasesTheInterfaceAndClosesTheConnection() {
        int[] vendors = {1208, 2843, 1171, 1208};
        for (int i = 0; i < vendors.length; i++) {
            ESCPOSPrinterInterface usb = usbJob(vendors[i], i == 3);
            String driver = usb.getClass().getSimpleName();
            assertNull(driver, usb.getErrorMessage());
            assertTrue(driver, UsbPrinterConnection.received.size() > 0);
            assertEquals(driver, 0, UsbPrinterConnection.claimed);
            assertEquals(driver, 0, UsbHost.open);
            UsbPrinterConnection.received.reset();
        }
    }

    @Test
    public void busyUsbPrinterEndsInTheDriversMessage() {
        UsbHost.busy = true;
        assertEquals(CHECK_CONNECTION, usbJob(2843, false).getErrorMessage());
        assertEquals(CHECK_CONNECTION, usbJob(1171, false).getErrorMessage());
    }

    @Test
    public void failedTransferEndsInTheDriversMessage() {
        UsbPrinterConnection.failing = true;
        int[] vendors = {1208, 2843, 1171, 1208};
        for (int i = 0; i < vendors.length; i++) {
            ESCPOSPrinterInterface usb = usbJob(vendors[i], i == 3);
            assertEquals(usb.getClass().getSimpleName(), CHECK_CONNECTION, usb.getErrorMessage());
        }
    }

    @Test
    public void unansweredPermissionEndsInTheDriversMessage() throws Exception {
        plugPrinter(false);
        ESCPOSPrinterInterface usb = usbPrinter();
        Thread job = new Thread(usb::finishPrint);
        job.start();
        // no answer reaches the driver: the main looper never delivers the permission broadcast
        job.join(45000);

        assertFalse(job.isAlive());
        assertEquals("USB printer does not have permissions", usb.getErrorMessage());
    }
}
