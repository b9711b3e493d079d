/*
 * Replaces two Bluetooth printer commands with its own byte sequences. Barcodes go out as GS k
 * with a length byte, and images go out as a 0x1F 0x1C sequence that carries the imageUrl string.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterface5802DDBluetooth extends ESCPOSPrinterInterfaceBluetooth {

    /**
     * Only text is read; the length byte is its char count.
     */
    @Override
    public void printBarcode(String text, int fontSize, int latestXPosition, int latestYPosition, int textWidth, int alignDirection) {

        commands.appendInts(0x1D);
        commands.appendInts(0x6B);
        commands.appendInts(0x49);
        commands.appendInts(text.length());
        commands.appendString(text);
    }

    /**
     * imageWidth is unused; imageHeight and the url length fill the bytes after 0x1F 0x1C.
     */
    @Override
    public void printImage(String imageUrl, int imageWidth, int imageHeight) {

        commands.appendInts(0X1F);
        commands.appendInts(0X1C);
        commands.appendInts(imageHeight);
        commands.appendInts(0X00);
        commands.appendInts(imageUrl.length());
        commands.appendInts(0X00);
        commands.appendString(imageUrl);
        commands.appendInts(0X0A);
    }
}
