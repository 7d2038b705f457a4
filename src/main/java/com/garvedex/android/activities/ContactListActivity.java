/*
 * Screen titled with the invite-fans string. It shows a toolbar with a close icon, has no drawer,
 * and reports the supporters-list analytics name. The useCustomRedirect extra changes what the
 * toolbar action does.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_contact_list)
public class ContactListActivity extends BaseActivity {

    @Extra
    boolean useCustomRedirect;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.SUPPORTERS_LIST.getName();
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

    @Override
    @NonNull
    protected BaseActivity.ICON_TOOLBAR getIconToolBar() {
        return BaseActivity.ICON_TOOLBAR.CLOSE;
    }

    @AfterViews
    public void afterViewSupportersListActivity() {
        setTitle(R.string.invite_fans);
    }

    @Override
    protected boolean customToolbarAction() {
        // When useCustomRedirect is set, the toolbar action clears the task, opens
        // ParticipationFeedActivity_ as its new root, and returns true. Otherwise it returns false
        // and does nothing here.
        if(useCustomRedirect) {
            ParticipationFeedActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            return true;
        }
        return false;
    }
}
