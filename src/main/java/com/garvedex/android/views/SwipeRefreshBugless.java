package com.garvedex.android.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container: pulling the content down from its top calls the listener, and a
 * spinner shows at the top while refreshing. setRefreshing(true) shows it even before the first
 * layout.
 */
public class SwipeRefreshBugless extends FrameLayout {

    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mCanPull;
    private boolean mPulling;

    public SwipeRefreshBugless(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels, e.g. 192 px at density 3.
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * The spinner takes the first colour.
     */
    public void setColorSchemeResources(@ColorRes int... colorResIds) {
        // Only the first colour is used. An empty call throws.
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
    }

    public void setRefreshing(boolean refreshing) {
        // Doesn't call the listener. Only a completed pull does.
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        // Children inflated after the spinner would cover it.
        mProgress.bringToFront();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Whether a pull starting with this touch may refresh: when the content is at its top.
     */
    protected boolean canStartRefresh(MotionEvent down) {
        // The first child other than the spinner decides. Any other children are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgress) {
                return !child.canScrollVertically(-1);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture from the children once it becomes a pull.
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Refreshes only when released more than the trigger distance below the down point. A
        // shorter pull does nothing.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPulling && ev.getY() - mDownY > mTriggerDistance) {
            mPulling = false;
            setRefreshing(true);
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
        // Returning true on DOWN keeps the rest of a pullable gesture coming to this view.
        return mCanPull;
    }

    /**
     * Follows a gesture; true once it has become a downward pull that may refresh.
     */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
            // Decided once at DOWN: a disabled view, a running refresh or scrolled content blocks
            // the whole gesture.
            mCanPull = isEnabled() && !mRefreshing && canStartRefresh(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mCanPull && ev.getY() - mDownY > mTouchSlop) {
            // Movement within the touch slop is left to the children.
            mPulling = true;
        }
        return mPulling;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
