/*
 * Declares an empty class with no fields, methods or superclass.
 */
package pe.gardano.escpos.activity;

public class PrinterActivity {
}
