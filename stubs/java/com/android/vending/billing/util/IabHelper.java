package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the store's in-app billing helper (Google Play billing v3). It answers unpaid: setup succeeds, nothing
 * is owned, every asked SKU is described, and a purchase flow ends without a purchase, unless a test has recorded one.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final String ITEM_TYPE_SUBS = "subs";

    private static String[] sRecordedPurchase;

    private final Context mContext;

    public IabHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /** For tests only: the next purchase flow ends paid, with this order id and purchase token. */
    public static void recordPurchaseForTest(String orderId, String token) {
        sRecordedPurchase = new String[]{orderId, token};
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // This answers at once on the calling thread, before startSetup returns; the library's
        // helper binds the billing service and answers later.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    /** The stand-in's purchases carry no signature to check. */
    public void setSignatureBase64(String base64PublicKey) {
    }

    /** The stand-in's flow starts no activity, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        String[] recorded = sRecordedPurchase;
        // A recorded purchase serves one flow only, since it is cleared before the listener runs.
        sRecordedPurchase = null;
        if (recorded == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "The store stand-in takes no payment."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(recorded[0], mContext.getPackageName(), sku, recorded[1], extraData));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory());
    }

    public void querySkuDetailsAsync(ArrayList<String> skus, String itemType, QuerySkuDetailsFinishedListener listener) {
        HashMap<String, SkuDetails> details = new HashMap<>();
        for (String sku : skus) {
            details.put(sku, new SkuDetails(itemType, sku));
        }
        listener.onQuerySkuDetailsFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), details);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, HashMap<String, SkuDetails> skuDetails);
    }
}
