/*
 * Shows the list of pending call-up invites together with the number of invites the user has left,
 * and keeps both current while the view exists. After the views are bound, the stored account
 * fills the count and the teammates controller fetches pending invites into the adapter. Two
 * broadcast receivers, registered in onStart, push supporter changes into the adapter and account
 * changes into the count. onDestroyView cancels the controller's requests and unregisters both
 * receivers.
 */
package com.garvedex.android.fragments;

import android.content.BroadcastReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.CallUpListAdapter;
import com.garvedex.android.controlers.TeammatesController;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.android.notifier.SupporterNotifier;
import com.garvedex.sdk.models.FriendshipInviteDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_call_up_list)
public class CallUpListFragment extends BaseFragment {

    @Bean
    protected CallUpListAdapter mCallUpListAdapter;
    @Bean
    protected TeammatesController mTeammatesController;

    @ViewById(R.id.following_list)
    protected RecyclerView mRecyclerView;
    @ViewById(R.id.invites_count)
    protected TextView mInvitesCount;

    @ViewById(R.id.empty_message)
    protected RelativeLayout mEmptyMessage;

    private BroadcastReceiver mSupporterReceiver;
    private BroadcastReceiver mAccountReceiver;

    @AfterViews
    void afterCallUpListFragment() {
        // The invite count is shown straight away from the account saved on the device, before any
        // receiver can deliver a newer value.
        MyAccountDTO account = UserAccess.loadAccountInfo(getBaseActivity());
        updateInvites(account.availableInvites);

        mRecyclerView.setAdapter(mCallUpListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setClickable(false);

        // The fetch result only reaches the adapter; the adapter gets this fragment as well as the
        // invites.
        mTeammatesController.getPendingInvites(new TeammatesController.OnFetchInvites() {
            @Override
            public void fetchInvites(List<FriendshipInviteDTO> supporters) {
                mCallUpListAdapter.bindContent(CallUpListFragment.this, supporters);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null checks keep a second onStart, before onDestroyView has cleared the fields, from
        // registering a second receiver of the same kind.
        if (mSupporterReceiver == null) {
            mSupporterReceiver = SupporterNotifier.registerReceiver(getBaseActivity(), new SupporterNotifier.OnSupporterChanged() {
                @Override
                public void onSupporterChanged(UserStalkStatusDTO supporter) {
                    mCallUpListAdapter.updateSupporter(supporter);
                }
            });
        }

        if (mAccountReceiver == null) {
            mAccountReceiver = AccountNotifier.registerReceiver(getBaseActivity(), new AccountNotifier.OnAccountChanged() {
                @Override
                public void onAccountChanged(UserAccountDTO account) {
                    // Account broadcasts for other UserAccountDTO types are ignored, so only the
                    // user's own account changes the count.
                    if (account instanceof MyAccountDTO) {
                        updateInvites(((MyAccountDTO) account).availableInvites);
                    }
                }
            });
        }
    }

    public void showSadFace(boolean visible) {
        mEmptyMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateInvites(int invites) {
        // The invites_left string is used as a format pattern, with the count as its only
        // argument.
        mInvitesCount.setText(String.format(getString(R.string.invites_left), invites));
    }

    @Override
    public void onDestroyView() {
        // Pending fetches are cancelled first, so their callbacks do not bind into an adapter
        // whose views are gone.
        mTeammatesController.cancelNetworkRequests();

        if (mSupporterReceiver != null) {
            getBaseActivity().unregisterReceiver(mSupporterReceiver);
            // Clearing the field lets the next onStart register a new receiver.
            mSupporterReceiver = null;
        }
        if (mAccountReceiver != null) {
            getBaseActivity().unregisterReceiver(mAccountReceiver);
            mAccountReceiver = null;
        }

        super.onDestroyView();
    }
}
