/*
 * Stand-in for the Inventory of Google Play In-app Billing v3 (Google's billing sample): the
 * purchases the store reports as owned. Used with the IabHelper stand-in by
 * GooglePlayv3SubscriptionManager.
 */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
