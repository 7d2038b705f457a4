/*
 * Payload for a device-id change that sends new and old ids under newDeviceId and oldDeviceId,
 * with provider starting as "google".
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;

public class RegistrationIdDTO {
    @SerializedName("newDeviceId") public String newRegId;
    @SerializedName("oldDeviceId") public String oldRegistrationId;
    public String provider = "google";

    public RegistrationIdDTO(String newId, String oldId) {
        newRegId = newId;
        oldRegistrationId = oldId;
    }

    /**
     * Used when there is no previous id, so oldRegistrationId is set to null.
     */
    public RegistrationIdDTO(String newRegistrationId) {
        newRegId = newRegistrationId;
        oldRegistrationId = null;
    }
}
