/*
 * Hosts the login flow, steering the LoginBaseFragment found at activity_login_base, whose view
 * pager holds the login pages. Once beans are injected it logs out of Facebook, and before
 * creation it may start the wizard. Each onStart takes one route: open the new-password page for a
 * reset, confirm an email with a token from MemoryCard, or call LoginTools.redirect. Back presses
 * go to the fragment and activity results to its login-center page. The controller's network
 * requests are cancelled on destroy.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.facebook.appevents.AppEventsLogger;
import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.LoginBaseController;
import com.garvedex.android.fragments.LoginBaseFragment;
import com.garvedex.android.fragments.LoginBaseFragment_;
import com.garvedex.android.fragments.LoginCenterFragment;
import com.garvedex.android.fragments.LoginCenterFragment_;
import com.garvedex.android.fragments.NewPasswordFragment;
import com.garvedex.android.fragments.RegisterUserFragment;
import com.garvedex.android.tools.AppPrefs_;
import com.garvedex.android.tools.FacebookTools;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.sdk.models.ConfirmEmailDTO;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login_base)
public class LoginBaseActivity extends BaseActivity {

    @Extra
    protected boolean resetPassword;
    @Extra
    protected boolean confirmEmail;

    @Bean
    LoginBaseController mLoginBaseController;
    @Bean
    MemoryCard mMemoryCard;
    @Pref
    AppPrefs_ mAppPrefs;

    @AfterInject
    void setUpFacebook() {
        // Runs after bean injection and before onCreate, so FacebookTools.logOut is called each
        // time this activity is created.
        FacebookTools.logOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is cleared before launching, so the wizard shows once unless the
        // always_show_wizard resource is true. This activity still finishes creating underneath
        // the wizard.
        if (getResources().getBoolean(R.bool.always_show_wizard) || mAppPrefs.showWizard1().get()) {
            mAppPrefs.showWizard1().put(false);
            WizardActivity_.intent(this).start();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so a reset extra moves the pager to the
        // new-password page each time.
        if (resetPassword) {
            ((LoginBaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_login_base)).moveViewPager(NewPasswordFragment.VIEW_PAGER_INDEX);
        } else if (confirmEmail) {
            // This local shadows the field of the same name, which is why the field is later
            // cleared through this.
            ConfirmEmailDTO confirmEmail = new ConfirmEmailDTO();
            confirmEmail.token = mMemoryCard.loadTempToken();
            mLoginBaseController.confirmEmail(confirmEmail);
            // The link's token is sent once; a later start goes through LoginTools.
            this.confirmEmail = false;
        } else {
            // Every start without either extra ends in a redirect, including a return from the
            // wizard.
            System.out.println("onPostResume with token");
            LoginTools.redirect(this);
        }
    }

    public void socialLoginRedirect(boolean isRegistered) {
        // An unregistered social user is sent to the sign-up page to finish signing up instead of
        // being redirected.
        if (!isRegistered) {
            LoginBaseFragment loginBaseFragment = (LoginBaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_login_base);
            // If the fragment is not found, an unregistered user simply stays where they are.
            if (loginBaseFragment !=  null) {
                loginBaseFragment.moveViewPager(RegisterUserFragment.VIEW_PAGER_INDEX);
            }
        } else {
            LoginTools.redirect(this);
        }
    }

    @Override
    public String activityName() {
        return null;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

	@Override
	protected boolean isContentUnderToolbar() {
		return true;
	}


    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.NONE;
    }

    @Override
    protected boolean useWhiteToolbarIcon() {
        return true;
    }

    @AfterViews
    void AfterViewsLoginBaseActivity() {
        // White title text goes with the white toolbar icon requested above.
        setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public void onBackPressed() {
        LoginBaseFragment_ loginBaseFragment = (LoginBaseFragment_) getFragmentById(R.id.activity_login_base);
        if (loginBaseFragment != null) {
            // Back is offered to the fragment first, and the activity closes only when the
            // fragment does not handle it; with no fragment found, back does nothing.
            boolean backHandled = loginBaseFragment.onBackPressed();
            if (!backHandled) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginBaseFragment_ loginBaseFragment = (LoginBaseFragment_) getFragmentById(R.id.activity_login_base);
        if (loginBaseFragment != null) {
            // The result reaches the login-center page only if the pager adapter currently has
            // that page registered.
            LoginCenterFragment_ loginCenterFragment = (LoginCenterFragment_) loginBaseFragment.getLoginViewPagerAdapter().getRegisteredFragment(LoginCenterFragment.VIEW_PAGER_INDEX);
            if (loginCenterFragment != null) {
                loginCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        mLoginBaseController.cancelNetworkRequests();
        super.onDestroy();
    }
}
