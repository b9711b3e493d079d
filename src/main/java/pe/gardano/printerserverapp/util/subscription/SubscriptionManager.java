package pe.gardano.printerserverapp.util.subscription;

import android.app.Activity;

import com.example.android.trivialdrivesample.util.IabHelper;

/**
 * Keeps the subscribed flag (NOSQLManager) up to date in one of the two modes: store billing or
 * activation against the licence server. Results come back through the SubscriptionListener.
 */
public abstract class SubscriptionManager {

    protected final Activity activity;
    protected final SubscriptionListener listener;

    /**
     * In-app billing helper; null in activation mode and after dispose.
     */
    protected IabHelper mHelper;

    public SubscriptionManager(Activity activity, SubscriptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Starts billing; ends in listener.onBillingStart or listener.onBillingError.
     */
    public abstract void initialize(Activity activity);

    public abstract void queryInventory();

    public abstract void launchPurchase(String sku);

    public abstract void dispose();

    public IabHelper getmHelper() {
        return mHelper;
    }

    public void setmHelper(IabHelper mHelper) {
        this.mHelper = mHelper;
    }
}
