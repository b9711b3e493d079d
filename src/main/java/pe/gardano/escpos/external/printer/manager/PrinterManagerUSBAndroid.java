/*
 * Android variant of PrinterManager whose constructor only stores the given Context in the
 * inherited context field.
 */
package pe.gardano.escpos.external.printer.manager;

import android.content.Context;

public class PrinterManagerUSBAndroid extends PrinterManager {
    public PrinterManagerUSBAndroid(Context context) {
        this.context = context;
    }
}
