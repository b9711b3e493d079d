/*
 * Declares what a printer configuration screen must handle under Model-View-Presenter: refreshed
 * printer lists after a selection or deletion, events for a single printer such as clicks,
 * additions and updates, a chosen subscription, display of the configuration dialog, and closing
 * with an error.
 */
package pe.gardano.printerserverapp.ui.view;

import java.util.List;

import pe.gardano.printerserverapp.entity.PrinterPOSEntity;

/**
 * An interface defining a view [Model-View-Presenter Pattern].
 */
public interface PrinterConfigurationActivityView {
    void initUI();

    void onSubscriptionSelected(String guid);

    void onCloseApplication(String error);

    void onPrinterSelected(List<PrinterPOSEntity> printers);

    void onPrinterDeleted(List<PrinterPOSEntity> printers);

    void onItemClickPrinter(PrinterPOSEntity printerPOSEntity);

    void onLongClickPrinter(PrinterPOSEntity printerPOSEntity);

    void onPrinterAdded(PrinterPOSEntity printerPOSEntity);

    void onPrinterUpdated(PrinterPOSEntity printerPOSEntity);

    void showPrinterConfigurationDialog();

    void onPrinterCancelled();
}
