/*
 * Drives a RecyclerView list of users whose rows, buttons and dialogs change with a Mode:
 * followers, followed users, teammates, their external variants, and invite candidates. One mixed
 * list, mItems, holds the user objects plus at most one ViewType.STATUS marker for a loading or
 * error row. bindContent, bindFriends and setStatus append to that list, while setFollowing and
 * removeItem patch single rows when a relation changes. On taps, row holders call the profile and
 * supporters controllers, and on success they update the shown object, broadcast it and may post
 * OnRequestRemoveItem on EventBus. Mode must be set before rows are created, because it picks both
 * the holder class and the type each row is cast to.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.ProfileActivity_;
import com.garvedex.android.controlers.ProfileController_;
import com.garvedex.android.controlers.SupportersController_;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.android.notifier.OnRequestRemoveItem;
import com.garvedex.android.notifier.SupporterNotifier;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.views.MultiStateActionButton;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.AvatarDTO;
import com.garvedex.sdk.models.FriendDTO;
import com.garvedex.sdk.models.FriendshipSubscriptionDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;

@EBean
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Injected host activity, used for inflating, dialogs, Picasso, controller lookups and the
     * trigger() calls; showZeroInvitesAlert also finishes it.
     */
    @RootContext BaseActivity mContext;
    /**
     * Holds UserStalkStatusDTO rows, FriendDTO rows for TEAMMATES mode, and the ViewType.STATUS
     * enum constant itself as the status row marker; indexes here are adapter positions.
     */
    List<Object> mItems = new ArrayList<>();
    /**
     * Last value given to setStatus, null until then; the status row binds this field, not
     * anything stored in mItems.
     */
    ViewHolderStatus.Status mStatus;
    MyAccountDTO mUser;
    /**
     * Defaults to FOLLOWING and is read at create, bind and click time, so changing it while rows
     * are shown changes how later binds and taps behave.
     */
    Mode mMode = Mode.FOLLOWING;

    /**
     * AndroidAnnotations passes the root context here as well, and this is where mUser is loaded.
     * Its username hides the button on the matching row in external modes, and its
     * availableInvites feeds the invite dialog.
     */
    @RootContext void setContext(Context context){
        mUser = UserAccess.loadAccountInfo(context);
    }

    /**
     * Applies a changed relation for one user. Only the first row with a matching username is
     * considered, and the method returns after it even when the mode leaves that row alone. With
     * no match, the user is appended only when the new state fits the list. Example: in FOLLOWING
     * mode, a fan with isFollowing false that matches row 3 removes row 3, and nothing is
     * appended.
     */
    public void setFollowing(UserStalkStatusDTO fan){
        for(int i = 0; i < mItems.size(); i++){
            Object item = mItems.get(i);
            if(item instanceof UserStalkStatusDTO &&
               TextUtils.equals(fan.username, ((UserStalkStatusDTO)item).username)){
                switch(mMode){
                    case FOLLOWING:
                        if(!fan.isFollowing){
                            // remove(int) removes by position; the return that follows keeps the
                            // loop from going on with shifted indexes.
                            mItems.remove(i);
                            notifyItemRemoved(i);
                        }
                        break;
                    case TEAMMATES:
                        break;
                    case INVITE_TEAMMATE:
                        break;
                    case FOLLOWERS:
                    case EXTERNAL_FOLLOWERS:
                    case EXTERNAL_FOLLOWING:
                    case EXTERNAL_TEAMMATES:
                        // The incoming object replaces the row, so later binds and taps read its
                        // flags.
                        mItems.set(i, fan);
                        notifyItemChanged(i);
                        break;
                }
                return;
            }
            // Only TEAMMATES acts on a matching FriendDTO row, dropping it once the user is no
            // longer a friend.
            if(item instanceof FriendDTO &&
               TextUtils.equals(fan.username, ((FriendDTO)item).username)){
                switch(mMode){
                    case TEAMMATES:
                        if(!fan.isFriend) {
                            mItems.remove(i);
                            notifyItemRemoved(i);
                        }
                        break;
                    case INVITE_TEAMMATE:
                        break;
                    case FOLLOWERS:
                    case EXTERNAL_FOLLOWERS:
                    case EXTERNAL_FOLLOWING:
                    case EXTERNAL_TEAMMATES:
                        break;
                    case FOLLOWING:
                        break;
                }
                return;
            }
        }

        // The STATUS marker can be the last item, so an appended user may end up after the loading
        // row; setStatus finds the marker wherever it is.
        if(mMode == Mode.TEAMMATES && fan.isFriend){
            // Teammate rows are FriendDTO objects, so a new one is built with only the avatar and
            // username copied over.
            FriendDTO friend = new FriendDTO();
            friend.avatar = fan.avatar;
            friend.username = fan.username;
            mItems.add(friend);
            // After add, the new row sits at the last position.
            notifyItemInserted(getItemCount() - 1);
        }else if(mMode == Mode.FOLLOWING && fan.isFollowing) {
            mItems.add(fan);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public ViewHolderStatus.Status getStatus(){
        return mStatus;
    }

    /**
     * The status row counts, so a list holding only the loading marker is not empty.
     */
    public boolean isEmpty(){
        return getItemCount() == 0;
    }

    public void setMode(Mode mode){
        mMode = mode;
    }

    /**
     * Drops the status marker too, but mStatus keeps its last value.
     */
    public void clear(){
        mItems.clear();
        notifyDataSetChanged();
    }

    public void bindFriends(List<FriendDTO> friends){
        mItems.addAll(friends);
        // The range starts at the old size. With 10 rows and 5 new friends, getItemCount() is 15,
        // so positions 10 to 14 are reported. An empty input reports a zero-length range.
        notifyItemRangeInserted(getItemCount() - friends.size(), friends.size());
    }

    public void bindContent(List<UserStalkStatusDTO> content){
        mItems.addAll(content);
        // Same range arithmetic as bindFriends.
        notifyItemRangeInserted(getItemCount() - content.size(), content.size());
    }

    /**
     * Keeps at most one STATUS marker and adds it only at the end. HIDE_LOADING removes an
     * existing marker, wherever rows appended since have put it, or does nothing when there is
     * none. ERROR or SHOW_LOADING refreshes an existing marker, or appends a new one.
     */
    public void setStatus(ViewHolderStatus.Status status){
        // Stored before any notify call, because the status row rebinds from mStatus in
        // onBindViewHolder.
        mStatus = status;
        int index = mItems.lastIndexOf(ViewType.STATUS);
        // The status row is kept as a ViewType.STATUS marker in the list
        Object item = index >= 0 ? mItems.get(index) : null;
        if(item == ViewType.STATUS){
            switch(mStatus){
                case ERROR:
                case SHOW_LOADING:
                    notifyItemChanged(index);
                    break;
                case HIDE_LOADING:
                    // remove(Object) drops the first STATUS match, which is the one at index
                    // because only one marker is kept.
                    mItems.remove(item);
                    notifyItemRemoved(index);
                    break;
            }
        }else if(status != ViewHolderStatus.Status.HIDE_LOADING) {
            mItems.add(ViewType.STATUS);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Identity test against the enum constant; every other object counts as a user row.
        return mItems.get(position) == ViewType.STATUS ? ViewType.STATUS.id : ViewType.NORMAL.id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // values()[viewType] works only because each ViewType id equals its declaration position
        // (NORMAL 0, STATUS 1).
        ViewType type = ViewType.values()[viewType];
        RecyclerView.ViewHolder holder = null;
        if(type == ViewType.STATUS){
            holder = new ViewHolderStatus(LayoutInflater.from(mContext).inflate(R.layout.item_participation_loading_progress, parent, false), false);
        }else if(type == ViewType.NORMAL){
            // The mode picks the holder class when the holder is created; both classes inflate the
            // same user layout.
            switch(mMode) {
                case TEAMMATES:
                    holder = new ViewHolderTeammate(LayoutInflater.from(mContext).inflate(R.layout.item_user_list, parent, false));
                    break;
                default:
                    holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_list, parent, false));
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewType type = ViewType.values()[getItemViewType(position)];
        if(type == ViewType.NORMAL){
            switch(mMode){
                case TEAMMATES:
                    ((ViewHolderTeammate) holder).bind((FriendDTO)mItems.get(position));
                    break;
                default:
                    ((BaseViewHolder) holder).bind((UserStalkStatusDTO)mItems.get(position));
                    break;
            }
        }else if(type == ViewType.STATUS){
            ((ViewHolderStatus) holder).bind(mStatus);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Binds one user row. Views are looked up once in the constructor and reused as the holder is
     * recycled, so each bind resets the text, image, badge, action and listeners.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder{
        TextView mUsername;
        CircleImageView mAvatar;
        MultiStateActionButton mActionButton;
        View mTeammateBadge;
        View mParent;
        public BaseViewHolder(View itemView) {
            super(itemView);
            mParent = itemView.findViewById(R.id.parent);
            mUsername = (TextView) itemView.findViewById(R.id.username);
            mAvatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            mActionButton = (MultiStateActionButton) itemView.findViewById(R.id.action_button);
            mTeammateBadge = itemView.findViewById(R.id.badge);
        }

        /**
         * A row click first fetches the full account by username and opens the profile only once
         * that call returns it. The listener is replaced on every bind, so a recycled row opens
         * the current user.
         */
        public void commonBind(String username, AvatarDTO avatar){
            mUsername.setText(username);

            Picasso.with(mContext).load(avatar.small).placeholder(R.drawable.icon_generic_avatar).into(mAvatar);
            mParent.setOnClickListener((v) -> {
                ProfileController_.getInstance_(mContext).getUserAccount(username, (userAccount) -> ProfileActivity_.intent(mContext).userAccount(userAccount).start());
            });
        }

        /**
         * Button state and tap handling depend on mMode. TEAMMATES rows go through
         * ViewHolderTeammate's own bind, so this switch has no case for that mode.
         */
        public void bind(UserStalkStatusDTO stalk){
            commonBind(stalk.username, stalk.avatar);
            mTeammateBadge.setVisibility(stalk.isFriend ? View.VISIBLE : View.GONE);

            switch(mMode){
                case FOLLOWING:
                    mActionButton.setAction(MultiStateActionButton.Action.FOLLOWING);
                    mActionButton.setOnClickListener(v -> {
                        // Runs as soon as the button is tapped, before the dialog, so it fires
                        // even when the user cancels.
                        mContext.trigger().unfollow("Fans", "Unfollow");
                        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                        // Friends or invited users get the teammate wording; everyone else gets
                        // the plain unfollow wording.
                        if(stalk.isFriend || stalk.invited) adb.setMessage(String.format(mContext.getString(R.string.unfollow_teammate_message), stalk.username));
                        else adb.setMessage(String.format(mContext.getString(R.string.unfollow_friend_message), stalk.username));
                        adb.setPositiveButton(R.string.yes, (dialog, which) -> {
                            ProfileController_.getInstance_(mContext).unfollowUser(stalk.username, () -> {
                                // Posts the removal request for this same object before its flags
                                // are cleared below.
                                EventBus.getDefault().post(new OnRequestRemoveItem(stalk));

                                stalk.isFollowing = false;
                                stalk.isFriend = false;
                                stalk.invited = false;
                                SupporterNotifier.sendBroadcast(mContext, stalk);
                                LoginTools.reloadAccount(mContext);
                            });
                        });
                        adb.setNegativeButton(R.string.cancel, (dialog, which) -> {
                            dialog.cancel();
                        });
                        adb.show();
                    });
                    break;
                case FOLLOWERS:
                case EXTERNAL_FOLLOWERS:
                case EXTERNAL_FOLLOWING:
                case EXTERNAL_TEAMMATES:
                    if(mMode.isExternal()) {
                        // External lists read the viewer's own relation from relationWithMe
                        // instead of the row's isFollowing.
                        mActionButton.setAction(stalk.relationWithMe.isFollowing ? MultiStateActionButton.Action.FOLLOWING_ACTIONLESS : MultiStateActionButton.Action.FOLLOW);
                        // The row carrying the viewer's own username shows no action.
                        if(TextUtils.equals(stalk.username, mUser.username))
                            mActionButton.setAction(MultiStateActionButton.Action.NONE);
                    }else mActionButton.setAction(stalk.isFollowing ? MultiStateActionButton.Action.FOLLOWING : MultiStateActionButton.Action.FOLLOW);

                    mActionButton.setOnClickListener((v) -> {
                        // Reads the button's current action rather than the stalk flags, so after
                        // a follow succeeds the next tap sees the new action. NONE and
                        // FOLLOWING_ACTIONLESS have no case here, so tapping them does nothing.
                        switch(mActionButton.getAction()){
                            case FOLLOW:
                                mContext.trigger().follow("Fans", "Follow");
                                ProfileController_.getInstance_(mContext).followUser(stalk.username, () -> {

                                    // Writes the same flag the initial button state was read from
                                    // in this mode.
                                    if(mMode.isExternal()) stalk.relationWithMe.isFollowing = true;
                                    else stalk.isFollowing = true;
                                    SupporterNotifier.sendBroadcast(mContext, stalk);
                                    if(mMode.isExternal()) mActionButton.setAction(MultiStateActionButton.Action.FOLLOWING_ACTIONLESS);
                                    else mActionButton.setAction(MultiStateActionButton.Action.FOLLOWING);
                                });
                                break;
                            case FOLLOWING:
                                // This method sets FOLLOWING only in FOLLOWERS mode. Friends or
                                // invited users need confirmation; others are unfollowed at once.
                                if(stalk.isFriend || stalk.invited) {
                                    new AlertDialog.Builder(mContext).setMessage(String.format(mContext.getString(R.string.unfollow_teammate_message), stalk.username)).setPositiveButton(R.string.yes, (dialog, which) -> {
                                        unfollow(stalk);
                                    }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                                        dialog.cancel();
                                        mActionButton.stopLoadingAnimation();
                                    }).show();
                                } else unfollow(stalk);
                                break;
                        }
                    });
                    break;
                case INVITE_TEAMMATE:
                    mActionButton.setAction(MultiStateActionButton.Action.INVITE_TEAMMATE);
                    // Shown again: a recycled holder may have hidden it after an invite.
                    mActionButton.setVisibility(View.VISIBLE);
                    mActionButton.setOnClickListener((v) -> {
                        // The message shows the invite count held in mUser, which each successful
                        // invite overwrites below.
                        new AlertDialog.Builder(mContext).setTitle(R.string.confirm_invitation)
                                .setMessage(String.format(mContext.getString(R.string.invitation_count_message), mUser.availableInvites))
                                .setPositiveButton(R.string.send, (dialog, which) -> {
                                    mActionButton.startLoadingAnimation();
                                    SupportersController_
                                            .getInstance_(mContext)
                                            .makeFriendship(stalk.username, (fss) -> {
                                                mActionButton.stopLoadingAnimation();

                                                mActionButton.setVisibility(View.GONE);

                                                // The zero-invites alert finishes the activity when
                                                // OK is pressed. The count from the response then
                                                // replaces mUser's count and is broadcast.
                                                if(fss.availableInvites <= 0) showZeroInvitesAlert(mContext);
                                                mUser.availableInvites = fss.availableInvites;
                                                AccountNotifier.sendBroadcast(mContext, mUser);
                                                stalk.invited = true;
                                                SupporterNotifier.sendBroadcast(mContext, stalk);
                                                LoginTools.reloadAccount(mContext);

                                                // The invited user is asked to leave this list
                                                // through EventBus; the holder does not touch mItems
                                                // itself.
                                                EventBus.getDefault().post(new OnRequestRemoveItem(stalk));
                                            });
                                })
                                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                                .show();
                    });
                    break;
            }
        }

        /**
         * Unfollows without removing the row: it only clears the flags and broadcasts. The
         * button's action is not changed here. The row shows FOLLOW again when it is rebound with
         * isFollowing false, for example after setFollowing replaces it in FOLLOWERS mode.
         */
        private void unfollow(UserStalkStatusDTO stalk) {
            mActionButton.startLoadingAnimation();
            mContext.trigger().unfollow("Fans", "Unfollow");
            ProfileController_.getInstance_(mContext).unfollowUser(stalk.username, () -> {
                mActionButton.stopLoadingAnimation();
                stalk.isFollowing = false;
                stalk.isFriend = false;
                stalk.invited = false;
                SupporterNotifier.sendBroadcast(mContext, stalk);
            });
        }

        /**
         * Pressing OK dismisses the dialog and closes the activity hosting this list.
         */
        private void showZeroInvitesAlert(@NonNull BaseActivity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.invitation_sent)
                    .setMessage(R.string.invitation_count_zero)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    })
                    .show();
        }

    }

    /**
     * Teammate row: it is always badged, and its button removes the friendship after confirmation.
     */
    class ViewHolderTeammate extends BaseViewHolder{

        public ViewHolderTeammate(View itemView) {
            super(itemView);
        }

        public void bind(FriendDTO friend){
            commonBind(friend.username, friend.avatar);
            mTeammateBadge.setVisibility(View.VISIBLE);
            mActionButton.setAction(MultiStateActionButton.Action.REMOVE);
            mActionButton.setOnClickListener(v -> {
                AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                adb.setMessage(R.string.remove_friend_message);
                adb.setPositiveButton(R.string.yes, (dialog, which) -> {
                    mContext.trigger().removeTeammate();
                    mActionButton.startLoadingAnimation();
                    // On success the row is only requested for removal through EventBus, and the
                    // account is reloaded.
                    SupportersController_.getInstance_(mContext).removeFriendship(friend.username, () -> {
                        mActionButton.stopLoadingAnimation();
                        EventBus.getDefault().post(new OnRequestRemoveItem(friend));
                        LoginTools.reloadAccount(mContext);
                    });
                });
                adb.setNegativeButton(R.string.cancel,(dialog, which) -> dialog.cancel());
                adb.show();
            });
        }

    }

    /**
     * Both lastIndexOf and remove match by equals; nothing happens when the item is absent.
     */
    public void removeItem(Object item){
        int pos = mItems.lastIndexOf(item);
        if(pos >= 0){
            mItems.remove(item);
            notifyItemRemoved(pos);
        }
    }

    /**
     * Row kinds reported by getItemViewType; STATUS also serves as the marker object stored in
     * mItems.
     */
    public enum ViewType{
        NORMAL(0),
        STATUS(1);

        public final int id;

        ViewType(int id) {
            this.id = id;
        }
    }
    /**
     * isExternal marks the lists whose follow state is read from relationWithMe and whose own-user
     * row shows no action.
     */
    public enum Mode{
        FOLLOWERS, EXTERNAL_FOLLOWERS, FOLLOWING, EXTERNAL_FOLLOWING, TEAMMATES, EXTERNAL_TEAMMATES, INVITE_TEAMMATE;
        public boolean isExternal(){
            return this == EXTERNAL_FOLLOWERS ||
                    this == EXTERNAL_FOLLOWING ||
                    this == EXTERNAL_TEAMMATES;
        }
    }
}
