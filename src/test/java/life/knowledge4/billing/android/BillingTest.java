/*
 * Tests the billing library's Billing against the in-process server. builder creates the account
 * on the server and fills a Billing.Builder with its token and the app's API URL. build runs the
 * asynchronous build and waits for its callback. Every callback appends to results, which the
 * tests poll with ServerRule.await until a given count and then compare as one string. The
 * purchase test drives three subscribes, using IabHelper's test hook to record purchases, then
 * checks the contracts and premium flag the server stored.
 */
package life.knowledge4.billing.android;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.garvedex.sdk.utils.Environment;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import life.knowledge4.billing.android.api.type.Subscription;
import life.knowledge4.billing.android.error.BuildError;
import life.knowledge4.billing.android.error.PurchaseError;
import life.knowledge4.billing.android.error.SubscriptionsLoadError;
import life.knowledge4.billing.android.listener.OnBillingBuildListener;
import life.knowledge4.billing.android.listener.OnPurchaseListener;
import life.knowledge4.billing.android.listener.OnSubscriptionsLoadedListener;
import life.knowledge4.billing.android.sms.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The expected list in the subscriptions test shows this id as both the subscription's id and
     * its title.
     */
    private static final String MONTHLY = "njr.subscription.monthly";

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by build() and the tests. build() removes its own entry, so a test's results start at
     * index 0.
     */
    private final List<Object> results = new ArrayList<>();

    /** The subscription screen's builder, for a new account of the stub server. */
    private Billing.Builder builder(String username) {
        // The account exists only on the server: its token goes to the builder and is never saved
        // on the device, unlike ServerRule.logIn.
        return new Billing.Builder(context).setAppSlug("njr").setStore(Store.GOOGLE_PLAY)
                .setApiHost(Environment.getInstance(context).getApiUrl()).setUniqueUserIdentifier(username)
                .setAccessToken(rule.server.createAccount(username, username + "@example.com", "secret12", "en")
                        .get("token").getAsString());
    }

    private Billing build(Billing.Builder builder) throws Exception {
        // Either callback adds exactly one item, which the wait below relies on.
        builder.build(new OnBillingBuildListener() {
            @Override
            public void onBuildSuccess(Billing billing) {
                results.add(billing);
            }

            @Override
            public void onBuildError(BuildError error) {
                results.add(error);
            }
        });
        ServerRule.await(() -> !results.isEmpty());
        // A BuildError here makes the cast throw, so a failed build fails the test at this point.
        return (Billing) results.remove(0);
    }

    @Test
    public void buildNeedsEveryRequiredField() throws Exception {
        try {
            // The missing identifier must raise IllegalStateException naming the setter, before
            // the null listener is ever used.
            builder("ana").setUniqueUserIdentifier(null).build(null);
            fail("built without a user identifier");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("setUniqueUserIdentifier()"));
        }
        // The same builder with the identifier left set must build, so the exception came from
        // that field alone.
        build(builder("bob"));
    }

    @Test
    public void availableSubscriptionsJoinServerProductsWithStoreDetails() throws Exception {
        build(builder("ana")).loadAvailableSubscriptions(new OnSubscriptionsLoadedListener() {
            @Override
            public void onLoaded(List<Subscription> subscriptions) {
                for (Subscription s : subscriptions) {
                    // Each subscription becomes "id periodicity type title", for example
                    // "njr.subscription.monthly month subs njr.subscription.monthly".
                    results.add(s.id + " " + s.periodicity + " " + s.type + " " + s.title);
                }
            }

            @Override
            public void onError(SubscriptionsLoadError error) {
                results.add(error);
            }
        });
        ServerRule.await(() -> !results.isEmpty());
        assertEquals("[" + MONTHLY + " month subs " + MONTHLY + ", njr.subscription.yearly year subs njr.subscription.yearly]",
                results.toString());
    }

    @Test
    public void purchaseEndsUnpaidUnlessATestRecordsOne() throws Exception {
        Billing billing = build(builder("ana"));
        // A plain Activity to host the purchase flow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnPurchaseListener listener = new OnPurchaseListener() {
            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                results.add(purchase.getToken());
            }

            @Override
            public void onPurchaseError(PurchaseError error) {
                results.add(error.name());
            }
        };
        billing.subscribe(activity, MONTHLY, listener);
        // Waiting for each count in turn keeps each subscribe from starting before the previous
        // one has reported.
        ServerRule.await(() -> results.size() == 1);
        // With no purchase recorded, subscribing ends in UNKNOWN_ERROR and stores no contract for
        // the account.
        assertFalse(rule.server.data.getAsJsonObject("contracts").has("ana"));

        // The recorded purchase lets the next subscribe succeed, reporting its token, "token-1".
        IabHelper.recordPurchaseForTest("order-1", "token-1");
        billing.subscribe(activity, MONTHLY, listener);
        ServerRule.await(() -> results.size() == 2);
        // A new order number with the same token must be refused as CONTRACT_ALREADY_USED.
        IabHelper.recordPurchaseForTest("order-2", "token-1");
        billing.subscribe(activity, MONTHLY, listener);
        ServerRule.await(() -> results.size() == 3);

        assertEquals("[UNKNOWN_ERROR, token-1, CONTRACT_ALREADY_USED]", results.toString());
        JsonObject contract = rule.server.data.getAsJsonObject("contracts").getAsJsonArray("ana").get(0).getAsJsonObject();
        // The stored contract keeps the first order's number and the app's package name next to
        // the product and token.
        assertEquals("{\"store\":\"google-play\",\"packageName\":\"" + context.getPackageName() + "\",\"package\":\""
                + MONTHLY + "\",\"token\":\"token-1\",\"orderNumber\":\"order-1\"}", contract.toString());
        // The refused purchase added no second contract.
        assertEquals(1, rule.server.data.getAsJsonObject("contracts").getAsJsonArray("ana").size());
        // The one stored contract makes the server mark the account premium.
        assertTrue(rule.server.accounts.get("ana").get("premium").getAsBoolean());
    }
}
