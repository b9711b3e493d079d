/*
 * Empty class in the pockdata package; it declares no fields or methods.
 */
package pe.gardano.escpos.external.printer.pockdata;

public class SmartPost {
}
