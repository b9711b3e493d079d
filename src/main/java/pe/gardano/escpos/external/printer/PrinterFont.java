package pe.gardano.escpos.external.printer;

/**
 * Font styles a driver maps to its own commands in setFontStyle.
 */
public class PrinterFont {

    public enum PrinterFontStyle {
        DEFAULT, BIG, SMALL, MEDIUM1, MEDIUM2, MEDIUM3
    }
}
