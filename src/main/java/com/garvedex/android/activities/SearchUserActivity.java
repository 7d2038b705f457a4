/*
 * Searches users by a typed query and shows the results page by page in a list. Submitting a query
 * of at least three characters resets the page counter and the adapter, then fetchMoreItems asks
 * the controller for one page; the scroll listener's onLoadMore calls fetchMoreItems again for the
 * next page. The adapter's status doubles as the loading flag that keeps fetches from overlapping,
 * and mPage moves forward only when a page arrives. A broadcast receiver registered between
 * onStart and onStop updates the following state of supporters in the list.
 */
package com.garvedex.android.activities;

import android.content.BroadcastReceiver;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.controlers.SupportersController;
import com.garvedex.android.notifier.SupporterNotifier;
import com.garvedex.android.tools.UserListScrollListener;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_user)
public class SearchUserActivity extends BaseActivity {

    /**
     * Set only between onStart and onStop; null means no receiver is registered, which keeps
     * onStart from registering a second one.
     */
    private BroadcastReceiver mReceiver;

    @Bean
    UserListAdapter mAdapter;

    @Bean
    SupportersController mController;

    @ViewById(R.id.followers_list)
    RecyclerView mRecyclerView;

    @ViewById(R.id.empty_message)
    View mEmptyMessage;

    /**
     * Next page to request, starting at 1; each accepted query resets it and only a page that
     * arrives advances it, so after an error it still points at the failed page for the next
     * attempt.
     */
    private int mPage = 1;

    /**
     * Last accepted query, reused unchanged for every further page.
     */
    private String mQuery;

    /**
     * Assigned near the end of afterViews, yet the query listener above reads it; this works
     * because a submit can only come after afterViews returns.
     */
    UserListScrollListener mInfinityScrollListener;

    @Extra
    public UserAccountDTO user;

    @Extra
    public String parentScreen;

    @Override
    public String activityName() {
        // The analytics name depends on the screen that opened the search.
        return GoogleAnalyticsName.SEARCH.getName(parentScreen);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.BACK;
    }

    @AfterViews
    public void afterViews(){

        // No loading row is shown until a query is submitted.
        setListStatus(ViewHolderStatus.Status.HIDE_LOADING);

        // The window pans rather than resizes for the keyboard, and the keyboard shows at once
        // because the search field gets focus on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        getToolbar().inflateMenu(R.menu.menu_search);
        final MenuItem item = getToolbar().getMenu().findItem(R.id.action_search);
        item.getActionView().requestFocus();

        // Collapsing the search field is the way out of this screen: it closes the activity with
        // no transition animation.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(final MenuItem item) {
                finish();
                overridePendingTransition(0, 0);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(final MenuItem item) {
                item.getActionView().requestFocus();
                return true;
            }
        });

        // Expanded only after the listener is set, so the expand callback runs and focuses the
        // field.
        item.expandActionView();

        final SearchView view = (SearchView) item.getActionView();

        view.setQueryHint(getString(android.R.string.search_go));
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Short queries are refused: "ab" shows the toast and returning false leaves the
                // text in the field, while "abc" starts a new search.
                if (!TextUtils.isEmpty(query) && query.length() >= 3) {

                    mQuery = query;
                    mPage = 1;
                    // A new query starts from an empty list with scroll callbacks locked;
                    // fetchMoreItems re-enables them before requesting page 1.
                    mAdapter.clear();
                    mInfinityScrollListener.lockScrollCallbacks();

                    fetchMoreItems();

                    view.clearFocus();
                    trigger().search();
                } else {
                    Toast.makeText(SearchUserActivity.this, getString(R.string.minimum_length_search), Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                return true;
            }
        });
        mAdapter.setMode(UserListAdapter.Mode.FOLLOWERS);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        mInfinityScrollListener = new UserListScrollListener(linearLayout) {
            @Override
            public void onLoadMore() {
                // mPage advances only when a page arrives, so a second load while one is running
                // would request the same page twice; the loading status blocks that.
                if (getListStatus() != ViewHolderStatus.Status.SHOW_LOADING) {
                    fetchMoreItems();
                }
            }
        };
        mRecyclerView.addOnScrollListener(this.mInfinityScrollListener);
        mRecyclerView.setLayoutManager(linearLayout);
        mRecyclerView.setClickable(false);
    }

    private void fetchMoreItems() {
        // Each request re-enables scroll callbacks, and the reply locks them again when the batch
        // is short.
        mInfinityScrollListener.enable();
        mEmptyMessage.setVisibility(View.GONE);
        setListStatus(ViewHolderStatus.Status.SHOW_LOADING);
        mController.searchUsers(mQuery, mPage, new SupportersController.OnFetchFollowingUsers() {
            @Override
            public void fetchFollowingUsers(List<UserStalkStatusDTO> results) {

                setListStatus(ViewHolderStatus.Status.HIDE_LOADING);

                // A batch under 100 ends paging: 40 results lock further load callbacks, while
                // exactly 100 leave them enabled for the next scroll.
                if (results.size() < 100) {
                    mInfinityScrollListener.lockScrollCallbacks();
                }

                mAdapter.bindContent(results);

                // The empty message appears only when the first page is empty; an empty later page
                // leaves the loaded results showing without it.
                boolean showEmptyMessageView = mPage == 1 && results.isEmpty();
                mEmptyMessage.setVisibility(showEmptyMessageView ? View.VISIBLE : View.GONE);
                mPage++;
            }

            @Override
            public void onErrorFetchingFollowing() {
                // On error the status leaves the loading state and mPage is not advanced, so the
                // next scroll may retry the same page.
                setListStatus(ViewHolderStatus.Status.ERROR);
            }
        });
    }

    private void setListStatus(ViewHolderStatus.Status status) {
        mAdapter.setStatus(status);
    }

    private ViewHolderStatus.Status getListStatus() {
        return mAdapter.getStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mReceiver == null) {
            // Each broadcast updates the following state of the matching supporter in the adapter.
            mReceiver = SupporterNotifier.registerReceiver(this,
                    supporter -> mAdapter.setFollowing(supporter));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Scroll listeners are removed and pending requests cancelled before the base class tears
        // the activity down.
        mRecyclerView.clearOnScrollListeners();
        mController.cancelNetworkRequests();
        super.onDestroy();
    }
}
