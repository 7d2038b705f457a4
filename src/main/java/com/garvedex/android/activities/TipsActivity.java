/*
 * Shows the tips screen for a challenge, titled "tips", with a back-arrow toolbar and no menu
 * drawer. Of the three extras, only challenge is read here, to build the analytics name.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_tips)
public class TipsActivity extends BaseActivity {

    @Extra
    public UploadMedia media;

    @Extra
    public ChallengeDTO challenge;

    /**
     * Defaults to null, so the activity can tell when no fatigue value was passed.
     */
    @Extra
    public Integer fatigueValue = null;

    @AfterViews
    public void afterViewTipsActivity() {
        setTitle(R.string.tips);
    }

    @Override
    public String activityName() {
        // The name includes challenge.id, so the activity must be started with a challenge extra.
        return GoogleAnalyticsName.TIPS.getName(challenge.id);
    }

    @Override
    protected boolean getFitSystemWindow() {
        return true;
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

    /**
     * Together with getFitSystemWindow, tells BaseActivity to fit the system windows but drop the
     * status-bar padding.
     */
    @Override
    protected boolean removeStatusBarPadding() {
        return true;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.BACK;
    }
}
