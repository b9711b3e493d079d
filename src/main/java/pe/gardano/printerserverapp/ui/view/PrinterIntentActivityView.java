package pe.gardano.printerserverapp.ui.view;

/**
 * An interface defining a view [Model-View-Presenter Pattern].
 */
public interface PrinterIntentActivityView {
    void initUI();

    /**
     * Receives the error message to report when the application closes.
     */
    void onCloseApplication(String error);

    void onCallPrinterConfiguration();
}
