package com.garvedex.sdk.exceptions;

/**
 * All Edu4Life exceptions extend from this.
 *
 */
public class E4LException extends Exception {

    /**
     * Kept fixed so serialized instances stay compatible as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * getMessage returns this field when a subclass sets it, and otherwise the detail message given
     * to the superclass.
     */
    String message = "";

    /**
     * Constructors are package-private, so only classes in this package can create these
     * exceptions directly.
     */
    E4LException() {
		super();
	}

	E4LException(String detailMessage) {
		super(detailMessage);
	}

	E4LException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	E4LException(Throwable throwable) {
		super(throwable);
	}

    /**
     * Replaces the Throwable message with the field above, when it is set.
     */
    @Override
    public String getMessage() {
        return this.message.isEmpty() ? super.getMessage() : this.message;
    }

}
