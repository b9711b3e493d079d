/*
 * Turns each call on a Bluetooth printer interface into ZPL text by passing it to one
 * ESCPOSPrinterInterfaceZPLUtils that writes into the inherited commands list. beginDocument or
 * resetPrinter must run first, because only they create zplUtils, and only when commands is
 * non-null; every other method uses it directly. finishPrint closes the label before the inherited
 * finishPrint runs.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import java.util.Objects;

import pe.gardano.escpos.external.printer.PrinterFont;

public class ESCPOSPrinterInterfaceZPLBluetooth extends ESCPOSPrinterInterfaceBluetooth {
    /**
     * Created on the first beginDocument or resetPrinter call; stays null if commands is null, so
     * both methods then throw NullPointerException.
     */
    public ESCPOSPrinterInterfaceZPLUtils zplUtils;
    @Override
    public void alignCenter() {
        // Center alignment uses the same startX column as alignLeft.
        zplUtils.currentX = zplUtils.startX;
    }

    @Override
    public void beginDocument() {
        if (commands != null && zplUtils == null) {
            zplUtils = new ESCPOSPrinterInterfaceZPLUtils(commands);
        }
        // Each call opens a new ^XA label, with currentY back at the top and startX at 0.
        zplUtils.startLabel();
    }

    @Override
    public void alignLeft() {
        zplUtils.currentX = zplUtils.startX;
    }

    @Override
    public void resetPrinter() {
        if (commands != null && zplUtils == null) {
            zplUtils = new ESCPOSPrinterInterfaceZPLUtils(commands);
        }
        // Sends the default ^CF font command and returns currentX to startX; currentY is kept.
        zplUtils.setFontStyle(PrinterFont.PrinterFontStyle.DEFAULT);
        zplUtils.currentX = zplUtils.startX;
    }

    @Override
    public void printRaw(String message) {
        // Appended unchanged, so the message must already be valid ZPL.
        zplUtils.commandList.appendString(message);
    }

    @Override
    public void printBitmapRaster(Bitmap bitmap, int scale) {
        zplUtils.printBitmap(bitmap);
    }

    @Override
    public void printBarcode(String message, int jpos, int settings, int font, int fontSize, int colorBuffer) {
        // Barcodes go at startX whatever the alignment and move currentY down 150 dots.
        zplUtils.addBarcode(message);
    }

    @Override
    public void printLine(String line) {
        // No line advance follows; call feedLine to move below this text.
        zplUtils.addText(line);
    }

    @Override
    public void openDrawer() {
        // Only checks that zplUtils exists, throwing NullPointerException before beginDocument or
        // resetPrinter.
        Objects.requireNonNull(zplUtils);
    }

    @Override
    public void cutPaper() {
        zplUtils.cutNow();
    }

    @Override
    public void finishPrint() {
        // Order matters: the closing ^XZ and the prepended sequences are already in the command
        // list before the inherited finishPrint runs.
        zplUtils.endLabel();
        super.finishPrint();
    }

    @Override
    public int getMaxLength() {
        return zplUtils.getMaxLength();
    }

    @Override
    public void printText(String text) {
        zplUtils.addText(text);
    }

    @Override
    public void printImage(String qrImage, int modelSize, int qrSize) {
        // qrSize only sets how far currentY moves after the code.
        zplUtils.addQRCode(qrImage, qrSize);
    }

    @Override
    public void feedLine() {
        // Moves down by the height of the last font set, for example 40 dots after BIG.
        zplUtils.advanceByFontHeight();
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle printerFontStyle) {
        zplUtils.setFontStyle(printerFontStyle);
    }

    @Override
    public void alignRight() {
        // Later text starts at x 550 until alignLeft, alignCenter or resetPrinter.
        zplUtils.moveToRightColumn();
    }

    @Override
    public void printPdf417(String message, int jPosition, int leftMargin, int rightMargin, int align, int font, int fontSize) {
        Objects.requireNonNull(zplUtils);
    }
}
