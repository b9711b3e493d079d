/*
 * Ethernet output that only passes text through: printText appends the string as is; image,
 * begin-document and right-align calls do nothing.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceRAWEthernet extends ESCPOSPrinterInterfaceEthernet {

	@Override
	public void printNvBitImage() {

	}

	@Override
	public void beginDocument() {

	}

	@Override
	public void printText(String text) {
		commands.appendString(text);
	}

	@Override
	public void alignRight() {

	}

}
