/*
 * Drives an Ethernet printer that sends no document-start bytes. It also writes imageUrl into a
 * centered GS k command rather than sending pixel data.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceBematechMP4200Ethernet extends ESCPOSPrinterInterfaceEthernet {

    /**
     * Empty, so no preamble bytes reach the buffer.
     */
    @Override
    public void beginDocument() {

    }

    /**
     * ESC a 1 centers before GS k; imageWidth and imageHeight are ignored.
     */
    @Override
    public void printImage(String imageUrl, int imageWidth, int imageHeight) {
        commands.appendInts(0x1B);
        commands.appendInts(0x61);
        commands.appendInts(0x01);
        commands.appendInts(0x1D);
        commands.appendInts(0x6B);
        commands.appendInts(0x51);
        commands.appendInts(0x02);
        commands.appendInts(0x0C);
        commands.appendInts(0x08);
        commands.appendInts(0x01);
        commands.appendInts(imageUrl.length());
        commands.appendInts(0x00);
        commands.appendString(imageUrl);
    }

}
