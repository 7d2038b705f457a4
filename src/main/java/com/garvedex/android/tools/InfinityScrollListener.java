package com.garvedex.android.tools;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Simple helper class to facilitate an infinite scroll
 */
public abstract class InfinityScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = InfinityScrollListener.class.getSimpleName();

    // Whether a load is still pending
    private boolean mIsLoading = true;
    // The minimum amount of items to have below your current scroll position before loading more.
    private static final int VISIBLE_THRESHOLD = 1;
    private int mPreviousTotal = 0; // The total number of items in the dataset after the last load
    private final LinearLayoutManager mLinearLayoutManager;
    private boolean mLock;

    public InfinityScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Once locked, this listener never triggers a load again; reset does not clear the lock.
        if (!mLock) {

            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // Nothing happens until the item count differs from the count seen after the last
            // load.
            if (mPreviousTotal != totalItemCount) {

                if (mIsLoading) {

                    // A load counts as finished only when the total grows; a shrinking total
                    // leaves mIsLoading set.
                    if (totalItemCount > mPreviousTotal) {
                        mIsLoading = false;
                        mPreviousTotal = totalItemCount;
                    }
                } else if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {

                    // End has been reached do something
                    mIsLoading = true;
                    onLoadMore();
                }
            }
        }
    }

    public void reset() {
        mIsLoading = true;
        mPreviousTotal = 0;
    }

    public abstract void onLoadMore();

    /**
     * The flag is inverted: passing true lets the next scroll trigger a load.
     */
    public void setEnable(boolean enable) {
        this.mIsLoading = !enable;
    }

    public void lockScrollCallback() {
        this.mLock = true;
    }
}
