/*
 * Prepares SubscriptionActivity for use: at creation it obtains a tracking instance, reads the
 * fromMenuDrawer launch flag, restores the saved toolbar icon state, and inflates the subscription
 * layout. A per-instance notifier turns each setContentView into an onViewChanged call. That call
 * binds the shared toolbar, drawer and progress views and runs the base after-view hook, the only
 * hook called here. Loader and overlay calls are reposted to the main thread before reaching the
 * parent. The nested IntentBuilder_ writes the flag under the key injectExtras_ reads, and
 * launches from a context or from either fragment type.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvedex.android.R;
import com.garvedex.android.tracking.Tracking_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionActivity_
    extends SubscriptionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This key links the builder's fromMenuDrawer setter to the read in injectExtras_.
     */
    public final static String FROM_MENU_DRAWER_EXTRA = "fromMenuDrawer";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the listener registered in init_ attaches to it. The old
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The flag and the restored state are set before super.onCreate, so the parent's onCreate
        // already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation triggers onViewChanged, so view binding happens only after super.onCreate.
        setContentView(R.layout.activity_subscription);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
        mTracking = Tracking_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the view fields and reruns afterViewsBaseActivity.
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
     * Entry points for launching. intent(ctx).fromMenuDrawer(true).startForResult(2) stores
     * boolean true under "fromMenuDrawer", and injectExtras_ then sets the field to true. Without
     * the setter, the key is absent and the field keeps its initial value.
     */
    public static SubscriptionActivity_.IntentBuilder_ intent(Context context) {
        return new SubscriptionActivity_.IntentBuilder_(context);
    }

    public static SubscriptionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SubscriptionActivity_.IntentBuilder_(fragment);
    }

    public static SubscriptionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SubscriptionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; a view of another class makes the
        // cast throw.
        mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        mProgressView = hasViews.findViewById(R.id.base_activity_progress);
        mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
        mToolbarShadow = hasViews.findViewById(R.id.toolbar_shadow);
        // Only the base hook is called, so no subscription-specific after-view step runs here.
        afterViewsBaseActivity();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey check matters for a primitive flag: getBoolean alone would force
            // false when the key is absent.
            if (extras_.containsKey(FROM_MENU_DRAWER_EXTRA)) {
                // getBoolean returns false instead of throwing if the key holds a non-boolean
                // value.
                fromMenuDrawer = extras_.getBoolean(FROM_MENU_DRAWER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the flag whenever the intent is replaced. An intent without the key leaves the
        // previous value.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The key must match restoreSavedInstanceState_. The flag itself is not saved; it is
        // re-read from the launch intent on re-creation.
        bundle_.putSerializable("mIconToolbar", mIconToolbar);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            mIconToolbar = ((ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
        }
    }

    @Override
    public void showLoader(final boolean closeIfDismiss) {
        // Posts to the main thread with zero delay, so the parent runs on a later loop turn even
        // when the call comes from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches SubscriptionActivity's method and avoids
                // looping back into this override.
                SubscriptionActivity_.super.showLoader(closeIfDismiss);
            }

        }, 0L);
    }

    @Override
    public void showProgressOverlay() {
        // Overlay calls are reposted like the loader calls and keep their calling order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscriptionActivity_.super.showProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscriptionActivity_.super.hideProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscriptionActivity_.super.hideLoader();
            }

        }, 0L);
    }

    /**
     * Builder over ActivityIntentBuilder. It remembers the creating fragment, if any, so a result
     * returns to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubscriptionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubscriptionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Needs an attached fragment, since its host activity is used as the context.
            super(fragment.getActivity(), SubscriptionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SubscriptionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference: support fragment, then framework fragment, then an activity
            // context, then a plain context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity_activity_ = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity_activity_, intent, requestCode, lastOptions);
                    } else {
                        // A plain context has no result path, so requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SubscriptionActivity_.IntentBuilder_ fromMenuDrawer(boolean fromMenuDrawer) {
            // Passing a primitive boolean selects the boolean overload of extra, which matches the
            // getBoolean read in injectExtras_.
            return super.extra(FROM_MENU_DRAWER_EXTRA, fromMenuDrawer);
        }

    }

}
