package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para enviar a aplicacao responsavel pelo email de envio da nova senha
 */
public class RecoverPasswordDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public String service;
    public String account;

    /**
     * Service name plus the account to recover.
     */
    public RecoverPasswordDTO(String service, String account) {
        this.service = service;
        this.account = account;
    }
}
