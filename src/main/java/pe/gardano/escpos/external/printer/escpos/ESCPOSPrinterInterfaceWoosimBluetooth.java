package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceWoosimBluetooth extends ESCPOSPrinterInterfaceBluetooth{


    @Override
    public void initPrinter() {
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
    public void closePrinter() {
        commands.appendInts(0x1d);
        commands.appendInts(0x56);
        commands.appendInts(0x00);
    }

    @Override
    public void feedLine() {
        commands.appendInts(0x1B, 0x61, 0);
    }

}
