/*
 * Shows the theme list and routes navigation between themes. afterViewsThemeListActivity runs once
 * the views are bound. It gives each pager its own adapter, built with both pagers and this
 * activity as callback, then asks the controller for themes and hands the same list to both
 * adapters before jumping to the start page. A page change on the text pager moves the icon pager,
 * and moveTo sets both pagers directly for the adapters' left and right clicks. The center click
 * records the theme as read and opens its units screen. While started, the activity listens on the
 * default event bus for unlocked units.
 */
package com.garvedex.android.activities;

import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.ThemeListPageAdapter;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.ThemeListController;
import com.garvedex.android.dialogs.UnitsUnlockedDialog;
import com.garvedex.android.notifier.UnitsUnlockedBus;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: the themes in two endless pagers kept on the same page, the icons above and the texts below. The
 * text pages' touches and clicks drive both.
 */
@EActivity(R.layout.activity_theme_list)
public class ThemeListActivity extends BaseActivity implements ThemeListPageAdapter.ThemeListCallback {

    @ViewById(R.id.theme_list_pager_icon)
    ViewPager mIconPager;
    @ViewById(R.id.theme_list_pager_info)
    ViewPager mInfoPager;

    @Bean
    ThemeListController mController;
    @Bean
    MemoryCard mMemoryCard;

    private ThemeListPageAdapter mIconAdapter;
    private ThemeListPageAdapter mInfoAdapter;

    /**
     * Name reported for this screen. The overrides below configure the base screen: toolbar shown,
     * content not laid under it, a menu drawer present, and the menu icon in the toolbar.
     */
    @Override
    public String activityName() {
        return GoogleAnalyticsName.THEME_LIST.getName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return true;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.MENU;
    }

    @AfterViews
    void afterViewsThemeListActivity() {
        // With a limit of 2 the adapters bind the first page shown (see ThemeListPageAdapter.setThemes).
        mInfoPager.setOffscreenPageLimit(2);
        // Both adapters receive both pagers, and only the type differs. The same callback serves
        // both.
        mIconAdapter = new ThemeListPageAdapter(mInfoPager, mIconPager, this, ThemeListPageAdapter.TYPE_ICON, this);
        mInfoAdapter = new ThemeListPageAdapter(mInfoPager, mIconPager, this, ThemeListPageAdapter.TYPE_INFO, this);
        mIconPager.setAdapter(mIconAdapter);
        mInfoPager.setAdapter(mInfoAdapter);
        // Only the text pager is watched here. When a page is selected there, the icon pager
        // follows, and no listener is added to the icon pager in this class.
        mInfoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIconPager.setCurrentItem(position);
            }
        });
        // Both adapters get the same list, so a given position means the same theme in each.
        mController.getThemes(themes -> {
            mIconAdapter.setThemes(themes);
            mInfoAdapter.setThemes(themes);
            // Far from both ends of the endless pagers, on the first theme.
            moveTo(themes.size() * 1000, false);
        });
    }

    /**
     * The text pager moves first, and its page listener sets the icon pager to the same position.
     * The next line sets it again with the given scroll flag, so both end on the same item.
     */
    private void moveTo(int position, boolean smoothScroll) {
        mInfoPager.setCurrentItem(position, smoothScroll);
        mIconPager.setCurrentItem(position, smoothScroll);
    }

    @Override
    public void onLeftClicked() {
        // For example, from item 5000 a left click goes to 4999 and a right click to 5001. No
        // bound check is made here.
        moveTo(mInfoPager.getCurrentItem() - 1, true);
    }

    @Override
    public void onRightClicked() {
        moveTo(mInfoPager.getCurrentItem() + 1, true);
    }

    /**
     * Opens the theme's units; its icon flies over to the next screen, whose reveal waits for that transition.
     */
    @Override
    public void onCenterClicked() {
        // The text pager's current item decides which theme is opened, and the same item is passed
        // on below.
        int position = mInfoPager.getCurrentItem();
        mMemoryCard.setThemeRead(mInfoAdapter.getItem(position));
        Bundle options = null;
        // Scene transitions exist from Lollipop on. Below that, options stays null and the screen
        // opens without a transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View iconPage = mIconAdapter.getViewByPosition(position);
            // The adapter may not have a view for this position. In that case the whole screen
            // transitions with no shared element.
            if (iconPage != null) {
                // This cast expects the icon adapter to tag each page view with its
                // ThemeViewHolderIcon. The name set here must equal the shared-element name passed
                // on the next line.
                ImageView icon = ((ThemeListPageAdapter.ThemeViewHolderIcon) iconPage.getTag()).icon;
                icon.setTransitionName("theme_icon");
                options = ActivityOptions.makeSceneTransitionAnimation(this, icon, "theme_icon").toBundle();
            } else {
                options = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
            }
        }
        ThemeUnitsActivity_.intent(this).mTheme(mInfoAdapter.getItem(position)).withOptions(options).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means a sticky event posted while the screen was stopped is
        // delivered as soon as it starts again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super, so events stop reaching the screen before the base class
        // stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * New units were unlocked (a push told so): the dialog clears the event when the user goes on.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUnitsUnlocked(UnitsUnlockedBus bus) {
        // ThreadMode.MAIN delivers this on the main thread, so the dialog can be built directly.
        // Each delivery shows a new dialog.
        UnitsUnlockedDialog dialog = new UnitsUnlockedDialog(this);
        dialog.setUnitsUnlocked(bus.unitsUnlocked);
        dialog.show();
    }
}
