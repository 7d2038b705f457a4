package com.android.vending.billing.util;

/**
 * Stand-in for the store billing helper's SKU details. The stand-in has no store listing: the SKU stands for its
 * title and description, and the price is a placeholder.
 */
public class SkuDetails {

    private final String mItemType;
    private final String mSku;

    SkuDetails(String itemType, String sku) {
        mItemType = itemType;
        mSku = sku;
    }

    public String getType() {
        return mItemType;
    }

    public String getTitle() {
        return mSku;
    }

    public String getDescription() {
        return mSku;
    }

    public String getPrice() {
        return "?";
    }
}
