package life.knowledge4.billing.android.error;

/**
 * Used to specify which type of error occurred while the store of a Billing instance was set up.
 */
public enum BuildError implements BaseError {
    /**
     * Each constant keeps a fixed code. toString gives, for example, "1: In-app billing is not
     * supported on this device."
     */
    UNKNOWN_ERROR(0, "Unknown error while setting up the store."),
    BILLING_NOT_SUPPORTED(1, "In-app billing is not supported on this device.");

    private final int code;
    private final String description;

    BuildError(int code, String description) {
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

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
