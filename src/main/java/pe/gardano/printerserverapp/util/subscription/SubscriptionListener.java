package pe.gardano.printerserverapp.util.subscription;

/**
 * Callbacks from a SubscriptionManager to the screen that uses it.
 */
public interface SubscriptionListener {

    /**
     * A purchase ended; message tells the user how.
     */
    void onPurchaseFinish(String message);

    /**
     * Billing is ready after initialize; the inventory can be queried.
     */
    void onBillingStart();

    /**
     * Billing could not be set up.
     */
    void onBillingError();
}
