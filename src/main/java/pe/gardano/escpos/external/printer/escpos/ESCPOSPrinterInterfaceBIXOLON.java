/*
 * Sends line spacing 0x13 right after the bytes from the base beginDocument.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceBIXOLON extends ESCPOSPrinterInterfaceEthernet {


    @Override
    public void beginDocument() {
        super.beginDocument();

        setLineSpacing(0x13);
    }

}
