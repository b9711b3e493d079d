/*
 * Prints a self-test receipt for one configured printer. It resets and begins the document, prints
 * a centred big title, then left-aligned detail lines between two separator lines, then two blank
 * feeds and a cut. The details come from the PrinterPOS fields and the given version string.
 */
package pe.gardano.escpos.external.printer;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

/**
 * Ready-made tickets. Each one builds its commands through the interface and sends them with
 * finishPrint(); the outcome is left in getErrorMessage() (readStatus() for the test type).
 */
public class PrinterTickets {

    public static void printTestTicket(ESCPOSPrinterInterface printer, PrinterPOS printerPOS, String appVersion) {
        printer.resetPrinter();
        printer.beginDocument();
        printer.alignCenter();
        printer.setFontStyle(PrinterFont.PrinterFontStyle.BIG);
        printer.printText("TEST PRINT");
        printer.feedLine();
        // Back to DEFAULT before the details, so only the title prints BIG.
        printer.setFontStyle(PrinterFont.PrinterFontStyle.DEFAULT);
        printer.alignLeft();
        printer.printText(printer.getLine());
        printLabel(printer, "Printer: ", printerPOS.getName());
        printLabel(printer, "Brand: ", printerPOS.getBrand());
        printLabel(printer, "IP: ", printerPOS.getIp());
        printLabel(printer, "MAC: ", printerPOS.getMacAddress());
        printLabel(printer, "USB vendor: ", printerPOS.getVendorIdUSB());
        // The encoding object may be absent, so its name is read only when it is set.
        if (printerPOS.getPrinterEncoding() != null) {
            printLabel(printer, "Encoding: ", printerPOS.getPrinterEncoding().getName());
        }
        printLabel(printer, "Version: ", appVersion);
        printer.printText(printer.getLine());
        printer.feedLine();
        printer.feedLine();
        printer.cutPaper();
        printer.finishPrint();
    }

    /**
     * Prints the label and value on one line, then a feed; with a null or empty value nothing is
     * printed, not even the label.
     */
    private static void printLabel(ESCPOSPrinterInterface printer, String label, String value) {
        if (value != null && !value.isEmpty()) {
            printer.printText(label + value);
            printer.feedLine();
        }
    }
}
