/*
 * Subclass that inflates the button's layout into itself and fills the base class's view fields.
 * Each constructor runs init_, which registers this instance as listener on its own notifier.
 * onFinishInflate adds the layout once and fires that notifier. The notifier then calls
 * onViewChanged, which looks up each field by id and runs afterViews. The build factories
 * construct an instance and call onFinishInflate themselves, because a view made in code does not
 * get that call from the framework.
 */
package com.garvedex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garvedex.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiStateActionButton_
        extends MultiStateActionButton
        implements OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so the layout is added once whether the framework or a
     * build method makes the call.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds this view as its only listener and is fired after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public MultiStateActionButton_(Context context) {
        super(context);
        init_();
    }

    public MultiStateActionButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MultiStateActionButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MultiStateActionButton build(Context context) {
        MultiStateActionButton_ instance_ = new MultiStateActionButton_(context);
        // A view built in code gets no inflation callback, so it is triggered here to inflate and
        // bind.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_multistate_action_button, this);
            // Firing the notifier runs onViewChanged against this view's new hierarchy.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the static register call reaches it,
        // then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MultiStateActionButton build(Context context, AttributeSet attrs) {
        MultiStateActionButton_ instance_ = new MultiStateActionButton_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static MultiStateActionButton build(Context context, AttributeSet attrs, int defStyleAttr) {
        MultiStateActionButton_ instance_ = new MultiStateActionButton_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled from the inflated layout before afterViews, so updateStyle sees bound
        // views and the Action the constructor already read.
        mParent = ((FrameLayout) hasViews.findViewById(R.id.multistate_button_parent));
        mUnfollow = hasViews.findViewById(R.id.state_unfollow);
        mFollow = hasViews.findViewById(R.id.state_follow);
        mFollowing = hasViews.findViewById(R.id.state_following);
        mFollowingStateless = hasViews.findViewById(R.id.state_following_stateless);
        mRemoveOrInvite = ((ProgressButton) hasViews.findViewById(R.id.state_remove));
        afterViews();
    }

}
