/*
 * An E4LException whose no-argument form supplies a fixed message, while the other constructors
 * pass their arguments to the superclass.
 */
package com.garvedex.sdk.exceptions;

/**
 * Exception that is thrown when Edu4Life API is not Initialized
 *
 */
public class E4LApiNotStartedException extends E4LException {

	private static final long serialVersionUID = 1L;

	public E4LApiNotStartedException() {
		// Sets the inherited message field, which getMessage returns whenever it is non-empty.
		this.message = "You need to INIT";
	}

	public E4LApiNotStartedException(String detailMessage) {
		super(detailMessage);
	}

	public E4LApiNotStartedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public E4LApiNotStartedException(Throwable throwable) {
		super(throwable);
	}

}
