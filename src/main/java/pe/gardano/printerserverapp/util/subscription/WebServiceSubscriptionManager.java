package pe.gardano.printerserverapp.util.subscription;

import android.app.Activity;

/**
 * Activation mode: the subscribed flag is set by the activation screen from the licence server's
 * answers (PrinterActivationActivityPresenter), and cleared by PrinterIntentActivity when the
 * device's MAC address no longer matches the activated one. There is no store and no billing
 * helper, so getmHelper() stays null.
 */
public class WebServiceSubscriptionManager extends SubscriptionManager {

    public WebServiceSubscriptionManager(Activity activity, SubscriptionListener listener) {
        super(activity, listener);
    }

    /**
     * Nothing to set up; the listener can go on at once.
     */
    @Override
    public void initialize(Activity activity) {
        listener.onBillingStart();
    }

    /**
     * There is no inventory here: the flag stays as the activation flow set it.
     */
    @Override
    public void queryInventory() {
    }

    /**
     * Activation mode has nothing to buy in the app (its subscription menu item is hidden); the
     * caller catches this and shows that subscriptions are not supported.
     */
    @Override
    public void launchPurchase(String sku) {
        throw new UnsupportedOperationException("No in-app purchase in activation mode");
    }

    @Override
    public void dispose() {
    }
}
