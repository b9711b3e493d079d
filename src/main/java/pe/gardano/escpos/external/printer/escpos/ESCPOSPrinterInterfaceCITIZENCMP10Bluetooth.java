package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceCITIZENCMP10Bluetooth extends ESCPOSPrinterInterfaceBluetooth {

    /**
     * Appends 0x1D 0x2F 0x00 after the queued data, then calls feedLine; the base printNvGraphic is
     * not called.
     */
    @Override
    public void printNvGraphic() {
        commands.appendInts(0x1d, 0x2f,(byte) 0x00);
        this.feedLine();
    }
}
