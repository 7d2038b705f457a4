package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter o conteudo do email
 */
public class EmailListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;
    public String email;
    /**
     * How the logged-in user relates to this address.
     */
    public RelationshipDTO relationship;
}
