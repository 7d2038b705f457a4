/*
 * Subclass of TeammateTabHostFragment that binds its pager and invite button at set points in the
 * fragment lifecycle. onCreate puts in its own OnViewChangedNotifier only while init_ registers
 * this fragment, then puts the previous notifier back. The view comes from the parent's
 * onCreateView or from fragment_teammates. onViewCreated triggers onViewChanged, which binds the
 * views, hooks the button to inviteNewUserClick and then runs afterTeammateTabHostFragment.
 * onDestroyView drops the view references.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvedex.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TeammateTabHostFragment_
    extends TeammateTabHostFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, that is before onCreateView or after onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to container, since the fragment manager adds the
            // returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_teammates, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mViewPager = null;
        mInviteTeammates = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registration is needed here; it is what lets onViewChanged run once onViewCreated
        // fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TeammateTabHostFragment_.FragmentBuilder_ builder() {
        return new TeammateTabHostFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        mInviteTeammates = ((Button) hasViews.findViewById(R.id.btn_invite_teammate));
        // The click listener is attached only when the layout has a view with this id; otherwise
        // the step is skipped rather than failing.
        if (mInviteTeammates!= null) {
            mInviteTeammates.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeammateTabHostFragment_.this.inviteNewUserClick();
                }

            });
        }
        // Runs after both views are bound and the click listener is set.
        afterTeammateTabHostFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TeammateTabHostFragment_.FragmentBuilder_, TeammateTabHostFragment>
    {


        @Override
        public TeammateTabHostFragment build() {
            TeammateTabHostFragment_ fragment_ = new TeammateTabHostFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
