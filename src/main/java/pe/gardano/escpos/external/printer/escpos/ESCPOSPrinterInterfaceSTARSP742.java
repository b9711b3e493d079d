/*
 * Its finishPrint only sets an error when commands is null, and it does not call the inherited
 * finishPrint.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterfaceSTARSP742 extends ESCPOSPrinterInterfaceSTARSP700 {

    @Override
    public void finishPrint() {
        setErrorMessage(commands!=null?null:"No hay ningún comando para imprimir");
    }
}
