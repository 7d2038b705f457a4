/*
 * Extends InviteTeammateListFragment with view inflation and binding of its list, refresh layout
 * and empty-state views. init_ runs during onCreate with this instance's notifier installed; it
 * registers the fragment and fetches the user-list adapter and the teammate list controller. Once
 * onViewCreated fires the notifier, onViewChanged fills the four fields and calls setUp, then
 * afterInviteTeammateListFragment. There are no click handlers, and onDestroyView nulls the fields
 * so the next view creation binds fresh ones.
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
import com.garvedex.android.adapters.UserListAdapter_;
import com.garvedex.android.controlers.InviteTeammateListController_;
import com.garvedex.android.views.SwipeRefreshBugless;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteTeammateListFragment_
    extends InviteTeammateListFragment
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
        // Returns null whenever contentView_ is null, that is, before onCreateView and after
        // onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass's onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_invite_teammates_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        mRefreshLayout = null;
        mEmptyMessage = null;
        mSadFaceMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both come from getActivity(), and both are set before super.onCreate runs.
        mAdapter = UserListAdapter_.getInstance_(getActivity());
        mController = InviteTeammateListController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyViewChanged passes this fragment, whose findViewById searches contentView_, so the
        // views found are the ones just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InviteTeammateListFragment_.FragmentBuilder_ builder() {
        return new InviteTeammateListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.user_list));
        mRefreshLayout = ((SwipeRefreshBugless) hasViews.findViewById(R.id.refresh));
        mEmptyMessage = ((RelativeLayout) hasViews.findViewById(R.id.empty_message));
        mSadFaceMessage = ((TextView) hasViews.findViewById(R.id.sad_face_message));
        // setUp runs first; both methods see the fields already set, with null for any id absent
        // from fragment_invite_teammates_list.
        setUp();
        afterInviteTeammateListFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InviteTeammateListFragment_.FragmentBuilder_, InviteTeammateListFragment>
    {


        @Override
        public InviteTeammateListFragment build() {
            // args holds whatever was put into the builder before build().
            InviteTeammateListFragment_ fragment_ = new InviteTeammateListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
