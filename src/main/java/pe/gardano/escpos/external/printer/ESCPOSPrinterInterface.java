/*
 * Declares the operations a receipt-printer driver offers: document start and finish, text and raw
 * output, alignment and font settings, barcodes, QR and PDF417 codes, images, feeding, cutting,
 * drawer opening and status queries. attachPrinter binds an implementation to a PrinterPOS and an
 * Android Context, and getContext hands that Context back.
 */
package pe.gardano.escpos.external.printer;

import android.content.Context;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

public interface ESCPOSPrinterInterface {

    void beginDocument();

    void printBarcode(String code, int x, int y, int width, int height, int textPosition);

    void printLine(String line);

    void alignCenter();

    void cutPaper();

    void printText(String text, String charset);

    void finishPrint();

    void alignRight();

    /**
     * The returned CommandDataList is a byte list whose getByteArray flattens everything appended
     * to it.
     */
    CommandDataList getCommands();

    Context getContext();

    String getDoubleLine();

    String getDoubleLineWithoutBreakline();

    String getErrorMessage();

    String getLine();

    String getLineWithoutBreakline();

    int getMaxLength();

    String getPrinterStatus();

    void printNvBitImage();

    /**
     * Overloaded: this form takes image data as a string, while the other takes a printer type and
     * a URL.
     */
    void printImage(String data, int width, int height);

    void printRaw(String rawCommand);

    void alignLeft();

    void printQrCode(String data, int errorLevel, int moduleSize);

    void printImage(int printerType, String url, int width, int height);

    void feedLine();

    String readStatus();

    void resetPrinter();

    void attachPrinter(PrinterPOS printer, Context context);

    void printTextWithCodePage(String text, int codePage, String charset);

    void openDrawer();

    void setBold(Boolean isBold);

    void setFontStyle(PrinterFont.PrinterFontStyle fontStyle);

    void setInverse(Boolean inverse);

    void setJustification(int justification);

    void setLineSpacing(int spacing);

    void setLocale(int locale);

    void setUnderline(int mode);

    void printNvGraphic();

    void printDownloadedImage();

    /**
     * Raw output is declared both as a command string and as an int array.
     */
    void printRaw(int[] bytes);

    void printText(String text);

    void feedLabel();

    void printQrCode(int printerType, String data, int errorLevel, int moduleSize);

    void printPdf417(String data, int options, int rowHeight, int moduleWidth, int columns, int rows, int errorLevel);
}
