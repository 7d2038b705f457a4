/*
 * Keeps one state view of a follow/remove style button visible at a time, chosen by the current
 * Action, and hides the rest. The constructor reads the starting Action from the XML attribute.
 * Once the child views are bound, afterViews calls updateStyle, which picks the view for the
 * Action, shows it, hides its siblings and stores it in mActionView. setOnClickListener stores the
 * listener and attaches it to that view. setAction changes the state and attaches the listener
 * again. The loading-animation calls are passed on to the current view when it is a
 * ProgressButton.
 */
package com.garvedex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.garvedex.android.R;
import com.garvedex.android.tools.LogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_multistate_action_button)
public class MultiStateActionButton extends FrameLayout {

    @ViewById(R.id.multistate_button_parent)
    FrameLayout mParent;
    @ViewById(R.id.state_unfollow)
    View mUnfollow;
    @ViewById(R.id.state_follow)
    View mFollow;
    @ViewById(R.id.state_following)
    View mFollowing;
    @ViewById(R.id.state_following_stateless)
    View mFollowingStateless;
    @ViewById(R.id.state_remove)
    ProgressButton mRemoveOrInvite;
    View.OnClickListener mOnClickListener;
    /**
     * Stays NONE when built in code, in edit mode or when the attribute is absent, so updateStyle
     * then shows no child.
     */
    Action mAction = Action.NONE;
    View mActionView;

    public enum Action {
        UNFOLLOW(0), FOLLOW(1), FOLLOWING(2), FOLLOWING_ACTIONLESS(3), REMOVE(4), NONE(5), INVITE_TEAMMATE(6);

        Action(int id) {
            this.id = id;
        }

        final int id;
    }

    public MultiStateActionButton(Context context) {
        super(context);
    }

    public MultiStateActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are skipped in the layout editor preview, which keeps NONE.
        if (attrs != null && !isInEditMode()) {
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MultiStateActionButton, defStyleAttr, 0);

            if (attr != null) {
                try {
                    if (attr.hasValue(R.styleable.MultiStateActionButton_action)) {
                        int action = attr.getInt(R.styleable.MultiStateActionButton_action, -1);
                        // The integer is used as an index into values(), so the order of the
                        // constants must match the attribute's values; for example 4 selects
                        // REMOVE.
                        mAction = Action.values()[action];
                    } else
                        mAction = Action.NONE;
                } finally {
                    // Recycled in finally so the TypedArray is released even if reading it throws.
                    attr.recycle();
                }
            }
        }
    }

    @AfterViews
    void afterViews() {
        // Applies the action read in the constructor, now that the view fields are bound.
        updateStyle();
    }

    public void startLoadingAnimation() {

        // REMOVE and INVITE_TEAMMATE use the ProgressButton field; if the current view is not a
        // ProgressButton the cast fails and the exception is logged, not thrown.
        if (mActionView != null) {
            try {
                ((ProgressButton) mActionView).startLoadingAnimation();
            } catch (ClassCastException | NullPointerException e) {
                LogUtils.log(e);
            }
        }
    }

    public void stopLoadingAnimation() {

        if (mActionView != null) {
            try {
                ((ProgressButton) mActionView).stopLoadingAnimation();
            } catch (ClassCastException | NullPointerException e) {
                LogUtils.log(e);
            }
        }
    }

    public void setAction(Action newAction) {
        // updateStyle must run first so that setOnClickListener reads the new mActionView.
        mAction = newAction;
        updateStyle();
        // The stored listener goes on the new state's view.
        setOnClickListener(mOnClickListener);
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * Needs mParent and the state views bound, so it is only useful from afterViews onward.
     */
    public void updateStyle() {

        View actionView = null;

        // NONE has no case, so actionView stays null and every child ends up hidden.
        switch (mAction) {
        case UNFOLLOW:
            actionView = mUnfollow;

            break;
        case FOLLOW:
            actionView = mFollow;
            break;
        case FOLLOWING:
            actionView = mFollowing;
            break;
        case FOLLOWING_ACTIONLESS:
            actionView = mFollowingStateless;
            break;
        case REMOVE:
            // REMOVE and INVITE_TEAMMATE share one view and differ only in its label.
            actionView = mRemoveOrInvite;
            mRemoveOrInvite.setText(R.string.remove);
            break;
        case INVITE_TEAMMATE:
            actionView = mRemoveOrInvite;
            mRemoveOrInvite.setText(R.string.invite);
            break;
        }

        // Hides every child of mParent except the chosen one, so at most one state is visible.
        for (int i = 0; i < mParent.getChildCount(); i++) {

            View v = mParent.getChildAt(i);

            if (actionView != v) {
                v.setVisibility(GONE);
            }
        }

        if (actionView != null) {
            actionView.setVisibility(VISIBLE);
        }

        // Read later by the loading-animation calls and by setOnClickListener.
        mActionView = actionView;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        mOnClickListener = clickListener;
        // FOLLOWING_ACTIONLESS and NONE get no listener, but it is still stored and attached once
        // setAction moves to a listed state.
        switch (mAction) {
        case UNFOLLOW:
        case FOLLOW:
        case FOLLOWING:
        case REMOVE:
        case INVITE_TEAMMATE:
            // The listener is attached only to the current view; setAction attaches it again to
            // the view of the new state. For NONE, mActionView would be null here.
            mActionView.setOnClickListener(clickListener);
        }
    }
}
