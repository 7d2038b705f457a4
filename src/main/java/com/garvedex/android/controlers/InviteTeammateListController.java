/*
 * Requests one page of users who may be invited as teammates and reports the result through a
 * three-method callback. onFinished follows onSuccess or onError in every answered case.
 */
package com.garvedex.android.controlers;

import com.garvedex.sdk.models.UserStalkStatusDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class InviteTeammateListController extends BaseController {

    /**
     * The users this one may invite as teammates, 100 a page.
     */
    public void getFriendableUsers(String username, int page, FriendableUsersCallback callback) {
        // The third argument is false only for the username "me"; for "alice" it is true. Each
        // page asks for 100 users.
        send(getE4LApi().getFriendableUsers("njr", username, !"me".equals(username), page, 100), users -> {
            callback.onSuccess(users);
            callback.onFinished();
        }, response -> {
            callback.onError();
            callback.onFinished();
        });
    }

    public interface FriendableUsersCallback {
        void onSuccess(List<UserStalkStatusDTO> users);
        void onError();
        void onFinished();
    }
}
