/*
 * Hosts two swipeable tabs, following and followers, for the account held by the host
 * FansActivity. The tab strip is inflated and placed in the activity's app bar, not in this
 * fragment's layout. Each tab fragment receives the same account under USER_ACCOUNT. The pager
 * opens on the page the activity asks for.
 */
package com.garvedex.android.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.garvedex.android.R;
import com.garvedex.android.activities.FansActivity;
import com.garvedex.android.tools.pager.v4.Bundler;
import com.garvedex.android.tools.pager.v4.FragmentPagerItemAdapter;
import com.garvedex.android.tools.pager.v4.FragmentPagerItems;
import com.garvedex.sdk.models.UserAccountDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fans)
public class FansTabHostFragment extends BaseFragment {

    @ViewById(R.id.viewpager)
    protected ViewPager mViewPager;

    /**
     * Argument key under which the account is passed to each tab fragment; the list fragments read
     * it back with this constant.
     */
    public static final String USER_ACCOUNT = "account";

    @AfterViews
    void afterFansTabHostFragment(){

        // The casts require the host to be a FansActivity; any other host throws
        // ClassCastException.
        final UserAccountDTO user = ((FansActivity)getBaseActivity()).accountDTO;
        int page = ((FansActivity)getBaseActivity()).goToPage;

        // Inflated with no parent, because the view is attached to the app bar on the next line
        // rather than to this fragment.
        View tabHolder = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_holder, null, false);
        getBaseActivity().addViewToAppBar(tabHolder);
        TabLayout hostTabs = (TabLayout) tabHolder.findViewById(R.id.viewpager_tab);

        // The tab order fixes the page indices: 0 is following and 1 is followers, so a goToPage
        // of 1 opens the followers tab. The generated underscore classes are created so that the
        // annotation bindings run.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(getBaseActivity())
                .add(R.string.following, FollowingListFragment_.class, new Bundler().putSerializable(USER_ACCOUNT,user).get())
                .add(R.string.followers, FollowersListFragment_.class, new Bundler().putSerializable(USER_ACCOUNT,user).get())
                .create());

        mViewPager.setAdapter(adapter);
        // true animates the scroll to the requested page.
        mViewPager.setCurrentItem(page, true);

        // Called after the adapter is set, so the tabs are built from the adapter's pages and stay
        // in sync with swiping.
        hostTabs.setupWithViewPager(mViewPager);
    }
}
