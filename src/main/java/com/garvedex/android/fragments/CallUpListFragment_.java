/*
 * Wires CallUpListFragment to its layout and collaborators. onCreate registers the fragment with
 * its own OnViewChangedNotifier and creates the adapter and teammates controller. Once the view
 * exists, onViewCreated fires onViewChanged, which binds the list, invite count and empty-message
 * views and then calls afterCallUpListFragment. onDestroyView drops those views again, and
 * builder() makes instances that carry arguments.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.CallUpListAdapter_;
import com.garvedex.android.controlers.TeammatesController_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallUpListFragment_
    extends CallUpListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes registerOnViewChangedListener in init_ attach
        // to it; putting the previous one back afterwards leaves the static notifier as it was for
        // other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before the parent onCreate, so the adapter and controller are set by the time
        // the parent code runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's content view and gives null before onCreateView or after
        // onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent supplies no view; attachToRoot is false because the
            // fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_call_up_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling the bound views lets them be released while the fragment lives on; onViewChanged
        // binds them again for a new view.
        mRecyclerView = null;
        mInvitesCount = null;
        mEmptyMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCallUpListAdapter = CallUpListAdapter_.getInstance_(getActivity());
        mTeammatesController = TeammatesController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CallUpListFragment_.FragmentBuilder_ builder() {
        return new CallUpListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.following_list));
        mInvitesCount = ((TextView) hasViews.findViewById(R.id.invites_count));
        // A missing id leaves its field null, and a widget of another type makes the cast throw
        // ClassCastException.
        mEmptyMessage = ((RelativeLayout) hasViews.findViewById(R.id.empty_message));
        afterCallUpListFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CallUpListFragment_.FragmentBuilder_, CallUpListFragment>
    {


        @Override
        public CallUpListFragment build() {
            CallUpListFragment_ fragment_ = new CallUpListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
