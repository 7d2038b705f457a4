/*
 * Wires ContactListFragment to its layout and controller. onCreate registers the fragment with its
 * own OnViewChangedNotifier and creates the SupportersListController. After the view is made,
 * onViewCreated triggers onViewChanged, which binds the contact list and empty message, hooks the
 * invite button to clickInviteNewContact and calls afterContactListFragment. onDestroyView
 * releases the views.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvedex.android.R;
import com.garvedex.android.controlers.SupportersListController_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactListFragment_
    extends ContactListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier stays current through init_ and the parent onCreate, so the
        // registration in init_ lands on it; the previous notifier returns afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null whenever no content view is held, for example during onCreate or after
        // onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only if the parent onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_contact_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the two bound fields need clearing; the invite button is reached through the
        // listener set on it, not through a field.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mSupportersListController = SupportersListController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged needs the contentView_ set by onCreateView, so it fires here and not in
        // onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactListFragment_.FragmentBuilder_ builder() {
        return new ContactListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.contact_list));
        mEmptyMessage = ((RelativeLayout) hasViews.findViewById(R.id.empty_message));
        View view_btn_invite_new_contact = hasViews.findViewById(R.id.btn_invite_new_contact);
        // If the layout has no invite button, no click handler is set and the rest still binds.
        if (view_btn_invite_new_contact!= null) {
            view_btn_invite_new_contact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactListFragment_.this.clickInviteNewContact();
                }

            });
        }
        // Runs after the button is hooked, so afterContactListFragment sees every binding in
        // place.
        afterContactListFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactListFragment_.FragmentBuilder_, ContactListFragment>
    {


        @Override
        public ContactListFragment build() {
            ContactListFragment_ fragment_ = new ContactListFragment_();
            // The builder's argument Bundle goes on a ContactListFragment_, so this wiring runs
            // even though the return type is the parent.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
