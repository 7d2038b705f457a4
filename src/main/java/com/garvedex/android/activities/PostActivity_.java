/*
 * Extends PostActivity with the wiring its fields need: services, intent extras and saved state
 * are filled in before the base onCreate runs, and views and the done-button click are bound once
 * the layout is set. onCreate swaps in this activity's own view-change notifier, so the listener
 * registered in init_ goes to it. The notifier fires on every setContentView call, and
 * onViewChanged then runs the base setup hooks. The loader and overlay methods pass their base
 * calls to the UI thread. IntentBuilder_ builds the launching intent with the same extra keys that
 * injectExtras_ reads back.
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
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.tracking.Tracking_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostActivity_ extends PostActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); changing one
     * string breaks the link between launcher and activity.
     */
    public final static String EDIT_PARTICIPATION_MODE_EXTRA = "editParticipationMode";
    public final static String INPUT_EXTRA = "input";
    public final static String IS_PUBLIC_EXTRA = "isPublic";
    public final static String TITLE_EXTRA = "title";
    /**
     * Owned by this instance; onCreate makes it the current notifier only while init_ and
     * super.onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered from here until the restore below go to this activity's notifier
        // rather than to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate already sees the injected extras, services and restored toolbar icon,
        // because init_ ran first.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later objects from registering with this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers notifyViewChanged, so views are bound only after the base onCreate has
        // finished.
        setContentView(R.layout.activity_post);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resolved before super.onCreate so the base class can use it during its own creation.
        transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
        mTracking = Tracking_.getInstance_(this);
        injectExtras_();
        // On first launch the bundle is null and mIconToolbar keeps its default value.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload re-runs onViewChanged, which re-binds all view fields and
        // re-runs the setup hooks.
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

    public static PostActivity_.IntentBuilder_ intent(Context context) {
        return new PostActivity_.IntentBuilder_(context);
    }

    public static PostActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PostActivity_.IntentBuilder_(fragment);
    }

    public static PostActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PostActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids absent from the current layout, so any of these fields
        // can end up null.
        mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
        mToolbarShadow = hasViews.findViewById(R.id.toolbar_shadow);
        mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
        mProgressView = hasViews.findViewById(R.id.base_activity_progress);
        mComment = ((EditText) hasViews.findViewById(R.id.post_edit_text));
        mCharacterCount = ((TextView) hasViews.findViewById(R.id.characters_remaining_indicator));
        mDone = ((Button) hasViews.findViewById(R.id.done_button));
        mContentVisibilityToggle = ((SwitchCompat) hasViews.findViewById(R.id.content_visibility));
        mContainerContainerVisibility = hasViews.findViewById(R.id.container_content_visibility);
        // The guard skips the listener when the layout has no done button, rather than throwing.
        if (mDone != null) {
            mDone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostActivity_.this.doneClicked();
                }

            });
        }
        // The base class hook runs before this activity's initialize, so initialize can rely on
        // the toolbar and content set up by the base class.
        afterViewsBaseActivity();
        initialize();
    }

    /**
     * Each field is overwritten only when its key is present; otherwise it keeps its current
     * value. For example, an intent carrying only "title" leaves input, editParticipationMode and
     * isPublic unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(INPUT_EXTRA)) {
                input = extras_.getString(INPUT_EXTRA);
            }
            if (extras_.containsKey(EDIT_PARTICIPATION_MODE_EXTRA)) {
                editParticipationMode = extras_.getBoolean(EDIT_PARTICIPATION_MODE_EXTRA);
            }
            if (extras_.containsKey(IS_PUBLIC_EXTRA)) {
                isPublic = extras_.getBoolean(IS_PUBLIC_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a new intent change the fields, but only for keys it actually
        // carries.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only the toolbar icon is saved here; the other fields come back from the intent extras
        // when the activity is recreated.
        bundle_.putSerializable("mIconToolbar", mIconToolbar);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            mIconToolbar = ((BaseActivity.ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
        }
    }

    @Override
    public void showLoader(final boolean closeIfDismiss) {
        // The base call is handed to UiThreadExecutor to run on the main thread, so callers on a
        // background thread can use these four methods.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostActivity_.super.showLoader(closeIfDismiss);
            }

        }, 0L);
    }

    @Override
    public void showProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostActivity_.super.showProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostActivity_.super.hideProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostActivity_.super.hideLoader();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PostActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which constructor ran; startForResult
         * checks them in order.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PostActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must already be
            // attached when the builder is made.
            super(fragment.getActivity(), PostActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PostActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority goes support fragment, then framework fragment, then the Activity context,
            // so the result is delivered to the fragment that asked for it. The support-fragment
            // call does not pass lastOptions.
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
                        // When the context is not an Activity, the activity is started plainly:
                        // requestCode is ignored and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * These setters write under the same keys that injectExtras_ reads and return the builder
         * for chaining.
         */
        public PostActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public PostActivity_.IntentBuilder_ input(String input) {
            return super.extra(INPUT_EXTRA, input);
        }

        public PostActivity_.IntentBuilder_ editParticipationMode(boolean editParticipationMode) {
            return super.extra(EDIT_PARTICIPATION_MODE_EXTRA, editParticipationMode);
        }

        public PostActivity_.IntentBuilder_ isPublic(boolean isPublic) {
            return super.extra(IS_PUBLIC_EXTRA, isPublic);
        }

    }

}
