package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para enviar a senha atual e a nova no formulario de troca de senha
 */
public class ChangePasswordDTO implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public String currentPassword;
    public String newPassword;

    public ChangePasswordDTO(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
