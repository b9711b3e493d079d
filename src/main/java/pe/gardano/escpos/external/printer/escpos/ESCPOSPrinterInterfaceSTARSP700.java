package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceSTARSP700 extends ESCPOSPrinterInterfaceEthernet {
	
	

    public ESCPOSPrinterInterfaceSTARSP700() {
    }

	/**
     * Centrar el contenido
     */

    @Override
    public void alignCenter() {
        commands.appendInts(27, 29, 97, 1);

    }
    /**
     * Abrir cajón de monedas
     */
    @Override
    public void openDrawer() {
        commands.appendInts(0x07);
    }

    /**
     * Corte del papel
     */
    @Override
    public void cutPaper() {
        commands.appendInts(0x1B, 0x64, 3);
    }


    /**
     * Alinear a la izquierda
     */
    @Override
    public void alignLeft(){
        commands.appendInts(27, 29, 97, 0);
    }

}
