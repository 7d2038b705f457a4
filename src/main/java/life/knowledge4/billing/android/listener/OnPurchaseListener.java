package life.knowledge4.billing.android.listener;

import com.android.vending.billing.util.Purchase;

import life.knowledge4.billing.android.error.PurchaseError;

/**
 * {@link OnPurchaseListener} is used to define which methods will be called when
 * a Purchase operation is completed.
 */
public interface OnPurchaseListener {

    /**
     * This method is executed after a successful purchase request to the Billing API.
     *
     * @param purchase The {@link Purchase} object containing all the relevant information about it.
     */
    void onPurchaseSuccess(Purchase purchase);

    /**
     * This method is executed if something goes wrong while trying to purchase through the Billing
     * API.
     *
     * @param error The error that occurred in the purchase process.
     */
    void onPurchaseError(PurchaseError error);
}
