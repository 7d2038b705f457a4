/*
 * Shows a full-screen ViewPager of WizardAdapter pages with a CirclePageIndicator, without a
 * toolbar or menu drawer. Once the views are bound, the adapter is attached and the indicator is
 * tied to the pager. The wizard_end button closes the screen through finish, which adds a fade
 * transition.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;

import com.garvedex.android.R;
import com.garvedex.android.adapters.WizardAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wizard)
public class WizardActivity extends BaseActivity {

    @ViewById(R.id.wizard_pager)
    ViewPager mPager;
    @Bean
    WizardAdapter mAdapter;
    @ViewById(R.id.wizard_page_indicator)
    CirclePageIndicator mIndicator;

    @Override
    public String activityName() {
        return null;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.NONE;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return true;
    }

    @AfterViews
    void initialize() {
        // The adapter has to be set before setViewPager, because the indicator reads its page
        // count from the pager's adapter.
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
    }

    @Click(R.id.wizard_end)
    void end() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the transition inside finish applies the fade to every close that goes through
        // finish, including the end button.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
