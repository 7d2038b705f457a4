package com.garvedex.android.controlers;

import com.garvedex.android.R;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.sdk.models.RecoverPasswordDTO;
import com.garvedex.sdk.models.UserCredentialDTO;
import com.garvedex.sdk.utils.UserAccess;

import org.androidannotations.annotations.EBean;

@EBean
public class LoginController extends BaseController {

    /**
     * Logs in; the token is kept and the user goes on to the app. onFinished runs once the answer is in, either way.
     */
    public void login(UserCredentialDTO credentials, Runnable onFinished) {
        send(getE4LApi().login(credentials), authentication -> {
            // onFinished runs first, before the token is saved and the redirect starts.
            onFinished.run();
            UserAccess.saveUserToken(mContext, authentication);
            LoginTools.redirect(mContext);
        }, response -> {
            onFinished.run();
            if (response != null) {
                // Only 400 is read as bad credentials; every other error answer gets the generic
                // alert. No answer shows no alert.
                alert(response.code() == 400 ? R.string.invalid_username_or_password : R.string.alert_generic_error);
            }
        });
    }

    /**
     * Asks the server to send the password-reset e-mail.
     */
    public void recoverPassword(RecoverPasswordDTO recoverPassword) {
        showLoader();
        send(getE4LApi().recoverPassword(recoverPassword), nothing -> {
            removeLoader();
            alert(R.string.recover_password_sent);
        }, response -> {
            removeLoader();
            if (response != null) {
                alert(R.string.alert_generic_error);
            }
        });
    }
}
