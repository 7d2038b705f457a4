package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * O modelo passado como resposta ao servidor no quesito de autenticacao
 */
public class AuthenticationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Token issued by the server after login.
	 */
	public String token;
    public String status;
    public boolean premium;
    /**
     * Kept as text as received, not parsed to a number.
     */
    public String trialMinutesRemaining;
}
