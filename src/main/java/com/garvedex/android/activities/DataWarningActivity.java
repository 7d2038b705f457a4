/*
 * Full-screen data warning with a continue action. It reports no analytics name, returning null
 * instead.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_data_warning)
public class DataWarningActivity extends BaseActivity {

    @Bean
    MemoryCard mMemoryCard;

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
        return true;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @Override
    @NonNull
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.CLOSE;
    }

    @Click(R.id.action_continue)
    void onClickContinue() {
        // The continue action always stores true in MemoryCard's Wi-Fi warning setting before
        // finishing; this class writes that setting nowhere else.
        mMemoryCard.setShowWifiWarning(true);
        finish();
    }
}
