/*
 * Wires FansTabHostFragment to its layout. onCreate registers the fragment with its own
 * OnViewChangedNotifier, onViewCreated triggers onViewChanged to bind the ViewPager and call
 * afterFansTabHostFragment, and onDestroyView drops the pager again. No controller or adapter is
 * created for it.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedex.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FansTabHostFragment_
    extends FansTabHostFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while this notifier is current, as in init_, attach to it; the
        // previous notifier comes back after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the held content view and give null when none is held.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the parent onCreateView returned null.
            contentView_ = inflater.inflate(R.layout.fragment_fans, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the pager reference lets the old view tree be released while the fragment
        // stays.
        mViewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FansTabHostFragment_.FragmentBuilder_ builder() {
        return new FansTabHostFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        // Called after the pager is bound; a layout without viewpager leaves mViewPager null for
        // it.
        afterFansTabHostFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FansTabHostFragment_.FragmentBuilder_, FansTabHostFragment>
    {


        @Override
        public FansTabHostFragment build() {
            FansTabHostFragment_ fragment_ = new FansTabHostFragment_();
            // The builder's arguments travel on the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
