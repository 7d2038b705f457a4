/*
 * Shows one theme's units in a grid under a header in the theme's colour, with a circular reveal
 * of that coloured background on entry and a shrinking one on exit. Four @AfterViews methods fill
 * the header, hook the reveal to the enter transition, route toolbar navigation to the exit
 * animation, and build the unit list. The list stays invisible until the controller's onSuccess
 * delivers units. Tapping a unit opens a video or unit screen when access is allowed and a sign-up
 * dialog otherwise. Toolbar navigation and the back key both go through exitReveal.
 */
package com.garvedex.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.ThemeUnitsAdapter;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.ThemeListController;
import com.garvedex.android.tools.SubscriptionUtils;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.simplify.TransitionListenerAdapter;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.ThemeUnitDTO;
import com.garvedex.sdk.models.UnitDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.squareup.picasso.Picasso;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_theme_units)
public class ThemeUnitsActivity extends BaseActivity {

    @ViewById(R.id.theme_background)
    View mThemeBackground;
    @ViewById(R.id.theme_icon)
    ImageView mThemeIcon;
    @ViewById(R.id.theme_name)
    TextView mThemeName;
    @ViewById(R.id.theme_units)
    RecyclerView mUnits;

    @Extra
    @InstanceState
    ThemeListItemDTO mTheme;

    /**
     * Set when the exit animation starts, so further back presses while it runs neither start a
     * second animation nor finish the activity twice.
     */
    private boolean isShowingExitAnimation;

    private ThemeUnitsAdapter mUnitsAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Kept in a field so enterReveal can remove the same listener instance from the enter
     * transition once the reveal ends.
     */
    Transition.TransitionListener mEnterTransitionListener;

    @Bean
    ThemeListController mController;

    @Bean
    MemoryCard mMemoryCard;

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; the one
     * parsed colour fills the background and tints the icon's background drawable.
     */
    @AfterViews
    void setUpTheme() {
        // set the icon
        Picasso.with(this)
                .load(mTheme.icon)
                .fit()
                .priority(Picasso.Priority.HIGH)
                .noFade()
                .into(mThemeIcon);

        // set the background colour
        final int primaryColour = Color.parseColor(mTheme.backgroundColor);
        mThemeBackground.setBackgroundColor(primaryColour);

        // set the theme name
        mThemeName.setText(mTheme.name);

        // set fab tint
        ViewsUtils.tintDrawable(mThemeIcon.getBackground(), primaryColour);
    }

    /**
     * On Lollipop and later the reveal waits for the window enter transition to end, so it starts
     * from the final layout; earlier versions have no window transition and run enterReveal after
     * a fixed 150 ms delay instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @AfterViews
    void setUpTransitionListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mEnterTransitionListener = new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    // The listener removes itself before revealing, so later callbacks from this
                    // transition object do not replay the reveal.
                    getWindow().getEnterTransition().removeListener(this);
                    enterReveal();
                }
            };

            Transition transition = getWindow().getEnterTransition();
            transition.addListener(mEnterTransitionListener);
            // Excluding the status and navigation bar backgrounds keeps the system bars out of the
            // enter transition.
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
        } else {
            new Handler().postDelayed(() -> runOnUiThread(this::enterReveal), 150);
        }
    }

    @AfterViews
    void setUpToolbar() {
        // Sends the toolbar's back arrow through the same animated exit as the back key.
        mToolbar.setNavigationOnClickListener(view -> exitReveal());
    }

    @Override
    public void onBackPressed() {
        exitReveal();
    }

    @AfterViews
    void setUpThemeUnits() {
        mUnitsAdapter = new ThemeUnitsAdapter(this, mTheme.accentColor, new ThemeUnitsAdapter.ViewHolder.Callback() {
            @Override
            public void onClickUnit(ThemeUnitDTO theme) {

                // Account info is loaded on every click, so the check uses the current premium
                // status rather than one captured when the list was built.
                MyAccountDTO accountDTO = UserAccess.loadAccountInfo(ThemeUnitsActivity.this);

                // Access rule: a premium account or a free unit. A unit with a video opens
                // VideoActivity with the unit wrapped in a UnitDTO; any other opens UnitActivity
                // by id.
                if (accountDTO.premium || theme.free) {
                    if (theme.video != null) {
                        VideoActivity_.intent(ThemeUnitsActivity.this)
                                .unitElement(new UnitDTO(theme))
                                .mTheme(mTheme)
                                .start();
                    } else {
                        UnitActivity_.intent(ThemeUnitsActivity.this)
                                .mThemeUnit(mTheme)
                                .unitId(theme.id)
                                .start();
                    }
                }else {
                    new AlertDialog.Builder(ThemeUnitsActivity.this)
                            .setMessage(getString(R.string.alert_blocked_unit_specific))
                            .setPositiveButton(R.string.signup, (dialog, which) -> {
                                SubscriptionUtils.showSubscriptionActivity(ThemeUnitsActivity.this, false, false);
                            })
                            .setNegativeButton(R.string.no_thank_you, null)
                            .show();

                    //For tracking
                    trigger().userType(accountDTO.wasPremium ? "Ex-Premium" : "Free");
                }
            }

            @Override
            public void onClickDotDotDot() {
                MyAccountDTO accountDTO = UserAccess.loadAccountInfo(ThemeUnitsActivity.this);

                int alertTitle;
                int alertMessage;

                // Title and message come in three tiers checked in order: premium, formerly
                // premium, then free. A premium account therefore never reaches the wasPremium
                // branch.
                if (accountDTO.premium) {
                    alertTitle = R.string.unit_list_waiting_user_is_premium;
                    alertMessage = R.string.unit_list_waiting_alert_user_is_premium;
                } else if (accountDTO.wasPremium) {
                    alertTitle = R.string.unit_list_waiting_user_was_premium;
                    alertMessage = R.string.unit_list_waiting_alert_user_was_premium;
                } else {
                    alertTitle = R.string.unit_list_waiting_user_free;
                    alertMessage = R.string.unit_list_waiting_alert_user_free;
                }

                // Premium users only get an OK button; everyone else is also offered the
                // subscription screen.
                if (accountDTO.premium) {
                    new AlertDialog.Builder(ThemeUnitsActivity.this)
                            .setTitle(alertTitle)
                            .setMessage(alertMessage)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    new AlertDialog.Builder(ThemeUnitsActivity.this)
                            .setTitle(alertTitle)
                            .setMessage(alertMessage)
                            .setPositiveButton(R.string.signup, (dialog, which) -> {
                                SubscriptionUtils.showSubscriptionActivity(ThemeUnitsActivity.this, false, false);
                            })
                            .setNegativeButton(R.string.no_thank_you, null)
                            .show();
                }
            }
        });

        // Starts with a single column; the real span count is set once the list has been measured.
        mLayoutManager = new GridLayoutManager(this, 1);
        mUnits.setLayoutManager(mLayoutManager);
        mUnits.setAdapter(mUnitsAdapter);

        mUnits.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the span count is computed only once, from the
                // first layout.
                mUnits.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = mUnits.getMeasuredWidth();
                float cellSize = getResources().getDimensionPixelSize(R.dimen.theme_unit_cell_size);

                // Float division floored: a 1080 px wide list with 300 px cells gives 3.6, so 3
                // columns; a list narrower than one cell gives 0, which max raises to 1. The width
                // is then set to WRAP_CONTENT so the list takes the columns' width instead of its
                // measured one.
                int count = (int) Math.floor(width / cellSize);
                mLayoutManager.setSpanCount(Math.max(1, count));
                mUnits.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });

        // Kept hidden until onSuccess makes it visible.
        mUnits.setVisibility(View.INVISIBLE);
        mController.getThemeUnits(mTheme.id, new ThemeListController.ThemeUnitsCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onError() {
                // The list stays hidden; the user may ask for it again.
                if (!isFinishing()) {
                    new AlertDialog.Builder(ThemeUnitsActivity.this)
                            .setMessage(R.string.dialog_general_message_error)
                            .setPositiveButton(R.string.retry, (dialog, which) -> mController.getThemeUnits(mTheme.id, this))
                            .show();
                }
            }

            @Override
            public void onSuccess(List<ThemeUnitDTO> units) {
                mUnits.setVisibility(View.VISIBLE);
                mThemeName.setVisibility(View.VISIBLE);

                mUnitsAdapter.setUnits(units);
            }
        });
    }

    /**
     * Grows the background as a circle from the icon's centre, from radius 0 to the background's
     * height, over 400 ms, using the support animator that also runs before Lollipop.
     */
    void enterReveal() {
        final int cx = ViewsUtils.getCenterX(mThemeIcon);
        final int cy = ViewsUtils.getCenterY(mThemeIcon);
        mThemeBackground.setVisibility(View.VISIBLE);
        int finalRadius = mThemeBackground.getHeight();

        SupportAnimator animator = ViewAnimationUtils.createCircularReveal(mThemeBackground, cx, cy, 0, finalRadius);
        //TODO Do not set default interpolator after 5.0
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Removes the enter-transition listener again on Lollipop and later once the reveal ends,
        // so it is not left on the transition.
        animator.addListener(new SupportAnimator.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().getEnterTransition().removeListener(mEnterTransitionListener);
                }
            }
        });

        // This version check decides the interpolator that takes effect: FastOutSlowIn on Lollipop
        // and later, AccelerateDecelerate before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator.setInterpolator(new FastOutSlowInInterpolator());
        } else {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animator.setDuration(400);
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitReveal() {
        if (!isShowingExitAnimation) {
            // Before Lollipop there is no exit animation. super.onBackPressed is called directly,
            // because this class's own onBackPressed would come straight back here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                super.onBackPressed();
            } else {
                isShowingExitAnimation = true;
                int cx = ViewsUtils.getCenterX(mThemeIcon);
                int cy = ViewsUtils.getCenterY(mThemeIcon);

                mThemeBackground.setVisibility(View.VISIBLE);
                // The circle starts at half the background's larger side: a 1080 x 600 background
                // gives 540 px, shrinking to 0 at the icon's centre.
                int finalRadius = Math.max(mThemeBackground.getWidth(), mThemeBackground.getHeight());
                finalRadius /= 2;

                // Uses the platform ViewAnimationUtils, which needs API 21, unlike the support
                // version in enterReveal; hence the version check and @TargetApi.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mThemeBackground, cx, cy, finalRadius, 0);

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The list and name are hidden as the shrink begins, so only the coloured
                        // circle is seen closing.
                        mUnits.setVisibility(View.INVISIBLE);
                        mThemeName.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        mThemeBackground.setVisibility(View.INVISIBLE);
                        // Plain super here would mean AnimatorListenerAdapter, so the activity's
                        // superclass is named explicitly. This finishes the activity without going
                        // back through exitReveal.
                        ThemeUnitsActivity.super.onBackPressed();
                    }
                });
                anim.setInterpolator(new FastOutSlowInInterpolator());
                anim.start();
            }
        }
    }

    @Override
    public String activityName() {
        return GoogleAnalyticsName.UNIT_LIST.getName();
    }

    /**
     * These overrides set BaseActivity's chrome: a visible toolbar over the content, no menu
     * drawer, and a white back icon.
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

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.BACK;
    }

    @Override
    protected boolean useWhiteToolbarIcon() {
        return true;
    }

}
