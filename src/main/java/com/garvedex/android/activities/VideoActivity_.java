/*
 * Sets up a video screen on top of VideoActivity and hands out an intent builder for launching it.
 * onCreate puts this instance's OnViewChangedNotifier in place while init_ runs, so the screen
 * registers itself as a view listener. init_ also resolves the transparent color, gets the
 * tracking instance, reads the intent extras, restores saved fields and calls setUp, all before
 * the parent's onCreate. The later setContentView call fires onViewChanged, which binds the views
 * and click handlers, then runs afterViewsBaseActivity and prepareVideo. The loader and overlay
 * methods pass the parent's call through UiThreadExecutor, and IntentBuilder_ writes extras under
 * the same keys that injectExtras_ reads back.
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
import com.garvedex.android.views.loader.VideoViewLoader;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.UnitDTO;
import com.garvedex.sdk.models.VideoDTO;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoActivity_
  extends VideoActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * These key strings are repeated as literals in injectExtras_ and IntentBuilder_, so renaming a
   * constant alone changes neither the writing nor the reading side.
   */
  public final static String UNIT_ELEMENT_EXTRA = "unitElement";
  public final static String CHALLENGE_ELEMENT_EXTRA = "challengeElement";
  public final static String M_THEME_EXTRA = "mTheme";
  public final static String OVERLAY_MODE_EXTRA = "overlayMode";
  /**
   * Owned by this instance; init_ registers the activity on it, and each setContentView overload
   * fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current, so it can be put back after
    // super.onCreate; in between, registrations made during init_ attach to this instance's
    // notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so extras, saved state and setUp are already in place when the
    // parent's onCreate reads the fields.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the previous notifier is restored; the override below fires onViewChanged here,
    // which is after setUp.
    setContentView(R.layout.activity_video);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
    mTracking = Tracking_.getInstance_(this);
    injectExtras_();
    // With a null bundle, as on a first launch, mIconToolbar and mVideoDTO keep whatever value
    // VideoActivity gives them.
    restoreSavedInstanceState_(savedInstanceState);
    // setUp runs once extras and saved fields are set but before any view has been bound.
    setUp();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change rebinds every view field and calls afterViewsBaseActivity and
    // prepareVideo again.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // findViewById returns null for an id missing from the layout; these fields are assigned
    // without checks, while the click handlers below are attached only when their view exists.
    mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
    mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
    mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
    mToolbarShadow = hasViews.findViewById(R.id.toolbar_shadow);
    mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
    mProgressView = hasViews.findViewById(R.id.base_activity_progress);
    mSkipButton = hasViews.findViewById(R.id.skip_button);
    mCloseButton = hasViews.findViewById(R.id.close_button);
    mVideoView = ((VideoViewLoader) hasViews.findViewById(R.id.video_loader));
    // The play button is kept only in this local; it needs nothing beyond its click handler.
    View view_play_button = hasViews.findViewById(R.id.play_button);
    if (mSkipButton!= null) {
      mSkipButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          VideoActivity_.this.skipPressed();
        }

      }
      );
    }
    if (mCloseButton!= null) {
      mCloseButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          VideoActivity_.this.closePressed();
        }

      }
      );
    }
    if (view_play_button!= null) {
      view_play_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          VideoActivity_.this.playClicked();
        }

      }
      );
    }
    // Runs after all fields and listeners are bound; base layout setup comes before the video is
    // prepared.
    afterViewsBaseActivity();
    prepareVideo();
  }

  private void injectExtras_() {
    // When the intent has no extras, all four fields keep their current values.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // The containsKey checks mean a missing key leaves the field untouched; for overlayMode,
      // getBoolean would otherwise return false and overwrite it.
      if (extras_.containsKey("unitElement")) {
        unitElement = ((UnitDTO)(extras_.getSerializable("unitElement")));
      }
      if (extras_.containsKey("challengeElement")) {
        challengeElement = ((ChallengeDTO)(extras_.getSerializable("challengeElement")));
      }
      if (extras_.containsKey("mTheme")) {
        mTheme = ((ThemeListItemDTO)(extras_.getSerializable("mTheme")));
      }
      if (extras_.containsKey("overlayMode")) {
        overlayMode = extras_.getBoolean("overlayMode");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Extras are read again from the new intent; a key that is absent there keeps the value taken
    // from the earlier intent.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle_) {
    // Only these two fields go into the bundle; after recreation the others come back from the
    // intent extras.
    super.onSaveInstanceState(bundle_);
    bundle_.putSerializable("mIconToolbar", mIconToolbar);
    bundle_.putSerializable("mVideoDTO", mVideoDTO);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState!= null) {
      mIconToolbar = ((ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
      mVideoDTO = ((VideoDTO) savedInstanceState.getSerializable("mVideoDTO"));
    }
  }

  @Override
  public void showLoader(final boolean closeIfDismiss) {
    // The parent's method is run through UiThreadExecutor with an empty id and zero delay so it
    // executes on the UI thread; the same pattern is repeated in the three methods below.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        VideoActivity_.super.showLoader(closeIfDismiss);
      }

    }
    , 0);
  }

  @Override
  public void showProgressOverlay() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        VideoActivity_.super.showProgressOverlay();
      }

    }
    , 0);
  }

  @Override
  public void hideProgressOverlay() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        VideoActivity_.super.hideProgressOverlay();
      }

    }
    , 0);
  }

  @Override
  public void hideLoader() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        VideoActivity_.super.hideLoader();
      }

    }
    , 0);
  }

  /**
   * Builds the intent for VideoActivity_ and starts it from a Context, a framework Fragment or a
   * support Fragment.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, VideoActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's host activity becomes the context, and the fragment is kept so
      // startForResult can route the result back to it.
      super(fragment.getActivity(), VideoActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), VideoActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * The starter is chosen in this order: support fragment, then framework fragment, then
     * Activity; any other context falls back to startActivity, where requestCode is not used and
     * no result comes back.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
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
      // The returned starter wraps the same context so the caller can chain follow-up calls after
      // the launch.
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores its value under the key that injectExtras_ reads, so builder and activity
     * have to change together.
     */
    public IntentBuilder_ unitElement(UnitDTO unitElement) {
      return super.extra("unitElement", unitElement);
    }

    public IntentBuilder_ challengeElement(ChallengeDTO challengeElement) {
      return super.extra("challengeElement", challengeElement);
    }

    public IntentBuilder_ mTheme(ThemeListItemDTO mTheme) {
      return super.extra("mTheme", mTheme);
    }

    public IntentBuilder_ overlayMode(boolean overlayMode) {
      return super.extra("overlayMode", overlayMode);
    }

  }

}
