/*
 * Covers the subscription screen. A store purchase marks the account premium, on the server and on
 * the device, only when the billing helper has a recorded purchase. Leaving the screen while its
 * request is still waiting must not crash. The first test reaches the screen from the home drawer,
 * and the second builds it and destroys it while the server is held.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.android.vending.billing.util.IabHelper;
import com.garvedex.android.R;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void storeSubscriptionIsPaidOnlyWithARecordedPurchase() throws Exception {
        rule.logIn("ana");
        // The drawer's signup item opens the subscription screen.
        ServerRule.tapDrawerItem(ServerRule.startApp(), R.string.signup);
        Activity subscription = ServerRule.open(ServerRule.nextStartedActivity());
        Button subscribe = subscription.findViewById(R.id.btn_subscription);
        // Waits for the button's label before tapping it, so the first tap hits a ready button.
        ServerRule.await(() -> "Subscribe for ? per month".contentEquals(subscribe.getText()));

        subscribe.performClick();
        // With no recorded purchase, the tap shows purchase_failed and the server's premium flag
        // stays false.
        assertEquals(subscription.getString(R.string.purchase_failed), ServerRule.nextAlertMessage());
        assertFalse(rule.server.accounts.get("ana").get("premium").getAsBoolean());

        // Gives the billing helper an order and a token, so the next tap counts as a purchase.
        IabHelper.recordPurchaseForTest("order-1", "token-1");
        subscribe.performClick();
        AlertDialog paid = ServerRule.nextAlert();
        assertEquals(subscription.getString(R.string.purchase_successful), shadowOf(paid).getMessage().toString());
        assertTrue(rule.server.accounts.get("ana").get("premium").getAsBoolean());
        // The OK button on the success alert goes to the theme list; the premium flag is also
        // stored locally.
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ThemeListActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
        assertTrue(UserAccess.loadAccountInfo(subscription).premium);
    }

    @Test
    public void leavingBeforeTheListArrivesDoesNotCrash() throws Exception {
        rule.logIn("ana");
        Activity home = ServerRule.startApp();
        // The activity is set up and destroyed while the server's lock is held, so its request is
        // still waiting when it is destroyed.
        synchronized (rule.server) {
            // The server answers nothing while its lock is held.
            Robolectric.buildActivity(SubscriptionActivity_.class, SubscriptionActivity_.intent(home).get()).setup().destroy();
        }
        // After the lock is released, this waits two seconds of wall-clock time so any late answer
        // reaches the destroyed activity; the test passes if nothing throws in that time.
        long end = System.currentTimeMillis() + 2000;
        ServerRule.await(() -> System.currentTimeMillis() > end);
    }
}
