/*
 * Handles account settings: linking a social network account, and changing the password. The link
 * reports through MergeCallback, while the password change shows its own loader and alerts.
 */
package com.garvedex.android.controlers;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.sdk.models.ChangePasswordDTO;
import com.garvedex.sdk.models.SocialNetworkCredentialDTO;
import com.garvedex.sdk.utils.Generic;

import org.androidannotations.annotations.EBean;

@EBean
public class SettingsController extends BaseController {

    /**
     * Links a Facebook or Google account, given its access token, to the logged-in user.
     */
    public void mergeSocialNetwork(Generic.TokenType tokenType, String accessToken, MergeCallback callback) {
        // The credentials carry the device's push registration id from MemoryCard along with the
        // access token.
        SocialNetworkCredentialDTO credentials = new SocialNetworkCredentialDTO();
        credentials.service = "njr";
        credentials.accessToken = accessToken;
        credentials.deviceId = MemoryCard_.getInstance_(mContext).getRegId();
        // The token type's string picks the social network in the request. Both outcomes end with
        // onFinished.
        send(getE4LApi().mergeSocialNetwork(tokenType.tokenType, "njr", credentials), nothing -> {
            callback.onSuccess();
            callback.onFinished();
        }, response -> {
            callback.onError();
            callback.onFinished();
        });
    }

    public interface MergeCallback {
        void onSuccess();
        void onError();
        void onFinished();
    }

    /**
     * Changes the password; on success the screen closes once the user has read the message.
     */
    public void changeUserPassword(ChangePasswordDTO changePassword) {
        showLoader();
        send(getE4LApi().changePassword(changePassword), nothing -> {
            removeLoader();
            // The screen closes only from the alert's button, after the user has seen the message.
            alert(R.string.password_changed, (dialog, which) -> getBaseActivity().finish());
        }, response -> {
            removeLoader();
            // With no answer, the generic error alert is not shown.
            if (response != null) {
                alert(R.string.alert_generic_error);
            }
        });
    }
}
