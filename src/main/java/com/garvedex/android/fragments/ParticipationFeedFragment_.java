/*
 * Subclass that does the wiring the parent's annotations ask for. During onCreate it registers
 * itself for view callbacks and fetches the MemoryCard instance. It inflates the feed layout if
 * the parent gives no view, and binds every field and click handler once the view exists. It then
 * runs the parent's three view setup methods, and clears all view references when the view is
 * destroyed. A nested builder produces instances of this subclass with arguments attached.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.views.SwipeRefreshBugless;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParticipationFeedFragment_ extends ParticipationFeedFragment
    implements HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so the registration inside init_ attaches to it, then
    // restores the previous one after creation.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Gives null before onCreateView and after onDestroyView, so any lookup outside that window
    // finds nothing.
    return (contentView_ == null)?null:contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflates the feed layout only when the parent supplies no view.
      contentView_ = inflater.inflate(R.layout.fragment_participation_feed, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared after super so the parent's onDestroyView can still unregister its observer; the
    // adapter field itself is kept.
    contentView_ = null;
    mFeed = null;
    mBaseLayout = null;
    mFilter = null;
    mFilterText = null;
    mHelpOverlay = null;
    mEmptyList = null;
    mHappyFace = null;
    mRefreshLayout = null;
    mEmptyListMessage = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Fetched before super.onCreate, so the memory card is ready before any view setup reads it.
    mMemoryCard = MemoryCard_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This is the point where fields get bound, so they remain null until onViewCreated.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup can return null if the layout lacks that id; only the click bindings are
    // guarded.
    mFeed = (RecyclerView) hasViews.findViewById(R.id.recycler_participation);
    mBaseLayout = hasViews.findViewById(R.id.base_layout);
    mFilter = hasViews.findViewById(R.id.filter_layout);
    mFilterText = (TextView) hasViews.findViewById(R.id.filter_text);
    mHelpOverlay = (RelativeLayout) hasViews.findViewById(R.id.help_overlay);
    mEmptyList = hasViews.findViewById(R.id.empty_message);
    mHappyFace = (ImageView) hasViews.findViewById(R.id.face);
    mRefreshLayout = (SwipeRefreshBugless) hasViews.findViewById(R.id.swipe_refresh_participation_feed);
    mEmptyListMessage = (TextView) hasViews.findViewById(R.id.tv_feed_no_results_message);
    View view_remove_filter = hasViews.findViewById(R.id.remove_filter);
    View view_first_button = hasViews.findViewById(R.id.first_button);
    View view_second_button = hasViews.findViewById(R.id.second_button);
    if (view_remove_filter != null) {
      view_remove_filter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ParticipationFeedFragment_.this.removeFilter();
        }
      });
    }
    if (view_first_button != null) {
      view_first_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ParticipationFeedFragment_.this.closeHelp();
        }
      });
    }
    if (view_second_button != null) {
      view_second_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ParticipationFeedFragment_.this.tutorial();
        }
      });
    }
    // Runs only after every field and click handler is bound; attachAdapter must come first
    // because it creates the adapter that refresh and destroy rely on.
    attachAdapter();
    initSwipeRefresh();
    setUpEmpty();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ParticipationFeedFragment> {

    @Override
    public ParticipationFeedFragment build() {
      // Returns the wiring subclass even though the builder is typed to the parent, so callers get
      // the bound fragment with the builder's arguments.
      ParticipationFeedFragment_ fragment_ = new ParticipationFeedFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
