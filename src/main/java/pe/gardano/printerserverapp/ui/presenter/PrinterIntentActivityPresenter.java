/*
 * Thin presenter for the intent-driven screen. It passes close and configuration actions to its
 * view, reads the stored printer list, holds a fallback URL, and checks whether an alias is free.
 */
package pe.gardano.printerserverapp.ui.presenter;

import java.util.List;

import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.view.PrinterIntentActivityView;
import pe.gardano.printerserverapp.util.NOSQLManager;

public class PrinterIntentActivityPresenter {

    public PrinterIntentActivityView view;
    private String fallbackURL;

    /**
     * initUI is called during construction, so the view must be ready to build its UI by then.
     */
    public PrinterIntentActivityPresenter(PrinterIntentActivityView view) {
        this.view = view;
        this.view.initUI();
    }

    public void actionCloseApplication(String message) {
        this.view.onCloseApplication(message);
    }

    public List<PrinterPOSEntity> getPrinterList(){
        return NOSQLManager.getPrinterList();
    }

    public void actionOpenConfiguration() {
        this.view.onCallPrinterConfiguration();
    }

    public String getFallbackURL() {
        return fallbackURL;
    }

    public void setFallbackURL(String fallbackURL) {
        this.fallbackURL = fallbackURL;
    }

    /**
     * A lookup result of 0 is treated as "alias unused". For example, when editing printer 5, the
     * alias is valid if it belongs to printer 5 or to no printer, and invalid if it belongs to
     * printer 7; when printerId is 0 or below, only an unused alias is accepted.
     */
    public boolean validateAlias(String beingEditedAlias, long printerId){
        long printerIdByAlias = NOSQLManager.getPrinterIdByAlias(beingEditedAlias);
        if (printerId > 0){
            return printerIdByAlias == printerId || printerIdByAlias == 0;
        } else {
            return printerIdByAlias == 0;
        }
    }
}
