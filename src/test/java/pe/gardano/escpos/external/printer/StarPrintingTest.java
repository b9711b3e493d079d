/*
 * Checks that Star printers in raster mode get a Star graphic document, handed to a StarIO port
 * for network printers and to the shadowed USB connection for USB ones, that an unpaired Bluetooth
 * Star printer ends in an error message, and that Star line-mode drivers cut with ESC d 3. The
 * expected bytes come from StarIoExt's own command builder, so the tests compare against what that
 * library produces rather than fixed byte tables. The recording port is added to a static list
 * inside StarIOPort before the job runs.
 */
package pe.gardano.escpos.external.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import io.paperdb.Paper;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.printerserverapp.util.ESCPOSMessageBuilder;
import pe.gardano.printerserverapp.util.PrinterParameters;

/**
 * The USB connection shadow from UsbPrintingTest records bulk transfers in a static buffer, which
 * the USB test reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UsbPrintingTest.UsbPrinterConnection.class)
public class StarPrintingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One setup serves each printer type the tests pass in: vendor id, IP and MAC are all set, so
     * the same job works over USB, network or Bluetooth.
     */
    private ESCPOSPrinterInterface rasterJob(long type) {
        PrinterPOS printer = new PrinterPOS();
        printer.setPrinterType(type);
        printer.setVendorIdUSB("1208");
        printer.setIp("127.0.0.1");
        printer.setMacAddress("00:12:F3:AA:BB:CC");
        printer.setCurrentMode(PrinterPOS.PrinterMode.PRINTER_MODE_RASTER.getValue());
        ESCPOSPrinterInterface star = printer.loadImplementation(app);
        // resetPrinter runs before beginDocument, which is why the expected bytes start with ESC @
        // ahead of the Star document.
        star.resetPrinter();
        star.beginDocument();
        star.feedLine();
        star.cutPaper();
        star.finishPrint();
        // The driver is returned after finishPrint so the caller can read its error message.
        return star;
    }

    /**
     * A Star printer answers StarIO's status requests, which no stand-in here does; so the job goes
     * to a port that StarIO holds open under the driver's port name, and StarIO's getPort hands
     * that port out. It records what it is given.
     */
    @SuppressWarnings("unchecked")
    private static ByteArrayOutputStream openStarPort(String name) {
        // Collects every writePort call in order, so the test sees the whole job as one byte
        // array.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        ((List<StarIOPort>) ReflectionHelpers.getStaticField(StarIOPort.class, "o")).add(new StarIOPort() {
            public synchronized String getPortName() { return name; }
            public void writePort(byte[] data, int offset, int length) { written.write(data, offset, length); }
            public int readPort(byte[] data, int offset, int length) { return 0; }
            protected void a() { }
            // Each status call returns a new StarPrinterStatus with its default values.
            public StarPrinterStatus retreiveStatus() { return new StarPrinterStatus(); }
            public StarPrinterStatus beginCheckedBlock() { return new StarPrinterStatus(); }
            public StarPrinterStatus endCheckedBlock() { return new StarPrinterStatus(); }
            public Map<String, String> getFirmwareInformation() { return null; }
            public Map<String, Boolean> getDipSwitchInformation() { return null; }
            public void setEndCheckedBlockTimeoutMillis(int millis) { }
            public void setHoldPrintTimeoutMillis(int millis) { }
        });
        return written;
    }

    /** What the job above makes: ESC @ (resetPrinter), then the Star graphic document with a line feed and the cut. */
    private static byte[] starDocument() {
        ICommandBuilder document = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarGraphic);
        document.beginDocument();
        document.appendLineFeed();
        document.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        document.endDocument();
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        // Written first, before the builder's bytes, to match the order the driver sends them in.
        job.write(new byte[]{27, 64}, 0, 2);
        job.write(document.getCommands(), 0, document.getCommands().length);
        return job.toByteArray();
    }

    @Test
    public void rasterJobIsHandedToStarIOsPort() {
        // The name must equal "TCP:" plus the IP set in rasterJob, or the port found under the
        // driver's port name is not this one.
        ByteArrayOutputStream written = openStarPort("TCP:127.0.0.1");
        ESCPOSPrinterInterface star = rasterJob(PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue());

        assertNull(star.getErrorMessage());
        assertArrayEquals(starDocument(), written.toByteArray());
    }

    @Test
    public void drawerJobOpensTheStarPrintersDrawer() {
        // Paper needs init before use; destroying the default book removes data stored by earlier
        // runs before the message is built.
        Paper.init(app);
        Paper.book().destroy();
        ByteArrayOutputStream written = openStarPort("TCP:127.0.0.1");
        // The printer type is left at PrinterPOS's default; only the IP and raster mode are set.
        PrinterPOS printer = new PrinterPOS();
        printer.setIp("127.0.0.1");
        printer.setCurrentMode(PrinterPOS.PrinterMode.PRINTER_MODE_RASTER.getValue());
        ESCPOSPrinterInterface star = printer.loadImplementation(app);
        ESCPOSMessageBuilder.printMessage(star, "<DRAWER>", new PrinterParameters(), false);
        star.finishPrint();

        assertNull(star.getErrorMessage());
        // BEL, the Star drawer kick, goes out before the Star document
        assertEquals(7, written.toByteArray()[0]);
    }

    @Test
    public void usbRasterJobReachesTheUsbPrinter() {
        // The buffer is static and shared across tests, so it is emptied before this job.
        UsbPrintingTest.UsbPrinterConnection.received.reset();
        // Adds a vendor 1208 device with permission already granted, so the job needs no
        // permission dialog.
        UsbPrintingTest.plugPrinter(true);
        ESCPOSPrinterInterface star = rasterJob(PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue());

        assertNull(star.getErrorMessage());
        assertArrayEquals(starDocument(), UsbPrintingTest.UsbPrinterConnection.received.toByteArray());
    }

    @Test
    public void unpairedStarPrinterEndsInTheDriversMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The adapter is on and the permission is granted, but no device is bonded, so the driver
        // finds no printer to use.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        ESCPOSPrinterInterface star = rasterJob(PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue());

        assertEquals("Bluetooth - Raster Mode is available for some StarMicronics Printers :Cannot find printer",
                star.getErrorMessage());
    }

    @Test
    public void starLineModePrintersCutWithTheStarCommand() {
        // Star TSP100/SP700 by network MAC, USB vendor id and Bluetooth MAC
        String[][] printers = {{"0", "00:11:62:0A:01:02"}, {"2", "1305"}, {"1", "00:11:62:AA:BB:CC"}};
        // Both setters get the same string; the type decides whether it is read as a MAC or a USB
        // vendor id.
        for (String[] star : printers) {
            PrinterPOS printer = new PrinterPOS();
            printer.setPrinterType(Long.parseLong(star[0]));
            printer.setMacAddress(star[1]);
            printer.setVendorIdUSB(star[1]);
            ESCPOSPrinterInterface driver = printer.loadImplementation(app);
            driver.cutPaper();
            // The message is the MAC or vendor id, so a failure names the case that broke.
            assertArrayEquals(star[1], new byte[]{0x1B, 0x64, 3}, driver.getCommands().getByteArray());
        }
    }
}
