/*
 * Shows a paged list of followers, either the signed-in user's own or another user's. The account
 * argument set by the tab host chooses between the two. That choice fixes the adapter mode, the
 * empty-state text and the id sent to SupportersController. Each page goes through
 * finishedFetching before it is bound to the adapter. Pending requests are cancelled when the view
 * is destroyed.
 */
package com.garvedex.android.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.controlers.SupportersController;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_followers_list)
public class FollowersListFragment extends UserListFragment {

    /**
     * Whose followers are shown; null means the signed-in user.
     */
    UserAccountDTO mUser;

    @ViewById(R.id.empty_message_layout)
    RelativeLayout mEmptyLayout;

    @ViewById(R.id.empty_message_text)
    TextView mEmptyText;

    @Bean
    SupportersController mSupportersController;

    @AfterViews
    void afterFollowersListFragment() {
        // A missing account entry yields null and selects the user's own followers. The arguments
        // bundle itself must exist.
        mUser = (UserAccountDTO) getArguments().get(FansTabHostFragment.USER_ACCOUNT);

        if (mUser != null) {                                                        // A user was passed: we are looking at the followers of another user
            mAdapter.setMode(UserListAdapter.Mode.EXTERNAL_FOLLOWERS);
            mEmptyText.setText(R.string.zero_followers_external_profile);
        } else {                                                                    // No user: we are looking at our own followers
            mAdapter.setMode(UserListAdapter.Mode.FOLLOWERS);
            mEmptyText.setText(R.string.zero_followers_my_profile);
        }

        fetchMoreItems();
    }

    @Override
    protected void fetchMoreItems() {
        setListStatus(ViewHolderStatus.Status.SHOW_LOADING);
        // "me" stands for the signed-in user; any other user is identified by username.
        String id = (mUser == null) ? "me" : mUser.username;
        // mPage selects the page. On success the list is reported to finishedFetching before it is
        // bound to the adapter.
        mSupportersController.getFollowers(id, mPage, new SupportersController.OnFetchFollowers() {
            @Override
            public void fetchFollowers(List<UserStalkStatusDTO> stalkStatusList) {
                finishedFetching(stalkStatusList);
                mAdapter.bindContent(stalkStatusList);
            }

            @Override
            public void onErrorFetchingFollowers() {
                errorFetching();
            }
        });
    }

    @Override
    protected void setEmptyViewVisible(boolean visible){
        // INVISIBLE keeps the empty message's space in the layout, unlike GONE.
        mEmptyLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Stops requests started by fetchMoreItems before the view is torn down.
        mSupportersController.cancelNetworkRequests();
        super.onDestroyView();
    }

}
