/*
 * Writes imageUrl as UTF-8 text inside an ESC Z command; no pixel data is sent.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceIMP001Bluetooth extends ESCPOSPrinterInterfaceBluetooth {

    /**
     * Five fixed bytes follow ESC Z and 0x0A 0x0D 0x00 ends the command; imageWidth and
     * imageHeight are unused.
     */
    @Override
    public void printImage(String imageUrl, int imageWidth, int imageHeight) {
        commands.appendInts(0X1B);
        commands.appendInts(0X5A);
        commands.appendInts(0X00);
        commands.appendInts(0X02);

        commands.appendInts(0X07);
        commands.appendInts(0X17);
        commands.appendInts(0X00);
        commands.appendUtf8String(imageUrl);
        commands.appendBytes(new byte[]{
                (byte) 0X0A, (byte) 0X0D, (byte) 0X00,
        });
    }


}
