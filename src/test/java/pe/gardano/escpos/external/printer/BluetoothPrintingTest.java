package pe.gardano.escpos.external.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBluetooth;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPrintingTest {

    private static final String MAC = "00:01:90:AA:BB:CC"; // CITIZEN CMP-10 by its MAC prefix
    private final Application app = RuntimeEnvironment.getApplication();

    /** A paired printer; returns what its socket receives (jobs here stay below the pipe's 1 KiB). */
    private InputStream pairPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // every RFCOMM socket of the device is this one shadowed socket
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(ESCPOSPrinterInterfaceBluetooth.SPP_UUID);
        return ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
    }

    private ESCPOSPrinterInterface bluetoothPrinter(long type) {
        PrinterPOS printer = new PrinterPOS();
        printer.setPrinterType(type);
        printer.setMacAddress(MAC);
        printer.setName("bar");
        return printer.loadImplementation(app);
    }

    @Test
    public void jobReachesThePairedPrinter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        InputStream received = pairPrinter();
        ESCPOSPrinterInterface printer = bluetoothPrinter(PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue());
        printer.resetPrinter();
        printer.alignCenter();
        printer.printText("Hello Bluetooth");
        printer.cutPaper();
        printer.finishPrint();

        assertNull(printer.getErrorMessage());
        String sent = new String(received.readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.startsWith("\u001b@\u001ba\u0001") && sent.contains("Hello Bluetooth") && sent.endsWith("\u001dV\u0000"));
    }

    @Test
    public void deli886LabelReachesThePairedPrinter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        InputStream received = pairPrinter();
        ESCPOSPrinterInterface printer = bluetoothPrinter(PrinterPOS.PrinterType.PRINTER_TYPE_DL886.getValue());
        printer.beginDocument();
        printer.feedLabel();
        printer.finishPrint();

        assertNull(printer.getErrorMessage());
        String sent = new String(received.readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("SIZE 52 mm,76 mm\r\n") && sent.contains("GAP 2 mm,0 mm\r\nPRINT 1"));
    }

    @Test
    public void withoutBluetoothPermissionEndsInTheDriversMessage() throws Exception {
        pairPrinter();
        ESCPOSPrinterInterface printer = bluetoothPrinter(PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue());
        printer.printText("Hello");
        printer.finishPrint();

        assertEquals("You should enable the Bluetooth/Nearby Permissions", printer.getErrorMessage());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zkc5804PrintsRedAsADarkDot() {
        Bitmap red = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        PrinterPOS pos = new PrinterPOS();
        pos.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue());
        pos.setMacAddress("51:36:38:AA:BB:CC"); // ZKC5804 by its MAC prefix
        ESCPOSPrinterInterface printer = pos.loadImplementation(app);
        ((ESCPOSPrinterInterfaceBluetooth) printer).printBitmapRaster(red, 384);

        // first row: 4-byte header, then 48 bytes; the 8 red pixels are centred at x 188..195
        byte[] sent = printer.getCommands().getByteArray();
        assertEquals(0x0F, sent[4 + 23]);
        assertEquals((byte) 0xF0, sent[4 + 24]);
    }
}
