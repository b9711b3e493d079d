/*
 * Sends text as a seven-byte prefix, the text itself through addRawText, and a closing line feed,
 * carriage return and zero byte, all appended to commandList in that order.
 */
package pe.gardano.escpos.external.printer.escpos;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;

public class ESCPOSPrinterInterfaceIMP001 extends ESCPOSPrinterInterfaceBluetooth implements ESCPOSPrinterInterface {

    @Override
    public final void printText(String text, int align, int fontSize) 
    {
		commandList.add(0x1B); //escape
		commandList.add(0x5A); //Z
		commandList.add(0x00);
		commandList.add(0x02);
		commandList.add(0x07);
		commandList.add(0x17);
		commandList.add(0x00);
		
		commandList.addRawText(text);
		
		// LF, CR
		commandList.add(new byte[]{0x0A, 0x0D, 0x00});
    }

}
