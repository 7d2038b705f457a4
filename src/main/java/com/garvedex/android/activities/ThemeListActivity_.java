/*
 * Wires ThemeListActivity to its layout, its tracking, controller and memory-card beans, its saved
 * state and its two pagers. onCreate swaps in this activity's own notifier while init_ registers
 * the activity and fills the beans, all before the parent's onCreate. It then restores the old
 * notifier. setContentView fires that notifier, so onViewChanged binds the views and runs the base
 * setup followed by the pager setup. Loader and overlay calls are moved to the main thread, and
 * the builder starts the screen from a context only, with no extras.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.ThemeListController_;
import com.garvedex.android.tracking.Tracking_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeListActivity_
    extends ThemeListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier. Only listeners registered while it is the current static
     * notifier get its events.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored after super.onCreate. The
        // registration in init_ must happen while this one is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call reaches the overridden setContentView, which fires onViewChanged and with it
        // the theme loading.
        setContentView(R.layout.activity_theme_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
        mTracking = Tracking_.getInstance_(this);
        // The beans are obtained before any view is bound, so afterViewsThemeListActivity can call
        // mController and mMemoryCard right away.
        mController = ThemeListController_.getInstance_(this);
        mMemoryCard = MemoryCard_.getInstance_(this);
        // On a first launch the bundle is null and the toolbar icon keeps its default.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after super, so the view lookups see the inflated layout. Each call reruns both
        // after-views methods.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Only a Context entry point exists here, with no fragment forms and no extra setters.
     */
    public static ThemeListActivity_.IntentBuilder_ intent(Context context) {
        return new ThemeListActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
        mToolbarShadow = hasViews.findViewById(R.id.toolbar_shadow);
        mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
        mProgressView = hasViews.findViewById(R.id.base_activity_progress);
        // Both pagers must be bound here, because afterViewsThemeListActivity uses them without
        // null checks.
        mIconPager = ((ViewPager) hasViews.findViewById(R.id.theme_list_pager_icon));
        mInfoPager = ((ViewPager) hasViews.findViewById(R.id.theme_list_pager_info));
        // The base setup runs first, then the pager setup, which builds the adapters and requests
        // the themes.
        afterViewsBaseActivity();
        afterViewsThemeListActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only the toolbar icon is saved. Pager positions are not saved by this class.
        bundle_.putSerializable("mIconToolbar", mIconToolbar);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // An absent key yields null, which overwrites the field.
            mIconToolbar = ((BaseActivity.ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
        }
    }

    @Override
    public void showLoader(final boolean closeIfDismiss) {
        // Runs the parent's loader on the main thread with no delay, so any thread may call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super reaches the parent's method instead of this override.
                ThemeListActivity_.super.showLoader(closeIfDismiss);
            }

        }, 0L);
    }

    @Override
    public void showProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThemeListActivity_.super.showProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThemeListActivity_.super.hideProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThemeListActivity_.super.hideLoader();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ThemeListActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ThemeListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With no fragment fields, an Activity context goes through ActivityCompat with the
            // requestCode and options. Any other context gets a plain start without a result.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Lets the caller chain follow-up steps on the same context.
            return new PostActivityStarter(context);
        }

    }

}
