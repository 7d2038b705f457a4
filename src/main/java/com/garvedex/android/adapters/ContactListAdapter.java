/*
 * Shows a list of Supporter contacts in a RecyclerView, one row per contact with name, email,
 * avatar and a control that depends on the contact's status. bindContent swaps in the list,
 * redraws it and tells the fragment whether to show its empty state; getItemCount treats a list
 * not yet bound as empty. Each ViewHolder fills its row from the contact's status, and a tap on
 * follow or invite sends the contact's email to SupportersListController_.inviteOrFollow. Its
 * callback updates the row and writes the new status into the Supporter itself, so a later bind of
 * that contact shows the new state.
 */
package com.garvedex.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.controlers.SupportersListController_;
import com.garvedex.android.fragments.ContactListFragment;
import com.garvedex.android.notifier.SupporterNotifier;
import com.garvedex.android.views.ProgressButton;
import com.garvedex.android.views.supporter.Supporter;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.utils.Generic.AppStatus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, as passed to bindContent; the click callbacks write new statuses into
     * these same Supporter objects.
     */
    private List<Supporter> mFansEntries;
    /**
     * Passed to every row bind so its clicks can reach the controller and send the broadcast.
     */
    private BaseActivity    mBaseActivity;

    public ContactListAdapter(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    /**
     * Until this runs, getItemCount returns 0. notifyDataSetChanged redraws every row, since old
     * and new lists aren't compared. An empty list calls showSadFace(true), a non-empty one
     * showSadFace(false).
     */
    public void bindContent(ContactListFragment contactListFragment, List<Supporter> fansEntries) {
        this.mFansEntries = fansEntries;
        notifyDataSetChanged();
        contactListFragment.showSadFace(mFansEntries.isEmpty());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_row, parent, false);
        return new ContactListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ContactListAdapter.ViewHolder viewHolder = (ContactListAdapter.ViewHolder) holder;
        viewHolder.bind(mBaseActivity, mFansEntries.get(position));
    }

    @Override
    public int getItemCount() {
        return mFansEntries != null ? mFansEntries.size() : 0;
    }

    /**
     * Looks up a row's views once per inflated row, then rebinds them for whichever Supporter the
     * recycled row shows now.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView         mSupporterName;
        private TextView         mSupporterEmail;
        private TextView         mInvitedStatus;
        private TextView         mBtnFollowing;
        private TextView         mNjrXpBadge;
        private CircleImageView  mSupporterAvatar;
        private ProgressButton   mBtnFollow;
        private ProgressButton   mBtnInvite;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mSupporterName = itemView.findViewById(R.id.supporter_name);
            mSupporterEmail = itemView.findViewById(R.id.supporter_email);
            mInvitedStatus = itemView.findViewById(R.id.invite_status);
            mBtnFollowing = itemView.findViewById(R.id.btn_following);
            mNjrXpBadge = itemView.findViewById(R.id.njrxp_badge);
            mSupporterAvatar = itemView.findViewById(R.id.supporter_avatar);
            mBtnFollow = itemView.findViewById(R.id.btn_follow);
            mBtnInvite = itemView.findViewById(R.id.btn_invite);
        }

        /**
         * Each call replaces the click listeners of the last bind, so they act on this supporter.
         */
        public void bind(@NonNull final BaseActivity baseActivity, @NonNull final Supporter supporter) {
            mSupporterName.setText(supporter.name);
            mSupporterEmail.setText(supporter.email);
            mSupporterAvatar.setImageURI(supporter.photoUri);

            // A null status (one the server did not tell) shows no badge and no button, so nothing
            // of the previous supporter is left on this recycled holder.
            mNjrXpBadge.setVisibility((supporter.status != null && supporter.status != AppStatus.NOT_FOUND && supporter.status != AppStatus.INVALID && supporter.status != AppStatus.APP_INVITE)
                                      ? View.VISIBLE : View.INVISIBLE);
            setButtonsVisibility(supporter);

            // This reads the visibility set just above. The email shows only for contacts without
            // the badge.
            if (mNjrXpBadge.getVisibility() != View.VISIBLE) {
                mSupporterEmail.setVisibility(View.VISIBLE);
                mSupporterEmail.setText(supporter.email);
            } else {
                mSupporterEmail.setVisibility(View.INVISIBLE);
            }

            // When setImageURI left no drawable, the generic avatar fills the slot.
            if (mSupporterAvatar.getDrawable() == null) {
                mSupporterAvatar.setImageResource(R.drawable.icon_generic_avatar);
            }

            // Both buttons share one handler, which decides from the status whether the tap was an
            // invite or a follow.
            mBtnFollow.setOnClickListener(v -> handleStatusClick(baseActivity, supporter));
            mBtnInvite.setOnClickListener(v -> handleStatusClick(baseActivity, supporter));
        }

        /**
         * Exactly one of the four controls is visible per known status. Any other status, or none,
         * hides all four.
         */
        private void setButtonsVisibility(@NonNull final Supporter supporter) {
            // A switch on a null enum throws, so a null status is mapped to INVALID and falls to
            // default.
            switch (supporter.status != null ? supporter.status : AppStatus.INVALID) {
            case NOT_FOUND:
                mBtnInvite.setVisibility(View.VISIBLE);
                mInvitedStatus.setVisibility(View.INVISIBLE);
                mBtnFollowing.setVisibility(View.INVISIBLE);
                mBtnFollow.setVisibility(View.INVISIBLE);
                break;
            case APP_INVITE:
                mInvitedStatus.setVisibility(View.VISIBLE);
                mBtnFollowing.setVisibility(View.INVISIBLE);
                mBtnFollow.setVisibility(View.INVISIBLE);
                mBtnInvite.setVisibility(View.INVISIBLE);
                break;
            // FRIEND and FOLLOWING share the following label; OK and NOT_RELATED below share the
            // follow button.
            case FRIEND:
            case FOLLOWING:
                mBtnFollowing.setVisibility(View.VISIBLE);
                mInvitedStatus.setVisibility(View.INVISIBLE);
                mBtnFollow.setVisibility(View.INVISIBLE);
                mBtnInvite.setVisibility(View.INVISIBLE);
                break;
            case OK:
            case NOT_RELATED:
                mBtnFollow.setVisibility(View.VISIBLE);
                mBtnFollowing.setVisibility(View.INVISIBLE);
                mInvitedStatus.setVisibility(View.INVISIBLE);
                mBtnInvite.setVisibility(View.INVISIBLE);
                break;
            default:
                mBtnFollow.setVisibility(View.INVISIBLE);
                mBtnFollowing.setVisibility(View.INVISIBLE);
                mInvitedStatus.setVisibility(View.INVISIBLE);
                mBtnInvite.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Sends the request; the callback reads the status the supporter has when the reply
         * arrives. NOT_FOUND means an invite was sent: the invited label shows and the status
         * becomes APP_INVITE. OK or NOT_RELATED means a follow: the following label shows, the
         * status becomes FOLLOWING and the returned DTO is broadcast. Any other status leaves the
         * row and status unchanged.
         */
        private void handleStatusClick(@NonNull final BaseActivity activity, @NonNull final Supporter supporter) {
            SupportersListController_.getInstance_(activity).inviteOrFollow(supporter.email, (UserStalkStatusDTO userStalkStatusDTO) -> {
                if (supporter.status == AppStatus.NOT_FOUND) {
                    mBtnInvite.stopLoadingAnimation();
                    mInvitedStatus.setVisibility(View.VISIBLE);
                    mBtnInvite.setVisibility(View.INVISIBLE);
                    // Writing the status back means the next bind of this contact shows the
                    // invited label through setButtonsVisibility.
                    supporter.status = AppStatus.APP_INVITE;
                } else if (supporter.status == AppStatus.OK || supporter.status == AppStatus.NOT_RELATED) {
                    mBtnFollow.stopLoadingAnimation();
                    mBtnFollowing.setVisibility(View.VISIBLE);
                    mBtnFollow.setVisibility(View.INVISIBLE);
                    supporter.status = AppStatus.FOLLOWING;
                    // Only follows are broadcast, carrying the DTO from the reply.
                    SupporterNotifier.sendBroadcast(activity, userStalkStatusDTO);
                }
            });
        }
    }
}
