/*
 * Wires ExternalTeammatesFragment to its layout, adapter and controllers. onCreate registers the
 * fragment with its own OnViewChangedNotifier and creates the user list adapter plus the
 * supporters and teammates controllers. When the view exists, onViewChanged binds the list,
 * refresh layout, empty-message views and find-fan button, then calls setUp,
 * afterFollowingListFragment and setUpEmptyView in that order. onDestroyView clears the bound
 * views.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter_;
import com.garvedex.android.controlers.SupportersController_;
import com.garvedex.android.controlers.TeammatesController_;
import com.garvedex.android.views.SwipeRefreshBugless;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExternalTeammatesFragment_
    extends ExternalTeammatesFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this fragment's notifier because it is swapped in until
        // the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate runs after init_, with the adapter and both controllers already set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null until onCreateView has run, and null again after onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback is fragment_following_list, whose user_list, refresh and empty-message
            // ids are bound below.
            contentView_ = inflater.inflate(R.layout.fragment_following_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        mRefreshLayout = null;
        mEmptyLayout = null;
        mEmptyText = null;
        // The find-fan button is held in a field, so it is cleared along with the other views.
        mBtnFindFan = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAdapter = UserListAdapter_.getInstance_(getActivity());
        mSupportersController = SupportersController_.getInstance_(getActivity());
        mTeammatesController = TeammatesController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the parent's onViewCreated is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExternalTeammatesFragment_.FragmentBuilder_ builder() {
        return new ExternalTeammatesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.user_list));
        mRefreshLayout = ((SwipeRefreshBugless) hasViews.findViewById(R.id.refresh));
        mEmptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.empty_message_layout));
        mEmptyText = ((TextView) hasViews.findViewById(R.id.empty_message_text));
        mBtnFindFan = ((Button) hasViews.findViewById(R.id.btn_invite_new_supporter));
        // Without the button in the layout the field stays null and no click handler is set.
        if (mBtnFindFan!= null) {
            mBtnFindFan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExternalTeammatesFragment_.this.inviteNewUserClick();
                }

            });
        }
        // setUp runs first, then afterFollowingListFragment and setUpEmptyView, all after every
        // view field is bound; a layout lacking an id hands them a null field.
        setUp();
        afterFollowingListFragment();
        setUpEmptyView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ExternalTeammatesFragment_.FragmentBuilder_, ExternalTeammatesFragment>
    {


        @Override
        public ExternalTeammatesFragment build() {
            ExternalTeammatesFragment_ fragment_ = new ExternalTeammatesFragment_();
            // build returns the subclass carrying the builder's argument Bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
