/*
 * Enumerates purchase failures, each with a fixed numeric code and description that toString joins
 * as "code: description", so USER_CANCELED prints "2: The user canceled the Purchase flow." The
 * codes run from 0 to 7 in declaration order.
 */
package life.knowledge4.billing.android.error;

/**
 * Used to specify which type of error occurred when a purchase flow was initialized.
 */
public enum PurchaseError implements BaseError {
    UNKNOWN_ERROR(0, "Unknown error occurred."),
    ITEM_ALREADY_OWNED(1, "The user already owns this item."),
    USER_CANCELED(2, "The user canceled the Purchase flow."),
    SUBSCRIPTION_NOT_SUPPORTED(3, "Subscriptions are not supported in this device."),
    INVALID_DEVELOPER_PAYLOAD(4, "The Purchase payload may be altered, you should not accept this" +
            " purchase as valid."),
    REGISTRATION_ERROR(5, "There was an error while trying to register this purchase on Acme API." +
            " Please try again."),
    VERIFICATION_FAILED(6, "There was an error while trying to verify your purchase with the" +
            " Google Play API."),
    CONTRACT_ALREADY_USED(7, "Contract already used by another user.");

    private final int code;
    private final String description;
    /**
     * Mutable state on an enum constant is shared by every holder of that constant, so
     * setOriginalCode through one reference changes what all others read; it stays 0 until set.
     */
    private int originalCode;

    PurchaseError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }

    public void setOriginalCode(int originalCode) {
        this.originalCode = originalCode;
    }

    public int getOriginalCode() {
        return originalCode;
    }
}
