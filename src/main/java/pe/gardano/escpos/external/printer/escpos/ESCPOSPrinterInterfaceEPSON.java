/*
 * Maps font styles to ESC ! print-mode bytes, except BIG and MEDIUM3, which use GS !
 * character-size bytes.
 */
package pe.gardano.escpos.external.printer.escpos;

import pe.gardano.escpos.external.printer.PrinterFont;

public class ESCPOSPrinterInterfaceEPSON extends ESCPOSPrinterInterfaceEthernet {


    /**
     * SMALL and any unlisted style both send ESC ! 0; a null style throws, because equals is
     * called on it.
     */
    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle style) {
        if (style.equals(PrinterFont.PrinterFontStyle.BIG)){
            commands.appendInts(0x1D,0x21, 48);
        } else if (style.equals(PrinterFont.PrinterFontStyle.SMALL)){
            commands.appendInts(0x1B, 0x21, 0);
        } else if (style.equals(PrinterFont.PrinterFontStyle.MEDIUM1)){
            commands.appendInts(0x1B, 0x21, 8);
        } else if (style.equals(PrinterFont.PrinterFontStyle.MEDIUM2)){
            commands.appendInts(0x1B, 0x21, 32);
        } else if (style.equals(PrinterFont.PrinterFontStyle.MEDIUM3)){
            commands.appendInts(0x1D, 0x21, 32);
        } else {
            commands.appendInts(0x1B, 0x21, 0);
        }
    }

}
