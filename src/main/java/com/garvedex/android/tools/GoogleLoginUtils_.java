/*
 * Gives GoogleLoginUtils its singleton and its threading. fetchAccessToken runs on a background
 * executor, and the two result callbacks are posted to the UI thread. Because the base class calls
 * these overridden methods, the blocking token request stays off the main thread while listeners
 * are still notified on it.
 */
package com.garvedex.android.tools;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoogleLoginUtils_
    extends GoogleLoginUtils
{

    private static GoogleLoginUtils_ instance_;
    private Context context_;

    private GoogleLoginUtils_(Context context) {
        context_ = context;
    }

    /**
     * The first call fixes the instance; its stored context is the application one, and init_ does
     * nothing with it.
     */
    public static GoogleLoginUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GoogleLoginUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    @Override
    void loginSuccessful(final String email, final String accessToken) {
        // Zero delay posts the base method to run as soon as the UI thread reaches it, so session
        // fields change only on that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoogleLoginUtils_.super.loginSuccessful(email, accessToken);
            }

        }, 0L);
    }

    @Override
    void fetchAccessTokenFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoogleLoginUtils_.super.fetchAccessTokenFailed();
            }

        }, 0L);
    }

    @Override
    void fetchAccessToken(final GoogleSignInAccount acct, final FragmentActivity fragmentActivity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GoogleLoginUtils_.super.fetchAccessToken(acct, fragmentActivity);
                } catch (Throwable e) {
                    // Anything thrown by the token request is handed to the default uncaught
                    // exception handler instead of being rethrown on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
