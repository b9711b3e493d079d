package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;

public class ESCPOSPrinterInterfaceTest extends ESCPOSPrinterInterfaceEthernet {


    public StringBuffer buffer;

    @Override
    public void printFormatted(String text, int positionX, int positionY, int factorX, int factorY, int rotation, int format) {
        buffer.append("<pdf417>\n");
    }



    @Override
    public void attachPrinter(PrinterPOS printerPOS, Context context) {
        buffer = new StringBuffer();
    }

    @Override
    public String readStatus() {
        return buffer.toString();
    }

    @Override
    public void initPrinter() {

    }



    @Override
    public void printImage(String imageData, int additionalImagePrintWidthInLines, int additionalImagePrintHeightInLines) {
        buffer.append("");
    }

    @Override
    public void printQrCode(String data) {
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
    public void printText(String text, int positionX, int positionY, int factorX, int factorY, int rotation) {
        buffer.append("<barcode>\n");
    }

    @Override
    public void openDrawer() {
        buffer.append("<drawer>\n");
    }

    @Override
    public void closePrinter() {
        buffer.append(getLine());
    }

    @Override
    public void printNewLine() {
    }

    @Override
    public void printDoubleLineBreak() {
    }

    @Override
    public void feedLine() {

    }

    @Override
    public void beginJob() {
        buffer.append("\n");
    }

    @Override
    public void endJob() {
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle st) {

    }

    @Override
    public void setInverse(Boolean inverse) {

    }

    @Override
    public void resetStyle() {

    }

}
