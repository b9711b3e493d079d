package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceRAWBluetooth extends ESCPOSPrinterInterfaceBluetooth {


	@Override
	public void cutPaper() {

	}

	@Override
	public void beginDocument() {

	}

	@Override
	public void printText(String text) {
		commands.appendRawText(text);
	}

	@Override
	public void resetStyle() {
		
	}
}
