/*
 * Appends a PrinterPOS.PrinterBrand built from a code, a brand name and a class to a list the
 * caller supplies.
 */
package pe.gardano.escpos.external.printer.manager;

import java.util.ArrayList;

public final class PrinterBrandRegistry {

    public static void addBrand(String code, String brand, Class printerClass, ArrayList brands) {
        brands.add(new PrinterPOS.PrinterBrand(code, brand, printerClass));
    }
}
