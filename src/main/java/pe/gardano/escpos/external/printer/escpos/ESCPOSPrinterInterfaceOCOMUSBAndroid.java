package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceOCOMUSBAndroid extends ESCPOSPrinterInterfaceUSBAndroid {

	public ESCPOSPrinterInterfaceOCOMUSBAndroid() {
		super();
	}
	
	@Override
	public void printQrCode(String text, int align, int size) {
		commands.appendCommand(0x1F);
		commands.appendCommand(0x1C);
		commands.appendCommand(size);
		commands.appendCommand(0x00);
		commands.appendCommand(text.length());
		commands.appendCommand(0x00);
		commands.appendText(text);
	}
	
	@Override
	public void printBarcode(String barcodeText, int barcodeType,
			int barcodeAncho, int barcodeAltura, int barcodeFuente, int barcodePosicionTexto) {
		commands.appendCommand(0x1D);
		commands.appendCommand(0x6B);
		commands.appendCommand(0x49);
		commands.appendCommand(barcodeText.length());
		commands.appendText(barcodeText);
	}
}
