/*
 * Records a text trace of a print job in a StringBuffer instead of talking to a printer. Text and
 * line feeds are copied, while images, barcodes, PDF417 codes and the drawer leave placeholder
 * tags. Alignment, fonts, inverse and reset do nothing. attachPrinter creates the buffer and must
 * be called before any appending method. readStatus returns everything recorded so far.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;

public class ESCPOSPrinterInterfaceTest extends ESCPOSPrinterInterfaceEthernet {


    /**
     * Null until attachPrinter runs. A new attach replaces it and discards the previous trace.
     */
    public StringBuffer buffer;

    @Override
    public void printPdf417(String text, int positionX, int positionY, int factorX, int factorY, int rotation, int format) {
        buffer.append("<pdf417>\n");
    }



    @Override
    public void attachPrinter(PrinterPOS printerPOS, Context context) {
        // super.attachPrinter is not called, so the inherited context and printer fields are left
        // as they were.
        buffer = new StringBuffer();
    }

    @Override
    public String readStatus() {
        return buffer.toString();
    }

    @Override
    public void alignCenter() {

    }



    @Override
    public void printImage(String imageData, int additionalImagePrintWidthInLines, int additionalImagePrintHeightInLines) {
        // Appending an empty string leaves no trace of printImage in the output.
        buffer.append("");
    }

    @Override
    public void printText(String data) {
        buffer.append(data);
    }

    @Override
    public void printBitmapRaster(Bitmap bitmap, int maxWidth) {
        buffer.append("<image>\n");
    }

    @Override
    public int getMaxLength() {
        return 32;
    }

    @Override
    public void printBarcode(String text, int positionX, int positionY, int factorX, int factorY, int rotation) {
        buffer.append("<barcode>\n");
    }

    @Override
    public void openDrawer() {
        buffer.append("<drawer>\n");
    }

    @Override
    public void cutPaper() {
        // A cut is recorded as whatever getLine() returns.
        buffer.append(getLine());
    }

    @Override
    public void finishPrint() {
    }

    @Override
    public void beginDocument() {
    }

    @Override
    public void alignLeft() {

    }

    @Override
    public void feedLine() {
        buffer.append("\n");
    }

    @Override
    public void resetPrinter() {
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle st) {

    }

    @Override
    public void setInverse(Boolean inverse) {

    }

    @Override
    public void alignRight() {

    }

}
