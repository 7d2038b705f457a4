/*
 * Hosts the subscription fragment and shapes the toolbar by how the screen was opened: from the
 * menu drawer it shows the drawer and a menu icon, otherwise a close icon and no drawer. Activity
 * results reach the fragment after the base class has handled them.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.garvedex.android.R;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_subscription)
public class SubscriptionActivity extends BaseActivity {

    @Extra
    public boolean fromMenuDrawer;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.SUBSCRIPTION.getName();
    }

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
        // The drawer is attached only when the screen was opened from it.
        return fromMenuDrawer;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return fromMenuDrawer ? ICON_TOOLBAR.MENU : ICON_TOOLBAR.CLOSE;
    }

    @Override
    protected boolean useWhiteToolbarIcon() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is looked up by the container id R.id.activity_subscription, and a result
        // is passed on only if it is found.
        Fragment subscriptionFragment = getFragmentById(R.id.activity_subscription);
        if (subscriptionFragment != null) {
            subscriptionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
