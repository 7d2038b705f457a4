/*
 * Builds the app's navigation drawer: the header shows the stored account's avatar, name and
 * counts, and the menu and header shortcuts start other screens. Most screens are started with
 * NEW_TASK | CLEAR_TASK, which finishes the current activity along with its drawer. So the
 * selected item id and the scroll position are kept in static fields: the listener saves them
 * before navigating, and the next drawer's setUpDrawer reads them back. The three @AfterViews
 * methods run once the injected views exist. A swipe refresh or an account broadcast for the
 * signed-in user reloads the account through LoginTools, then refills the header. onStart
 * registers the broadcast receiver and onDestroyView releases it.
 */
package com.garvedex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.FansActivity_;
import com.garvedex.android.activities.HelpActivity_;
import com.garvedex.android.activities.NotificationActivity_;
import com.garvedex.android.activities.ParticipationFeedActivity_;
import com.garvedex.android.activities.ProfileActivity_;
import com.garvedex.android.activities.SettingsActivity_;
import com.garvedex.android.activities.TeammateActivity_;
import com.garvedex.android.activities.ThemeListActivity_;
import com.garvedex.android.activities.WebActivity_;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.android.tools.ColorUtil;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tools.PhoneUtils;
import com.garvedex.android.tools.SubscriptionUtils;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.SwipeUpRefreshLayout;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment(R.layout.fragment_menu_drawer)
public class MenuDrawerFragment extends BaseFragment {

    /**
     * Shared by every instance of this fragment. It is written just before a menu item starts
     * navigation and restored in setUpDrawer, so the next activity's drawer opens at the same
     * scroll offset.
     */
    public static Parcelable s_mScrollState = null;
    @ViewById(R.id.swipe_refresh_drawer)
    protected SwipeUpRefreshLayout mRefreshLayout;
    @ViewById(R.id.menu_navigation_view)
    protected NavigationView mNavigationView;
    /**
     * Taken from the NavigationView's first child. The code casts that child to RecyclerView and
     * its layout manager to LinearLayoutManager, so any other structure would throw
     * ClassCastException.
     */
    protected LinearLayoutManager mDrawerLayoutManager;
    /**
     * Null means no receiver is registered; onStart checks it, and onDestroyView sets it back to
     * null.
     */
    private BroadcastReceiver mReceiver;
    @ColorRes(R.color.drawer_item_selected)
    protected int mSelectedState;
    @ColorRes(R.color.highlighted_blue)
    protected int mSettingsSelectedState;
    /**
     * Static, holding either a menu item id or a header shortcut view id. setUpDrawer reads it to
     * decide what to highlight. Logout sets it to 0, which matches no shortcut case and falls to
     * the default branch.
     */
    private static int s_mSelectedItemId;

    @AfterViews
    void setUpRefreshLayout() {
        mRefreshLayout.setColorSchemeResources(ColorUtil.getSwipeRefreshColors());
        // The spinner is shown and swiping is disabled until reloadAccount's callback reaches
        // reloadDrawer, which re-enables it.
        mRefreshLayout.setOnRefreshListener(() -> {
            ViewsUtils.showAndDisableSwipe(mRefreshLayout);
            reloadAccount();
        });
        mRefreshLayout.setTargetView(mNavigationView.getHeaderView(0).findViewById(R.id.view_top_flag));
    }

    @AfterViews
    protected void setUpDrawer() {
        final BaseActivity activity = getBaseActivity();
        // The stored account drives the premium check here. setUpHeader reads the same store for
        // the header contents.
        final MyAccountDTO me = UserAccess.loadAccountInfo(getBaseActivity());

        // hide subscription item in menu for premium users
        mNavigationView.setItemIconTintList(null);
        if (me.premium) {
            Menu menu = mNavigationView.getMenu();
            MenuItem subscription = menu.findItem(R.id.drawer_item_subscription);
            subscription.setVisible(false);
        }

        // Being inside these two activities overrides whatever id was stored, so their own entry
        // is highlighted.
        if (getBaseActivity() instanceof ParticipationFeedActivity_) {
            s_mSelectedItemId = R.id.drawer_item_experience;
        } else if (getBaseActivity() instanceof ThemeListActivity_) {
            s_mSelectedItemId = R.id.challenges_shortcut;
        }

        final View headerView;
        // Header shortcuts are plain views, not menu items, so they are highlighted by hand. The
        // settings icon is tinted and the other shortcuts get a background colour. Only real menu
        // item ids reach setCheckedItem in the default branch.
        switch (s_mSelectedItemId) {
            case R.id.settings_button:
                headerView = mNavigationView.getHeaderView(0);
                if (headerView != null) {
                    ImageButton settingsButton = (ImageButton) headerView.findViewById(R.id.settings_button);
                    // LightingColorFilter multiplies each channel by the selected colour and then
                    // adds 1.
                    ColorFilter colorFilter = new LightingColorFilter(mSettingsSelectedState, 1);
                    ViewsUtils.tintDrawable(colorFilter, settingsButton.getDrawable(), mSettingsSelectedState);
                    break;
                }
                // With no header view the method returns here, so the scroll restore and the item
                // listener below are not set up in that case.
                return;
            case R.id.followers_shortcut:
                headerView = mNavigationView.getHeaderView(0);
                if (headerView != null) {
                    View followersShortcut = headerView.findViewById(R.id.followers_shortcut);
                    followersShortcut.setBackgroundColor(mSelectedState);
                    break;
                }
                return;
            case R.id.teammates_shortcut:
                headerView = mNavigationView.getHeaderView(0);
                if (headerView != null) {
                    View teammatesShortcut = headerView.findViewById(R.id.teammates_shortcut);
                    teammatesShortcut.setBackgroundColor(mSelectedState);
                    break;
                }
                return;
            case R.id.challenges_shortcut:
                headerView = mNavigationView.getHeaderView(0);
                if (headerView != null) {
                    View challengesShortcut = headerView.findViewById(R.id.challenges_shortcut);
                    challengesShortcut.setBackgroundColor(mSelectedState);
                    break;
                }
                return;
            default:
                mNavigationView.setCheckedItem(s_mSelectedItemId);
                break;
        }


        // Looked up once per fragment instance, then reused by the restore below and the save in
        // the listener.
        if (mDrawerLayoutManager == null) {
            RecyclerView rv = (RecyclerView) mNavigationView.getChildAt(0);
            mDrawerLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        }

        // load last drawer status scroll
        if (s_mScrollState != null) {
            mDrawerLayoutManager.onRestoreInstanceState(s_mScrollState);
        }

        // NavigationView checks the tapped item only when this returns true; returning false
        // leaves the current check in place.
        mNavigationView.setNavigationItemSelectedListener(menuItem -> {
            //test item is selected
            if (menuItem.getItemId() == s_mSelectedItemId) {

                // only close the drawer if the current item is selected again
                activity.closeDrawer();

                // The tapped item is already the current screen, so there is nothing to start and
                // no need to change the check.
                return false;

            } else {

                // don't close drawer if invite facebook friends or logout was touched
                switch (menuItem.getItemId()) {
                    // Both of these open a dialog on top of the drawer, so the drawer stays open
                    // behind it.
                    case R.id.drawer_invite_facebook_friends:
                    case R.id.drawer_item_logout:
                        break;
                    default:
                        // close drawer for other menu items
                        activity.closeDrawer();
                        break;
                }

                // update last drawer scroll status
                if (mDrawerLayoutManager != null) {
                    // Saved before any activity starts, so the drawer that the new activity builds
                    // can restore the same scroll offset.
                    s_mScrollState = mDrawerLayoutManager.onSaveInstanceState();
                }

                boolean isSignatureCheckable = true;

                // subscription case
                if (menuItem.getItemId() == R.id.drawer_item_subscription) {
                    // For the subscription item, promo eligibility combined with carrier sign-up
                    // decides the check. For example, if the device is eligible and its carrier
                    // slug is enabled in MemoryCard_, the previous item is re-checked and
                    // isSignatureCheckable becomes false. The stored id is then not changed and
                    // the listener returns false. Otherwise the subscription item itself is
                    // checked.
                    boolean carrierSignUpEnabled = MemoryCard_.getInstance_(activity).isCarrierEnabled(PhoneUtils.getCarrierCode(activity).getCarrierSlug());
                    if (PhoneUtils.isEligibleToClaroPromo(activity) && carrierSignUpEnabled) {
                        mNavigationView.setCheckedItem(s_mSelectedItemId);
                        isSignatureCheckable = false;
                    } else {
                        mNavigationView.setCheckedItem(menuItem.getItemId());
                    }
                }

                // The id is stored before the switch starts the new activity, whose drawer reads
                // it in setUpDrawer.
                if (menuItem.isCheckable() && isSignatureCheckable) {
                    s_mSelectedItemId = menuItem.getItemId();
                    getBaseActivity().overridePendingTransition(0, 0);
                }

                // Only assigned in the logout branch, where it runs LoginTools.logout on a
                // positive answer.
                DialogInterface.OnClickListener logoutClick = null;

                switch (menuItem.getItemId()) {
                    // NEW_TASK | CLEAR_TASK starts the screen in a fresh task and finishes the
                    // current activity, which is why the drawer state lives in static fields.
                    case R.id.drawer_item_experience:
                        ParticipationFeedActivity_.intent(activity).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                start();
                        break;
                    case R.id.drawer_item_subscription:
                        SubscriptionUtils.showSubscriptionActivity(activity, true, true);
                        break;
                    case R.id.drawer_item_notifications:
                        NotificationActivity_.intent(activity).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                start();
                        break;
                    case R.id.drawer_item_share_app:
                        // A plain-text share sent through the system chooser. This does not finish
                        // the current activity.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text));
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
                        break;
                    case R.id.drawer_invite_facebook_friends:
                        String appLinkUrl = "https://fb.me/APP_LINK_ID";
                        // When the invite dialog cannot be shown, nothing happens and the drawer,
                        // which was left open, stays visible.
                        if (AppInviteDialog.canShow()) {
                            AppInviteContent content = new AppInviteContent.Builder()
                                    .setApplinkUrl(appLinkUrl)
                                    .build();
                            AppInviteDialog.show(this, content);
                        }
                        break;
                    case R.id.drawer_item_njr_experience:
                        // The web pages differ only in the analytics name and the slug passed to
                        // WebActivity_.
                        WebActivity_.intent(activity).googleAnalyticsName(GoogleAnalyticsName.NJR_EXPERIENCE.getName()).
                                slug("njr-experience").
                                fromMenuDrawer(true).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                start();
                        break;
                    case R.id.drawer_item_njr_institute:
                        WebActivity_.intent(activity).googleAnalyticsName(GoogleAnalyticsName.NJR_INSTITUTE.getName()).
                                slug("njr-institute").
                                fromMenuDrawer(true).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                start();
                        break;
                    case R.id.drawer_item_help:
                        HelpActivity_.intent(activity).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                start();
                        break;
                    case R.id.drawer_item_privacy_policy:
                        WebActivity_.intent(activity).googleAnalyticsName(GoogleAnalyticsName.PRIVACY_POLICY.getName()).
                                slug("policy").
                                fromMenuDrawer(true).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                start();
                        break;
                    case R.id.drawer_item_terms_of_use:
                        WebActivity_.intent(activity).googleAnalyticsName(GoogleAnalyticsName.TERMS_OF_USE.getName()).
                                slug("terms-of-service").
                                fromMenuDrawer(true).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                start();
                        break;
                    case R.id.drawer_item_logout:

                        // Cleared before the confirmation dialog appears, so the value stays 0
                        // even when the user answers no.
                        s_mSelectedItemId = 0;

                        // log out on confirmation
                        logoutClick = ((dialog, which) -> {
                            LoginTools.logout(activity);
                        });

                        // show dialog confirm logout
                        new AlertDialog.Builder(activity).
                                setTitle(R.string.alert_confirm_logout_title).
                                setPositiveButton(R.string.yes, logoutClick).
                                setNegativeButton(R.string.no, null).
                                show();

                        break;

                    // Ids not handled above return false, so NavigationView does not move the
                    // check.
                    default:
                        return false;
                }

                // overridePendingTransition(0, 0) takes effect for the transition just requested
                // by startActivity, so this call, made after the launch, turns off the animation
                // for the new screen.
                if (menuItem.isCheckable() && isSignatureCheckable) {
                    s_mSelectedItemId = menuItem.getItemId();
                    getBaseActivity().overridePendingTransition(0, 0);
                }

                // False for the promo's subscription, so the previous item keeps its check.
                return isSignatureCheckable;
            }
        });
    }

    //show info data account in header
    @AfterViews
    protected void setUpHeader() {
        // The account is re-read from storage on each call. That is how reloadDrawer shows fresh
        // counts after a reload. Each call also replaces the click listeners set by the previous
        // one.
        MyAccountDTO me = UserAccess.loadAccountInfo(getBaseActivity());

        final View headerView = mNavigationView.getHeaderView(0);

        if (headerView != null) {
            ImageView imageView = (ImageView) headerView.findViewById(R.id.avatar_view);
            imageView.setOnClickListener(v -> onClickProfile());
            // Picasso loads the small avatar asynchronously and shows the generic avatar until the
            // image arrives.
            Picasso.with(getBaseActivity())
                    .load(me.avatar.small)
                    .placeholder(R.drawable.icon_generic_avatar)
                    .into(imageView);

            TextView textView = (TextView) headerView.findViewById(R.id.username);
            textView.setText(me.username);

            textView = (TextView) headerView.findViewById(R.id.followers_count);
            // String.valueOf makes the count text; passing an int to setText would make it look
            // the value up as a string resource id.
            textView.setText(String.valueOf(me.followersCount));

            View v = headerView.findViewById(R.id.followers_shortcut);
            v.setOnClickListener(v1 -> onClickFollowers());

            textView = (TextView) headerView.findViewById(R.id.teammates_count);
            textView.setText(String.valueOf(me.friendsCount));

            v = headerView.findViewById(R.id.teammates_shortcut);
            v.setOnClickListener(v12 -> onClickTeammates());

            textView = (TextView) headerView.findViewById(R.id.unsolved_challenges_count);
            textView.setText(String.valueOf(me.unsolvedUnitsCount));

            v = headerView.findViewById(R.id.challenges_shortcut);
            v.setOnClickListener(v13 -> onClickChallenges());

            v = headerView.findViewById(R.id.settings_button);
            v.setOnClickListener(v14 -> onClickSettings());

            textView = (TextView) headerView.findViewById(R.id.profile);

            // The ClickableSpan only receives taps because LinkMovementMethod is set on the view
            // below.
            SpannableString ss = new SpannableString(getString(R.string.see_profile));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    onClickProfile();
                }
            };

            // The span covers the whole new text, whatever the view held before.
            ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    @Override
    public void onStart() {
        // Any account broadcast for the signed-in user triggers a reload so the header counts stay
        // current; broadcasts about other users are ignored. The receiver is registered once per
        // view, though onStart runs on each return; onDestroyView releases it.
        if (mReceiver == null) {
            mReceiver = AccountNotifier.registerReceiver(getBaseActivity(), (UserAccountDTO account) -> {
                if (UserAccess.isMe(getBaseActivity(), account.username)) {
                    reloadAccount();
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Clearing the field lets the next onStart, after the view is recreated, register a new
        // receiver.
        getBaseActivity().unregisterReceiver(mReceiver);
        mReceiver = null;
        super.onDestroyView();
    }

    /**
     * The profile opens without clear-task flags and without changing the stored id, so the
     * current activity stays on the back stack and its highlight is unchanged.
     */
    protected void onClickProfile() {
        getBaseActivity().closeDrawer();
        ProfileActivity_.intent(getBaseActivity()).start();

    }

    protected void onClickFollowers() {
        // A header view id is stored so the next setUpDrawer tints this shortcut instead of
        // checking a menu item.
        s_mSelectedItemId = R.id.followers_shortcut;
        FansActivity_.intent(getBaseActivity()).
                goToPage(1).
                enableSearch(true).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        getBaseActivity().overridePendingTransition(0, 0);
    }

    protected void onClickChallenges() {
        s_mSelectedItemId = R.id.challenges_shortcut;

        ThemeListActivity_.intent(getBaseActivity()).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        getBaseActivity().overridePendingTransition(0, 0);
    }

    protected void onClickTeammates() {
        s_mSelectedItemId = R.id.teammates_shortcut;
        TeammateActivity_.intent(getBaseActivity()).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        getBaseActivity().overridePendingTransition(0, 0);
    }

    protected void onClickSettings() {
        s_mSelectedItemId = R.id.settings_button;
        SettingsActivity_.intent(getBaseActivity()).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        getBaseActivity().overridePendingTransition(0, 0);
    }

    private void reloadDrawer() {
        // Undoes showAndDisableSwipe from the refresh listener: it hides the spinner after a delay
        // and re-enables swiping, then refills the header from the reloaded account.
        ViewsUtils.delayHideAndEnableSwipe(mRefreshLayout);
        setUpHeader();
    }

    private void reloadAccount() {
        // Success and failure both call reloadDrawer, so the spinner is always released. After a
        // failure the header is refilled from whatever account is already stored.
        LoginTools.reloadAccount(getBaseActivity(), new LoginTools.OnLoadAccount() {
            @Override
            public void success(Context context) {
                // The views may already be gone when either callback arrives, and then the drawer
                // is not touched.
                if (mRefreshLayout != null) {
                    reloadDrawer();
                }
            }

            @Override
            public void failure(Context context) {
                if (mRefreshLayout != null) {
                    reloadDrawer();
                }
            }
        });
    }
}
