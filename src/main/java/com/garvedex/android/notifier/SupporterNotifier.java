/*
 * Broadcasts updates of a supporter's relation to the current user within the app and delivers
 * them to subscribers. Friendship invites and user accounts are first converted to a
 * UserStalkStatusDTO, so every broadcast carries that one type under the "supporter" extra of a
 * SUPPORTER_UPDATED intent limited to this package. registerReceiver subscribes to that action and
 * passes on only updates that have a username. The caller keeps the returned receiver to
 * unregister it.
 */
package com.garvedex.android.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garvedex.sdk.models.FriendshipInviteDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;

public class SupporterNotifier {

    /** Extras with UserStalkStatusDTO **/
    private static final String SUPPORTER_UPDATED = "com.knowledge4l.njre.SUPPORTER_UPDATED";

    public static void sendBroadcast(@NonNull Context context, @NonNull FriendshipInviteDTO friendInvite) {
        sendBroadcast(context, supporterFromFriendship(friendInvite));
    }

    public static void sendBroadcast(@NonNull Context context, @NonNull UserAccountDTO user) {
        sendBroadcast(context, supporterFromAccount(user));
    }

    public static void sendBroadcast(@NonNull Context context, @NonNull UserStalkStatusDTO user) {
        Intent intent = new Intent(SUPPORTER_UPDATED);
        // Setting the package delivers the broadcast only to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("supporter", user);
        context.sendBroadcast(intent);
    }

    @NonNull
    public static BroadcastReceiver registerReceiver(@NonNull Context context,
                                                      @NonNull final OnSupporterChanged listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                UserStalkStatusDTO user = (UserStalkStatusDTO) intent.getSerializableExtra("supporter");
                // Updates without a user or with an empty username are dropped, so listeners can
                // rely on getting a username.
                if (user != null && ! TextUtils.isEmpty(user.username))  {
                    listener.onSupporterChanged(user);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(SUPPORTER_UPDATED));
        return receiver;
    }

    @NonNull
    private static UserStalkStatusDTO supporterFromAccount(@NonNull UserAccountDTO user) {
        UserStalkStatusDTO supporter = new UserStalkStatusDTO();
        supporter.username = user.username;
        // Reads the relation flags from relationWithMe, which must be non-null here or this throws
        // a NullPointerException.
        supporter.isFollowing = user.relationWithMe.isFollowing;
        supporter.isFollowedBy = user.relationWithMe.isFollowedBy;
        supporter.isFriend = user.relationWithMe.isAFriendOf;
        supporter.wasInvitedBy = user.relationWithMe.wasInvitedBy;
        supporter.invited = user.relationWithMe.invited;
        supporter.avatar = user.avatar;
        return supporter;
    }


    @NonNull
    private static UserStalkStatusDTO supporterFromFriendship(@NonNull FriendshipInviteDTO friendInvite) {
        UserStalkStatusDTO supporter = new UserStalkStatusDTO();
        supporter.username = friendInvite.username;
        // A friendship invite is mapped to a mutual follow and a friendship, with no pending
        // invitation either way.
        supporter.isFollowing = true;
        supporter.isFollowedBy = true;
        supporter.isFriend = true;
        supporter.wasInvitedBy = false;
        supporter.invited = false;
        supporter.avatar = friendInvite.avatar;
        return supporter;
    }

    public interface OnSupporterChanged {
        void onSupporterChanged(UserStalkStatusDTO user);
    }
}
