package life.knowledge4.billing.android.error;

/**
 * This enums hold all the possible types of errors that can happen on a subscriptions
 * loading request.
 */
public enum SubscriptionsLoadError implements BaseError {
    /**
     * This enum does not override toString, so it prints the constant name rather than the "code:
     * description" format used by PurchaseError.
     */
    UNKNOWN_ERROR(0, "Unknown error while loading subscriptions."),
    REMOTE_ERROR(1, "Error while trying to load Subscriptions from Acme API.");

    private final int code;
    private final String description;

    SubscriptionsLoadError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getCode() {
        return code;
    }

}
