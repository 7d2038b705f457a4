package com.android.vending.billing.util;

/**
 * Stand-in for the store billing helper's Base64 codec: hands on to android.util.Base64.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
