/*
 * Star L200 Bluetooth driver that overrides the text, alignment, image, barcode, drawer, cut and
 * font commands of ESCPOSPrinterInterfaceBluetooth with its own byte sequences. Every override
 * appends to the inherited commands buffer rather than writing to the device.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.ESCPOSImageBitmap;
import pe.gardano.escpos.external.printer.PrinterFont;

public class ESCPOSPrinterInterfaceStarL200Bluetooth extends ESCPOSPrinterInterfaceBluetooth {


    @Override
    public void printText(String data){
        // Text is appended as UTF-8 bytes.
        commands.appendUtf8String(data);
    }

    @Override
    public void alignCenter() {
        // The three alignment methods share the first three bytes. The last byte selects the mode:
        // 0 left, 1 center, 2 right.
        commands.appendInts(0x1B, 0x1D, 0x61, 1);
    }

    @Override
    public void printBitmapRaster(Bitmap bitmap, int maxWidth) {
        // Width is capped at 384 pixels, so a maxWidth of 576 becomes 384 while 300 passes through
        // unchanged.
        int pixelMaxwith =  maxWidth > 384 ? 384 : maxWidth;
        ESCPOSImageBitmap image = new ESCPOSImageBitmap(bitmap,false, pixelMaxwith );
        byte[] converted = image.getImageRasterDataForPrinting(true);
        commands.appendBytes(converted);
    }

    @Override
    public void printBarcode(String text, int positionX, int positionY, int factorX, int factorY, int rotation) {
        // The position, factor and rotation arguments are ignored. Every barcode is this fixed
        // prefix, then the text, then a closing 0x1E byte.
        commands.appendInts(0x1B,0x62,0x06,0x02,0x02,0x20);
        commands.appendString(text);
        commands.appendInts(0x1E);
    }

    @Override
    public void openDrawer() {
        commands.appendInts(0x07);
    }

    @Override
    public void cutPaper() {
        commands.appendInts(0x1B, 0x64, 0x03);
    }

    @Override
    public void printImage(String imageData,int printerWidthForCode, int additionalUpDown) {
        // Appending an empty array adds no bytes.
        commands.appendBytes(new byte[]{});
        commands.appendBytes(new byte[]{});
        commands.appendBytes(new byte[]{});
        byte[] bb = imageData.getBytes();
        // The payload length is split into two bytes, low then high, so a 300-byte payload gives
        // 44 and 1. The payload comes from getBytes in the platform default charset.
        commands.appendBytes(new byte[]{0x1b,0x1d, 0x79,0x44,0x31,0x00,(byte)(bb.length % 256),(byte)(bb.length/256)});
        commands.appendBytes(bb);
        commands.appendBytes(new byte[]{});
    }

    @Override
    public void alignLeft() {
        commands.appendInts(0x1B, 0x1D, 0x61, 0);
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle st){
        if (st == PrinterFont.PrinterFontStyle.BIG) {
            // BIG adds one leading 0x09 byte and sets both trailing arguments to 1. Every other
            // style sends the same sequence with 0 and 0.
            commands.appendInts(0x09,0x1B, 0x69,1,1);
        } else {
            commands.appendInts(0x1B, 0x69,0,0);
        }
    }

    @Override
    public void alignRight() {
        commands.appendInts(0x1B, 0x1D, 0x61, 2);
    }
}
