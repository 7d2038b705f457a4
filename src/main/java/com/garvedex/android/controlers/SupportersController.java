/*
 * Sends user-list and friendship requests through the inherited send, each built from getE4LApi().
 * The three list queries ask for 100 users a page and turn any failure into the callback's error
 * method. The three friendship changes act for "me" and pass null as the error handler, so their
 * callbacks are given only as success handlers.
 */
package com.garvedex.android.controlers;

import com.garvedex.sdk.models.FriendshipDTO;
import com.garvedex.sdk.models.FriendshipSubscriptionDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Fans and teammates: lists of 100 users a page, with the relation to me added for another user's lists.
 */
@EBean
public class SupportersController extends BaseController {

    /**
     * Search results go to the same OnFetchFollowingUsers methods as getFollowingUsers.
     */
    public void searchUsers(String query, int page, OnFetchFollowingUsers callback) {
        send(getE4LApi().searchUsername("njr", query, page, 100), callback::fetchFollowingUsers,
                response -> callback.onErrorFetchingFollowing());
    }

    public void getFollowingUsers(String username, int page, OnFetchFollowingUsers callback) {
        // The flag is false only for the exact string "me": "me" gives false, "some_user" gives
        // true, and null also gives true.
        send(getE4LApi().getFollowingUsers("njr", username, !"me".equals(username), page, 100),
                callback::fetchFollowingUsers, response -> callback.onErrorFetchingFollowing());
    }

    public void getFollowers(String username, int page, OnFetchFollowers callback) {
        send(getE4LApi().getFollowers("njr", username, !"me".equals(username), page, 100),
                callback::fetchFollowers, response -> callback.onErrorFetchingFollowers());
    }

    public void makeFriendship(String username, OnResult<FriendshipSubscriptionDTO> onSuccess) {
        send(getE4LApi().makeFriendship("njr", "me", username), onSuccess, null);
    }

    public void removeFriendship(String username, Runnable onSuccess) {
        // The response body is dropped and the Runnable runs in its place.
        send(getE4LApi().removeFriendship("njr", "me", username), nothing -> onSuccess.run(), null);
    }

    public void acceptOrRejectFriendship(String username, boolean accept, Runnable onSuccess) {
        // Accepting and rejecting use the same request, differing only in the FriendshipDTO body.
        send(getE4LApi().acceptOrRejectFriendship("njr", "me", username, new FriendshipDTO(accept)),
                nothing -> onSuccess.run(), null);
    }

    public interface OnFetchFollowingUsers {
        void fetchFollowingUsers(List<UserStalkStatusDTO> users);
        void onErrorFetchingFollowing();
    }

    public interface OnFetchFollowers {
        void fetchFollowers(List<UserStalkStatusDTO> users);
        void onErrorFetchingFollowers();
    }
}
