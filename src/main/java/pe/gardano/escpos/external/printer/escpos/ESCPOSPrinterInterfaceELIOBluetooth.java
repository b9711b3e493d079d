/*
 * Removes all alignment bytes and uses its own drawer pulse and partial cut for a Bluetooth
 * printer.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceELIOBluetooth extends ESCPOSPrinterInterfaceBluetooth {

    @Override
    public void alignCenter() {

    }

    /**
     * ESC p with pin byte 0x00 and pulse bytes 0x1E and 0xFF, then one extra 0x00. 0xFF is added
     * through commands.add as a byte.
     */
    @Override
    public void openDrawer() {
        commands.appendInts(0x1B);
        commands.appendInts(0x70);
        commands.appendInts(0x00);
        commands.appendInts(0x1E);
        commands.add((byte)0xFF);
        commands.appendInts(0x00);
    }

    /**
     * Two line feeds advance the paper before GS V 1.
     */
    @Override
    public void cutPaper() {
        commands.appendInts(0x0A);
        commands.appendInts(0x0A);
        commands.appendInts(0x1D);
        commands.appendInts(0x56);
        commands.appendInts(0x01); //1=partial cut
    }

    @Override
    public String getPrinterStatus() {
        this.setErrorMessage(this.getPrinterBluetoothStatus());
        return this.getErrorMessage();
    }

    /**
     * Empty, so no alignment bytes are added here or in alignRight.
     */
    @Override
    public void alignLeft() {
    }

    @Override
    public void alignRight() {
    }
}
