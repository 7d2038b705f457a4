/*
 * A final subclass that fills in what SwitchAvatar's annotations declare. The constructor swaps in
 * this instance's notifier, registers itself as the listener and obtains the controller.
 * onFinishInflate then inflates view_switch_avatar into this view and fires that notifier, which
 * runs onViewChanged. onViewChanged looks up the fields, attaches the click handlers and finally
 * calls setUpView. The static build methods run onFinishInflate themselves, because a view created
 * in code is never finished by an XML inflater.
 */
package com.garvedex.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.garvedex.android.R;
import com.garvedex.android.controlers.ProfileDialogController_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwitchAvatar_
    extends SwitchAvatar
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public SwitchAvatar_(Context context) {
        super(context);
        init_();
    }

    public SwitchAvatar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public SwitchAvatar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and view binding happen at most once, whether onFinishInflate
        // is reached through build or through the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_switch_avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared notifier is swapped out, so registration attaches to this instance's
        // notifier. It is restored afterwards, so the notifier of any enclosing component keeps
        // its listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mProfileDialogController = ProfileDialogController_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SwitchAvatar build(Context context) {
        SwitchAvatar_ instance = new SwitchAvatar_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SwitchAvatar build(Context context, AttributeSet attrs) {
        SwitchAvatar_ instance = new SwitchAvatar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SwitchAvatar build(Context context, AttributeSet attrs, int defStyle) {
        SwitchAvatar_ instance = new SwitchAvatar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.findViewById(R.id.view_pager_avatar));
        mSwitchAvatarOverlay = hasViews.findViewById(R.id.switch_avatar_overlay);
        mSwitchAvatar = ((Button) hasViews.findViewById(R.id.btn_switch_avatar));
        mCancelAvatarUpdate = hasViews.findViewById(R.id.btn_cancel);
        mActionButtonsContainer = hasViews.findViewById(R.id.avatar_switch_action_container);
        // Listeners are attached only to buttons found in the inflated layout.
        if (mSwitchAvatar!= null) {
            mSwitchAvatar.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwitchAvatar_.this.clickSwitchAvatar(view);
                }

            });
        }
        if (mCancelAvatarUpdate!= null) {
            mCancelAvatarUpdate.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwitchAvatar_.this.clickSwitchAvatar(view);
                }

            });
        }
        // Called last because it configures mViewPager, which is assigned just above.
        setUpView();
    }

}
