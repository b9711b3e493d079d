/*
 * Manages the printers stored in Paper under "printers" and the chosen one under
 * "printer_selected", and passes each result to a PrinterConfigurationActivityView. Each change
 * reads the list through NOSQLManager, edits it, and writes the whole list back.
 * "printer_selected" is kept in step: the first saved printer becomes selected, deleting the
 * selected one moves selection to another, and deleting the last removes the key.
 */
package pe.gardano.printerserverapp.ui.presenter;

import io.paperdb.Paper;

import java.util.List;

import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.view.PrinterConfigurationActivityView;
import pe.gardano.printerserverapp.util.NOSQLManager;

public class PrinterConfigurationActivityPresenter {

    public PrinterConfigurationActivityView view;

    /**
     * initUI runs on the view during construction, before any action can be called.
     */
    public PrinterConfigurationActivityPresenter(PrinterConfigurationActivityView view) {
        this.view = view;
        view.initUI();
    }

    public void actionAddPrinter() {
        view.showPrinterConfigurationDialog();
    }

    public void actionCancelPrinter() {
        view.onPrinterCancelled();
    }

    /**
     * The first printer saved becomes the selected one. Ids are one past the larger of the list
     * size and the highest id in use, so with 2 printers stored (ids 1 and 2) the new one gets id
     * 3, and an id still in use after a delete is never given again.
     */
    public void actionSavePrinter(PrinterPOSEntity printerPOSEntity) {
        List<PrinterPOSEntity> printerList = getPrinterList();
        long newId = printerList.size();
        if(newId == 0) {
            //FIRST ITEM
            printerPOSEntity.setSelected(true);
            Paper.book().write("printer_selected", printerPOSEntity);
        }
        for (PrinterPOSEntity printer : printerList) newId = Math.max(newId, printer.getId());
        newId++;
        printerPOSEntity.setId(newId);
        printerList.add(printerPOSEntity);
        Paper.book().write("printers",printerList);
        view.onPrinterAdded(printerPOSEntity);
    }


    /**
     * Finds the stored printer with the same id by a linear search and replaces it at that index.
     * The caller is expected to pass an id already in the list.
     */
    public void actionUpdatePrinter(PrinterPOSEntity printerPOSEntity) {
        List<PrinterPOSEntity> printerList = getPrinterList();
        long totalPrinters = printerList.size();
        int position = 0;
        for (int index = 0; index < totalPrinters; index++) {
            PrinterPOSEntity printerEntityFromList = printerList.get(index);
            if(printerPOSEntity.getId() == printerEntityFromList.getId()) {
                position = index;
                break;
            }
        }
        printerList.set(position,printerPOSEntity);
        Paper.book().write("printers",printerList);
        // Only a selected printer rewrites "printer_selected", which keeps the separate copy in
        // step with the edit.
        if(printerPOSEntity.isSelected()) {
            Paper.book().write("printer_selected", printerPOSEntity);
        }
        view.onPrinterUpdated(printerPOSEntity);
    }

    /**
     * position is an index into the stored list, and an index out of range throws from get.
     */
    public void actionDeletePrinter(int position) {
        PrinterConfigurationActivityView view = this.view;
        List<PrinterPOSEntity> printerList = getPrinterList();
        PrinterPOSEntity printerPOSEntity = printerList.get(position);
        if(printerPOSEntity.isSelected()) {
            //SEARCH FOR OTHER PRINTER TO SET AS SELECTED
            for (PrinterPOSEntity printer: printerList  ) {
                if(printer.getId() == printerPOSEntity.getId()) continue;
                printer.setSelected(true);
                Paper.book().write("printer_selected", printer);
                break;
            }
        }
        printerList.remove(position);
        Paper.book().write("printers", printerList);
        if(printerList.size() == 0) {
            // With no printers left the key is removed, so no deleted printer stays selected.
            Paper.book().delete("printer_selected");
        }
        view.onPrinterDeleted(printerList);
    }

    public void actionSelectPrinter(int position) {
        List<PrinterPOSEntity> printerList = getPrinterList();
        // All flags are cleared before one is set, so exactly one printer in the stored list ends
        // up selected, and that same object is written to "printer_selected".
        for (PrinterPOSEntity printer: printerList  ) {
            printer.setSelected(false);
        }

        printerList.get(position).setSelected(true);
        Paper.book().write("printers", printerList);
        Paper.book().write("printer_selected", printerList.get(position));
        view.onPrinterSelected(printerList);
    }

    public void actionItemClick(PrinterPOSEntity printerPOSEntity) {
        view.onItemClickPrinter(printerPOSEntity);
    }

    public void actionLongClick(PrinterPOSEntity printerPOSEntity) {
        view.onLongClickPrinter(printerPOSEntity);
    }

    public void actionCloseApplication(String errorMessage) {
        view.onCloseApplication(errorMessage);
    }

    public void selectSuscription(String selectedItem) {
        view.onSubscriptionSelected(selectedItem);
    }

    public List<PrinterPOSEntity> getPrinterList() {
        return NOSQLManager.getPrinterList();
    }

    /**
     * A looked-up id of 0 counts as the alias being free. For an existing printer (printerId above
     * 0), an alias it already owns also passes: editing printer 3 whose alias maps to 3 passes,
     * one that maps to 5 fails. For a new printer, only 0 passes.
     */
    public boolean validateAlias(String alias, long printerId) {
        long id = NOSQLManager.getPrinterIdByAlias(alias);
        if(printerId > 0 ) {
            return id == printerId || id == 0;
        }
        else {
            return id == 0;
        }
    }
}
