/*
 * Carrier contract whose origin starts as "carrier"; packageName uses the JSON key "package"
 * because package is a Java keyword.
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;

public class CarrierContractDTO {
    public String origin;
    public String store;
    @SerializedName("package") public String packageName;
    public String accessToken;
    public String msisdn;

    public CarrierContractDTO() {
        origin = "carrier";
    }
}
