// Plain stand-in for the Facebook SDK's CallbackManager: hands an activity result on to the callback registered for
// its request code.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private int mRequestCode;
    private Callback mCallback;

    public void registerCallback(int requestCode, Callback callback) {
        // This keeps one callback only, so a second registration replaces the first.
        mRequestCode = requestCode;
        mCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallback == null || requestCode != mRequestCode) {
            return false;
        }
        mCallback.onActivityResult(resultCode, data);
        return true;
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
