/*
 * Inherits every Bluetooth command and the transport unchanged, adding no printer-specific bytes.
 */
package pe.gardano.escpos.external.printer.escpos;

public class ESCPOSPrinterInterface3nStartPPT300Bluetooth extends ESCPOSPrinterInterfaceBluetooth {
}
