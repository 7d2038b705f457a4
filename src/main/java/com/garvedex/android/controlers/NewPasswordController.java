package com.garvedex.android.controlers;

import com.garvedex.android.R;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.sdk.models.ConfirmNewPasswordDTO;
import com.garvedex.sdk.utils.UserAccess;

import org.androidannotations.annotations.EBean;

@EBean
public class NewPasswordController extends BaseController {

    /**
     * Sets the new password from the reset link; the server logs the user in, and the user goes on to the app.
     */
    public void newPassword(ConfirmNewPasswordDTO newPassword) {
        showLoader();
        send(getE4LApi().confirmNewPassword(newPassword), authentication -> {
            removeLoader();
            // The authentication returned by the server is stored as the token before redirecting,
            // as a login does.
            UserAccess.saveUserToken(mContext, authentication);
            LoginTools.redirect(mContext);
        }, response -> {
            removeLoader();
            // No answer gives no alert, only the loader removal.
            if (response != null) {
                alert(R.string.alert_generic_error);
            }
        });
    }
}
