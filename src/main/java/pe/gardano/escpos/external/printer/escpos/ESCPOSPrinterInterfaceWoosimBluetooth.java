/*
 * Woosim Bluetooth driver that replaces the alignment, cash drawer and paper cut commands of
 * ESCPOSPrinterInterfaceBluetooth with fixed byte sequences appended to the inherited commands
 * buffer.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceWoosimBluetooth extends ESCPOSPrinterInterfaceBluetooth{


    @Override
    public void alignCenter() {
        // Left and center differ only in the final byte, 0 or 1.
        commands.appendInts(0x1B, 0x61, 1);
    }

    @Override
    public void openDrawer() {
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
