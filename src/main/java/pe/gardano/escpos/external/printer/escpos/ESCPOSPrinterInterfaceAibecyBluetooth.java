/*
 * Prints a barcode as GS k with a length byte. It can first send GS H, which sets where the
 * human-readable text is printed.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceAibecyBluetooth extends ESCPOSPrinterInterfaceBluetooth {

    @Override
    public void printBarcode(String text, int fontSize, int latestXPosition, int latestYPosition, int textWidth, int alignDirection) {

        // A zero or negative alignDirection sends no GS H, so the printer keeps its previous
        // setting.
        if (alignDirection > 0) {
            commands.appendInts(0X1D);
            commands.appendInts(0X48);
            commands.appendInts(alignDirection);
        }

        commands.appendInts(0X1D);
        commands.appendInts(0X6B);
        commands.appendInts(0X49);
        commands.appendInts(text.length());

        commands.appendString(text);
    }


}
