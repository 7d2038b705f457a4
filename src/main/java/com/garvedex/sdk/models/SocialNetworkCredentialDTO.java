/*
 * Social login payload with a service, an access token under the key "access_token", a device id,
 * and a final provider that the constructor sets to "google".
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialNetworkCredentialDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String service;
	@SerializedName("access_token")
	public String accessToken;
	public String deviceId;

    public final String provider;

    public SocialNetworkCredentialDTO() {
        provider = "google";
    }
}
