/*
 * Both methods only append to the inherited commandList, each writing a fixed header, a length
 * value and then the payload, so the length always comes before the data it counts.
 */
package pe.gardano.escpos.external.printer.escpos;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;

public class ESCPOSPrinterInterface5802DD extends ESCPOSPrinterInterfaceBluetooth implements ESCPOSPrinterInterface {

    @Override
    public final void printText(String text, int align, int fontSize) {
        commandList.add(0x1F);
        commandList.add(0x1C);
        commandList.add(fontSize); // font size
        commandList.add(0x00);
        // The length is text.length(), a count of UTF-16 chars rather than of encoded bytes.
        commandList.add(text.length());
        commandList.add(0x00);
        commandList.add(text);
        commandList.add(0x0A);
    }

    @Override
    public final void printBarcode(String data, int size) {
        commandList.add(0x1D);
        commandList.add(0x6B);
        commandList.add(0x49);
        // Same header, length, data order as printText, but no line feed follows the barcode data.
        commandList.add(data.length());
        commandList.add(data);
    }
}
