/*
 * Confirmation screen shown after a carrier sign-up succeeds. Once its views are bound it reloads
 * the account through LoginTools. Either of its two clickable views sends the user to
 * ThemeListActivity_ in a fresh task. The overrides hide the toolbar, drawer and toolbar icon, and
 * let the layout fit system windows.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_carrier_sign_up_success)
public class CarrierSignUpSuccessActivity extends BaseActivity {

    @Click({R.id.carrier_sign_up_success_button, R.id.carrier_sign_up_success_action})
    void goToChallenges() {
        // NEW_TASK together with CLEAR_TASK drops the whole existing back stack and makes the
        // theme list the task's root, so Back from there cannot return to this success screen.
        ThemeListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    @AfterViews
    protected void reloadAccount() {
        LoginTools.reloadAccount(this);
    }

    @Override
    protected boolean getFitSystemWindow() {
        return true;
    }

    @Override
    public String activityName() {
        return GoogleAnalyticsName.CARRIER_SUBSCRIPTION_SUCCESS.getName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @Override
    @NonNull
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.NONE;
    }
}
