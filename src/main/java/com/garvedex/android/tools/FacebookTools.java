package com.garvedex.android.tools;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

/**
 * Takes care of interaction with the Facebook SDK
 */
public class FacebookTools {

    /**
     * Check if user is currently logged in through Facebook
     */
    public static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Any current token counts as logged in; expiry is not checked.
        return accessToken != null;
    }

    /**
     * Logs out of Facebook
     */
    public static void logOut() {
        // Skips the logout call when no token is present.
        if (isLoggedIn()) {
            LogUtils.log("Facebook logout");
            LoginManager.getInstance().logOut();
        }
    }
}
