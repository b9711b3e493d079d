package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceRAWEthernet extends ESCPOSPrinterInterfaceEthernet {

	@Override
	public void cutPaper() {

	}

	@Override
	public void printDoubleLineBreak() {

	}

	@Override
	public void printQrCode(String text) {
		commands.appendString(text);
	}

	@Override
	public void resetStyle() {

	}

}
