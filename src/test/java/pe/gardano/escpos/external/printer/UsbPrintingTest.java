package pe.gardano.escpos.external.printer;

import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UsbPrintingTest.UsbPrinterConnection.class)
public class UsbPrintingTest {

    /** The USB printer's side of the connection: records what the bulk transfers carry. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinterConnection extends ShadowUsbDeviceConnection {
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            received.write(buffer, 0, length);
            return length;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        UsbPrinterConnection.received.reset();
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
        usb.endJob();
        usb.printQrCode("Hello USB");
        usb.closePrinter();
        return usb;
    }

    @Test
    public void jobReachesTheUsbPrinter() {
        plugPrinter(true);
        ESCPOSPrinterInterface usb = usbPrinter();
        usb.printNewLine();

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
        bematech.printQrCode("First line");
        bematech.printQrCode("Second line");
        bematech.closePrinter();
        bematech.printNewLine();

        String received = new String(UsbPrinterConnection.received.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(received, received.contains("First line") && received.contains("Second line"));
    }

    @Test
    public void deniedPermissionEndsInTheDriversMessage() throws Exception {
        plugPrinter(false);
        ESCPOSPrinterInterface usb = usbPrinter();
        Thread job = new Thread(usb::printNewLine);
        job.start();
        // the user answers the permission dialog once the driver waits for it
        while (job.getState() != Thread.State.WAITING && job.isAlive()) {
            Thread.sleep(10);
        }
        app.sendBroadcast(new Intent(app.getPackageName() + ".USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();
        job.join(5000);

        assertEquals("USB printer does not have permissions", usb.getErrorMessage());
        assertEquals(0, UsbPrinterConnection.received.size());
    }
}
