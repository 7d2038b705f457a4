/*
 * Shows a user profile: the signed-in account when no account extra arrives (afterInject then
 * loads it locally and sets isMe), or another user's account passed in by extra. Several
 * @AfterViews methods fill the header, counters, colors and participations grid from the shared
 * userAccount object. The follow and friend handlers change that same object's relationWithMe
 * flags and counters inside their ProfileController callbacks, then redraw through updateInfoBar.
 * The audience and participations layers open and close through paired animations whose listeners
 * keep mIsAnimating, the overlay views and the arrows in step. The first time the participations
 * layer finishes opening it fetches page one, and infinite scroll loads later pages.
 */
package com.garvedex.android.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.ProfileParticipationsAdapter;
import com.garvedex.android.controlers.ProfileController;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.android.notifier.SupporterNotifier;
import com.garvedex.android.tools.InfinityScrollListener;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.SwitchAvatar;
import com.garvedex.android.views.loader.ImagesViewLoader;
import com.garvedex.android.views.viewholder.ListStatusViewHolder;
import com.garvedex.sdk.models.FriendshipSubscriptionDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.sdk.models.RelationshipDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity(R.layout.activity_new_profile)
public class ProfileActivity extends BaseActivity {

    /**
     * Drives the follow row in updateInfoBar: each value makes exactly one of the follow button,
     * progress spinner and unfollow button visible.
     */
    enum FollowingState {
        NONE,
        FOLLOW_IN_PROGRESS,
        FOLLOWING
    }

    /**
     * Drives the friend row in updateInfoBar: each value shows one of four views, and NONE shows
     * the add-friend button.
     */
    enum FriendshipState {
        NONE,
        FRIEND_IN_PROGRESS,
        FRIEND_INVITED,
        FRIEND
    }

    /**
     * A null extra means the signed-in user, and afterInject fills it in. The follow, friend and
     * unfollow callbacks change this object in place, and the account receiver replaces it
     * outright.
     */
    @Extra
    public UserAccountDTO userAccount;
    /**
     * Set true only in afterInject. It adds the edit menu, hides the relation buttons, and selects
     * the empty-list text, navigation flags and analytics name.
     */
    boolean isMe;

    @Bean
    ProfileController mProfileController;

    /**
     * This row slides out while the avatar switcher is open and slides back in when it closes.
     */
    @ViewById(R.id.profile_action_buttons)
    View mInfoActionButtons;
    /**
     * Each view gets its own instance of the shared bottom_up and up_bottom resources, so each
     * animation can carry its own listener from initAnimationListeners.
     */
    @AnimationRes(R.anim.bottom_up)
    Animation mBottomUpProfileButtons;
    @AnimationRes(R.anim.up_bottom)
    Animation mUpBottomProfileButtons;

    @ViewById(R.id.profile_audience_layer)
    View mAudienceLayerContainer;
    @AnimationRes(R.anim.bottom_up)
    Animation mBottomUpAudience;
    @AnimationRes(R.anim.up_bottom)
    Animation mUpBottomAudience;

    @ViewById(R.id.profile_participations_layer)
    View mParticipationsLayerContainer;
    @AnimationRes(R.anim.bottom_up)
    Animation mBottomUpParticipations;
    @AnimationRes(R.anim.up_bottom)
    Animation mUpBottomParticipations;

    @ViewById(R.id.profile_audience_arrow)
    View mAudienceLayerArrow;
    /**
     * This overlay is visible only while the audience close animation runs, and its end listener
     * hides it again.
     */
    @ViewById(R.id.profile_audience_overlay_click)
    View mCounterOverlayClick;
    @ViewById(R.id.profile_participations_arrow)
    View mParticipationsArrow;
    @ViewById(R.id.profile_participations_overlay_click)
    View mParticipationsOverlayClick;

    /**
     * Plays on a layer's arrow once that layer has finished opening; both arrows share this one
     * instance.
     */
    @AnimationRes(R.anim.zoom_in)
    Animation mZoomIn;

    /**
     * True only while either layer's up_bottom close animation runs. It makes audience taps do
     * nothing and makes the back key leave the screen directly.
     */
    boolean mIsAnimating = false;

    @ViewById(R.id.profile_parent)
    FrameLayout mParent;

    @ViewById(R.id.profile_info_current_avatar)
    ImagesViewLoader mInfoAvatar;
    @ViewById(R.id.profile_info_username)
    TextView mInfoUsername;
    @ViewById(R.id.profile_info_crowd_icon)
    ImageView mInfoCrowdIcon;
    @ViewById(R.id.profile_info_overall_rating)
    RatingBar mInfoRating;

    @ViewById(R.id.profile_counters_following)
    TextView mCounterFollowing;
    @ViewById(R.id.profile_counters_followers)
    TextView mCounterFollowers;
    @ViewById(R.id.profile_counters_teammates)
    TextView mCounterTeammates;

    @ViewById(R.id.profile_info_follow_unfollow_container)
    View mFollowUnfollowContainer;
    @ViewById(R.id.profile_info_follow_friend)
    View mFollowButton;
    @ViewById(R.id.profile_info_follow_unfollow_progress)
    View mFollowUnfollowProgress;
    @ViewById(R.id.profile_info_unfollow_friend)
    View mUnFollowButton;

    @ViewById(R.id.profile_info_friend_container)
    View mFriendContainer;
    @ViewById(R.id.profile_info_friend_progress)
    View mFriendProgress;
    @ViewById(R.id.profile_info_add_friend)
    View mAddFriendButton;
    @ViewById(R.id.profile_info_friend_invited)
    View mFriendInvited;
    @ViewById(R.id.profile_info_remove_friend)
    View mRemoveFriendButton;

    @ViewById(R.id.profile_participations_divider)
    View mParticipationsDivider;
    @ViewById(R.id.profile_audience_table)
    LinearLayout mInfoTable;

    /**
     * Set in setUpColors, checking verified first, then premium, then falling back to free.
     */
    int mPrimaryColor;
    int mPrimaryDarkColor;

    @ViewById(R.id.profile_participations_list)
    RecyclerView mParticipationsList;
    @ViewById(R.id.profile_participations_empty)
    View mParticipationsLayout;
    @ViewById(R.id.view_empty_text)
    TextView mParticipationEmptyText;
    @ViewById(R.id.profile_switch_avatar)
    SwitchAvatar mSwitchAvatar;

    /**
     * Registered in setUpParticipationsLayer and released in onDestroy.
     */
    BroadcastReceiver mReceiver;
    ProfileParticipationsAdapter mParticipationsAdapter;
    protected InfinityScrollListener mInfinityScrollListener;
    /**
     * The next page to request, starting at 1. Every successful fetch increments it, so a value of
     * 1 means no page has arrived yet.
     */
    protected int mPage = 1;

    @AfterInject
    void afterInject() {
        if (userAccount == null) {
            userAccount = UserAccess.loadAccountInfo(this);
            isMe = true;
        }
    }

    @AfterViews
    void setUpMe() {
        // Only the own profile gets the edit menu. Picking edit sets up the avatar switcher, whose
        // callbacks hide the action buttons and toolbar while it shows and bring them back when it
        // hides.
        if (isMe) {
            mToolbar.inflateMenu(R.menu.menu_profile);
            mToolbar.setOnMenuItemClickListener(item -> {
                boolean handled = false;

                if (item.getItemId() == R.id.profile_edit) {
                    mSwitchAvatar.setUp(getSupportFragmentManager(), new SwitchAvatar.SwitchAvatarCallback() {
                        @Override
                        public void onShowAvatarView() {
                            mSwitchAvatar.setVisibility(View.VISIBLE);
                            mInfoActionButtons.startAnimation(mUpBottomProfileButtons);
                            hideToolbar();
                        }

                        @Override
                        public void onHideAvatarView() {
                            mSwitchAvatar.setVisibility(View.GONE);
                            mInfoActionButtons.startAnimation(mBottomUpProfileButtons);
                            showToolbar();
                        }
                    });

                    handled = true;
                }

                // Any other item returns false, so this listener leaves it unhandled.
                return handled;
            });
        }
    }

    /**
     * Shows the follow and friend controls based on the two in-progress flags and then on
     * userAccount.relationWithMe, which must be non-null. An in-progress flag overrides the stored
     * relation. For example, updateInfoBar(true, false) shows the follow spinner even for a
     * followed user, while the friend row still follows the stored relation.
     */
    void updateInfoBar(boolean followInProgress, boolean friendshipInProgress) {
        RelationshipDTO relationWithMe = userAccount.relationWithMe;

        FollowingState followingState = FollowingState.NONE;
        if (followInProgress) {
            followingState = FollowingState.FOLLOW_IN_PROGRESS;
        } else if (relationWithMe.isFollowing) {
            followingState = FollowingState.FOLLOWING;
        }

        mFollowButton.setVisibility((followingState == FollowingState.NONE) ? View.VISIBLE : View.GONE);
        mFollowUnfollowProgress.setVisibility((followingState == FollowingState.FOLLOW_IN_PROGRESS) ? View.VISIBLE : View.GONE);
        mUnFollowButton.setVisibility((followingState == FollowingState.FOLLOWING) ? View.VISIBLE : View.GONE);

        // Order of precedence is in progress, then friend, then invited. A relation with both
        // isAFriendOf and invited set therefore shows the remove-friend button.
        FriendshipState friendshipState = FriendshipState.NONE;
        if (friendshipInProgress) {
            friendshipState = FriendshipState.FRIEND_IN_PROGRESS;
        } else if (relationWithMe.isAFriendOf) {
            friendshipState = FriendshipState.FRIEND;
        } else if (relationWithMe.invited) {
            friendshipState = FriendshipState.FRIEND_INVITED;
        }

        mAddFriendButton.setVisibility((friendshipState == FriendshipState.NONE) ? View.VISIBLE : View.GONE);
        mFriendProgress.setVisibility((friendshipState == FriendshipState.FRIEND_IN_PROGRESS) ? View.VISIBLE : View.GONE);
        mFriendInvited.setVisibility((friendshipState == FriendshipState.FRIEND_INVITED) ? View.VISIBLE : View.GONE);
        mRemoveFriendButton.setVisibility((friendshipState == FriendshipState.FRIEND) ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the header and attaches every relation click listener. The account receiver runs it
     * again, and each rerun replaces each view's single OnClickListener instead of adding another
     * one.
     */
    @AfterViews
    void setUpInfoLayer() {

        // INVISIBLE keeps the icon's space reserved on non-premium profiles, whereas GONE would
        // drop it from the layout.
        mInfoCrowdIcon.setVisibility((userAccount.premium) ? View.VISIBLE : View.INVISIBLE);
        mInfoUsername.setText(userAccount.username);
        mInfoRating.setRating(userAccount.averageRating);

        // With no large avatar URL, the placeholder drawable goes straight into the loader's inner
        // ImageView and no spinner is shown.
        if (userAccount.avatar != null && userAccount.avatar.large != null) {
            mInfoAvatar.loadUrlWithSpinner(userAccount.avatar.large);
        } else {
            Picasso.with(this)
                    .load(R.drawable.avatar_placeholder)
                    .into(mInfoAvatar.getImageView());
        }

        // The own profile hides both relation containers, so it never reaches updateInfoBar from
        // here.
        if (isMe) {
            mFollowUnfollowContainer.setVisibility(View.GONE);
            mFriendContainer.setVisibility(View.GONE);
        } else {
            updateInfoBar(false, false);
        }

        // The spinner appears at once. The controller callback then increments the local follower
        // count, sets isFollowing, reloads the signed-in account, shows the new count and
        // broadcasts the changed profile before redrawing.
        mFollowButton.setOnClickListener(view -> {
            updateInfoBar(true, false);

            trigger().follow("Profile", "Follow");
            mProfileController.followUser(userAccount.username, () -> {
                userAccount.followersCount++;
                userAccount.relationWithMe.isFollowing = true;
                LoginTools.reloadAccount(this);

                mCounterFollowers.setText(String.valueOf(userAccount.followersCount));
                SupporterNotifier.sendBroadcast(this, userAccount);

                updateInfoBar(false, false);
            });
        });

        mUnFollowButton.setOnClickListener(view -> {
            // Taps do nothing unless the local state says following. For a teammate or a pending
            // invite, a dialog asks first, because unfollow also clears both friendship flags.
            if (userAccount.relationWithMe.isFollowing) {
                if (userAccount.relationWithMe.isAFriendOf || userAccount.relationWithMe.invited) {
                    new AlertDialog.Builder(this)
                            .setMessage(String.format(getString(R.string.unfollow_teammate_message), userAccount.username))
                            .setPositiveButton(R.string.yes, (dialog, which) -> unfollow(userAccount))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {}).show();
                } else {
                    unfollow(userAccount);
                }
            }
        });

        // The friend row shows progress while the request runs. On success the relation becomes
        // followed and invited but not yet a friend, so updateInfoBar switches to the invited
        // view.
        mAddFriendButton.setOnClickListener(view -> {
            updateInfoBar(false, true);
            trigger().inviteTeammate("");

            mProfileController.addFriend(userAccount.username, new ProfileController.AddFriendCallback() {
                @Override
                public void onSuccess(FriendshipSubscriptionDTO friendship) {
                    userAccount.relationWithMe.isFollowing = true;
                    userAccount.relationWithMe.invited = true;
                    userAccount.relationWithMe.isAFriendOf = false;
                    updateInfoBar(false, false);

                    new AlertDialog.Builder(ProfileActivity.this)
                            .setMessage(R.string.profile_friend_invite_sent)
                            .setPositiveButton(R.string.okay_got_it, null).show();
                }

                @Override
                public void onError(@StringRes int errorMessageRes) {
                    updateInfoBar(false, false);

                    new AlertDialog.Builder(ProfileActivity.this)
                            .setTitle(R.string.dialog_general_title_error)
                            .setMessage(errorMessageRes)
                            .setPositiveButton(R.string.ok, null).show();
                }

                @Override
                public void onError() {
                    updateInfoBar(false, false);
                }

                @Override
                public void onFinished() {}
            });
        });

        mRemoveFriendButton.setOnClickListener(view -> {
            // Acts only for an accepted friend. Removal keeps isFollowing true, so afterwards the
            // follow row still shows unfollow and the friend row goes back to add.
            if (userAccount.relationWithMe.isAFriendOf) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.remove_friend_message)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            updateInfoBar(false, true);
                            trigger().removeTeammate();

                            mProfileController.removeFriend(userAccount.username, new ProfileController.AddFriendCallback() {
                                @Override
                                public void onSuccess(FriendshipSubscriptionDTO friendship) {
                                    userAccount.relationWithMe.isFollowing = true;
                                    userAccount.relationWithMe.invited = false;
                                    userAccount.relationWithMe.isAFriendOf = false;

                                    updateInfoBar(false, false);
                                }

                                @Override
                                public void onError(@StringRes int errorMessageRes) {
                                    updateInfoBar(false, false);

                                    new AlertDialog.Builder(ProfileActivity.this)
                                            .setTitle(R.string.dialog_general_title_error)
                                            .setMessage(errorMessageRes)
                                            .setPositiveButton(R.string.ok, null).show();
                                }

                                @Override
                                public void onError() {
                                    updateInfoBar(false, false);
                                }

                                @Override
                                public void onFinished() {}
                            });
                        })
                        .setNegativeButton(R.string.no, null).show();
            }
        });

        // A pending invite cannot be changed here; tapping it only shows an informational dialog.
        mFriendInvited.setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.profile_friend_invite_pending)
                    .setPositiveButton(R.string.okay_got_it, null).show();
        });
    }

    /**
     * Both the direct and the confirmed unfollow path use this method. Its callback decrements
     * followersCount and clears all three relation flags, so any invite or friendship is dropped
     * locally too. It then reloads the signed-in account, updates the counter and broadcasts the
     * change.
     */
    private void unfollow(UserAccountDTO account) {
        updateInfoBar(true, false);

        trigger().unfollow("Profile", "Unfollow");
        mProfileController.unfollowUser(account.username, () -> {
            account.followersCount--;
            account.relationWithMe.isFollowing = false;
            account.relationWithMe.invited = false;
            account.relationWithMe.isAFriendOf = false;
            updateInfoBar(false, false);

            LoginTools.reloadAccount(this);

            mCounterFollowers.setText(String.valueOf(account.followersCount));
            SupporterNotifier.sendBroadcast(this, account);
        });
    }

    @Click({R.id.profile_info_show_audience, R.id.profile_audience_arrow})
    void onClickShowHideAudience() {
        // Taps during a close animation are ignored. Opening sets the container visible before
        // animating so the slide-in is drawn. Closing leaves it visible until the close listener
        // sets it GONE at the end.
        if (!mIsAnimating) {
            if (mAudienceLayerContainer.getVisibility() == View.VISIBLE) {
                mAudienceLayerContainer.startAnimation(mUpBottomAudience);
            } else {
                mAudienceLayerContainer.setVisibility(View.VISIBLE);
                mAudienceLayerContainer.startAnimation(mBottomUpAudience);
            }
        }
    }

    @AfterViews
    void setUpAudienceLayer() {
        // These counters are set only here. The account receiver's rerun of setUpInfoLayer does
        // not refresh them.
        mCounterFollowing.setText(String.valueOf(userAccount.followingCount));
        mCounterFollowers.setText(String.valueOf(userAccount.followersCount));
        mCounterTeammates.setText(String.valueOf(userAccount.friendsCount));

        // The layer toggles depend on these listeners to set the final visibility and
        // mIsAnimating, so they must be in place before any tap.
        initAnimationListeners();
    }

    private void initAnimationListeners() {
        // The arrow is hidden while the layer slides up and pops in with mZoomIn once the slide
        // ends.
        mBottomUpAudience.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAudienceLayerArrow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAudienceLayerArrow.setVisibility(View.VISIBLE);
                mAudienceLayerArrow.startAnimation(mZoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // For the whole close animation this marks mIsAnimating and shows the overlay; only at the
        // end does the container become GONE.
        mUpBottomAudience.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
                mCounterOverlayClick.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                mAudienceLayerContainer.setVisibility(View.GONE);
                mCounterOverlayClick.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mUpBottomParticipations.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
                mParticipationsOverlayClick.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                mParticipationsLayerContainer.setVisibility(View.GONE);
                mParticipationsOverlayClick.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fetches only when mPage is still 1 at the end of an opening. If that first fetch failed,
        // mPage stays 1, so reopening the layer tries again.
        mBottomUpParticipations.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mParticipationsArrow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mParticipationsArrow.setVisibility(View.VISIBLE);
                mParticipationsArrow.startAnimation(mZoomIn);

                if (mPage == 1) {
                    fetchParticipations();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The buttons turn visible when the slide-in starts and INVISIBLE only when the slide-out
        // ends, so they stay on screen during both animations.
        mBottomUpProfileButtons.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mInfoActionButtons.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // no changes.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // no changes.
            }
        });

        mUpBottomProfileButtons.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInfoActionButtons.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Click({R.id.profile_info_show_participations, R.id.profile_participations_arrow})
    void onClickShowHideParticipations() {
        // Uses the same open and close pattern as the audience toggle. The mUpBottomParticipations
        // listener completes the close.
        if (mParticipationsLayerContainer.getVisibility() == View.VISIBLE) {
            mParticipationsLayerContainer.startAnimation(mUpBottomParticipations);
        } else {
            mParticipationsLayerContainer.setVisibility(View.VISIBLE);
            mParticipationsLayerContainer.startAnimation(mBottomUpParticipations);
        }
    }

    @Click(R.id.profile_counters_cell_following)
    void onClickCellFollowing() {
        // For the own profile the screen gets a null account and starts as a new task that clears
        // the old one. For anyone else it gets the shown account with flags 0 and opens on top of
        // this screen.
        FansActivity_.intent(this)
                .accountDTO(isMe ? null : userAccount)
                .goToPage(FansActivity.TAB_FOLLOWING)
                .flags(isMe ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : 0)
                .start();
    }

    @Click(R.id.profile_counters_cell_followers)
    void onClickCellFollowers() {
        FansActivity_.intent(this)
                .accountDTO(isMe ? null : userAccount)
                .goToPage(FansActivity.TAB_FOLLOWERS)
                .flags(isMe ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : 0)
                .start();
    }

    @Click(R.id.profile_counters_cell_teammates)
    void onClickCellTeammates() {
        TeammateActivity_.intent(this)
                .mUser(isMe ? null : userAccount)
                .flags(isMe ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : 0)
                .start();
    }

    @AfterViews
    void setUpColors() {
        // Verified wins over premium, so an account flagged as both gets the verified pair of
        // colors.
        if (userAccount.verified) {
            mPrimaryColor = ContextCompat.getColor(this, R.color.profile_color_verified);
            mPrimaryDarkColor = ContextCompat.getColor(this, R.color.profile_color_verified_dark);
        } else if (userAccount.premium) {
            mPrimaryColor = ContextCompat.getColor(this, R.color.profile_color_premium);
            mPrimaryDarkColor = ContextCompat.getColor(this, R.color.profile_color_premium_dark);
        } else {
            mPrimaryColor = ContextCompat.getColor(this, R.color.profile_color_free);
            mPrimaryDarkColor = ContextCompat.getColor(this, R.color.profile_color_free_dark);
        }

        // Status bar coloring exists from Lollipop onward. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mPrimaryDarkColor);
        }

        mParent.setBackgroundColor(mPrimaryColor);
        mInfoTable.setBackgroundColor(mPrimaryDarkColor);
        mParticipationsDivider.setBackgroundColor(mPrimaryDarkColor);
    }

    @AfterViews
    void setUpParticipationsLayer() {
        // The adapter receives fetchParticipations as a callback into this screen.
        mParticipationsAdapter = new ProfileParticipationsAdapter(this, this::fetchParticipations);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position takes one of the two columns except the adapter's last, which
                // takes both. For example, with 6 items, positions 0 to 4 fill two and a half rows
                // and position 5 gets a full row.
                return (position == mParticipationsAdapter.getItemCount() - 1) ?
                    layoutManager.getSpanCount() : 1;
            }
        });

        mInfinityScrollListener = new InfinityScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                fetchParticipations();
            }
        };

        mParticipationsList.setLayoutManager(layoutManager);
        mParticipationsList.setAdapter(mParticipationsAdapter);
        mParticipationsList.addOnScrollListener(mInfinityScrollListener);

        // Updates for other usernames are ignored. A matching update replaces the shared account
        // and reruns setUpInfoLayer.
        mReceiver = AccountNotifier.registerReceiver(this, account -> {
            if (userAccount.username.equals(account.username)) {
                userAccount = account;
                setUpInfoLayer();
            }
        });
    }

    /**
     * Shows the loading row and requests page mPage for this username. It is called when the layer
     * first opens, by the scroll listener, and by the adapter through the callback passed in
     * setUpParticipationsLayer.
     */
    final void fetchParticipations() {
        mParticipationsAdapter.setStatus(ListStatusViewHolder.Status.SHOW_LOADING);
        mProfileController.getParticipations(userAccount.username, mPage, new ProfileController.OnUpdateParticipations() {
            @Override
            public void onSuccess(List<PublicParticipationsDTO> participations) {
                // a full page of 100 means more may follow
                mInfinityScrollListener.setEnable(!participations.isEmpty() &&
                        participations.size() == 100);

                // A page shorter than 100 is the last one, so the loading row is hidden and
                // further scroll callbacks are locked. For example, a first page of 37 adds 37
                // items, disables the listener and moves mPage to 2.
                if (participations.size() < 100) {
                    mParticipationsAdapter.setStatus(ListStatusViewHolder.Status.HIDE_LOADING);
                    mInfinityScrollListener.lockScrollCallback();
                }

                // The empty view appears only when page 1 comes back empty; an empty later page
                // just ends the paging.
                if (!participations.isEmpty()) {
                    mParticipationsAdapter.addItems(participations);
                } else if (mPage == 1) {
                    mParticipationsLayout.setVisibility(View.VISIBLE);
                    if (isMe) {
                        mParticipationEmptyText.setText(R.string.my_profile_participations_empty);
                    } else {
                        mParticipationEmptyText.setText(R.string.external_profile_participations_empty);
                    }
                }

                // This increments even after an empty page, so mPage becomes 2 and the open
                // listener stops fetching page one again.
                mPage++;
            }

            @Override
            public void onError() {
                mParticipationsAdapter.setStatus(ListStatusViewHolder.Status.ERROR);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in setUpParticipationsLayer.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a close animation runs, back leaves the screen. Otherwise it closes the audience
        // layer first, then the participations layer, then the avatar switcher, and leaves only
        // when all three are closed.
        if (mIsAnimating) {
            super.onBackPressed();
        } else if (mAudienceLayerContainer.getVisibility() == View.VISIBLE) {
            onClickShowHideAudience();
        } else if (mParticipationsLayerContainer.getVisibility() == View.VISIBLE) {
            onClickShowHideParticipations();
        } else if (mSwitchAvatar.getVisibility() == View.VISIBLE) {
            mSwitchAvatar.cancelAndHide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These overrides tell BaseActivity to draw content under a visible toolbar with a white back
     * icon, with no menu drawer and fitsSystemWindows off.
     */
    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return true;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    protected @NonNull ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.BACK;
    }

    @Override
    protected boolean useWhiteToolbarIcon() {
        return true;
    }

    @Override
    public String activityName() {
         // The analytics screen name depends on whether the shown profile is the user's own.
         return isMe ? GoogleAnalyticsName.MY_PROFILE.getName() : GoogleAnalyticsName.PROFILE.getName();
    }
}
