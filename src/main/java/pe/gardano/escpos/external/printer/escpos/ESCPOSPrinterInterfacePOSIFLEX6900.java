package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfacePOSIFLEX6900 extends ESCPOSPrinterInterfaceEthernet {


	@Override
	public void cutPaper() {
		beginJob();
		beginJob();
		super.cutPaper();
	}
}
