// Plain stand-in for the Play billing helper (IabHelper), used by this project's code and tests.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {}

    public Purchase getPurchase(String sku) { return purchases.get(sku); }
    public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }
    void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }
}
