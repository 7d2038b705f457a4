/*
 * Decides where the app opens. It first logs an inbound app link or requests deferred app-link
 * data, then either blocks on a non-cancelable update dialog or fetches the API manifest, whose
 * callback registers for push messages, clears the notification count and calls startActivity.
 * startActivity sends confirm-email and reset-password links to the login screen with the link's
 * token, passes a user with a stored non-blank token to LoginTools.redirect, and otherwise opens
 * the login screen. Without a stored token the start waits two seconds, and onDestroy drops that
 * pending call.
 */
package com.garvedex.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.applinks.AppLinkData;
import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.SplashController;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.models.UpdateRequiredDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Tag values compared with the tag query parameter of an incoming view link.
     */
    private static final String RESET_PASSWORD_TAG = "reset_password";

    private static final String CONFIRM_EMAIL_TAG = "confirm_email";

    @Bean
    SplashController mSplashController;

    @Bean
    MemoryCard mMemoryCard;

    /**
     * When present, the app only offers the update and goes no further.
     */
    @Extra
    UpdateRequiredDTO updateDto;

    /**
     * Created as a field, so it posts the delayed start to the thread that built the activity.
     */
    private final Handler mHandler = new Handler();

    @Override
    public String activityName() {
        return GoogleAnalyticsName.SPLASH.getName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.NONE;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //For deeplink
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        // A link that opened the app is only logged here; startActivity reads the intent data
        // again later.
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        } else {
            // Without an inbound link, deferred app-link data is still fetched, but its callback
            // does nothing.
            AppLinkData.fetchDeferredAppLinkData(this,
                    appLinkData -> {
                        // deferred app link data is not used
                    }
            );
        }
    }

    @AfterViews
    public void afterViewsSplashActivity() {

        if(updateDto != null) {

            // The dialog cannot be dismissed, so the only way on is the store link, after which
            // the splash closes.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.update_required_message)
                    .setPositiveButton(R.string.update_required_action, (dialog, which) -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateDto.googlePlayUrl)));
                        finish();
                    })
                    .setCancelable(false)
                    .show();

        } else {
            // The rest of startup runs from the manifest callback, so nothing in
            // initViewsSplashActivity happens before that fetch completes.
            mSplashController.getApiManifest(this::initViewsSplashActivity);
        }
    }

    public void initViewsSplashActivity() {

        mSplashController.registerToGcm(getApplicationContext());
        mSplashController.deleteNotificationsCount(getApplicationContext());

        // A returning user starts at once; anyone else sees the splash for two seconds first.
        if (UserAccess.loadUserToken(this) != null) {
            startActivity();
        } else {
            mHandler.postDelayed(this::startActivity,
                    TimeUnit.SECONDS.toMillis(2));
        }

    }

    /**
     * Takes no arguments, so it overloads rather than overrides Activity.startActivity(Intent);
     * the method references above bind to this version.
     */
    final void startActivity() {

        String action = getIntent().getAction();

        // Only view intents carry link data; a launcher start goes straight to the token check.
        if (Intent.ACTION_VIEW.equals(action)) {
            final Uri data = getIntent().getData();
            String tag = data.getQueryParameter("tag");
            final String username = data.getQueryParameter("username");
            final String token = data.getQueryParameter("token");

            // A link of a known tag logs out the current session before the link's token is stored. A
            // link without a tag, or with an unknown one, falls through to the normal login check below.
            switch (tag != null ? tag : "") {
                case CONFIRM_EMAIL_TAG:
                    LoginTools.logout(this, false);
                    mMemoryCard.saveTempToken(token);
                    // A new task with a cleared task removes the splash and any earlier screens
                    // from the back stack, so Back does not return here.
                    LoginBaseActivity_.intent(this)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .confirmEmail(true).start();
                    return;

                case RESET_PASSWORD_TAG:
                    LoginTools.logout(this, false);
                    mMemoryCard.saveTempToken(token);
                    mMemoryCard.saveTempUsername(username);
                    LoginBaseActivity_.intent(this)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .resetPassword(true).start();
                    return;
            }
        }
        AuthenticationDTO user = UserAccess.loadUserToken(this);

        // The token is checked again and must be non-blank: a saved token of "  " trims to empty
        // and leads to the login screen.
        if (user != null && !user.token.trim().equalsIgnoreCase("")) {
            LoginTools.redirect(this);
        } else {
            LoginBaseActivity_
                    .intent(this)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        }
    }

    @Override
    public void onDestroy() {
        // The manifest request is cancelled before the activity goes.
        mSplashController.cancelNetworkRequests();
        // A splash left during its two seconds opens no login screen after it.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
