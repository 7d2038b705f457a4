/*
 * Update-required response holding a minimum version read from the key "min_version", a Google
 * Play URL and detail text.
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateRequiredDTO implements Serializable {
    @SerializedName("min_version") public String minVersion;
    public String googlePlayUrl;
    public String detail;
}
