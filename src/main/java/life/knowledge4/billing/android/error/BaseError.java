package life.knowledge4.billing.android.error;

/**
 * Interface used to define public methods in all enums that extends from it.
 */
public interface BaseError {

    /**
     * Get the error description.
     *
     * @return The error description.
     */
    String getDescription();

    /**
     * Get the error code.
     *
     * @return The error code.
     */
    int getCode();

    /**
     * Used by toString to concatenates the code and description into one string.
     * Format: $code$: $description$
     *
     * @return A {@link String} that contains both code and description.
     */
    String toString();
}
