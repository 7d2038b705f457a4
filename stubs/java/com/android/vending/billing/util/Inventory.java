package com.android.vending.billing.util;

/**
 * Stand-in for the store billing helper's inventory: the store stand-in owns nothing for the user.
 */
public class Inventory {

    public Purchase getPurchase(String sku) {
        // This is always null, even after a test's recorded purchase.
        return null;
    }
}
