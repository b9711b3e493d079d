package pe.gardano.escpos.external.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.RemoteException;

import com.fenrelor.device.SDK;
import com.fenrelor.device.SdkImpl;
import com.sunmi.sunmiv2.contracts.SunmiCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.escpos.external.printer.sunmiv2.SunmiPrinterv2;
import woyou.aidlservice.jiuiv5.IWoyouService;

/** The printers built into a device: ECLINE POS terminal, Sunmi V2, and the test mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePrintingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PrinterPOS printer(PrinterPOS.PrinterType type) {
        PrinterPOS printer = new PrinterPOS();
        printer.setPrinterType(type.getValue());
        printer.setName("till");
        return printer;
    }

    @Before
    public void noSdkLoaded() {
        ReflectionHelpers.setStaticField(SDK.class, "mInstance", null);
        SdkImpl.printed.reset();
    }

    @Test
    public void eclinePosJobReachesTheTerminalsPrinter() throws Exception {
        File apk = File.createTempFile("posin", ".apk");
        apk.deleteOnExit();
        PackageInfo device = new PackageInfo();
        device.packageName = "com.posin.device";
        device.applicationInfo = new ApplicationInfo();
        device.applicationInfo.packageName = device.packageName;
        device.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(device);

        ESCPOSPrinterInterface pos = printer(PrinterPOS.PrinterType.PRINTER_TYPE_ECLINE_POS).loadImplementation(app);
        pos.resetPrinter();
        pos.printText("Hello POS");
        pos.cutPaper();
        pos.finishPrint();

        assertNull(pos.getErrorMessage());
        assertEquals("\u001b@Hello POS\u001dVA\u0003", SdkImpl.printed.toString(StandardCharsets.ISO_8859_1.name()));
    }

    @Test
    public void eclinePosWithoutTheDevicePackageEndsInTheDriversMessage() {
        ESCPOSPrinterInterface pos = printer(PrinterPOS.PrinterType.PRINTER_TYPE_ECLINE_POS).loadImplementation(app);
        pos.printText("Hello POS");
        pos.finishPrint();

        assertEquals("Application package com.posin.device not found", pos.getErrorMessage());
    }

    @Test
    public void sunmiJobReachesTheSunmiService() {
        List<String> calls = new ArrayList<>();
        Binder service = new Binder();
        service.attachInterface((IWoyouService) Proxy.newProxyInstance(IWoyouService.class.getClassLoader(),
                new Class[]{IWoyouService.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == IWoyouService.class) calls.add(method.getName() + Arrays.toString(args));
                    return null;
                }), IWoyouService.class.getName());
        // the service's answer to the bind; the driver's own bind intent has a blanked package
        SunmiPrinterv2.getInstance().serviceConnection.onServiceConnected(new ComponentName("woyou", "service"), service);

        ESCPOSPrinterInterface sunmi = printer(PrinterPOS.PrinterType.PRINTER_TYPE_SUNMIV2).loadImplementation(app);
        sunmi.resetPrinter();
        sunmi.beginDocument();
        sunmi.alignCenter();
        sunmi.printText("Hello Sunmi");
        sunmi.feedLine();
        sunmi.finishPrint();

        assertNull(sunmi.getErrorMessage());
        assertEquals(Arrays.asList("printerInit[null]", "setAlignment[1, null]", "printText[Hello Sunmi, null]",
                "lineWrap[1, null]"), calls);
    }

    @Test
    public void sunmiCallerIsToldWhenTheServiceIsUnboundOrTheCallFails() {
        List<String> told = new ArrayList<>();
        SunmiCallback callback = (code, msg) -> told.add(code + " " + msg);
        SunmiPrinterv2 sunmi = SunmiPrinterv2.getInstance();
        Binder failing = new Binder();
        failing.attachInterface((IWoyouService) Proxy.newProxyInstance(IWoyouService.class.getClassLoader(),
                new Class[]{IWoyouService.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() != IWoyouService.class) return "failing service";
                    assertNotNull(method.getName(), args[args.length - 1]); // the caller's callback goes along
                    throw new RemoteException();
                }), IWoyouService.class.getName());
        ComponentName name = new ComponentName("woyou", "service");

        sunmi.serviceConnection.onServiceDisconnected(name);
        for (int round = 0; round < 2; round++) {
            sunmi.feedLines(1, callback);
            sunmi.printBarCode("123", 8, 93, 2, 0, callback);
            sunmi.printBitmap(null, callback);
            sunmi.printQRCode("Hello Sunmi", 4, 1, callback);
            sunmi.printText("Hello Sunmi", callback);
            sunmi.printerInit(callback);
            sunmi.setFontSize(24, callback);
            sunmi.serviceConnection.onServiceConnected(name, failing);
        }
        sunmi.serviceConnection.onServiceDisconnected(name);

        assertEquals(Collections.nCopies(14, "500 unreachable"), told);
    }

    @Test
    public void testModeKeepsTheTicketForTheNotification() {
        PrinterPOS printer = printer(PrinterPOS.PrinterType.PRINTER_TYPE_TEST);
        ESCPOSPrinterInterface test = printer.loadImplementation(app);
        PrinterTickets.printTestTicket(test, printer, "2.1");

        String kept = test.readStatus();
        assertTrue(kept, kept.startsWith("TEST PRINT\n") && kept.contains("Printer: till\n") && kept.contains("Version: 2.1\n"));
    }
}
