/*
 * Declares an empty class with no fields, methods or superclass.
 */
package pe.gardano.escpos.external.printer;

public class BitmapProcessing {
}
