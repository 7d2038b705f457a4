/*
 * Lists another user's teammates, page by page, by reusing the following-list screen and its
 * layout. The list mode and the empty text are set for external teammates. fetchMoreItems fetches
 * the next page from TeammatesController instead of the following list. Each page is reported to
 * finishedFetching and then bound to the adapter; a failure goes to errorFetching.
 */
package com.garvedex.android.fragments;

import android.view.View;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.controlers.TeammatesController;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.UserStalkStatusDTO;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_following_list)
public class ExternalTeammatesFragment extends FollowingListFragment{

    @Bean
    TeammatesController mTeammatesController;

    @AfterViews
    protected void setUpEmptyView() {
        mAdapter.setMode(UserListAdapter.Mode.EXTERNAL_TEAMMATES);
        mEmptyText.setText(R.string.zero_teammates_external_profile);
    }

    @Override
    protected void fetchMoreItems() {
        setListStatus(ViewHolderStatus.Status.SHOW_LOADING);
        // The empty message is hidden while a page loads. INVISIBLE keeps its space in the layout.
        mEmptyLayout.setVisibility(View.INVISIBLE);
        // mUser is read from the fragment arguments by the parent class and is dereferenced here
        // without a check, so this screen needs a user argument. mPage selects which page is
        // requested.
        mTeammatesController.getExternalTeammates(mPage, mUser.username, new TeammatesController.OnFetchExternalTeammates() {
            @Override
            public void fetchTeammates(List<UserStalkStatusDTO> stalkStatusList) {
                finishedFetching(stalkStatusList);
                mAdapter.bindContent(stalkStatusList);
            }

            @Override
            public void onErrorFetchingTeammates() {
                errorFetching();
            }
        });
    }
}
