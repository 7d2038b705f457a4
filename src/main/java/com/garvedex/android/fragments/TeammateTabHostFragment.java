/*
 * Hosts the teammate tabs for TeammateActivity and handles the invite button. When the activity
 * has no user, it shows two tabs, teammates and call-up, and puts the tab strip in the app bar.
 * When the activity has a user, it shows a single following tab that receives that user as an
 * argument, and hides the invite button. The tab index the activity asks for is restored only if
 * that page exists. An invite tap records the account's role, then opens the invite list or
 * explains that no invites are left.
 */
package com.garvedex.android.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garvedex.android.R;
import com.garvedex.android.activities.InviteTeammateListActivity_;
import com.garvedex.android.activities.TeammateActivity;
import com.garvedex.android.tools.SubscriptionUtils;
import com.garvedex.android.tools.pager.v4.Bundler;
import com.garvedex.android.tools.pager.v4.FragmentPagerItemAdapter;
import com.garvedex.android.tools.pager.v4.FragmentPagerItems;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.utils.UserAccess;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_teammates)
public class TeammateTabHostFragment extends BaseFragment {

    /**
     * Argument key under which the viewed user is handed to ExternalTeammatesFragment_.
     */
    private static final String USER_ACCOUNT = "account";

    @ViewById(R.id.viewpager) ViewPager mViewPager;
    @ViewById(R.id.btn_invite_teammate) Button mInviteTeammates;

    @AfterViews void afterTeammateTabHostFragment() {
        // Inflated without a parent; it is only attached to the app bar in the own-teammates case.
        final View tabHolderParent = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_holder, null, false);
        final TabLayout tabHolder = (TabLayout)tabHolderParent.findViewById(R.id.viewpager_tab);
        final FragmentPagerItems.Creator pagerItems = FragmentPagerItems.with(getBaseActivity());

        // The host must be a TeammateActivity, because both the user and the selected tab are read
        // from it.
        UserAccountDTO user = ((TeammateActivity) getBaseActivity()).mUser;
        // A null user means the screen shows the signed-in user's own teammates.
        if (user == null) {
            pagerItems.add(R.string.teammates, TeammateListFragment_.class);
            pagerItems.add(R.string.call_up, CallUpListFragment_.class);
            getBaseActivity().addViewToAppBar(tabHolderParent);
        } else {
            mInviteTeammates.setVisibility(View.GONE);
            pagerItems.add(R.string.following, ExternalTeammatesFragment_.class,
                    new Bundler().putSerializable(USER_ACCOUNT, user).get());
        }

        // Child fragments are managed by this fragment's child manager, so the tab pages live and
        // die with this fragment.
        mViewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems.create()));

        tabHolder.setupWithViewPager(mViewPager);
        // The index is ignored when it is out of range; for example, index 1 with only the
        // following tab (size 1) leaves the first page selected.
        int tabSelected = ((TeammateActivity)getBaseActivity()).getSelectedTab();
        if (tabSelected < pagerItems.create().size()) {
            mViewPager.setCurrentItem(tabSelected);
        }
    }

    @Click(R.id.btn_invite_teammate)
    void inviteNewUserClick() {
        MyAccountDTO userAccount = UserAccess.loadAccountInfo(getBaseActivity());
        // wasPremium is checked first, so an account that has both flags set is reported as
        // "Ex-Premium"; "Fan" is used when neither is set.
        String userRole = "Fan";
        if (userAccount.wasPremium) {
            userRole = "Ex-Premium";
        } else if (userAccount.premium) {
            userRole = "Premium";
        }
        trigger().inviteTeammate(userRole);

        // A count above zero opens the invite list; zero or a negative count shows the no-invites
        // alert.
        if (userAccount.availableInvites > 0) {
            InviteTeammateListActivity_.intent(getBaseActivity()).start();
        } else if (userAccount.availableInvites <= 0) {
            showNoInvitesAvailableAlert();
        }
    }

    /**
     * Plain information dialog whose OK button only dismisses it.
     */
    private void showNoInvitesAvailableAlert() {
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(R.string.subscriber_zero_invites)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void showSubscriptionAlert() {
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(R.string.no_subscriber_invite_teammate)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    trigger().fanConversion();
                    SubscriptionUtils.showSubscriptionActivity(getBaseActivity(), false, false);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
