package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceSTARSP700USBAndroid extends ESCPOSPrinterInterfaceUSBAndroid {
	
    public ESCPOSPrinterInterfaceSTARSP700USBAndroid() {
    	super();
    }

    /**
     * Centrar el contenido
     */

    @Override
    public void enableCentering() {
        commands.appendCommand(27, 29, 97, 1);
    }
    /**
     * Abrir cajón de monedas
     */
    @Override
    public void openDrawer() {
        commands.appendCommand(0x07);
    }

    /**
     * Corte del papel
     */
    @Override
    public void cutPaper() {
        commands.appendCommand(0x1B, 0x64, 3);
    }


    /**
     * Alinear a la izquierda
     */
    @Override
    public void disableCentering(){
        commands.appendCommand(27, 29, 97, 0);
    }
}
