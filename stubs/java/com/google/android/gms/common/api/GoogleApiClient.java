// Plain stand-in for Google Play services' GoogleApiClient: no service is behind it here, so connecting only
// reports onConnected to its callbacks (posted, as the real client does), and an auto-managed client connects when built.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private ConnectionCallbacks mCallbacks;

    public void connect() {
        if (mCallbacks != null) {
            new Handler(Looper.getMainLooper()).post(() -> mCallbacks.onConnected(null));
        }
    }

    public void disconnect() {
    }

    public void reconnect() {
        connect();
    }

    /** Ends the activity's management of the client, which disconnects it. */
    public void stopAutoManage(Activity activity) {
        disconnect();
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();
        private boolean mAutoManage;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addApi(Api api, Object options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks = callbacks;
            return this;
        }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            mAutoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            // This connects at build, while the SDK connects when the activity starts.
            if (mAutoManage) {
                mClient.connect();
            }
            return mClient;
        }
    }
}
