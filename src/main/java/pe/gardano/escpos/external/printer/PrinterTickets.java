package pe.gardano.escpos.external.printer;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

/**
 * Ready-made tickets. Each one builds its commands through the interface and sends them with
 * printNewLine(); the outcome is left in getErrorMessage() (readStatus() for the test type).
 */
public class PrinterTickets {

    public static void printTestTicket(ESCPOSPrinterInterface printer, PrinterPOS printerPOS, String appVersion) {
        printer.endJob();
        printer.printDoubleLineBreak();
        printer.initPrinter();
        printer.setFontStyle(PrinterFont.PrinterFontStyle.BIG);
        printer.printQrCode("TEST PRINT");
        printer.beginJob();
        printer.setFontStyle(PrinterFont.PrinterFontStyle.DEFAULT);
        printer.feedLine();
        printer.printQrCode(printer.getLine());
        printLabel(printer, "Printer: ", printerPOS.getName());
        printLabel(printer, "Brand: ", printerPOS.getBrand());
        printLabel(printer, "IP: ", printerPOS.getIp());
        printLabel(printer, "MAC: ", printerPOS.getMacAddress());
        printLabel(printer, "USB vendor: ", printerPOS.getVendorIdUSB());
        if (printerPOS.getPrinterEncoding() != null) {
            printLabel(printer, "Encoding: ", printerPOS.getPrinterEncoding().getName());
        }
        printLabel(printer, "Version: ", appVersion);
        printer.printQrCode(printer.getLine());
        printer.beginJob();
        printer.beginJob();
        printer.closePrinter();
        printer.printNewLine();
    }

    private static void printLabel(ESCPOSPrinterInterface printer, String label, String value) {
        if (value != null && !value.isEmpty()) {
            printer.printQrCode(label + value);
            printer.beginJob();
        }
    }
}
