/*
 * Shows a paged list of the users being followed, either by the signed-in user or by another user
 * given as an argument. The account argument sets the adapter mode and the empty-state text, and
 * shows or hides the button for finding new fans. fetchMoreItems loads one page from
 * SupportersController, reports it to finishedFetching and binds it to the adapter. Subclasses can
 * override fetchMoreItems to load other lists. The invite button records an event and opens the
 * contact list. Pending requests are cancelled when the view is destroyed.
 */
package com.garvedex.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.ContactListActivity_;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.controlers.SupportersController;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_following_list)
public class FollowingListFragment extends UserListFragment {

    /**
     * Whose following list is shown; null means the signed-in user.
     */
    UserAccountDTO mUser;

    @ViewById(R.id.empty_message_layout)
    RelativeLayout mEmptyLayout;

    @ViewById(R.id.empty_message_text)
    TextView mEmptyText;

    @Bean
    SupportersController mSupportersController;

    @AfterViews
    void afterFollowingListFragment() {
        // A missing account entry selects the user's own list. The arguments bundle must be set.
        mUser = (UserAccountDTO) getArguments().get(FansTabHostFragment.USER_ACCOUNT);

        if (mUser != null) {                                                    // A user was passed: we are looking at the users another user follows
            // Finding fans only makes sense on the user's own list, so the button is hidden for
            // anyone else.
            mBtnFindFan.setVisibility(View.GONE);
            mAdapter.setMode(UserListAdapter.Mode.EXTERNAL_FOLLOWING);
            mEmptyText.setText(R.string.zero_following_external_profile);
        } else {                                                              // No user: we are looking at the users we follow
            mAdapter.setMode(UserListAdapter.Mode.FOLLOWING);
            mEmptyText.setText(R.string.zero_following_my_profile);
        }

        // This runs the subclass's version when one overrides it, so the first page always comes
        // from the overriding class.
        fetchMoreItems();
    }

    @Override
    protected void fetchMoreItems() {
        setListStatus(ViewHolderStatus.Status.SHOW_LOADING);
        // "me" stands for the signed-in user; otherwise the username of the viewed account is
        // sent.
        String id = (mUser == null) ? "me" : mUser.username;
        // Success passes the page to finishedFetching and then to the adapter; failure goes to
        // errorFetching.
        mSupportersController.getFollowingUsers(id, mPage, new SupportersController.OnFetchFollowingUsers() {
            @Override
            public void fetchFollowingUsers(List<UserStalkStatusDTO> stalkStatusList) {
                finishedFetching(stalkStatusList);
                mAdapter.bindContent(stalkStatusList);
            }

            @Override
            public void onErrorFetchingFollowing() {
                errorFetching();
            }
        });
    }

    /**
     * Bound before the after-views method runs, even though it is declared after the code that
     * uses it.
     */
    @ViewById(R.id.btn_invite_new_supporter)
    Button mBtnFindFan;

    @Override
    protected void setEmptyViewVisible(boolean visible) {
        // GONE removes the empty message from the layout entirely.
        mEmptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.btn_invite_new_supporter)
    void inviteNewUserClick() {
        // The event is recorded first, and then the contact list screen opens on top of this one.
        trigger().findFans();
        ContactListActivity_.intent(getBaseActivity()).start();
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests before the view is destroyed.
        mSupportersController.cancelNetworkRequests();
        super.onDestroyView();
    }
}
