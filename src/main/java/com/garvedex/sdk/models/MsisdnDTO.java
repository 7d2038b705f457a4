/*
 * Plain holder for imsi, carrier and msisdn strings.
 */
package com.garvedex.sdk.models;

public class MsisdnDTO {
    public String imsi;
    public String carrier;
    public String msisdn;
}
