/*
 * Holds the single code string used to verify an msisdn.
 */
package com.garvedex.sdk.models;

public class VerifyMsisdnDTO {
    public String code;

}
