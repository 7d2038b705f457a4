/*
 * Reads the SIM carrier through CarrierTools and parses phone numbers with libphonenumber. The two
 * eligibility checks return true only for Claro in Brazil, and false when the carrier cannot be
 * identified. The two getters fall back to UNKNOWN values when the carrier lookup fails.
 */
package com.garvedex.android.tools;

import android.Manifest;
import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import life.knowledge4.billing.android.exception.UnknownCarrierCode;
import life.knowledge4.billing.android.sms.Carrier;
import life.knowledge4.billing.android.sms.CarrierCode;
import life.knowledge4.billing.android.sms.CarrierTools;
import life.knowledge4.billing.android.sms.Country;

/**
 * Helper class to check claro eligibility
 */
public class PhoneUtils {

    /**
     * Only UnknownCarrierCode is caught here, so a SecurityException from CarrierTools reaches the
     * caller, unlike in isEligibleToClaroPromo.
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static boolean isActivatableCarrier(Context context) {
        boolean carrierCompatible = false;

        try {
            CarrierCode carrierCode = CarrierTools.getCarrierCode(context);

            // check if is Claro (BR) carrier only !!

            if (carrierCode.getCountry() == Country.BR && carrierCode.getCarrier() == Carrier.CLARO) {
                carrierCompatible = true;
            }
        } catch (UnknownCarrierCode e) {
            /*no-op*/
        }

        return carrierCompatible;
    }

    /**
     * Same Brazil-and-Claro test as isActivatableCarrier, but a SecurityException also yields
     * false.
     */
    public static boolean isEligibleToClaroPromo(Context context) {
        boolean valid = false;
        try {
            CarrierCode carrierCode = CarrierTools.getCarrierCode(context);
            if (Country.BR == carrierCode.getCountry() && Carrier.CLARO == carrierCode.getCarrier()) {
                valid = true;
            }
        } catch (UnknownCarrierCode | SecurityException e) {
            // ignore ..
        }
        return valid;
    }

    public static String getNationalNumber(String msisdn) {
        String nationalNumber = null;

        // parse msisdn and get national number
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // if country code is not defined, it must be determined by prefix !!
            Phonenumber.PhoneNumber userPhoneNumber = phoneUtil.parse(msisdn, null);
            nationalNumber = String.valueOf(userPhoneNumber.getNationalNumber());

        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return nationalNumber;
    }

    public static Carrier getCarrier(Context context) {
        Carrier carrier = Carrier.UNKNOWN_CARRIER;
        try {
            // Only UnknownCarrierCode falls back to UNKNOWN_CARRIER, and any other exception
            // propagates.
            carrier = CarrierTools.getCarrier(context);
        } catch (UnknownCarrierCode unknownCarrierCode) {
            unknownCarrierCode.printStackTrace();
        }
        return carrier;
    }

    public static CarrierCode getCarrierCode(Context context) {
        CarrierCode carrierCode = CarrierCode.UNKNOWN;
        try {
            // Both UnknownCarrierCode and SecurityException leave the CarrierCode.UNKNOWN default
            // in place.
            carrierCode = CarrierTools.getCarrierCode(context);
        } catch (UnknownCarrierCode | SecurityException e) {
            e.printStackTrace();
        }
        return carrierCode;
    }
}
