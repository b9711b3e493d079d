/*
 * Stand-in for Google Play In-app Billing v3 (the IabHelper of Google's billing sample), used by
 * pe.gardano.printerserverapp.util.subscription.GooglePlayv3SubscriptionManager. There is no store
 * here, so it always answers unpaid: set-up succeeds, the inventory holds no purchase and a
 * purchase does not complete (its listener gets a failure result). Only test code can make it
 * answer paid, through the package-private field testPaid.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * TEST ONLY. When true the inventory owns every SKU asked about. The app
     * never sets it; tests set it (from this package, or by reflection) and reset it afterwards.
     */
    static boolean testPaid = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Answers at once. The inventory holds no purchase unless testPaid is set.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (testPaid && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    /**
     * Answers at once: billing is unavailable, so the purchase never completes.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing Unavailable"), null);
    }

    /**
     * No purchase flow ever waits for an activity result here, so no result is handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Nothing is bound to a store service, so there is nothing to release. Safe to call twice.
     */
    public void dispose() {
    }
}
