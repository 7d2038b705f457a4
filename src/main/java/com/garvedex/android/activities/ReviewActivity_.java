/*
 * Prepares ReviewActivity for use: at creation it obtains a tracking instance, reads the
 * challenge, media and fatigueValue launch extras and any saved state into inherited fields, then
 * inflates the review layout. A per-instance OnViewChangedNotifier turns each setContentView into
 * an onViewChanged call, which binds the shared toolbar, drawer and progress views and then runs
 * the base and review after-view hooks. Loader and progress-overlay calls are reposted to the main
 * thread before reaching the parent. The nested IntentBuilder_ writes the extras under the same
 * keys that injectExtras_ reads, and starts the activity from a context or from either kind of
 * fragment.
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
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tracking.Tracking_;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReviewActivity_
    extends ReviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys are shared by IntentBuilder_ when writing and by injectExtras_ when reading. If
     * only one side is changed, the value silently goes missing.
     */
    public final static String CHALLENGE_EXTRA = "challenge";
    public final static String MEDIA_EXTRA = "media";
    public final static String FATIGUE_VALUE_EXTRA = "fatigueValue";
    /**
     * Owned by this instance. It receives the listener registration made in init_ and is fired by
     * every setContentView override below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library keeps one current notifier. Installing this one while init_ and
        // super.onCreate run makes the registration in init_ land here, and the previous notifier
        // is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate, so the parent's onCreate already sees the
        // tracking instance, the extras and the restored state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating fires onViewChanged through the notifier, so views are bound and the
        // after-view hooks run only after super.onCreate has finished.
        setContentView(R.layout.activity_review);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
        mTracking = Tracking_.getInstance_(this);
        injectExtras_();
        // Runs after injectExtras_, so on re-creation the saved challenge replaces the one carried
        // by the launch intent. On first creation the bundle is null and the extras stand.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds all view fields and reruns both after-view hooks, not only
        // the first call made from onCreate.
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
     * Entry points for launching. For example,
     * intent(ctx).challenge(c).fatigueValue(3).startForResult(7) boxes 3 to an Integer and stores
     * it under "fatigueValue", and injectExtras_ in the new activity reads it back as 3.
     */
    public static ReviewActivity_.IntentBuilder_ intent(Context context) {
        return new ReviewActivity_.IntentBuilder_(context);
    }

    public static ReviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReviewActivity_.IntentBuilder_(fragment);
    }

    public static ReviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for any id that is absent from the inflated layout, leaving
        // that field null. A view of another class under the id makes the cast throw.
        mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        mProgressView = hasViews.findViewById(R.id.base_activity_progress);
        mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
        mToolbarShadow = hasViews.findViewById(R.id.toolbar_shadow);
        // The base hook runs first, so the shared toolbar, drawer and progress setup is done
        // before the review hook runs.
        afterViewsBaseActivity();
        afterViewReviewActivity();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or with a key absent, the matching field keeps whatever value it
        // already had.
        if (extras_!= null) {
            if (extras_.containsKey(CHALLENGE_EXTRA)) {
                challenge = ((ChallengeDTO) extras_.getSerializable(CHALLENGE_EXTRA));
            }
            if (extras_.containsKey(MEDIA_EXTRA)) {
                media = ((UploadMedia) extras_.getSerializable(MEDIA_EXTRA));
            }
            if (extras_.containsKey(FATIGUE_VALUE_EXTRA)) {
                // A non-Integer value under this key throws ClassCastException. A null passed to
                // the builder still creates the key and sets fatigueValue to null.
                fatigueValue = ((Integer) extras_.getSerializable(FATIGUE_VALUE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the intent is replaced, so the fields follow the new
        // intent. Keys the new intent lacks leave the earlier values untouched.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must match restoreSavedInstanceState_ exactly. Only mIconToolbar and
        // challenge are saved; media and fatigueValue come back from the launch intent's extras on
        // re-creation.
        bundle_.putSerializable("mIconToolbar", mIconToolbar);
        bundle_.putSerializable("challenge", challenge);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            mIconToolbar = ((ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
            challenge = ((ChallengeDTO) savedInstanceState.getSerializable("challenge"));
        }
    }

    @Override
    public void showLoader(final boolean closeIfDismiss) {
        // Posts the call to the main thread with no delay, even when already on it. The parent
        // method therefore runs on a later message-loop turn rather than inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches ReviewActivity's implementation. An unqualified
                // call would re-enter this override and repost without end.
                ReviewActivity_.super.showLoader(closeIfDismiss);
            }

        }, 0L);
    }

    @Override
    public void showProgressOverlay() {
        // Same reposting as showLoader. Overlay show and hide requests are queued in the order
        // they are called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReviewActivity_.super.showProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReviewActivity_.super.hideProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideLoader() {
        // Posted like the other loader calls, so a hide issued right after a show still runs after
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReviewActivity_.super.hideLoader();
            }

        }, 0L);
    }

    /**
     * Fluent builder over ActivityIntentBuilder. It remembers which fragment, if any, created it,
     * so that a result returns to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its host activity becomes the builder's
            // context.
            super(fragment.getActivity(), ReviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, then framework
            // fragment, then an activity context, then any other context.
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
                        // A context that is not an activity cannot receive results, so requestCode
                        // is not used here and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ReviewActivity_.IntentBuilder_ challenge(ChallengeDTO challenge) {
            // The cast selects the Serializable overload of extra, matching the getSerializable
            // read in injectExtras_.
            return super.extra(CHALLENGE_EXTRA, ((java.io.Serializable) challenge));
        }

        public ReviewActivity_.IntentBuilder_ media(UploadMedia media) {
            return super.extra(MEDIA_EXTRA, ((java.io.Serializable) media));
        }

        public ReviewActivity_.IntentBuilder_ fatigueValue(Integer fatigueValue) {
            return super.extra(FATIGUE_VALUE_EXTRA, ((java.io.Serializable) fatigueValue));
        }

    }

}
