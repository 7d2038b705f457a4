/*
 * Callback for building a Billing instance: success receives the built instance, failure receives
 * a BuildError.
 */
package life.knowledge4.billing.android.listener;

import life.knowledge4.billing.android.Billing;
import life.knowledge4.billing.android.error.BuildError;

public interface OnBillingBuildListener {

    void onBuildSuccess(Billing billing);

    void onBuildError(BuildError error);

}
