/*
 * Screen for inviting teammates, which reports to analytics under the find-teammates name. It
 * shows a toolbar with a close icon and keeps content below it, has no side drawer, and sets the
 * invite title once the views exist.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_invite_teammate_list)
public class InviteTeammateListActivity extends BaseActivity {

    @Override
    public String activityName() {
        return GoogleAnalyticsName.FIND_TEAMMATES.getName();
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
        return false;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.CLOSE;
    }

    @AfterViews
    public void afterViewTeammateListActivity() {
        setTitle(R.string.invite_teammate);
    }
}
