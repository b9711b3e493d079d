/*
 * Star S230 Bluetooth driver whose alignment, barcode, drawer and cut commands use shorter byte
 * sequences than the other Star drivers. All of them are appended to the inherited commands
 * buffer.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceStarS230Bluetooth extends ESCPOSPrinterInterfaceBluetooth {

    @Override
    public void alignCenter() {
        commands.appendInts(0x1B, 0x61, 1);
    }

    @Override
    public void printBarcode(String text, int positionX, int positionY, int factorX, int factorY, int rotation) {

        // A fixed 3-byte setting is appended before every barcode.
        commands.appendBytes(new byte[]{0x1D,0x68,(byte)80});

        commands.appendBytes(new byte[]{});
        byte div = (byte) 0;
        // rotation values 0 to 3 map to the same byte value. Any other value leaves the byte at 0.
        switch (rotation) {
            case 0:
                div = (byte) 0x00;
                break;
            case 1:
                div = (byte) 0x01;
                break;
            case 2:
                div = (byte) 0x02;
                break;
            case 3:
                div = (byte) 0x03;
                break;
        }
        commands.appendBytes(new byte[]{0x1d, 0x48,div});
        commands.appendBytes(new byte[]{});
        // The frame is 4 header bytes followed by the text bytes in the platform default charset.
        // The length byte keeps only the low 8 bits, so a 300-byte text is announced as 44.
        byte[] bc = text.getBytes();
        byte[] bc2= new byte[bc.length + 4];
        bc2[0]=(byte)0x1d;
        bc2[1]=(byte)0x6b;
        bc2[2]=(byte)0x49; //73
        bc2[3]=(byte)bc.length;

        for(int i=0;i<bc.length;i++) {
            bc2[4+i]=bc[i];
        }
        commands.appendBytes(bc2);
    }

    @Override
    public void openDrawer() {
        // Each of the five bytes is appended by its own call; they end up contiguous in the
        // buffer.
        commands.appendInts(0x1b);
        commands.appendInts(0x70);
        commands.appendInts(0x00);
        commands.appendInts(0x32);
        commands.appendInts(0x32);
    }

    @Override
    public void cutPaper() {
        commands.appendInts(0x1d);
        commands.appendInts(0x56);
        commands.appendInts(0x00);
    }

    @Override
    public void alignLeft() {
        commands.appendInts(0x1B, 0x61, 0);
    }

}
