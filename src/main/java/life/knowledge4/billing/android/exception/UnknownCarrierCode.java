package life.knowledge4.billing.android.exception;

/**
 * This exception is thrown when we don't have a mapping for to a {@link CarrierCode}
 * in our {@link CarrierCode} mapping table. If this exception is thrown, you'll have to
 * update the mapping on {@link CarrierCode}.
 */
public class UnknownCarrierCode extends Throwable {

    /**
     * The raw SIM operator string that failed to match, kept so callers can log or report it.
     */
    private String simCode;

    /**
     * Extends Throwable directly, so callers must declare or catch it even though it is not an
     * Exception.
     */
    public UnknownCarrierCode(String simCode) {
        this.simCode = simCode;
    }

    public String getSimCode() {
        return simCode;
    }
}
