/*
 * Loads the avatars to choose from and changes the user's avatar or language. Both calls cover the
 * request with a progress overlay.
 */
package com.garvedex.android.controlers;

import com.garvedex.sdk.models.AvatarDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.PatchAccountDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ProfileDialogController extends BaseController {

    /**
     * The overlay is hidden on success and on failure, but onSuccess runs only on success.
     */
    public void getAvatars(OnResult<List<AvatarDTO>> onSuccess) {
        showProgressOverlay();
        send(getE4LApi().getAvatars("njr"), avatars -> {
            hideProgressOverlay();
            onSuccess.onResult(avatars);
        }, response -> hideProgressOverlay());
    }

    /**
     * Changes the avatar or the language of the logged-in user; a null value is left unchanged.
     */
    public void updateMyAccount(String avatarId, String languageTag, OnResult<MyAccountDTO> onSuccess) {
        // On success, the server's updated account is handed on.
        showProgressOverlay();
        send(getE4LApi().updateMyAccount("njr", new PatchAccountDTO(avatarId, languageTag)), account -> {
            hideProgressOverlay();
            onSuccess.onResult(account);
        }, response -> hideProgressOverlay());
    }
}
