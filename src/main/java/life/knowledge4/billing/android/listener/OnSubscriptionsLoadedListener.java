package life.knowledge4.billing.android.listener;

import java.util.List;

import life.knowledge4.billing.android.api.type.Subscription;
import life.knowledge4.billing.android.error.SubscriptionsLoadError;

/**
 * This class is used as a callback when all Subscriptions are loaded from the Billing API.
 */
public interface OnSubscriptionsLoadedListener {

    /**
     * This method is executed when all subscriptions are loaded.
     *
     * @param subscriptions A {@link List<Subscription>} that contains all the loaded subscriptions.
     */
    void onLoaded(List<Subscription> subscriptions);

    /**
     * This method is called if the subscription load call fails.
     *
     * @param error The {@link SubscriptionsLoadError} object that contains the error code and
     *              description.
     */
    void onError(SubscriptionsLoadError error);
}
