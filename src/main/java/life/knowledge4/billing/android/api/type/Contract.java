/*
 * Request body for registering a purchase: the constructor copies the package name, SKU, token and
 * order id out of a Purchase, which must be non-null, and pairs them with a store slug.
 */
package life.knowledge4.billing.android.api.type;

import com.android.vending.billing.util.Purchase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Contract {

    @Expose
    private String store;

    @Expose
    private String packageName;

    /**
     * Serialized under the JSON key "package", not "sku".
     */
    @Expose
    @SerializedName("package")
    private String sku;

    @Expose
    private String token;

    @Expose
    private String orderNumber;

    public Contract(String store, Purchase purchase) {
        this.store = store;
        this.packageName = purchase.getPackageName();
        this.sku = purchase.getSku();
        this.token = purchase.getToken();
        this.orderNumber = purchase.getOrderId();
    }
}
