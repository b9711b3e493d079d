/*
 * Holds the app's printer display and behaviour settings as plain fields, each with its own getter
 * and setter; no method reads or changes any field other than its own. Until a setter runs, the
 * booleans read false, the two color ints read 0 and the strings read null.
 */
package pe.gardano.printerserverapp.entity;

public class PrinterOptions {

    /**
     * Background color for the loading display, held as a raw int; no range check is made, so any
     * int, negative ones included, is stored as given.
     */
    private int loadingBackgroundColor;

    private String loadingText;

    private int loadingTextColor;

    /**
     * Stored independently of useWebhook: setting a URL does not turn the webhook on, and turning
     * it on does not require a URL.
     */
    private String webhookURL;

    private boolean applyVisualChanges;

    private boolean askForPrinter;

    private boolean hideConfigurationButton;

    /**
     * The three PIN flags are separate fields; nothing here ties pinForCloseButton or
     * pinForConfigurationButton to pinCodeEnabled, so any combination can be stored.
     */
    private boolean pinCodeEnabled;

    private boolean pinForCloseButton;

    private boolean pinForConfigurationButton;

    public int getLoadingBackgroundColor() {
        return loadingBackgroundColor;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public int getLoadingTextColor() {
        return loadingTextColor;
    }

    public String getWebhookURL() {
        return webhookURL;
    }

    public boolean isApplyVisualChanges() {
        return applyVisualChanges;
    }

    public boolean isAskForPrinter() {
        return askForPrinter;
    }

    public boolean isHideConfigurationButton() {
        return hideConfigurationButton;
    }

    public boolean isPinCodeEnabled() {
        return pinCodeEnabled;
    }

    public boolean isPinForCloseButton() {
        return pinForCloseButton;
    }

    public boolean isPinForConfigurationButton() {
        return pinForConfigurationButton;
    }

    public boolean isUseWebhook() {
        return useWebhook;
    }

    public void setApplyVisualChanges(boolean applyVisualChanges) {
        this.applyVisualChanges = applyVisualChanges;
    }

    public void setAskForPrinter(boolean askForPrinter) {
        this.askForPrinter = askForPrinter;
    }

    public void setHideConfigurationButton(boolean hideConfigurationButton) {
        this.hideConfigurationButton = hideConfigurationButton;
    }

    public void setLoadingBackgroundColor(int loadingBackgroundColor) {
        this.loadingBackgroundColor = loadingBackgroundColor;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setLoadingTextColor(int loadingTextColor) {
        this.loadingTextColor = loadingTextColor;
    }

    public void setPinCodeEnabled(boolean pinCodeEnabled) {
        this.pinCodeEnabled = pinCodeEnabled;
    }

    public void setPinForCloseButton(boolean pinForCloseButton) {
        this.pinForCloseButton = pinForCloseButton;
    }

    public void setPinForConfigurationButton(boolean pinForConfigurationButton) {
        this.pinForConfigurationButton = pinForConfigurationButton;
    }

    public void setUseWebhook(boolean useWebhook) {
        this.useWebhook = useWebhook;
    }

    public void setWebhookURL(String webhookURL) {
        this.webhookURL = webhookURL;
    }

    /**
     * Declared after the accessors but used by isUseWebhook and setUseWebhook like any other
     * field; where it sits in the class has no effect.
     */
    private boolean useWebhook;
}
