/*
 * Lists users the signed-in account can invite as teammates, one page at a time, using the paging
 * and refresh machinery of UserListFragment. Once views are bound, it puts the adapter in invite
 * mode, asks for an account reload and fetches the first page. Each fetch shows a loading row,
 * then either binds the results and re-enables swipe refresh, or reports an error to the base
 * class. When the list is empty, the empty-message wording depends on the stored account's
 * following count. Pending requests are cancelled when the view is torn down.
 */
package com.garvedex.android.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.controlers.InviteTeammateListController;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the users that can be invited as teammates.
 */
@EFragment(R.layout.fragment_invite_teammates_list)
public class InviteTeammateListFragment extends UserListFragment {

    @Bean
    protected InviteTeammateListController mController;

    @ViewById(R.id.empty_message)
    protected RelativeLayout mEmptyMessage;

    @ViewById(R.id.sad_face_message)
    TextView mSadFaceMessage;

    @AfterViews
    void afterInviteTeammateListFragment() {
        // The mode is set before the first fetch, so rows bound from the first page already use
        // invite mode.
        mAdapter.setMode(UserListAdapter.Mode.INVITE_TEAMMATE);

        LoginTools.reloadAccount(getBaseActivity());

        fetchMoreItems();
    }

    @Override
    protected void fetchMoreItems() {
        mAdapter.setStatus(ViewHolderStatus.Status.SHOW_LOADING);
        // Asks for the page held in mPage for the current user. On success the base class is told
        // about the result before the adapter binds it, and the refresh layout is hidden and made
        // swipeable again.
        mController.getFriendableUsers("me", mPage, new InviteTeammateListController.FriendableUsersCallback() {
            @Override
            public void onSuccess(List<UserStalkStatusDTO> result) {
                finishedFetching(result);
                mAdapter.bindContent(result);

                ViewsUtils.delayHideAndEnableSwipe(mRefreshLayout);
            }

            @Override
            public void onError() {
                errorFetching();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void setEmptyViewVisible(boolean visible) {
        // Reads the account info stored on the device. A following count of 0 picks the
        // zero-following text, and any other count the already-invited text. The text is set even
        // when visible is false, so only the container visibility depends on the argument.
        MyAccountDTO me = UserAccess.loadAccountInfo(getBaseActivity());

        if (me.followingCount.intValue() == 0) {
            mSadFaceMessage.setText(R.string.zero_following_my_profile);
        } else {
            mSadFaceMessage.setText(R.string.already_invited_everyone);
        }

        mEmptyMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled before the base class destroys the view, so no fetch callback
        // arrives for a view that is already gone.
        mController.cancelNetworkRequests();
        super.onDestroyView();
    }
}
