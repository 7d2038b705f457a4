// Plain stand-in for the Facebook SDK's AccessToken: the token the user supplied at login, with the e-mail of that
// Facebook account (what the Graph API would tell), current until logout.
package com.facebook;

public class AccessToken {

    private static AccessToken sCurrent;
    private final String mToken;
    private final String mEmail;

    public AccessToken(String token, String email) {
        mToken = token;
        mEmail = email;
    }

    public String getToken() {
        return mToken;
    }

    String getEmail() {
        return mEmail;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}
