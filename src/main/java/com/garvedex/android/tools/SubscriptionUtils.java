package com.garvedex.android.tools;

import android.app.Activity;
import android.content.Intent;

import com.garvedex.android.activities.CarrierSignUpOptionsActivity_;
import com.garvedex.android.activities.SubscriptionActivity_;
import com.garvedex.android.application.MemoryCard_;

/**
 * Subscription helpers
 */
public class SubscriptionUtils {

    /**
     * Opens the carrier sign-up when the SIM is eligible to the carrier promo and the carrier is
     * enabled, otherwise the store subscription.
     *
     * @param fromMenuDrawer the subscription screen keeps the menu drawer
     * @param newTask        the screen becomes the root of a new task, as drawer screens do
     */
    public static void showSubscriptionActivity(Activity activity, boolean fromMenuDrawer, boolean newTask) {
        // NEW_TASK with CLEAR_TASK drops the current back stack, so the started screen is the only
        // one. A value of 0 keeps the stack.
        int flags = newTask ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : 0;
        boolean carrierSignUpEnabled = MemoryCard_.getInstance_(activity).isCarrierEnabled(PhoneUtils.getCarrierCode(activity).getCarrierSlug());
        if (PhoneUtils.isEligibleToClaroPromo(activity) && carrierSignUpEnabled) {
            CarrierSignUpOptionsActivity_.intent(activity).flags(flags).start();
        } else {
            // Only the store screen receives fromMenuDrawer. Both screens get the same flags.
            SubscriptionActivity_.intent(activity).fromMenuDrawer(fromMenuDrawer).flags(flags).start();
        }
    }
}
