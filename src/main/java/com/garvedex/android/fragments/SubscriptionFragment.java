/*
 * Runs the subscription purchase screen on top of an external billing client. onCreate builds the
 * client, loads the available subscriptions and labels the button with the first one's price and
 * period. A tap on the button then starts a purchase through that client. The client, the chosen
 * subscription and the in-progress flag are shared between the asynchronous callbacks, the click
 * handler, onActivityResult and onDestroyView. A purchase can only start once the build and the
 * load have both succeeded, and the client is released when the view is destroyed.
 */
package com.garvedex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Button;

import com.android.vending.billing.util.Purchase;
import com.garvedex.android.R;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.utils.Environment;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

import life.knowledge4.billing.android.Billing;
import life.knowledge4.billing.android.api.type.Subscription;
import life.knowledge4.billing.android.error.BuildError;
import life.knowledge4.billing.android.error.PurchaseError;
import life.knowledge4.billing.android.error.SubscriptionsLoadError;
import life.knowledge4.billing.android.listener.OnBillingBuildListener;
import life.knowledge4.billing.android.listener.OnPurchaseListener;
import life.knowledge4.billing.android.listener.OnSubscriptionsLoadedListener;
import life.knowledge4.billing.android.sms.Store;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_subscription)
public class SubscriptionFragment extends BaseFragment {
    /**
     * Log tag for every message this fragment writes.
     */
    static final String TAG = SubscriptionFragment.class.getSimpleName();

    /**
     * Set only in onBuildSuccess and reset to null in onDestroyView; the click handler and
     * onActivityResult both do nothing while it is null.
     */
    private Billing mBilling;
    /**
     * First subscription returned by the load; stays null when the list is empty or loading fails,
     * which keeps the subscribe button inert.
     */
    private Subscription mSubscription;
    /**
     * Blocks a second purchase flow while one is open; set just before mBilling.subscribe and
     * cleared in both purchase callbacks.
     */
    boolean mPurchaseFlowInProgress = false;

    /**
     * Its label is replaced with the loaded price and period, and taps on it are routed to
     * subscribe().
     */
    @ViewById(R.id.btn_subscription)
    Button mSubscribe;

    /**
     * Starts billing setup as soon as the fragment is created, so loading can overlap with view
     * creation; results arrive later through the nested listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored token becomes the billing client's access token, and the account's username
        // becomes its unique user identifier.
        final AuthenticationDTO authentication = UserAccess.loadUserToken(getBaseActivity());
        UserAccountDTO account = UserAccess.loadAccountInfo(getBaseActivity());

        // When the username equals "me", no billing client is built, so mBilling stays null and
        // the button never starts a purchase.
        if (!account.username.equals("me")) {
            // The loader stays visible until one of the callbacks below hides it.
            showLoader(false);

            // The API host comes from the current Environment, so the billing client talks to the
            // same backend the app is configured for.
            new Billing.Builder(getBaseActivity())
                    .setAppSlug("njr")
                    .setStore(Store.GOOGLE_PLAY)
                    .setApiHost(Environment.getInstance(getBaseActivity()).getApiUrl())
                    .setUniqueUserIdentifier(account.username)
                    .setAccessToken(authentication.token)
                    .build(new OnBillingBuildListener() {
                        @Override
                        public void onBuildSuccess(final Billing billing) {
                            Log.d(TAG, "Building successful!");
                            // Stored before subscriptions load, so onActivityResult and
                            // onDestroyView can reach the client even if the load later fails.
                            mBilling = billing;

                            billing.loadAvailableSubscriptions(new OnSubscriptionsLoadedListener() {
                                @Override
                                public void onLoaded(final List<Subscription> subscriptions) {
                                    // The load finishes asynchronously; getString and dialogs need
                                    // an attached fragment, so a reply that arrives after the
                                    // fragment has left is ignored.
                                    if (!isAdded()) {
                                        return;
                                    }

                                    // The finally block hides the loader on the normal path, on
                                    // the early return for an empty list, and if any step in
                                    // between throws.
                                    try {
                                        Log.d(TAG, "Loaded subscriptions!");

                                        // An empty list is reported with the same dialog as a load
                                        // error, and mSubscription stays null.
                                        if (subscriptions.isEmpty()) {
                                            Log.e(TAG, "NJR subscription not found!!");
                                            Log.e(TAG, subscriptions.toString());
                                            new AlertDialog.Builder(getBaseActivity())
                                                    .setMessage(R.string.load_subscriptions_failed)
                                                    .setPositiveButton(R.string.ok, null)
                                                    .show();
                                            return;
                                        }

                                        // Only the first subscription is used; any others in the
                                        // list are ignored.
                                        mSubscription = subscriptions.get(0);

                                        Log.d(TAG, "ID: " + mSubscription.id);
                                        Log.d(TAG, "Type: " + mSubscription.type);
                                        Log.d(TAG, "Title: " + mSubscription.title);
                                        Log.d(TAG, "Description: " + mSubscription.description);
                                        Log.d(TAG, "Price: " + mSubscription.price);
                                        Log.d(TAG, "Periodicity: " + mSubscription.periodicity);

                                        // Starts with the raw server value, so an unrecognised
                                        // period such as "day" is shown as is; only week, month
                                        // and year are replaced with localized strings.
                                        String periodicity = mSubscription.periodicity;
                                        switch (mSubscription.periodicity) {
                                            case "week":
                                                periodicity = getString(R.string.price_periodicity_week);
                                                break;
                                            case "month":
                                                periodicity = getString(R.string.price_periodicity_month);
                                                break;
                                            case "year":
                                                periodicity = getString(R.string.price_periodicity_year);
                                                break;
                                        }
                                        // The format string takes the price and the period as its
                                        // two arguments; for example, a price of 4.99 with "month"
                                        // fills it with 4.99 and the localized month text.
                                        mSubscribe.setText(getString(R.string.subscription_price, mSubscription.price, periodicity));
                                    } finally {
                                        hideLoader();
                                    }
                                }

                                @Override
                                public void onError(final SubscriptionsLoadError error) {
                                    // As in onLoaded, a reply after leaving is dropped.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // The loader is hidden before the dialog; with mSubscription
                                    // still null, the button stays inert.
                                    hideLoader();
                                    Log.e(TAG, "Load subscriptions failed!");
                                    Log.e(TAG, "Error code: " + error.getCode());
                                    Log.e(TAG, "Error description: " + error.getDescription());
                                    new AlertDialog.Builder(getBaseActivity())
                                            .setMessage(R.string.load_subscriptions_failed)
                                            .setPositiveButton(R.string.ok, null)
                                            .show();
                                }
                            });
                        }

                        @Override
                        public void onBuildError(final BuildError error) {
                            // The build also completes asynchronously, so the same
                            // attached-fragment check is needed before any UI work.
                            if (!isAdded()) {
                                return;
                            }
                            // After a build error mBilling is never set, so neither the click
                            // handler nor onActivityResult does anything.
                            hideLoader();
                            Log.e(TAG, "Build billing failed!");
                            Log.e(TAG, "Error code: " + error.getCode());
                            Log.e(TAG, "Error description: " + error.getDescription());
                            new AlertDialog.Builder(getBaseActivity())
                                    .setMessage(R.string.build_billing_error)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                    });
        }
    }

    /**
     * Forwards the result of the purchase activity opened by mBilling.subscribe so the client can
     * finish the flow; results that arrive before the build or after disposal are not forwarded.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBilling != null) {
            mBilling.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing and clearing the client makes later taps and activity results no-ops, even
        // though mSubscription keeps its value.
        if (mBilling != null) {
            mBilling.dispose();
            mBilling = null;
        }
    }

    @Click(R.id.btn_subscription)
    void subscribe() {
        // Fires on every tap, before the guard below, so it is recorded even when no purchase
        // starts.
        trigger().subscription();
        // A purchase needs a built client, a loaded subscription and no flow already open; if any
        // of these fails, the tap does nothing further.
        if (mBilling != null && mSubscription != null && !mPurchaseFlowInProgress) {
            showLoader();
            // Set before subscribe is called, so a quick second tap is rejected even before the
            // first callback arrives.
            mPurchaseFlowInProgress = true;
            mBilling.subscribe(getBaseActivity(), mSubscription.id, new OnPurchaseListener() {
                @Override
                public void onPurchaseSuccess(final Purchase purchase) {
                    Log.d(TAG, "Purchase successful!");
                    // Cleared on success so a new flow could start, although the dialog below
                    // leaves the screen.
                    mPurchaseFlowInProgress = false;
                    hideLoader();
                    // The dialog cannot be cancelled, so the only way out is OK, which calls
                    // LoginTools.redirect.
                    new AlertDialog.Builder(getBaseActivity())
                            .setCancelable(false)
                            .setMessage(R.string.purchase_successful)
                            .setPositiveButton(R.string.ok, (dialogInterface, i) ->
                                    LoginTools.redirect(getBaseActivity()))
                            .show();
                }

                @Override
                public void onPurchaseError(final PurchaseError purchaseError) {
                    Log.e(TAG, "Purchase failed!");
                    Log.e(TAG, "Error code: " + purchaseError.getCode());
                    Log.e(TAG, "Error description: " + purchaseError.getDescription());
                    Log.e(TAG, purchaseError.toString());
                    // The flag and loader are reset before the switch, so a cancelled purchase
                    // also lets the user try again.
                    mPurchaseFlowInProgress = false;
                    hideLoader();
                    // Every path that reaches the dialog first replaces -1 with a real string id,
                    // because USER_CANCELED returns early.
                    int message = -1;
                    switch (purchaseError) {
                        // Cancelling the purchase shows no dialog.
                        case USER_CANCELED:
                            return;
                        // A contract that has already been used gets its own message; every other
                        // error falls back to the generic purchase_failed text.
                        case CONTRACT_ALREADY_USED:
                            message = R.string.purchase_failed_contract_already_used;
                            break;
                        default:
                            message = R.string.purchase_failed;
                            break;
                    }
                    new AlertDialog.Builder(getBaseActivity())
                            .setMessage(message)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            });
        }
    }
}
