// Plain stand-in for Google Play services' InstanceID: no GCM server can issue a token here, so the token is a random
// id made for this install and kept in the app's preferences until a token refresh drops it.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

    private static final String KEY_TOKEN = "token";
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) {
        // Sender and scope are ignored here, while InstanceID keys tokens by both.
        String token = mPrefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** A token refresh: the next getToken makes a new token. */
    void refresh() {
        mPrefs.edit().remove(KEY_TOKEN).apply();
    }
}
