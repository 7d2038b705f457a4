/*
 * Shows the signed-in user's teammates as a paged list, together with how many invites they have
 * left. Each fetch marks the list as loading, asks the controller for page mPage, and passes the
 * result to the base class's paging logic and then to the adapter. The invite count starts from
 * the stored account and is refreshed whenever an account broadcast arrives. The receiver is
 * registered in onStart and unregistered in onDestroyView, where pending network requests are also
 * cancelled.
 */
package com.garvedex.android.fragments;

import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.controlers.TeammatesController;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.FriendDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_teammate_list)
public class TeammateListFragment extends UserListFragment {

    /**
     * Fetches teammate pages; its requests are cancelled in onDestroyView.
     */
    @Bean TeammatesController mTeammatesController;

    @ViewById(R.id.empty_message) View mEmptyMessage;
    @ViewById(R.id.invites_count) TextView mInvitesCount;

    /**
     * Registered at most once, because onStart checks for null; cleared in onDestroyView so a
     * later onStart can register it again.
     */
    private BroadcastReceiver mAccountReceiver;

    @Override
    public void onStart() {
        super.onStart();
        if (mAccountReceiver == null) {
            mAccountReceiver = AccountNotifier.registerReceiver(getBaseActivity(), (account -> {
                // Only MyAccountDTO carries availableInvites, so other account types in the
                // broadcast are ignored.
                if (account instanceof MyAccountDTO) {
                    updateInvites(((MyAccountDTO) account).availableInvites);
                }
            }));
        }
    }

    @AfterInject void afterInject() {
        // Runs after injection and before the views exist, so the adapter is in teammates mode
        // before the first page is bound.
        mAdapter.setMode(UserListAdapter.Mode.TEAMMATES);
    }

    @AfterViews void afterTeammateListFragment() {
        // Requests the first page as soon as the views exist.
        fetchMoreItems();

        final MyAccountDTO account = UserAccess.loadAccountInfo(getBaseActivity());
        // Shows the stored count right away, before any account broadcast arrives.
        updateInvites(account.availableInvites);
    }

    private void updateInvites(final int availableInvites) {
        // The invites_left format takes the count as its only argument.
        mInvitesCount.setText(String.format(getString(R.string.invites_left), availableInvites));
    }

    @Override
    protected void fetchMoreItems() {
        setListStatus(ViewHolderStatus.Status.SHOW_LOADING);
        mTeammatesController.getTeammates(mPage, new TeammatesController.OnFetchTeammates() {
            @Override
            public void fetchTeammates(List<FriendDTO> friendList) {
                // finishedFetching runs before the adapter is bound, so the base class sees the
                // page result first.
                finishedFetching(friendList);
                mAdapter.bindFriends(friendList);
            }

            @Override
            public void onErrorFetchingTeammates() {
                // A failed page is handed to the base class's error handling; nothing is bound to
                // the adapter.
                errorFetching();
            }
        });
    }

    @Override
    protected void setEmptyViewVisible(boolean visible) {
        // The base class decides when the list is empty; this fragment only toggles its own
        // message view.
        mEmptyMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        if (mAccountReceiver != null) {
            getBaseActivity().unregisterReceiver(mAccountReceiver);
            mAccountReceiver = null;
        }
        // Cancels pending teammate requests so their callbacks do not reach a destroyed view.
        mTeammatesController.cancelNetworkRequests();
        super.onDestroyView();
    }
}
