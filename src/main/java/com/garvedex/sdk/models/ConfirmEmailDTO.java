/*
 * Carries a single token string used for email confirmation.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class ConfirmEmailDTO  implements Serializable {

    private static final long serialVersionUID = 1L;

	public String token;
}
