package com.garvedex.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Help with Google Login.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GoogleLoginUtils {
    private static String TAG = GoogleLoginUtils.class.getSimpleName();
    /**
     * Request code used for the sign-in screen.
     */
    private static int RC_GOOGLE_SIGNIN = 135;
    /**
     * Request code of the recovery screen launched after a token error; the account is kept for it.
     */
    private static int RC_GOOGLE_RECOVER = 136;
    private GoogleSignInAccount mRecoveringAccount;
    private boolean mIsLoggedIn = false;
    private OnLoginListener mListener;
    private GoogleApiClient mGoogleApiClient;
    /** The activity that manages the client's connection, until dispose stops that. */
    private FragmentActivity mManagingActivity;
    private String mAccessToken;
    private String mUserEmail;

    /**
     * Return if user is logged in or not
     */
    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    /**
     * Tries to force a reconnection with Google APIs and clears the session data.
     */
    public void reconnect() {
        if (mGoogleApiClient != null) {
            Log.d(TAG, "Reconnecting...");
            // Clears session data right after asking for reconnection, so the user counts as
            // logged out until a new login succeeds.
            mGoogleApiClient.reconnect();

            clearFields();
        }
    }

    /**
     * Start Google login flow
     */
    public void login(FragmentActivity fragmentActivity, OnLoginListener listener) {
        // Replaces any earlier listener; only the latest caller is notified.
        mListener = listener;

        if (mGoogleApiClient == null) {
            Log.d(TAG, "Creating client...");

            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestProfile()
                            .build();

            // The client is tied to the first activity passed in through enableAutoManage and is
            // reused on later calls.
            mManagingActivity = fragmentActivity;
            mGoogleApiClient = new GoogleApiClient.Builder(fragmentActivity)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            Log.d(TAG, "Connected!");
                            // Signing out on each connection makes the next sign-in show the
                            // account picker instead of reusing the last account.
                            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            Log.d(TAG, "Connection suspended!");

                            if (mListener != null) {
                                // onFinished is always called before onError or onSuccess, so
                                // listeners can end progress first.
                                mListener.onFinished();
                                mListener.onError();
                            }
                        }
                    })
                    .enableAutoManage(fragmentActivity, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            Log.d(TAG, "Connection failed!");

                            if (mListener != null) {
                                mListener.onFinished();
                                mListener.onError();
                            }
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } else {
            Log.d(TAG, "Client already created, reconnecting...");

            mGoogleApiClient.reconnect();
        }

        // Launched whether the client is new or reconnecting; the result arrives in
        // onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        fragmentActivity.startActivityForResult(signInIntent, RC_GOOGLE_SIGNIN);
    }

    /**
     * Returns current session access token
     *
     * @return Current access token
     */
    public String getCurrentAccessToken() {
        return mAccessToken;
    }

    /**
     * Returns current logged in email
     *
     * @return Current email
     */
    public String getCurrentEmail() {
        return mUserEmail;
    }

    /**
     * Clears events and prepare object for next use.
     */
    public void dispose() {
        if (mGoogleApiClient != null) {
            Log.d(TAG, "Disposing...");
            // Dropping the client makes the next login build a new one, and a late success is then
            // ignored. Its activity stops managing it first, so it can manage the new one.
            mGoogleApiClient.stopAutoManage(mManagingActivity);
            mManagingActivity = null;
            mGoogleApiClient = null;

            clearFields();
        }
    }

    /**
     * Removes all data bound to this session.
     */
    private void clearFields() {
        mIsLoggedIn = false;
        mAccessToken = null;
        mUserEmail = null;
        mListener = null;
    }

    /**
     * Google login results delegate
     */
    public void onActivityResult(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent data) {
        // A cancel is reported with onFinished only, without onError, whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "Login cancelled by user.");

            if (mListener != null) {
                mListener.onFinished();
            }
        } else if (requestCode == RC_GOOGLE_SIGNIN) {
            // Only results for these request codes are handled; others are ignored.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                fetchAccessToken(acct, fragmentActivity);
            } else {
                Log.d(TAG, "Sign in failed!");

                if (mListener != null) {
                    mListener.onFinished();
                    mListener.onError();
                }
            }
        } else if (requestCode == RC_GOOGLE_RECOVER) {
            // The user granted access: the token is asked again for the same account.
            fetchAccessToken(mRecoveringAccount, fragmentActivity);
        }
    }

    /**
     * Get access token from Google APIs
     */
    @Background
    void fetchAccessToken(GoogleSignInAccount acct, FragmentActivity fragmentActivity) {
        Log.d(TAG, "Fetching access token...");

        String accessToken;
        try {
            // Blocking network call, so it runs on a background thread.
            accessToken = GoogleAuthUtil.getToken(fragmentActivity, acct.getEmail(),
                                                  "oauth2:profile");
        } catch (UserRecoverableAuthException e) {
            LogUtils.log(e);

            // The user must grant access; the result comes back in onActivityResult, which asks
            // for the token again.
            mRecoveringAccount = acct;
            fragmentActivity.startActivityForResult(e.getIntent(), RC_GOOGLE_RECOVER);
            return;
        } catch (GoogleAuthException | IOException e) {
            LogUtils.log(e);

            fetchAccessTokenFailed();
            return;
        }

        Log.d(TAG, "Done fetching access token.");

        loginSuccessful(acct.getEmail(), accessToken);
    }

    /**
     * Callback after the Google Auth login successful and access token collected
     */
    @UiThread
    void loginSuccessful(String email, String accessToken) {
        // Ignored when dispose ran meanwhile, so a stale result cannot log in again.
        if (mGoogleApiClient != null) {
            Log.d(TAG, "Login successful!");

            mIsLoggedIn = true;
            mUserEmail = email;
            mAccessToken = accessToken;

            if (mListener != null) {
                mListener.onFinished();
                mListener.onSuccess(mAccessToken);
            }
        }
    }

    /**
     * Callback after the Google Auth login unsuccessful
     */
    @UiThread
    void fetchAccessTokenFailed() {
        Log.d(TAG, "Fetch access token failed!");

        if (mListener != null) {
            mListener.onFinished();
            mListener.onError();
        }
    }

    /**
     * Google login result callback
     */
    public interface OnLoginListener {
        void onSuccess(String accessToken);

        void onFinished();

        void onError();
    }
}
