/*
 * Stand-in for the Purchase of Google Play In-app Billing v3 (Google's billing sample): one owned
 * product. Used with the IabHelper stand-in by GooglePlayv3SubscriptionManager.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
