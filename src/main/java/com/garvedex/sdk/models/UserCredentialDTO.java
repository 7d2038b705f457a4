/*
 * Login payload holding a username, password, service, device id and a final provider.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class UserCredentialDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public String username;
    public String password;
    public String deviceId;
    public String service;
    public final String provider;

    /**
     * Maps profileName to username and registrationId to deviceId, and always sets provider to
     * "google".
     */
    public UserCredentialDTO(String profileName, String password, String service, String registrationId) {
        provider = "google";
        this.service = service;
        username = profileName;
        this.password = password;
        deviceId = registrationId;
    }
}
