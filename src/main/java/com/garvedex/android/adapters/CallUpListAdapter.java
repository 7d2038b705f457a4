/*
 * Shows pending friendship invites in a RecyclerView and keeps both the list and the fragment's
 * empty-state face in step. bindContent supplies the fragment and the list that every later call
 * reads. updateSupporter and the row buttons then change that same list in place. Each row's
 * ViewHolder fills its views, opens a profile on tap, and sends accept or refuse requests through
 * SupportersController_, removing the row once the request's callback runs.
 */
package com.garvedex.android.adapters;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.ProfileActivity_;
import com.garvedex.android.controlers.ProfileController_;
import com.garvedex.android.controlers.SupportersController_;
import com.garvedex.android.fragments.CallUpListFragment;
import com.garvedex.android.notifier.SupporterNotifier;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.views.ProgressButton;
import com.garvedex.sdk.models.FriendshipInviteDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.utils.Generic;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class CallUpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with ViewHolder.removeItem, which removes from it directly. It stays null until
     * bindContent, so getItemCount reports zero before then.
     */
    private List<FriendshipInviteDTO> mFriendshipInvites;
    private CallUpListFragment mFragment;

    /**
     * Both arguments must be non-null, since the fragment is called at once and the list is asked
     * isEmpty. The list is held rather than copied, so later adds and removes here also change the
     * caller's list.
     */
    public void bindContent(CallUpListFragment fragment, List<FriendshipInviteDTO> friendshipInvites) {
        mFragment = fragment;
        mFriendshipInvites = friendshipInvites;
        notifyDataSetChanged();
        mFragment.showSadFace(mFriendshipInvites.isEmpty());

    }

    /**
     * Keeps the list in step with one supporter's invite flags: adds the supporter when invited
     * and missing, removes the row when neither invited nor inviting. Other cases leave the list
     * alone.
     */
    public void updateSupporter(@NonNull UserStalkStatusDTO supporter) {

        // Finds the first row with the same username, or leaves -1. This reads mFriendshipInvites,
        // so bindContent must run first. Example: with rows for a, b and c, and supporter b marked
        // neither invited nor inviting, index is 1, row 1 is removed and c shifts up.
        int index = -1;
        for (int i = 0; i < mFriendshipInvites.size(); i++) {
            if (TextUtils.equals(mFriendshipInvites.get(i).username, supporter.username)) {
                index = i;
                break;
            }
        }

        if (supporter.invited) {
            if (index == -1) {
                // Appended at the end, so the inserted position is the new size minus one; with
                // three rows it lands at 3.
                mFriendshipInvites.add(supporterToFriendshipInvite(supporter));
                notifyItemInserted(mFriendshipInvites.size() - 1);
            }
        } else if (!supporter.wasInvitedBy) {
            if (index != -1) {
                mFriendshipInvites.remove(index);
                notifyItemRemoved(index);
            }
        }

        if (mFragment != null) {
            mFragment.showSadFace(mFriendshipInvites.isEmpty());
        }
    }

    /**
     * Only called from updateSupporter when invited is set, so there the status comes out FROM_ME.
     * TO_ME applies only when invited is unset and wasInvitedBy is set; with neither flag set, the
     * status is left as the new object holds it.
     */
    private FriendshipInviteDTO supporterToFriendshipInvite(@NonNull UserStalkStatusDTO supporter) {
        FriendshipInviteDTO friendshipInviteDTO = new FriendshipInviteDTO();
        friendshipInviteDTO.username = supporter.username;
        friendshipInviteDTO.avatar = supporter.avatar;

        if (supporter.invited) {
            friendshipInviteDTO.status = Generic.InviteStatus.FROM_ME;
        } else if (supporter.wasInvitedBy) {
            friendshipInviteDTO.status = Generic.InviteStatus.TO_ME;
        }

        return friendshipInviteDTO;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_up_item_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        FriendshipInviteDTO entry = mFriendshipInvites.get(position);
        // mFragment is read here, so rows can only be bound after bindContent; before it,
        // getItemCount is zero.
        viewHolder.bind(mFragment.getBaseActivity(), this, entry);
    }

    @Override
    public int getItemCount() {
        return mFriendshipInvites != null ? mFriendshipInvites.size() : 0;
    }


    /**
     * Looks up its child views once in the constructor. bind then refills them for whichever entry
     * the row shows, since RecyclerView reuses holders across positions.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mSupporterName;
        private TextView mInviteStatus;
        private CircleImageView mSupporterAvatar;
        private ProgressButton mBtnAccept;
        private ProgressButton mBtnRefuse;
        private View mParent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mParent = itemView.findViewById(R.id.supporter_parent);
            mSupporterName = (TextView) itemView.findViewById(R.id.supporter_name);
            mInviteStatus = (TextView) itemView.findViewById(R.id.invite_status);
            mSupporterAvatar = (CircleImageView) itemView.findViewById(R.id.supporter_avatar);
            mBtnAccept = (ProgressButton) itemView.findViewById(R.id.btn_accept);
            mBtnRefuse = (ProgressButton) itemView.findViewById(R.id.btn_refuse);
        }

        public void bind(
                @NonNull BaseActivity baseActivity,
                @NonNull CallUpListAdapter adapter,
                @NonNull FriendshipInviteDTO friendshipInvite) {

            mSupporterName.setText(friendshipInvite.username);
            mSupporterAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The small avatar image loads asynchronously, with the generic icon shown until it
            // arrives, so friendshipInvite.avatar must be non-null. The empty callback ignores
            // both success and failure.
            Picasso
                    .with(baseActivity)
                    .load(friendshipInvite.avatar.small)
                    .placeholder(R.drawable.icon_generic_avatar)
                    .into(mSupporterAvatar, new Callback.EmptyCallback() {
                        @Override public void onSuccess() {}
                    });

            // Only TO_ME and FROM_ME change visibility. A null or other status leaves whatever a
            // previous bind set on this reused holder.
            if (friendshipInvite.status != null) {
                if (friendshipInvite.status.equals(Generic.InviteStatus.TO_ME)) {
                    mInviteStatus.setVisibility(View.GONE);
                    mBtnAccept.setVisibility(View.VISIBLE);
                    mBtnRefuse.setVisibility(View.VISIBLE);
                } else if (friendshipInvite.status.equals(Generic.InviteStatus.FROM_ME)) {
                    mInviteStatus.setVisibility(View.VISIBLE);
                    mBtnAccept.setVisibility(View.GONE);
                    mBtnRefuse.setVisibility(View.GONE);
                }
            }

            // Tapping the row fetches the account by username, then starts the profile screen with
            // the result.
            mParent.setOnClickListener(view -> {
                ProfileController_
                        .getInstance_(baseActivity)
                        .getUserAccount(friendshipInvite.username, userAccount ->
                                ProfileActivity_.intent(baseActivity).userAccount(userAccount).start());
            });

            // Accept records the event and sends an accept request. Only in its completion
            // callback does the row stop its animation, broadcast the invite, leave the list and
            // reload the account.
            mBtnAccept.setOnClickListener(view -> {
                baseActivity.trigger().acceptInvite();
                SupportersController_
                        .getInstance_(baseActivity)
                        .acceptOrRejectFriendship(friendshipInvite.username, true, () -> {
                            mBtnAccept.stopLoadingAnimation();
                            SupporterNotifier.sendBroadcast(baseActivity, friendshipInvite);
                            removeItem(adapter, friendshipInvite);
                            LoginTools.reloadAccount(baseActivity);
                        });
            });

            // Refuse records the event, but sends a request only after the user confirms in a
            // dialog.
            mBtnRefuse.setOnClickListener(view -> {
                baseActivity.trigger().refuseInvite();
                showRejectAlert(baseActivity, adapter, friendshipInvite);
            });
        }

        private void showRejectAlert(@NonNull BaseActivity activity, @NonNull CallUpListAdapter adapter,
                @NonNull FriendshipInviteDTO friendshipInvite) {
            new AlertDialog
                    .Builder(activity)
                    .setMessage(R.string.refuse_invitation)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        mBtnRefuse.startLoadingAnimation();
                        SupportersController_
                                .getInstance_(activity)
                                .acceptOrRejectFriendship(friendshipInvite.username, false, () -> {
                                    mBtnRefuse.stopLoadingAnimation();
                                    removeItem(adapter, friendshipInvite);
                                });
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel())
                    .show();
        }

        /**
         * Hides the row's controls before removal, because the holder may be reused for another
         * entry. The entry is removed itself, as rows above it may have left since it was bound.
         */
        private void removeItem(CallUpListAdapter adapter, FriendshipInviteDTO friendshipInvite) {
            mBtnAccept.setVisibility(View.GONE);
            mBtnRefuse.setVisibility(View.GONE);
            mInviteStatus.setVisibility(View.GONE);
            adapter.mFriendshipInvites.remove(friendshipInvite);
            adapter.notifyDataSetChanged();
            // The fragment must already be bound here, because it is called without a check.
            adapter.mFragment.showSadFace(adapter.mFriendshipInvites.isEmpty());
        }
    }
}
