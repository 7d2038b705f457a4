/*
 * Sends e-mail confirmation and Facebook or Google logins. Each request shows the host's loader
 * and removes it once an answer arrives. An error response becomes an alert. A failure with no
 * response shows nothing here.
 */
package com.garvedex.android.controlers;

import android.support.annotation.StringRes;

import com.garvedex.android.R;
import com.garvedex.android.activities.LoginBaseActivity;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.models.ConfirmEmailDTO;
import com.garvedex.sdk.models.SocialNetworkCredentialDTO;
import com.garvedex.sdk.utils.UserAccess;

import org.androidannotations.annotations.EBean;

import retrofit2.Call;

/**
 * Requests of the login host, LoginBaseActivity, which is its root context.
 */
@EBean
public class LoginBaseController extends BaseController {

    /**
     * A cancelled call gets no answer from send, so the loader shown here then stays up until
     * something else hides it.
     */
    public void confirmEmail(ConfirmEmailDTO confirmEmail) {
        showLoader();
        send(getE4LApi().confirmEmail(confirmEmail), nothing -> {
            removeLoader();
            alert(R.string.email_confirmed);
        }, response -> {
            removeLoader();
            // A null response means the call failed without an answer, so no alert is shown.
            if (response != null) {
                alert(R.string.alert_generic_error);
            }
        });
    }

    public void facebookLogin(SocialNetworkCredentialDTO credentials) {
        socialLogin(getE4LApi().facebookLogin(credentials), R.string.alert_facebook_error_occurred);
    }

    public void googleLogin(SocialNetworkCredentialDTO credentials) {
        socialLogin(getE4LApi().googlePlusLogin(credentials), R.string.alert_google_plus_error_occurred);
    }

    /**
     * A known social account logs in (its token is kept); the server answers 404 for one with no user yet, who then
     * signs up with it.
     */
    private void socialLogin(Call<AuthenticationDTO> call, @StringRes int errorMessage) {
        // mContext must be a LoginBaseActivity, because both outcomes cast it to call
        // socialLoginRedirect.
        showLoader();
        send(call, authentication -> {
            removeLoader();
            // The token is stored before the redirect runs.
            UserAccess.saveUserToken(mContext, authentication);
            ((LoginBaseActivity) mContext).socialLoginRedirect(true);
        }, response -> {
            removeLoader();
            // For a 404 the redirect goes to sign-up with false; a 500 shows the given
            // errorMessage; null shows nothing.
            if (response != null && response.code() == 404) {
                ((LoginBaseActivity) mContext).socialLoginRedirect(false);
            } else if (response != null) {
                alert(errorMessage);
            }
        });
    }
}
