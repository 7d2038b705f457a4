/*
 * Extends MenuDrawerFragment with view inflation, color resolution and binding of its refresh
 * layout and navigation view. init_ runs inside onCreate with this instance's notifier installed;
 * it registers the fragment and reads two colors into int fields. After onViewCreated,
 * onViewChanged binds both views and runs the three setup methods in a fixed order.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedex.android.R;
import com.garvedex.android.views.SwipeUpRefreshLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuDrawerFragment_
    extends MenuDrawerFragment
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
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_menu_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mRefreshLayout = null;
        // Both bound views are cleared so no reference outlives the destroyed hierarchy.
        mNavigationView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colors are resolved once against the activity's resources at onCreate time and kept as
        // ARGB ints; they are set before super.onCreate runs.
        mSelectedState = ContextCompat.getColor(getActivity(), R.color.drawer_item_selected);
        mSettingsSelectedState = ContextCompat.getColor(getActivity(), R.color.highlighted_blue);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment only after the superclass's onViewCreated has
        // returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MenuDrawerFragment_.FragmentBuilder_ builder() {
        return new MenuDrawerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRefreshLayout = ((SwipeUpRefreshLayout) hasViews.findViewById(R.id.swipe_refresh_drawer));
        mNavigationView = ((NavigationView) hasViews.findViewById(R.id.menu_navigation_view));
        // setUpRefreshLayout, setUpDrawer and setUpHeader run in that order after both fields are
        // assigned; a missing id leaves its field null for all three.
        setUpRefreshLayout();
        setUpDrawer();
        setUpHeader();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MenuDrawerFragment_.FragmentBuilder_, MenuDrawerFragment>
    {


        @Override
        public MenuDrawerFragment build() {
            // Creates the subclass behind the MenuDrawerFragment return type, with the builder's
            // args as its arguments.
            MenuDrawerFragment_ fragment_ = new MenuDrawerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
