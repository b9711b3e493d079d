/*
 * Base for the printer managers: it holds the Android context and search listener that subclasses
 * fill, defines the search result and error callbacks, and offers a console print helper.
 */
package pe.gardano.escpos.external.printer.manager;

import android.content.Context;

import java.util.List;

public class PrinterManager {

    public Context context;

    public PrinterSearchListener searchListener;

    public interface PrinterStatusListener {

    }

    public interface PrinterSearchListener {
        void onResult(List<PrinterPOS> printers);

        void onError(String error);
    }

    public static void print(Object msg) {
        System.out.println(msg + "");
    }
}
