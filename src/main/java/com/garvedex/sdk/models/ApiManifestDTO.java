/*
 * Describes an API manifest with a name, a slug, feature flags and carriers, and looks up flags
 * and carriers by scanning those lists in order.
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ApiManifestDTO implements Serializable {
    public static class Carrier implements Serializable {
        public String id;
        public String provider;
        public String defaultPackage;
        public String smsNumber;
        @SerializedName("externalUrl") public String externalUrl;
    }

    public String name;
    @SerializedName("api_slug") public String apiSlug;
    public List<String> flags;
    public List<ApiManifestDTO.Carrier> carriers;

    /**
     * Matches exactly and case-sensitively. A null or empty flag list, or a null slug, gives
     * false; for example, flags ["a","b"] with "b" gives true.
     */
    public boolean isFeatureEnabled(String featureSlug) {
        if (flags == null || flags.isEmpty() || featureSlug == null) {
            return false;
        }

        for (String fSlug : flags) {
            if (fSlug.contentEquals(featureSlug)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when getCarrier finds a match, so it follows getCarrier's null and no-match rules.
     */
    public boolean isCarrierEnabled(String carrierId) {
        return (getCarrier(carrierId) != null);
    }

    /**
     * Returns the first carrier whose id equals carrierId, or null if the list is null or empty,
     * carrierId is null, or nothing matches.
     */
    public ApiManifestDTO.Carrier getCarrier(String carrierId) {
        if (carriers == null || carriers.isEmpty() || carrierId == null) {
            return null;
        }

        for (ApiManifestDTO.Carrier carrier : carriers) {
            if (carrier.id.contentEquals(carrierId)) {
                return carrier;
            }
        }

        return null;
    }
}
