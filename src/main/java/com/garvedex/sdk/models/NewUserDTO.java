package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * modelo usado para fazer o cadastro de novos usuarios para enviar ao servidor
 */
public class NewUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public String username;
    public String email;
    public String password;
    public String language;
    public String birthDate;
    public String guardianEmail;
    public String googlePlusAccessToken;
    public String facebookAccessToken;
    /**
     * Names the service the user signs up through.
     */
    public String service;
    public String deviceId;

    /**
     * Every new user defaults to provider "google".
     */
    public String provider = "google";
}
