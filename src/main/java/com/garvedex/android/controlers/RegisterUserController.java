package com.garvedex.android.controlers;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.gson.Gson;
import com.garvedex.android.R;
import com.garvedex.android.fragments.LoginBaseFragment;
import com.garvedex.android.fragments.RegisterUserFragment;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.callback.RegisterCallback;
import com.garvedex.sdk.models.FormErrorDTO;
import com.garvedex.sdk.models.NewUserDTO;
import com.garvedex.sdk.utils.UserAccess;

import org.androidannotations.annotations.EBean;

/**
 * Requests of the sign-up page, which lives in the login pager of LoginBaseActivity, its root context.
 */
@EBean
public class RegisterUserController extends BaseController {

    /**
     * Asks Facebook for the e-mail of the logged-in Facebook user and fills it in on the sign-up page.
     */
    public void doingRequest() {
        // The sign-up page is looked up when Facebook answers, not when the request is made, so it
        // must still be in the pager then.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                (user, response) -> getRegisterUserFragment().getFacebookResult(user));
        Bundle parameters = new Bundle();
        // Only the e-mail field is asked for.
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Signs up; the token is kept and the sign-up page goes on. A refused username or e-mail is reported on its
     * field.
     */
    public void registerUser(NewUserDTO newUser, RegisterCallback callback) {
        send(getE4LApi().registerUser(newUser), authentication -> {
            // On both paths onFinished runs before any result is handled.
            callback.onFinished();
            // The token is saved before the page hears of the sign-up, so whatever the page does
            // next already finds the user logged in.
            UserAccess.saveUserToken(mContext, authentication);
            getRegisterUserFragment().getResult(authentication);
        }, response -> {
            callback.onFinished();
            // A null response means no answer came back; no alert and no field error are shown.
            if (response == null) {
                return;
            }
            FormErrorDTO error = null;
            try {
                // Any failure reading or parsing the error body leaves error null, which falls
                // through to the generic alert.
                error = new Gson().fromJson(response.errorBody().string(), FormErrorDTO.class);
            } catch (Exception e) {
                LogUtils.log(e);
            }
            // When both the username and the e-mail are refused, only the username is reported.
            if (error != null && error.fields != null && error.fields.containsKey("username")) {
                callback.onErrorUsername(R.string.alert_validation_username_taken);
            } else if (error != null && error.fields != null && error.fields.containsKey("email")) {
                callback.onErrorEmail(R.string.alert_validation_email_taken);
            } else {
                alert(R.string.alert_generic_error);
            }
        });
    }

    private RegisterUserFragment getRegisterUserFragment() {
        // The casts hold only while the login activity shows its pager with the sign-up page at
        // VIEW_PAGER_INDEX.
        LoginBaseFragment loginBaseFragment = (LoginBaseFragment) getBaseActivity().getFragmentById(R.id.activity_login_base);
        return (RegisterUserFragment) loginBaseFragment.getLoginViewPagerAdapter().getRegisteredFragment(RegisterUserFragment.VIEW_PAGER_INDEX);
    }
}
