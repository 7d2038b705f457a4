/*
 * Extends InviteFriendFragment with view inflation, binding of the checkbox and three click
 * handlers. init_ runs inside onCreate while this instance's notifier is installed; it registers
 * the fragment and fetches the MemoryCard_ instance. onViewCreated then triggers onViewChanged,
 * which routes clicks on the skip button, the invite button and the checkbox to ClickSkipInvite,
 * ClickInviteFriend and ClickCheckboxInviteFriend. No setup hook follows the binding, and only the
 * checkbox is kept in a field.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendFragment_
    extends InviteFriendFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Once init_ and super.onCreate have registered their listeners, the previous notifier is
        // put back, whatever it was.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout, used when the superclass supplies no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The two buttons live only in locals inside onViewChanged, so the checkbox is the only
        // field to clear.
        checkboxInviteFriend = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so mMemoryCard is usable from the superclass onCreate
        // onward.
        mMemoryCard = MemoryCard_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InviteFriendFragment_.FragmentBuilder_ builder() {
        return new InviteFriendFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkboxInviteFriend = ((CheckBox) hasViews.findViewById(R.id.checkbox_invite_friend));
        View view_btn_skip_invite_friend = hasViews.findViewById(R.id.btn_skip_invite_friend);
        View view_btn_invite_friend = hasViews.findViewById(R.id.btn_invite_friend);
        // Each listener is attached only when its id exists in the inflated layout; a missing view
        // is skipped rather than causing a failure.
        if (view_btn_skip_invite_friend!= null) {
            view_btn_skip_invite_friend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendFragment_.this.ClickSkipInvite();
                }

            });
        }
        if (view_btn_invite_friend!= null) {
            view_btn_invite_friend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendFragment_.this.ClickInviteFriend();
                }

            });
        }
        if (checkboxInviteFriend!= null) {
            // This is a click listener, not a checked-change listener: taps reach
            // ClickCheckboxInviteFriend, but programmatic setChecked calls do not.
            checkboxInviteFriend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendFragment_.this.ClickCheckboxInviteFriend();
                }

            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InviteFriendFragment_.FragmentBuilder_, InviteFriendFragment>
    {


        @Override
        public InviteFriendFragment build() {
            // The returned object is the subclass, so the view wiring applies, while callers see
            // InviteFriendFragment; args carries whatever the builder collected.
            InviteFriendFragment_ fragment_ = new InviteFriendFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
