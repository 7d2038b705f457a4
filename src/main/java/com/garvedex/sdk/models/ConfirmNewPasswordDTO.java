package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para dados do formulario de troca de senha
 */
public class ConfirmNewPasswordDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * New password together with the token that authorises the change.
	 */
	public String password;
    public String token;
    public String username;
}
