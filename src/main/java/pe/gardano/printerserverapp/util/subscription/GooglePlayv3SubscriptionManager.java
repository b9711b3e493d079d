package pe.gardano.printerserverapp.util.subscription;

import android.app.Activity;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.Arrays;
import java.util.List;

import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.NOSQLManager;

/**
 * Store billing mode: Google Play In-app Billing v3 subscriptions through IabHelper. The user
 * counts as subscribed while the store reports one of the three premium subscriptions as owned.
 */
public class GooglePlayv3SubscriptionManager extends SubscriptionManager {

    /**
     * The plans offered by SubscriptionDialog.
     */
    public static final List<String> SKUS = Arrays.asList("qp_premium_monthly", "qp_premium_six", "qp_premium_yearly");

    /**
     * Request code of the purchase flow; its result comes back through
     * getmHelper().handleActivityResult.
     */
    public static final int RC_REQUEST = 10001;

    public GooglePlayv3SubscriptionManager(Activity activity, SubscriptionListener listener) {
        super(activity, listener);
    }

    @Override
    public void initialize(Activity activity) {
        mHelper = new IabHelper();
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Helper.logDebug("Problem setting up in-app billing: " + result.getMessage());
                    listener.onBillingError();
                    return;
                }
                // The activity may have disposed of the helper meanwhile.
                if (mHelper == null) return;
                listener.onBillingStart();
            }
        });
    }

    @Override
    public void queryInventory() {
        if (mHelper == null) return;
        mHelper.queryInventoryAsync(true, SKUS, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (mHelper == null) return;
                // A failed query leaves the flag as it was.
                if (result.isFailure()) {
                    Helper.logDebug("Failed to query inventory: " + result.getMessage());
                    return;
                }
                boolean subscribed = false;
                for (String sku : SKUS) {
                    if (inventory.hasPurchase(sku)) {
                        subscribed = true;
                    }
                }
                NOSQLManager.setSubscribed(subscribed);
                // No message: the screen only refreshes its premium badge.
                listener.onPurchaseFinish("");
            }
        });
    }

    /**
     * Throws when billing was never set up; the caller shows that subscriptions are not supported.
     */
    @Override
    public void launchPurchase(final String sku) {
        mHelper.launchSubscriptionPurchaseFlow(activity, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    listener.onPurchaseFinish("Error purchasing: " + result.getMessage());
                    return;
                }
                if (purchase != null && SKUS.contains(purchase.getSku())) {
                    NOSQLManager.setSubscribed(true);
                    listener.onPurchaseFinish("Thank you for subscribing!");
                }
            }
        });
    }

    @Override
    public void dispose() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }
}
