/*
 * Subclass of ParticipationActivity that fills its dependencies, reads extras and saved state,
 * binds its views, and moves several parent methods onto the main thread. Setup runs in a fixed
 * order. onCreate fills beans, extras and saved state before the parent's onCreate runs. Setting
 * the layout then fires the view-changed notifier, which assigns every view field before calling
 * the parent's setup methods. The nested builder creates the Intent that opens this screen, with
 * an optional participation extra.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvedex.android.R;
import com.garvedex.android.adapters.ParticipationAdapter_;
import com.garvedex.android.controlers.ParticipationController_;
import com.garvedex.android.tools.AppPrefs_;
import com.garvedex.android.tracking.Tracking_;
import com.garvedex.android.views.ParticipationInfoView;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParticipationActivity_ extends ParticipationActivity
    implements HasViews, OnViewChangedListener {

  /**
   * The intent extra and the saved-state entry share this key, so the builder, injectExtras_ and
   * the save and restore pair must all use the same string.
   */
  public static final String PUBLIC_PARTICIPATION_DTO_EXTRA = "publicParticipationDTO";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this activity's notifier sends every listener registered during init_ and the
    // parent's onCreate here. The previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last because this call triggers onViewChanged. View fields are therefore
    // bound only after beans, extras and saved state are in place.
    setContentView(R.layout.activity_participation);
  }

  private void init_(Bundle savedInstanceState) {
    mAppPrefs = new AppPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
    mTracking = Tracking_.getInstance_(this);
    mAdapter = ParticipationAdapter_.getInstance_(this);
    mController = ParticipationController_.getInstance_(this);
    // Extras are read before saved state, so on recreation the restored values replace whatever
    // the launching intent carried.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies only after the parent installs the view, so findViewById in
    // onViewChanged sees the new layout.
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

  public static ParticipationActivity_.IntentBuilder_ intent(Context context) {
    return new ParticipationActivity_.IntentBuilder_(context);
  }

  public static ParticipationActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ParticipationActivity_.IntentBuilder_(fragment);
  }

  public static ParticipationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ParticipationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Every view field must be assigned before the four calls below, which run in this order and
    // may use them. An id missing from the layout leaves its field null.
    mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
    mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
    mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
    mToolbarShadow = ((View) hasViews.findViewById(R.id.toolbar_shadow));
    mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
    mProgressView = ((View) hasViews.findViewById(R.id.base_activity_progress));
    mParticipationContent = ((RecyclerView) hasViews.findViewById(R.id.participation_content));
    mParticipationInfo = ((ParticipationInfoView) hasViews.findViewById(R.id.participation_info));
    afterViewsBaseActivity();
    setupToolbar();
    fetchParticipation();
    setUp();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // The field is overwritten only when the key is present, so a later intent without it keeps
      // the previous value.
      if (extras_.containsKey(PUBLIC_PARTICIPATION_DTO_EXTRA)) {
        publicParticipationDTO = ((PublicParticipationsDTO) extras_.getSerializable(PUBLIC_PARTICIPATION_DTO_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading extras keeps publicParticipationDTO in step with an intent handed over later
    // through setIntent.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in restoreSavedInstanceState_. Renaming one silently
    // drops that value on recreation.
    outState.putSerializable("mIconToolbar", mIconToolbar);
    outState.putSerializable(PUBLIC_PARTICIPATION_DTO_EXTRA, publicParticipationDTO);
    outState.putSerializable("mParticipation", mParticipation);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState!= null) {
      mIconToolbar = ((BaseActivity.ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
      // Unlike injectExtras_, this assigns without checking for the key, so a missing entry sets
      // the field to null.
      publicParticipationDTO = ((PublicParticipationsDTO) savedInstanceState.getSerializable(PUBLIC_PARTICIPATION_DTO_EXTRA));
      mParticipation = ((ParticipationDTO) savedInstanceState.getSerializable("mParticipation"));
    }
  }

  @Override
  public void showLoader(final boolean closeIfDismiss) {
    // Posts the parent's call to the main thread with no delay, so callers may invoke it from any
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ParticipationActivity_.super.showLoader(closeIfDismiss);
      }

    }, 0L);
  }

  @Override
  public void showProgressOverlay() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ParticipationActivity_.super.showProgressOverlay();
      }

    }, 0L);
  }

  @Override
  public void hideProgressOverlay() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ParticipationActivity_.super.hideProgressOverlay();
      }

    }, 0L);
  }

  @Override
  public void hideLoader() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ParticipationActivity_.super.hideLoader();
      }

    }, 0L);
  }

  @Override
  public void checkShowTeammateInvitesHint() {
    // Runs the parent's check on the main thread 800 ms after the call instead of at once.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ParticipationActivity_.super.checkShowTeammateInvitesHint();
      }

    }, 800L);
  }

  @Override
  public void checkShowGotTeammateInvites() {
    // Same pattern as the method above, with a 400 ms delay.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ParticipationActivity_.super.checkShowGotTeammateInvites();
      }

    }, 400L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ParticipationActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ParticipationActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ParticipationActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ParticipationActivity_.class);
      fragmentSupport_ = fragment;
    }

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
      return new PostActivityStarter(context);
    }

    public ParticipationActivity_.IntentBuilder_ publicParticipationDTO(PublicParticipationsDTO publicParticipationDTO) {
      // Stores the DTO under the shared key, where injectExtras_ reads it back when the activity
      // starts.
      return super.extra(PUBLIC_PARTICIPATION_DTO_EXTRA, publicParticipationDTO);
    }

  }

}
