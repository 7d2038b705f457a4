package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para enviar dados do formulario
 */
public class EmailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public String email;

    /**
     * Builds the request body from a single address.
     */
    public EmailDTO(String email) {
        this.email = email;
    }
}
