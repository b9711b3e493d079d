/*
 * Emits two line feeds before running the inherited printNvBitImage behaviour.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfacePOSIFLEX6900 extends ESCPOSPrinterInterfaceEthernet {


	@Override
	public void printNvBitImage() {
		feedLine();
		feedLine();
		super.printNvBitImage();
	}
}
