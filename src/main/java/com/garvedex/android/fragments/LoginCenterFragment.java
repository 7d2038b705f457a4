/*
 * Shows the entry page of the login pager, with Facebook, Google, email login and registration
 * buttons. Facebook and Google sign-ins each build a SocialNetworkCredentialDTO holding the device
 * registration id and the provider's access token, and pass it to LoginBaseController. The email
 * and register buttons ask the parent LoginBaseFragment to move its pager. The Facebook callback
 * manager is created after views are bound and gets every onActivityResult, which is also
 * forwarded to the Google helper. When this page becomes visible, it resumes the parent's
 * background video.
 */
package com.garvedex.android.fragments;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.LoginBaseController;
import com.garvedex.android.controlers.LoginController;
import com.garvedex.android.tools.GoogleLoginUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.SocialNetworkCredentialDTO;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;

/**
 * Login center fragment with social network login facility
 */
@EFragment(R.layout.fragment_login_center)
public class LoginCenterFragment extends BaseFragment {

    /**
     * Pager position of this page; LoginBaseFragment compares against it to recognize the root
     * page.
     */
    public static final int VIEW_PAGER_INDEX = 0;

    @Bean
    GoogleLoginUtils mGoogleLoginManager;

    @FragmentById(R.id.activity_login_base)
    LoginBaseFragment mLoginBaseFragment;

    CallbackManager mFBCallbackManager;

    @Bean
    LoginController mLoginController;

    @Bean
    LoginBaseController mLoginBaseController;

    @Bean
    MemoryCard mMemoryCard;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can run before the parent fragment is injected. A null parent
            // skips both the video resume and the screen tracking.
            if (mLoginBaseFragment != null) {
                mLoginBaseFragment.resumeVideo();

                trigger().openScreen(GoogleAnalyticsName.LOGIN_CENTER.getName());
            }
        }
    }

    @AfterViews
    public void afterViewsLoginCenterFragment() {
        // Created here and read in onActivityResult, which relies on this having run first.
        mFBCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFBCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String accessToken;
                        // The token is read from the SDK's current AccessToken, not from
                        // loginResult. Without a token, nothing happens and no error is shown.
                        final AccessToken facebookToken = AccessToken.getCurrentAccessToken();
                        if (facebookToken != null && facebookToken.getToken() != null) {

                            trigger().signInMethod("Facebook");

                            // Reads the device registration id through the MemoryCard singleton,
                            // while the Google path uses the injected mMemoryCard.
                            MemoryCard pref = MemoryCard_.getInstance_(getActivity());

                            final String deviceToken = pref.getRegId();

                            accessToken = facebookToken.getToken();

                            SocialNetworkCredentialDTO enteredValues = new SocialNetworkCredentialDTO();

                            enteredValues.service = "njr";
                            enteredValues.deviceId = deviceToken;
                            enteredValues.accessToken = accessToken;
                            mLoginBaseController.facebookLogin(enteredValues);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // The error dialog is shown only while the fragment is attached, because
                        // it needs the host activity.
                        if (isAdded()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                            builder.setTitle(R.string.dialog_general_title_error)
                                    .setMessage(R.string.alert_facebook_error_occurred)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                    }
                });
    }

    @Click(R.id.login_center_general_button)
    public void clickLoginBase() {
        trigger().signInMethod("NJr");

        mLoginBaseFragment.moveViewPager(LoginFragment.VIEW_PAGER_INDEX);
    }

    @Click(R.id.login_center_facebook_button)
    public void clickLoginViaFacebook() {
        // Starts the Facebook login flow with profile and email read permissions. The outcome
        // arrives through onActivityResult and the callback registered in
        // afterViewsLoginCenterFragment.
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "email"));
    }

    @Click(R.id.login_center_google_button)
    public void clickLoginViaGplus() {
        // The loader shown here is hidden in onFinished; onSuccess and onError only handle the
        // outcome.
        showLoader();
        mGoogleLoginManager.login(getBaseActivity(), new GoogleLoginUtils.OnLoginListener() {

            @Override
            public void onFinished() {
                hideLoader();
            }

            @Override
            public void onSuccess(String accessToken) {

                trigger().signInMethod("Google");

                String deviceToken = mMemoryCard.getRegId();

                SocialNetworkCredentialDTO enteredValues = new SocialNetworkCredentialDTO();

                enteredValues.service = "njr";
                enteredValues.deviceId = deviceToken;
                enteredValues.accessToken = accessToken;

                mLoginBaseController.googleLogin(enteredValues);
            }

            @Override
            public void onError() {
                Toast.makeText(getBaseActivity(), R.string.alert_google_plus_error_occurred, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Click(R.id.login_center_register_button)
    public void clickRegisterBase() {
        trigger().signInMethod("Create Account");

        mLoginBaseFragment.moveViewPager(RegisterUserFragment.VIEW_PAGER_INDEX);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the Facebook callback manager and the Google helper, whatever
        // the request code.
        mFBCallbackManager.onActivityResult(requestCode, resultCode, data);

        mGoogleLoginManager.onActivityResult(getBaseActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending login requests and disposes of the Google helper before the view goes
        // away.
        mLoginBaseController.cancelNetworkRequests();
        mGoogleLoginManager.dispose();
        super.onDestroyView();
    }
}
