/*
 * Callback that receives the IabResult when a purchase being verified is not found.
 */
package life.knowledge4.billing.android.listener;

import com.android.vending.billing.util.IabResult;

public interface OnPurchaseVerificationListener {

    void onPurchaseNotFound(IabResult result);
}
