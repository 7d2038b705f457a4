/*
 * Base for paged user lists: sets up the RecyclerView with UserListAdapter, infinite scrolling and
 * pull-to-refresh. Subclasses implement fetchMoreItems to load page mPage, report back through
 * finishedFetching or errorFetching, and implement setEmptyViewVisible. Between onStart and onStop
 * the fragment receives EventBus events to check emptiness, retry and remove items. A broadcast
 * receiver from SupporterNotifier updates following state and lives from the first onStart until
 * onDestroyView.
 */
package com.garvedex.android.fragments;

import android.content.BroadcastReceiver;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.notifier.OnCheckListEmptyBus;
import com.garvedex.android.notifier.OnClickTryAgain;
import com.garvedex.android.notifier.OnRequestRemoveItem;
import com.garvedex.android.notifier.SupporterNotifier;
import com.garvedex.android.tools.ColorUtil;
import com.garvedex.android.tools.Constants;
import com.garvedex.android.tools.UserListScrollListener;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.android.views.SwipeRefreshBugless;
import com.garvedex.android.views.viewholder.ViewHolderStatus.Status;

import hugo.weaving.DebugLog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.garvedex.android.views.viewholder.ViewHolderStatus.Status.ERROR;
import static com.garvedex.android.views.viewholder.ViewHolderStatus.Status.HIDE_LOADING;

@EFragment
public abstract class UserListFragment extends BaseFragment {

    @ViewById(R.id.user_list)
    RecyclerView mRecyclerView;

    @ViewById(R.id.refresh)
    SwipeRefreshBugless mRefreshLayout;

    @Bean
    UserListAdapter mAdapter;

    /**
     * Page for the next fetch. It is reset on refresh and advanced only in finishedFetching, so
     * after an error onTryAgain requests the same page again.
     */
    int mPage = Constants.FIRST_PAGE;

    private UserListScrollListener mInfinityScrollListener;
    private BroadcastReceiver mReceiver;

    @AfterViews
    void setUp() {
        //set recyclerView
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //set infinity scroll
        mInfinityScrollListener = new UserListScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Skips the fetch while the adapter status is SHOW_LOADING, so repeated scroll
                // callbacks in that state start no second request.
                if (mAdapter.getStatus() != Status.SHOW_LOADING) {
                    fetchMoreItems();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mInfinityScrollListener);
        mRecyclerView.setClickable(false);

        //prepare refresh layout
        mRefreshLayout.setColorSchemeResources(ColorUtil.getSwipeRefreshColors());
        // The order matters: spinner shown and swipe disabled, list emptied, page and scroll
        // listener rewound, then fetch. Results therefore land in an empty list with mPage at
        // FIRST_PAGE, which the empty-view check in finishedFetching relies on.
        mRefreshLayout.setOnRefreshListener(() -> {
            ViewsUtils.showAndDisableSwipe(mRefreshLayout);
            mAdapter.clear();
            mPage = Constants.FIRST_PAGE;
            mInfinityScrollListener.reset();

            fetchMoreItems();
        });
    }

    protected void setListStatus(Status status) {
        mAdapter.setStatus(status);
        // Every status change, success or error, hides the refresh spinner after a delay and
        // re-enables swiping.
        ViewsUtils.delayHideAndEnableSwipe(mRefreshLayout);
    }

    protected abstract void fetchMoreItems();

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // The receiver is created once and survives onStop; it is unregistered only in
        // onDestroyView.
        if (mReceiver == null) {
            mReceiver = SupporterNotifier.registerReceiver(getBaseActivity(), fan -> {
                mAdapter.setFollowing(fan);
                // Null is passed because checkEmptyList ignores its argument.
                checkEmptyList(null);
            });
        }
    }

    protected abstract void setEmptyViewVisible(boolean newStatus);

    @Subscribe
    public void checkEmptyList(@Nullable OnCheckListEmptyBus bus) {
        setEmptyViewVisible(mAdapter.isEmpty());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTryAgain(OnClickTryAgain bus) {
        fetchMoreItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestRemoveItem(OnRequestRemoveItem bus) {
        // MAIN mode because this mutates the adapter; the other subscribers use the default mode
        // and run on the posting thread.
        mAdapter.removeItem(bus.item);
    }

    @DebugLog
    void finishedFetching(List items) {
        setListStatus(HIDE_LOADING);
        mInfinityScrollListener.enable();

        // a short page means there is nothing more to load
        boolean lastPage = items.size() < Constants.ITEMS_PER_PAGE;
        // For example, with a page size of 20, a 7-item page locks further callbacks. A full
        // 20-item page leaves them open, so one more fetch follows, and if that returns nothing it
        // locks.
        if (lastPage) {
            mInfinityScrollListener.lockScrollCallbacks();
        }

        // The empty view shows only when the first page is empty; an empty later page leaves the
        // existing items and hides it.
        setEmptyViewVisible(mPage == Constants.FIRST_PAGE && items.isEmpty());

        // Advanced even on the last page; no fetch follows once callbacks are locked.
        mPage++;
    }

    void errorFetching() {
        // mPage and the scroll listener are left untouched, so a retry refetches the same page.
        setListStatus(ERROR);
    }

    @Override
    public void onDestroyView() {
        // Removes the infinite-scroll listener along with any others before the view goes away.
        mRecyclerView.clearOnScrollListeners();
        if (mReceiver != null) {
            // Unregistered through the same activity it was registered with, then cleared so the
            // next onStart registers a new one.
            getBaseActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyView();
    }
}
