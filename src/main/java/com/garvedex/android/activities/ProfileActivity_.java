/*
 * Extends ProfileActivity to supply the fields it needs. Before the base onCreate it loads the
 * animations, gets the tracking and profile controller instances, reads the userAccount extra,
 * restores the toolbar icon and calls afterInject. Once the layout is set, it binds the profile
 * views, attaches the click handlers and runs the base class setup steps in a fixed order. Its
 * notifier, thread-dispatch and intent-builder logic has the same structure as the other activity
 * subclass in this package. IntentBuilder_ carries a UserAccountDTO to the activity under
 * USER_ACCOUNT_EXTRA.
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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.controlers.ProfileController_;
import com.garvedex.android.tracking.Tracking_;
import com.garvedex.android.views.SwitchAvatar;
import com.garvedex.android.views.loader.ImagesViewLoader;
import com.garvedex.sdk.models.UserAccountDTO;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileActivity_ extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.userAccount and injectExtras_; both sides must use the same
     * string.
     */
    public final static String USER_ACCOUNT_EXTRA = "userAccount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap directs the registration made in init_ to this activity's own
        // notifier. The swap is undone after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so views are bound only
        // after the base onCreate has finished.
        setContentView(R.layout.activity_new_profile);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each loadAnimation call returns a new Animation, so the audience, button and
        // participation layers get independent instances even where they share a resource. For
        // example, bottom_up is loaded three separate times.
        mBottomUpAudience = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        mUpBottomAudience = AnimationUtils.loadAnimation(this, R.anim.up_bottom);
        mUpBottomProfileButtons = AnimationUtils.loadAnimation(this, R.anim.up_bottom);
        mBottomUpProfileButtons = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        mBottomUpParticipations = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        mUpBottomParticipations = AnimationUtils.loadAnimation(this, R.anim.up_bottom);
        mZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        transparentColor = ContextCompat.getColor(this, android.R.color.transparent);
        mTracking = Tracking_.getInstance_(this);
        // The controller is obtained before the base onCreate, so it is available to the base
        // class and to afterInject.
        mProfileController = ProfileController_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Runs last in init_, after the services, the userAccount extra and the restored toolbar
        // icon are in place, but before any view exists.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, which re-binds every view field and
        // re-runs all the setup steps below.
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

    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    public static ProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    public static ProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for ids missing from the layout, so any of these fields may be
        // null and the click wiring below checks before use.
        mToolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        mToolbarContainer = ((AppBarLayout) hasViews.findViewById(R.id.toolbar_container));
        mToolbarShadow = hasViews.findViewById(R.id.toolbar_shadow);
        mContent = ((FrameLayout) hasViews.findViewById(R.id.template_content));
        mProgressView = hasViews.findViewById(R.id.base_activity_progress);
        mParent = ((FrameLayout) hasViews.findViewById(R.id.profile_parent));
        mInfoCrowdIcon = ((ImageView) hasViews.findViewById(R.id.profile_info_crowd_icon));
        mInfoUsername = ((TextView) hasViews.findViewById(R.id.profile_info_username));
        mInfoRating = ((RatingBar) hasViews.findViewById(R.id.profile_info_overall_rating));
        mInfoAvatar = ((ImagesViewLoader) hasViews.findViewById(R.id.profile_info_current_avatar));
        mInfoTable = ((LinearLayout) hasViews.findViewById(R.id.profile_audience_table));
        mInfoActionButtons = hasViews.findViewById(R.id.profile_action_buttons);
        mFollowButton = hasViews.findViewById(R.id.profile_info_follow_friend);
        mUnFollowButton = hasViews.findViewById(R.id.profile_info_unfollow_friend);
        mFollowUnfollowProgress = hasViews.findViewById(R.id.profile_info_follow_unfollow_progress);
        mFollowUnfollowContainer = hasViews.findViewById(R.id.profile_info_follow_unfollow_container);
        mAddFriendButton = hasViews.findViewById(R.id.profile_info_add_friend);
        mFriendInvited = hasViews.findViewById(R.id.profile_info_friend_invited);
        mRemoveFriendButton = hasViews.findViewById(R.id.profile_info_remove_friend);
        mFriendProgress = hasViews.findViewById(R.id.profile_info_friend_progress);
        mFriendContainer = hasViews.findViewById(R.id.profile_info_friend_container);
        mSwitchAvatar = ((SwitchAvatar) hasViews.findViewById(R.id.profile_switch_avatar));
        mAudienceLayerContainer = hasViews.findViewById(R.id.profile_audience_layer);
        mAudienceLayerArrow = hasViews.findViewById(R.id.profile_audience_arrow);
        mCounterFollowing = ((TextView) hasViews.findViewById(R.id.profile_counters_following));
        mCounterFollowers = ((TextView) hasViews.findViewById(R.id.profile_counters_followers));
        mCounterTeammates = ((TextView) hasViews.findViewById(R.id.profile_counters_teammates));
        mCounterOverlayClick = hasViews.findViewById(R.id.profile_audience_overlay_click);
        mParticipationsLayerContainer = hasViews.findViewById(R.id.profile_participations_layer);
        // This field takes the container with id profile_participations_empty, while
        // mParticipationEmptyText is looked up by the id view_empty_text.
        mParticipationsLayout = hasViews.findViewById(R.id.profile_participations_empty);
        mParticipationEmptyText = ((TextView) hasViews.findViewById(R.id.view_empty_text));
        mParticipationsArrow = hasViews.findViewById(R.id.profile_participations_arrow);
        mParticipationsList = ((RecyclerView) hasViews.findViewById(R.id.profile_participations_list));
        mParticipationsDivider = hasViews.findViewById(R.id.profile_participations_divider);
        mParticipationsOverlayClick = hasViews.findViewById(R.id.profile_participations_overlay_click);
        // These five views are only click targets and are not stored in fields.
        View view_profile_info_show_audience = hasViews.findViewById(R.id.profile_info_show_audience);
        View view_profile_info_show_participations = hasViews.findViewById(R.id.profile_info_show_participations);
        View view_profile_counters_cell_following = hasViews.findViewById(R.id.profile_counters_cell_following);
        View view_profile_counters_cell_followers = hasViews.findViewById(R.id.profile_counters_cell_followers);
        View view_profile_counters_cell_teammates = hasViews.findViewById(R.id.profile_counters_cell_teammates);
        // The audience panel can be toggled from two views, the info button and the layer arrow,
        // and both call the same handler. Participations below work the same way.
        if (view_profile_info_show_audience!= null) {
            view_profile_info_show_audience.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickShowHideAudience();
                }

            });
        }
        if (mAudienceLayerArrow!= null) {
            mAudienceLayerArrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickShowHideAudience();
                }

            });
        }
        if (view_profile_info_show_participations!= null) {
            view_profile_info_show_participations.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickShowHideParticipations();
                }

            });
        }
        if (mParticipationsArrow!= null) {
            mParticipationsArrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickShowHideParticipations();
                }

            });
        }
        // Each counter cell has its own handler; the TextViews bound above show the counts, and
        // these larger cells receive the taps.
        if (view_profile_counters_cell_following!= null) {
            view_profile_counters_cell_following.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickCellFollowing();
                }

            });
        }
        if (view_profile_counters_cell_followers!= null) {
            view_profile_counters_cell_followers.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickCellFollowers();
                }

            });
        }
        if (view_profile_counters_cell_teammates!= null) {
            view_profile_counters_cell_teammates.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickCellTeammates();
                }

            });
        }
        // The base hook runs first, then the profile steps in this order: me, info layer, audience
        // layer, colours, participations. A later step may rely on what an earlier one prepared,
        // so keep the order when adding steps.
        afterViewsBaseActivity();
        setUpMe();
        setUpInfoLayer();
        setUpAudienceLayer();
        setUpColors();
        setUpParticipationsLayer();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_ACCOUNT_EXTRA)) {
                // The value is cast to UserAccountDTO; a non-null object of another type stored
                // under this key would throw ClassCastException here.
                userAccount = ((UserAccountDTO) extras_.getSerializable(USER_ACCOUNT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads userAccount only if it carries the key; otherwise the
        // previous account stays.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only the toolbar icon goes into the state bundle; userAccount is read from the intent
        // again on recreation.
        bundle_.putSerializable("mIconToolbar", mIconToolbar);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            mIconToolbar = ((BaseActivity.ICON_TOOLBAR) savedInstanceState.getSerializable("mIconToolbar"));
        }
    }

    @Override
    public void showLoader(final boolean closeIfDismiss) {
        // The four loader and overlay overrides hand their base call to UiThreadExecutor, so the
        // view changes run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.showLoader(closeIfDismiss);
            }

        }, 0L);
    }

    @Override
    public void showProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.showProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideProgressOverlay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.hideProgressOverlay();
            }

        }, 0L);
    }

    @Override
    public void hideLoader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.hideLoader();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        /**
         * Uses the fragment's host activity as context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment, then the framework fragment, then an Activity context.
            // A plain Context falls back to startActivity, which drops requestCode and returns no
            // result.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The DTO is stored as a Serializable extra, and injectExtras_ reads it back under the
         * same key.
         */
        public ProfileActivity_.IntentBuilder_ userAccount(UserAccountDTO userAccount) {
            return super.extra(USER_ACCOUNT_EXTRA, userAccount);
        }

    }

}
