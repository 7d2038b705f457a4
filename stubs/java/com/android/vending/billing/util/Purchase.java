package com.android.vending.billing.util;

/**
 * Stand-in for the store billing helper's purchase: only a test's recorded purchase is ever made (see IabHelper).
 */
public class Purchase {

    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    /**
     * Takes the fields directly, while the billing helper's Purchase parses them from the store's
     * purchase JSON and signature.
     */
    Purchase(String orderId, String packageName, String sku, String token, String developerPayload) {
        mOrderId = orderId;
        mPackageName = packageName;
        mSku = sku;
        mToken = token;
        mDeveloperPayload = developerPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
