package com.garvedex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Refresh container whose pull must start on a chosen target view, for content that scrolls on
 * its own such as the drawer's menu.
 */
public class SwipeUpRefreshLayout extends SwipeRefreshBugless {

    private View mTargetView;

    public SwipeUpRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    /**
     * A refresh can only start when the touch lands inside the target view. With no target set, or
     * a target that is not shown, no refresh ever starts.
     */
    @Override
    protected boolean canStartRefresh(MotionEvent down) {
        if (mTargetView == null || !mTargetView.isShown()) {
            return false;
        }
        int[] location = new int[2];
        mTargetView.getLocationOnScreen(location);
        // Raw coordinates are on the screen, like the target's location, so x and y are relative
        // to the target's top-left corner.
        float x = down.getRawX() - location[0];
        float y = down.getRawY() - location[1];
        // Right and bottom edges are exclusive: on a 100 px wide target, x of 100 is outside.
        return x >= 0 && y >= 0 && x < mTargetView.getWidth() && y < mTargetView.getHeight();
    }
}
