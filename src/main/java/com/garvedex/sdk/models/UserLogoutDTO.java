/*
 * Logout payload with a final device id taken from the constructor and a provider of "google".
 */
package com.garvedex.sdk.models;

public class UserLogoutDTO {
    public final String deviceId;
    public String provider = "google";

    public UserLogoutDTO(String regId) {
        this.deviceId = regId;
    }
}
