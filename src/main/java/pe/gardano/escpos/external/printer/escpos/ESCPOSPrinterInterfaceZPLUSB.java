package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import java.util.Objects;

import pe.gardano.escpos.external.printer.PrinterFont;

/**
 * Turns printer interface calls into ZPL strings on the inherited command list through zplUtils.
 * Every other method needs zplUtils, which only printDoubleLineBreak or endJob create.
 */
public class ESCPOSPrinterInterfaceZPLUSB extends ESCPOSPrinterInterfaceUSBAndroid {
    public ESCPOSPrinterInterfaceZPLUtils zplUtils;
    @Override
    public void initPrinter() {
        zplUtils.currentX = zplUtils.startX;
    }

    @Override
    public void printDoubleLineBreak() {
        // Lazy creation happens once, from the inherited commands. A null commands leaves zplUtils
        // null, so the following call throws NullPointerException.
        if (commands != null && zplUtils == null) {
            zplUtils = new ESCPOSPrinterInterfaceZPLUtils(commands);
        }
        zplUtils.startLabel();
    }

    @Override
    public void feedLine() {
        zplUtils.currentX = zplUtils.startX;
    }

    @Override
    public void endJob() {
        if (commands != null && zplUtils == null) {
            zplUtils = new ESCPOSPrinterInterfaceZPLUtils(commands);
        }
        zplUtils.setFontStyle(PrinterFont.PrinterFontStyle.DEFAULT);
        zplUtils.currentX = zplUtils.startX;
    }

    @Override
    public void printRaw(String message) {
        zplUtils.commandList.appendString(message);
    }

    @Override
    public void printBitmapRaster(Bitmap bitmap, int scale) {
        zplUtils.printBitmap(bitmap);
    }

    @Override
    public void printText(String message, int jpos, int settings, int font, int fontSize, int colorBuffer) {
        zplUtils.addBarcode(message);
    }

    @Override
    public void printLine(String line) {
        zplUtils.addText(line);
    }

    @Override
    public void openDrawer() {
        Objects.requireNonNull(zplUtils);
    }

    @Override
    public void closePrinter() {
        zplUtils.setCountdownMode();
    }

    @Override
    public void printNewLine() {
        // resetPrinter must come first so ^XZ and the prepended sequences are in the list before
        // the inherited printNewLine runs.
        zplUtils.resetPrinter();
        super.printNewLine();
    }

    @Override
    public int getMaxLength() {
        return zplUtils.getMaxLength();
    }

    @Override
    public void printQrCode(String qrCode) {
        zplUtils.addText(qrCode);
    }

    @Override
    public void printImage(String qrImage, int modelSize, int qrSize) {
        zplUtils.addQRCode(qrImage, qrSize);
    }

    @Override
    public void beginJob() {
        zplUtils.advanceByFontHeight();
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle printerFontStyle) {
        zplUtils.setFontStyle(printerFontStyle);
    }

    @Override
    public void resetStyle() {
        zplUtils.addSeparatorLine();
    }

    @Override
    public void printFormatted(String message, int jPosition, int leftMargin, int rightMargin, int align, int font, int fontSize) {
        Objects.requireNonNull(zplUtils);
    }
}
