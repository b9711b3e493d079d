/*
 * Declares the callbacks of a printing dialog: loading state, success, failure together with the
 * affected printer, and no printer configured.
 */
package pe.gardano.printerserverapp.ui.view;

import pe.gardano.printerserverapp.entity.PrinterPOSEntity;

public interface PrinterDialogPrintingView {

    void showLoading();

    void dismissLoading();

    void onPrintingSuccessfull();

    void onPrintingError(String message, PrinterPOSEntity printerPOSEntity);

    void onNoPrinterConfigured(String message);
}
