package life.knowledge4.billing.android.api.type;

import java.util.List;

/**
 * Response of the product list call: the store's license key and the subscriptions offered in it.
 */
@SuppressWarnings("unused")
public class Product {

    /**
     * No setters or constructor: both fields stay null unless the response fills them.
     */
    private String licenseKey;
    private List<Subscription> subscriptions;

    public String getLicenseKey() {
        return licenseKey;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }
}
