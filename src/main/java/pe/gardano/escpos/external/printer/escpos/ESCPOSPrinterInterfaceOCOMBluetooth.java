/*
 * Emits raw byte sequences for a Bluetooth printer. printImage writes 0x1F 0x1C, the size, and the
 * String.length() of the text between zero bytes before the text itself. printBarcode writes 0x1D
 * 0x6B 0x49, the text length and then the text.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceOCOMBluetooth extends ESCPOSPrinterInterfaceBluetooth {

	public ESCPOSPrinterInterfaceOCOMBluetooth() {
		super();
	}
	
	@Override
	public void printImage(String text, int align, int size) {
		commands.appendInts(0x1F);
		commands.appendInts(0x1C);
		commands.appendInts(size);
		commands.appendInts(0x00);
		commands.appendInts(text.length());
		commands.appendInts(0x00);
		commands.appendString(text);
	}
	
	@Override
	public void printBarcode(String barcodeText, int barcodeType,
			int barcodeAncho, int barcodeAltura, int barcodeFuente, int barcodePosicionTexto) {
		commands.appendInts(0x1D);
		commands.appendInts(0x6B);
		commands.appendInts(0x49);
		commands.appendInts(barcodeText.length());
		commands.appendString(barcodeText);
	}
}
