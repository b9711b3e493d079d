/*
 * Adapts the Bluetooth printer to ASCII-digit alignment arguments, a max length of 23, and data
 * wrapped in a PocketPos packet. printViaBluetooth wraps the whole buffer just before the base
 * send, so every command appended earlier ends up inside one packet. beginDocument and
 * resetPrinter add no bytes.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.CommandDataList;
import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.pockdata.PocketPos;

public class ESCPOSPrinterInterfaceBlueBambooP25Bluetooth extends ESCPOSPrinterInterfaceBluetooth {

    /**
     * ESC a with ASCII '1' centers text; alignLeft sends '0' for left and alignRight '2' for right.
     */
    @Override
    public void alignCenter() {
        commands.appendInts(0x1B);
        commands.appendInts(0x61);
        commands.appendInts(0x31); //using EPSON commands for text alignment
    }



    /**
     * 23 here, against 32 in the Bluetooth base.
     */
    @Override
    public int getMaxLength() {
        return 23;
    }

    @Override
    public void beginDocument() {
    }

    @Override
    public void printBitmapRaster(Bitmap image, int alignDirection) {
        super.printBitmapRaster(image, alignDirection);
    }

    /**
     * ESC ! gets 0x04 for BIG and 0x00 for every other style, null included.
     */
    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle style) {

        if (style == PrinterFont.PrinterFontStyle.BIG) {
            commands.appendInts(0x1B);
            commands.appendInts(0x21);
            commands.appendInts(0x04);
        } else {
            commands.appendInts(0x1B);
            commands.appendInts(0x21);
            commands.appendInts(0x00);
        }



    }

    /**
     * n is sent as given, with no range check.
     */
    @Override
    public void setUnderline(int n) {
        // Set underline thickness
        commands.appendInts(0x1B);
        commands.appendInts(0x2D);
        commands.appendInts(n);
    }

    @Override
    public void alignRight() {
        commands.appendInts(0x1B);
        commands.appendInts(0x61);
        commands.appendInts(0x32);
    }


    /**
     * commands is replaced by a new list holding only the packet, so the original bytes are gone
     * after this call. buildPacket gets the byte 68 and the full range 0 to data.length.
     */
    @Override
    public String printViaBluetooth() {

        byte[] data = commands.getByteArray();

        byte[] packet = PocketPos.buildPacket((byte) 68, data, 0, data.length);
        commands = new CommandDataList();
        commands.appendBytes(packet);

        return super.printViaBluetooth();
    }

    @Override
    public void alignLeft() {
        commands.appendInts(0x1B);
        commands.appendInts(0x61);
        commands.appendInts(0x30); //using EPSON commands for text alignment
    }

    @Override
    public void resetPrinter() {

    }

    /**
     * Text follows the 0x49 type byte directly, with no length byte; the other arguments are
     * ignored.
     */
    @Override
    public void printBarcode(String text, int fontSize, int latestXPosition, int latestYPosition, int textWidth, int alignDirection) {
        commands.appendInts(0x1D);
        commands.appendInts(0x6B);
        commands.appendInts(0x49);
        commands.appendString(text);

    }
}
