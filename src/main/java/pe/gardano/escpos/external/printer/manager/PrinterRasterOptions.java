/*
 * Mutable holder for a raster text size and a bold flag, with public fields and plain accessors;
 * the defaults are 0 and false.
 */
package pe.gardano.escpos.external.printer.manager;

public class PrinterRasterOptions {
    public int textSize;
    public boolean bold;

    public int getTextSize() {
        return textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
