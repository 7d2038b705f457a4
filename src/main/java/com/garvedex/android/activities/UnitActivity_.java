/*
 * Wires UnitActivity's fields and views and gives callers a typed way to launch it. During
 * onCreate it injects the tracking, controller and memory-card singletons, then the intent extras,
 * then any saved state, all before the superclass onCreate runs. The layout is set afterwards, and
 * the shared view notifier calls onViewChanged, which binds the views and starts the screen's
 * setup. The loader and overlay methods are routed through the main-thread executor.
 * IntentBuilder_ packs extras under the same keys that injectExtras_ reads back.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.UnitController_;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tracking.Tracking_;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.UnitDTO;

import java.io.File;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnitActivity_
    extends UnitActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder; the builder writes the same literal
     * strings, so a key changed here must also change there.
     */
    public final static String UNIT_ID_EXTRA = "unitId";
    public final static String M_THEME_UNIT_EXTRA = "mThemeUnit";
    public final static String MEDIA_EXTRA = "media";
    public final static String CHALLENGE_EXTRA = "challenge";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registered in init_ attaches to it,
        // then puts back the previous one once the superclass onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected singletons, extras and restored state are already
        // set when the superclass code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which fires onViewChanged; views are
        // bound only after this call.
        setContentView(R.layout.activity_unit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
        mTracking = Tracking_.getInstance_(this);
        mController = UnitController_.getInstance_(this);
        mMemoryCard = MemoryCard_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so views are re-bound and setup re-runs
        // whenever the content is replaced.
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

    public static UnitActivity_.IntentBuilder_ intent(Context context) {
        return new UnitActivity_.IntentBuilder_(context);
    }

    public static UnitActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new UnitActivity_.IntentBuilder_(supportFragment);
    }

    public static UnitActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new UnitActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id makes findViewById return null, and the cast passes that null into the
        // field. All views are bound before the three setup calls below, which depend on them.
        mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
        mToolbarShadow = hasViews.findViewById(R.id.toolbar_shadow);
        mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
        mProgressView = hasViews.findViewById(R.id.base_activity_progress);
        mBadge = ((ImageView) hasViews.findViewById(R.id.unit_detail_badge));
        mItemsLayout = ((LinearLayout) hasViews.findViewById(R.id.items_layout));
        mParent = hasViews.findViewById(R.id.unit_activity_parent);
        afterViewsBaseActivity();
        setUpColors();
        loadStuff();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras the fields keep their current values; the containsKey checks also stop
        // absent keys from overwriting a field with null.
        if (extras_!= null) {
            if (extras_.containsKey(UNIT_ID_EXTRA)) {
                unitId = extras_.getString(UNIT_ID_EXTRA);
            }
            if (extras_.containsKey(M_THEME_UNIT_EXTRA)) {
                mThemeUnit = ((ThemeListItemDTO) extras_.getSerializable(M_THEME_UNIT_EXTRA));
            }
            if (extras_.containsKey(MEDIA_EXTRA)) {
                media = ((UploadMedia) extras_.getSerializable(MEDIA_EXTRA));
            }
            if (extras_.containsKey(CHALLENGE_EXTRA)) {
                challenge = ((ChallengeDTO) extras_.getSerializable(CHALLENGE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Saves more than the extras (toolbar icon, loaded unit, photo file); each key must match
        // the one read in restoreSavedInstanceState_.
        bundle_.putSerializable("mIconToolbar", mIconToolbar);
        bundle_.putString("unitId", unitId);
        bundle_.putSerializable("mThemeUnit", mThemeUnit);
        bundle_.putSerializable("media", media);
        bundle_.putSerializable("challenge", challenge);
        bundle_.putSerializable("unit", unit);
        bundle_.putSerializable("mPhotoFile", mPhotoFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Runs after injectExtras_, so saved values override intent extras; every field is
        // overwritten, even with null when a key was not saved.
        if (savedInstanceState!= null) {
            mIconToolbar = ((BaseActivity.ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
            unitId = savedInstanceState.getString("unitId");
            mThemeUnit = ((ThemeListItemDTO) savedInstanceState.getSerializable("mThemeUnit"));
            media = ((UploadMedia) savedInstanceState.getSerializable("media"));
            challenge = ((ChallengeDTO) savedInstanceState.getSerializable("challenge"));
            unit = ((UnitDTO) savedInstanceState.getSerializable("unit"));
            mPhotoFile = ((File) savedInstanceState.getSerializable("mPhotoFile"));
        }
    }

    @Override
    public void showLoader(final boolean closeIfDismiss) {
        // Hands the call to the main-thread executor with no delay, so background code can call
        // it; the super call reaches UnitActivity's version rather than recursing into this
        // override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UnitActivity_.super.showLoader(closeIfDismiss);
            }

        }, 0L);
    }

    @Override
    public void showProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UnitActivity_.super.showProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UnitActivity_.super.hideProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UnitActivity_.super.hideLoader();
            }

        }, 0L);
    }

    /**
     * Remembers the launching fragment so a result for startForResult goes back to that fragment
     * instead of its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UnitActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, UnitActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), UnitActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UnitActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order: support fragment, then framework fragment, then an Activity context;
            // any other context starts plainly and the request code is dropped, so no result
            // returns.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public UnitActivity_.IntentBuilder_ unitId(String unitId) {
            // Stored as the "unitId" extra, which injectExtras_ reads into unitId.
            return super.extra("unitId", unitId);
        }

        public UnitActivity_.IntentBuilder_ mThemeUnit(ThemeListItemDTO mThemeUnit) {
            return super.extra("mThemeUnit", mThemeUnit);
        }

        public UnitActivity_.IntentBuilder_ media(UploadMedia media) {
            return super.extra("media", media);
        }

        public UnitActivity_.IntentBuilder_ challenge(ChallengeDTO challenge) {
            return super.extra("challenge", challenge);
        }

    }

}
