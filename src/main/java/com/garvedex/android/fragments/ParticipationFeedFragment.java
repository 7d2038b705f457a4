/*
 * Shows a two-column feed of participations, either for one challenge or for everything, with a
 * swipe-to-refresh, an empty-state message and a first-run help overlay. The view methods build a
 * ParticipationFeedAdapter bound to the host activity's challenge and attach it to the grid. They
 * also watch the adapter so the empty message follows its item count. Toolbar filter items and
 * pull-to-refresh both reload the adapter through clearAndUpdateFilter using the shared
 * selectedFilter. The adapter reports finished pages back through onFinishedLoadingPage, which
 * stops the refresh spinner.
 */
package com.garvedex.android.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.ParticipationFeedActivity;
import com.garvedex.android.activities.WebActivity_;
import com.garvedex.android.adapters.ParticipationFeedAdapter;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.tools.ColorUtil;
import com.garvedex.android.tools.SubscriptionUtils;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.SwipeRefreshBugless;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_participation_feed)
public class ParticipationFeedFragment extends BaseFragment implements ParticipationFeedAdapter.PageRequestListener {

    @ViewById(R.id.recycler_participation)
    RecyclerView mFeed;

    @ViewById(R.id.base_layout)
    View mBaseLayout;

    @ViewById(R.id.filter_layout)
    View mFilter;

    @ViewById(R.id.filter_text)
    TextView mFilterText;

    @ViewById(R.id.help_overlay)
    protected RelativeLayout mHelpOverlay;

    @ViewById(R.id.empty_message)
    protected View mEmptyList;

    @ViewById(R.id.face)
    protected ImageView mHappyFace;

    @ViewById(R.id.swipe_refresh_participation_feed)
    protected SwipeRefreshBugless mRefreshLayout;

    @ViewById(R.id.tv_feed_no_results_message)
    protected TextView mEmptyListMessage;

    @Bean
    MemoryCard mMemoryCard;

    private ParticipationFeedAdapter mParticipationFeedAdapter;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    /**
     * Holds a menu item id, not a separate filter code; the same value is passed to the adapter
     * and compared against toolbar items to decide which item is disabled.
     */
    private int selectedFilter = R.id.action_filter_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @AfterViews
    protected void attachAdapter() {

        GridLayoutManager layoutManager = new GridLayoutManager(getBaseActivity(), 2);
        layoutManager.setSpanSizeLookup(new SpanSizeLookup());
        mFeed.setLayoutManager(layoutManager);

        mParticipationFeedAdapter = new ParticipationFeedAdapter();
        // The cast assumes the host is a ParticipationFeedActivity; any other host fails here with
        // a ClassCastException.
        ChallengeDTO challenge = ((ParticipationFeedActivity) getBaseActivity()).challenge;
        // A challenge shows the filter bar with its name and scopes the adapter to its id; without
        // one the adapter gets a null id and loads the unscoped feed.
        if (challenge != null) {
            mFilter.setVisibility(View.VISIBLE);
            mFilterText.setText(challenge.publicName);
            mParticipationFeedAdapter.bindContent(getBaseActivity(), challenge.id, this);
        } else {
            mParticipationFeedAdapter.bindContent(getBaseActivity(), null, this);
        }

        mFeed.setAdapter(mParticipationFeedAdapter);
        // The overlay keeps appearing on every view creation until closeHelp or tutorial stores
        // the displayed flag.
        mHelpOverlay.setVisibility(!mMemoryCard.feedHelpDisplayed() ? View.VISIBLE : View.GONE);

        // Only whole-set notifications (onChanged) toggle the empty view; item-range notifications
        // leave it as it was.
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mParticipationFeedAdapter.getItemCount() == 0) {
                    Drawable image = ContextCompat.getDrawable(getBaseActivity(), R.drawable.fatigue_1);
                    ViewsUtils.tintDrawable(image, "#8c8c8c");
                    mHappyFace.setImageDrawable(image);
                    mEmptyList.setVisibility(View.VISIBLE);
                } else {
                    mEmptyList.setVisibility(View.GONE);
                }
            }
        };
        // Unregistered in onDestroyView, so the adapter stops calling into views that no longer
        // exist.
        mParticipationFeedAdapter.registerAdapterDataObserver(mAdapterDataObserver);
    }

    @AfterViews
    protected void initSwipeRefresh() {
        mRefreshLayout.setColorSchemeResources(ColorUtil.getSwipeRefreshColors());
        mRefreshLayout.setOnRefreshListener(() -> {
            // Shows the spinner and blocks further swipes, then hides it after a delay even if
            // loading is still running; onFinishedLoadingPage can also stop it earlier.
            ViewsUtils.showAndDisableSwipe(mRefreshLayout);
            ViewsUtils.delayHideAndEnableSwipe(mRefreshLayout);

            // Reloads with whatever filter the toolbar last selected, so a refresh never resets
            // the filter to all.
            mParticipationFeedAdapter.clearAndUpdateFilter(selectedFilter);
        });
    }

    @AfterViews
    protected void setUpEmpty() {
        ParticipationFeedActivity activity = (ParticipationFeedActivity) getBaseActivity();
        // Guards against the fragment no longer being attached, where getBaseActivity may give
        // null and the message would otherwise throw.
        if (activity != null) {
            if (activity.challenge != null) {
                mEmptyListMessage.setText(R.string.feed_no_results_message_from_challenge);
            } else {
                mEmptyListMessage.setText(R.string.feed_no_results_message);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in the view methods because it needs the activity's toolbar to
        // exist.
        setUpToolbar();
    }

    protected void setUpToolbar () {
        // The account comes from local storage; a null result would fail below on account.premium.
        MyAccountDTO account = UserAccess.loadAccountInfo(getBaseActivity());

        Toolbar toolbar = getBaseActivity().getToolbar();
        toolbar.setPopupTheme(R.style.PopupStyle);
        toolbar.inflateMenu(R.menu.menu_subscription);
        // Premium accounts never see the subscription entry.
        toolbar.getMenu().findItem(R.id.action_subscription).setVisible(!account.premium);

        ArrayList<MenuItem> menuItems = new ArrayList<>();

        menuItems.add(toolbar.getMenu().findItem(R.id.action_filter_all));
        menuItems.add(toolbar.getMenu().findItem(R.id.action_filter_following));
        menuItems.add(toolbar.getMenu().findItem(R.id.action_filter_friends));
        // Disables the default selection on first display so the current filter cannot be picked
        // again.
        updateFiltersLayout(menuItems);

        toolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_subscription: {
                    trigger().beAnAce();
                    SubscriptionUtils.showSubscriptionActivity(getBaseActivity(), false, false);
                    return true;
                }
                case R.id.action_filter_all:
                case R.id.action_filter_friends:
                case R.id.action_filter_following: {
                    // Stored before the menu update and reload, since both read selectedFilter.
                    selectedFilter = menuItem.getItemId();
                    updateFiltersLayout(menuItems);
                    mParticipationFeedAdapter.clearAndUpdateFilter(selectedFilter);
                    return true;
                }
            }
            // Returning false lets items not handled here fall through to other handlers.
            return false;
        });
    }

    @Override
    public void onDestroyView() {
        // Runs before super, while the adapter field is still set.
        mParticipationFeedAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        super.onDestroyView();
    }

    @Override
    public void onFinishedLoadingPage(int page) {
        // Any page, including later pages, stops the spinner; the page number is not checked.
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Re-enables every item except the selected one, so exactly the chosen filter is greyed out
     * among the three passed in.
     */
    private void updateFiltersLayout(@NonNull ArrayList<MenuItem> menuItems) {
        for (MenuItem m : menuItems) {
            if (m.getItemId() == selectedFilter) {
                m.setEnabled(false);
            } else {
                m.setEnabled(true);
            }
        }
    }

    @Click(R.id.remove_filter)
    void removeFilter() {
        mParticipationFeedAdapter.removeFilter();
        // Feed and filter bar slide up together by the bar's height over 150 ms.
        mFeed.animate().translationY(-mFilter.getHeight()).setDuration(150);
        mFilter.animate().translationY(-mFilter.getHeight()).setDuration(150).withEndAction(() -> {
            // Once the bar is gone the layout moves the feed up by itself, so the feed's offset is
            // reset to zero to avoid shifting it twice.
            mFilter.setVisibility(View.GONE);
            mFeed.setTranslationY(0);
        });
    }

    @Click(R.id.first_button)
    void closeHelp() {
        // Persisting the flag keeps the overlay hidden on later visits as well as now.
        mMemoryCard.feedHelpDisplayed(true);
        mHelpOverlay.setVisibility(View.GONE);
    }

    @Click(R.id.second_button)
    void tutorial() {
        mMemoryCard.feedHelpDisplayed(true);
        mHelpOverlay.setVisibility(View.GONE);
        // Opens the web screen on the "tutorial" slug, tagged with the tutorial analytics name.
        WebActivity_.intent(this).googleAnalyticsName(GoogleAnalyticsName.TUTORIAL.getName()).slug("tutorial").start();
    }

    private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        // The first item spans the full width of the grid.
        @Override
        public int getSpanSize(int position) {
            // With two spans, item 0 fills row one, items 1 and 2 share row two, and items 3 and 4
            // share row three.
            return position == 0 ? 2 : 1;
        }
    }
}
