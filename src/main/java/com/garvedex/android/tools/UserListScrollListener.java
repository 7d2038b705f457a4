package com.garvedex.android.tools;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. After asking it stays locked
 * until enable(), which the list calls once a page has arrived.
 */
public abstract class UserListScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position before loading more.
    private static final int VISIBLE_THRESHOLD = 1;
    private final LinearLayoutManager mLinearLayoutManager;
    // Locked until the first page arrives
    private boolean mLock = true;

    public UserListScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // Fires once at most VISIBLE_THRESHOLD items lie below the visible ones. With 20 items, 5
        // on screen and the first visible at 14, 15 <= 15 loads.
        if (!mLock && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            // Locks before the callback, so scroll events during the request don't ask for the
            // same page again.
            mLock = true;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

    public void enable() {
        mLock = false;
    }

    public void lockScrollCallbacks() {
        mLock = true;
    }

    /**
     * Back to the first state, for a list that is loaded again from its first page.
     */
    public void reset() {
        mLock = true;
    }
}
