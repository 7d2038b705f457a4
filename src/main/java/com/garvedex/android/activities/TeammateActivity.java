/*
 * Hosts the teammates screen, which is configured by intent extras. An optional user supplies the
 * toolbar subtitle, a flag forces a back icon, and a tab index sets the initially selected tab,
 * which callers read through getSelectedTab.
 */
package com.garvedex.android.activities;

import com.garvedex.android.R;
import com.garvedex.sdk.models.UserAccountDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_teammate)
public class TeammateActivity extends BaseActivity {

    public static final int TAB_TEAMMATES = 0;
    public static final int TAB_INVITES = 1;

    @Extra
    public UserAccountDTO mUser;
    @Extra
    public boolean forceBackButton = false;

    /**
     * Read from the "selectedTab" extra and defaults to TAB_TEAMMATES when that extra is absent.
     * The two TAB_ constants name its values.
     */
    @Extra("selectedTab")
    protected int mSelectedTab = TAB_TEAMMATES;

    public int getSelectedTab() {
        return mSelectedTab;
    }

    @Override
    public String activityName() {
        return null;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return true;
    }

    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        // forceBackButton overrides everything else. Otherwise a passed user gives a close icon
        // and no user gives the menu icon.
        ICON_TOOLBAR iconToolBar = mUser != null ? ICON_TOOLBAR.CLOSE : ICON_TOOLBAR.MENU;
        return forceBackButton ? ICON_TOOLBAR.BACK : iconToolBar;
    }

    @AfterViews
    public void afterViewTeammateActivity(){
        setTitle(R.string.teammates);
        if(mUser != null) {
            getToolbar().setSubtitle(mUser.username);
        }
    }
}
