/*
 * Adapts the inherited Bluetooth builder to this printer: alignment, font, underline and barcode
 * commands append to commandList, while reset and finish append nothing. getEncodedOutput wraps
 * everything queued so far in one PocketPos frame before the parent encodes it, so it belongs
 * after all commands are added.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.CommandDataList;
import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.pockdata.PocketPos;

public class ESCPOSPrinterInterfaceBlueBambooP25 extends ESCPOSPrinterInterfaceBluetooth implements ESCPOSPrinterInterface {

    @Override
    public final void printBarcode(String data, int size)
    {
        // No length value precedes the data here, unlike the other printers' barcode commands.
        commandList.add(new int[]{0x1D, 0x6B, 0x49});
        commandList.add(data);
    }

    @Override
    public final void alignLeft() {
        // Alignment is passed as 0x30, 0x31 and 0x32 rather than the values 0 to 2.
        commandList.add(0x1B, 0x61, 0x30);
    }

    @Override
    public final void alignRight() {
        commandList.add(0x1B, 0x61, 0x32);
    }

    @Override
    public final void alignCenter() {
        commandList.add(0x1B, 0x61, 0x31);
    }

    @Override
    public final void printImage(Bitmap bmp, int imgWidth) {
        super.printImage(bmp, imgWidth);
    }

    /**
     * Empty overrides, so reset and finish add no bytes to the buffer.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void finish() {
    }

    @Override
    public int getMaxLength() {
        return 23;
    }

    @Override
    public final String getEncodedOutput() {
        // All queued bytes are framed with 0x44 over their full range and the list is replaced by
        // one holding only the frame; a second call would frame the frame again.
        byte[] output = commandList.getByteArray();
        byte[] iso88591Output = PocketPos.buildFrame((byte)0x44, output, 0, output.length);
        commandList = new CommandDataList();
        commandList.add(iso88591Output);
        return super.getEncodedOutput();
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle fontStyle) {
        if(fontStyle == PrinterFont.PrinterFontStyle.BIG)
            commandList.add(new int[]{0x1B, 0x21, 0x04});
        else
            commandList.add(new int[]{0x1B, 0x21, 0x00});
    }

    @Override
    public void setUnderline(int growFactor) {
        commandList.add(new int[]{0x1B});
        commandList.add(new int[]{0x2D});
        // growFactor is passed through unchecked as the third value.
        commandList.add(new int[]{growFactor});
    }
}
