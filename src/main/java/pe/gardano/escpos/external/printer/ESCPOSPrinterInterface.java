package pe.gardano.escpos.external.printer;

import android.content.Context;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

public interface ESCPOSPrinterInterface {

    void printDoubleLineBreak();

    void printText(String text, int leftMargin, int rightMargin, int size, int alignment, int rotation);

    void printLine(String line);

    void initPrinter();

    void closePrinter();

    void printPair(String left, String right);

    void printNewLine();

    void resetStyle();

    CommandDataList getCommands();

    Context getContext();

    String getDoubleLine();

    String getDoubleLineWithoutBreakline();

    String getErrorMessage();

    String getLine();

    String getLineWithoutBreakline();

    int getMaxLength();

    String getPrinterStatus();

    void cutPaper();

    void printImage(String imagePath, int leftMargin, int rightMargin);

    void printRaw(String rawCommand);

    void feedLine();

    void printQrCodeData(String text, int leftMargin, int rightMargin);

    void printBarcode(int codeType, String code, int width, int height);

    void beginJob();

    String readStatus();

    void endJob();

    void attachPrinter(PrinterPOS printer, Context context);

    void printCode(String text, int width, String separator);

    void openDrawer();

    void setBold(Boolean isBold);

    void setFontStyle(PrinterFont.PrinterFontStyle fontStyle);

    void setInverse(Boolean inverse);

    void setJustification(int justification);

    void setLineSpacing(int size);

    void setLocale(int locale);

    void setUnderline(int length);

    void sendCommands();

    void clearBuffer();

    void setTabs(int[] positions);

    void printQrCode(String text);

    void flushBuffer();

    void printColumns(int size, String content, int errorLevel, int alignment);

    void printFormatted(String text, int size, int align, int style, int rotation, int leftMargin, int rightMargin);
}
