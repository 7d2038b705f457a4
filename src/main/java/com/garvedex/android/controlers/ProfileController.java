/*
 * Handles profile actions on other users: follow, unfollow, teammate invites and their removal,
 * the user's public participations, and their account. The teammate calls read and write the
 * stored account through UserAccess, so the count of invites left stays current after each invite.
 */
package com.garvedex.android.controlers;

import android.support.annotation.StringRes;

import com.garvedex.android.R;
import com.garvedex.sdk.models.FriendshipSubscriptionDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ProfileController extends BaseController {

    /**
     * Only success is reported: no failure handler is passed to send. Unfollowing works the same
     * way.
     */
    public void followUser(String username, Runnable onSuccess) {
        send(getE4LApi().followUser("njr", "me", username), nothing -> onSuccess.run(), null);
    }

    public void unfollowUser(String username, Runnable onSuccess) {
        send(getE4LApi().unfollowUser("njr", "me", username), nothing -> onSuccess.run(), null);
    }

    /**
     * Invites the user as a teammate. A refusal is explained from the stored account: only subscribers invite, and
     * only while they have invites left.
     */
    public void addFriend(String username, AddFriendCallback callback) {
        // Copies the server's new count of invites left into the stored account before telling the
        // caller, so the refusal checks below read a current count.
        send(getE4LApi().makeFriendship("njr", "me", username), friendship -> {
            MyAccountDTO me = UserAccess.loadAccountInfo(mContext);
            me.availableInvites = friendship.availableInvites;
            UserAccess.saveAccountInfo(mContext, me);
            callback.onSuccess(friendship);
            callback.onFinished();
        }, response -> {
            // The refusal message is chosen from the stored account. With no answer, the result is
            // onError(). A non-premium user gets the no-subscriber message. A premium user with 0
            // invites left gets the zero-invites message, and with 3 left gets the generic error.
            MyAccountDTO me = UserAccess.loadAccountInfo(mContext);
            if (response == null) {
                callback.onError();
            } else if (!me.premium) {
                callback.onError(R.string.no_subscriber_invite_teammate);
            } else {
                callback.onError(me.availableInvites <= 0 ? R.string.subscriber_zero_invites : R.string.alert_generic_error);
            }
            callback.onFinished();
        });
    }

    /**
     * Ends the friendship with a teammate; the callback hears as addFriend's does, with no subscription on success.
     */
    public void removeFriend(String username, AddFriendCallback callback) {
        // Success passes null in place of a subscription, so onSuccess implementations must accept
        // null.
        send(getE4LApi().removeFriendship("njr", "me", username), nothing -> {
            callback.onSuccess(null);
            callback.onFinished();
        }, response -> {
            if (response == null) {
                callback.onError();
            } else {
                callback.onError(R.string.alert_generic_error);
            }
            callback.onFinished();
        });
    }

    public interface AddFriendCallback {
        void onSuccess(FriendshipSubscriptionDTO friendship);
        void onError(@StringRes int errorMessageRes);
        void onError();
        void onFinished();
    }

    /**
     * Loads a page of 100 of this user's participations across all challenges, with neither filter
     * flag set.
     */
    public void getParticipations(String username, int page, OnUpdateParticipations callback) {
        send(getE4LApi().getPublicParticipations("njr", username, null, false, false, page, 100),
                callback::onSuccess, response -> callback.onError());
    }

    public interface OnUpdateParticipations {
        void onSuccess(List<PublicParticipationsDTO> participations);
        void onError();
    }

    /**
     * The loader shows before the request and is removed on both paths. An alert shows only when
     * the server answered; with no answer, nothing is shown here.
     */
    public void getUserAccount(String username, OnResult<UserAccountDTO> onSuccess) {
        showLoader();
        send(getE4LApi().getUserAccount("njr", username), account -> {
            removeLoader();
            onSuccess.onResult(account);
        }, response -> {
            removeLoader();
            if (response != null) {
                alert(R.string.alert_generic_error);
            }
        });
    }
}
