/*
 * Fetches teammate lists and pending invitations through the inherited send. The two list methods
 * ask for 100 entries a page and map any failure to onErrorFetchingTeammates; getPendingInvites
 * has no paging and passes null as the error handler.
 */
package com.garvedex.android.controlers;

import com.garvedex.sdk.models.FriendDTO;
import com.garvedex.sdk.models.FriendshipInviteDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class TeammatesController extends BaseController {

    public void getTeammates(int page, OnFetchTeammates callback) {
        send(getE4LApi().getFriends("njr", "me", page, 100), callback::fetchTeammates,
                response -> callback.onErrorFetchingTeammates());
    }

    public void getExternalTeammates(int page, String username, OnFetchExternalTeammates callback) {
        // The method takes page before username but the API call takes username first, with a
        // fixed true between page and the size 100.
        send(getE4LApi().getExternalTeammates("njr", username, page, true, 100), callback::fetchTeammates,
                response -> callback.onErrorFetchingTeammates());
    }

    public void getPendingInvites(OnFetchInvites callback) {
        send(getE4LApi().getPendingInvitations("njr"), callback::fetchInvites, null);
    }

    public interface OnFetchTeammates {
        void fetchTeammates(List<FriendDTO> teammates);
        void onErrorFetchingTeammates();
    }

    public interface OnFetchExternalTeammates {
        /**
         * Same method names as OnFetchTeammates with other list types; both erase to the same
         * signatures, so one class cannot implement both.
         */
        void fetchTeammates(List<UserStalkStatusDTO> teammates);
        void onErrorFetchingTeammates();
    }

    public interface OnFetchInvites {
        void fetchInvites(List<FriendshipInviteDTO> invites);
    }
}
