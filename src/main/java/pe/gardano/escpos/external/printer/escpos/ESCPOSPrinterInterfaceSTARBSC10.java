/*
 * Keeps the inherited Ethernet behaviour unchanged, adding only an empty constructor.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceSTARBSC10 extends ESCPOSPrinterInterfaceEthernet {
	
    public ESCPOSPrinterInterfaceSTARBSC10() {
    }
}
