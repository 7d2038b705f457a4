// Plain stand-in for the Facebook SDK's GraphRequest: no Graph API can be reached here, so a "me" request completes
// with the e-mail that the user gave at login with the token (a null object without one), and no response.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    /**
     * This completes at once, with a null response, unlike the SDK's background request.
     */
    public void executeAsync() {
        JSONObject me = null;
        if (mAccessToken != null && mAccessToken.getEmail() != null) {
            try {
                me = new JSONObject().put("email", mAccessToken.getEmail());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mCallback.onCompleted(me, null);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
