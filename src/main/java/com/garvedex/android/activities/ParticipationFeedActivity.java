/*
 * Shows a challenge's participation feed with a menu icon and a drawer. Once the views exist, it
 * may show an explanation dialog about uploading, then sets the title.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_participation_feed)
public class ParticipationFeedActivity extends BaseActivity {

    private static final String TAG = ParticipationFeedActivity.class.getSimpleName();

    /**
     * Both values come from the launching intent. A null challenge or a false showSuccessDialog
     * stops the dialog from showing.
     */
    @Extra
    public ChallengeDTO challenge;
    @Extra
    public boolean showSuccessDialog;

    @Bean
    MemoryCard mMemoryCard;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.PARTICIPATION_FEED.getName();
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

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.MENU;
    }

    @AfterViews
    public void afterViewParticipationFeedActivity() {
        // The dialog needs all three conditions: the stored setting still allows it, a challenge
        // was passed, and the caller asked for the success dialog.
        if (mMemoryCard.showDontShowAgainUploadAlert()) {
            final View dontShowAgainView = LayoutInflater.from(this).inflate(R.layout.view_dont_show_again, null, false);
            ((CheckBox) dontShowAgainView.findViewById(R.id.cb_dont_show_again))
                    .setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // Checking "don't show again" turns off the upload alert setting read above.
                        mMemoryCard.setShowDontShowAgainUploadAlert(!isChecked);
                    });

            if (challenge != null && showSuccessDialog) {
                // The OK button has no listener, so it only dismisses the dialog. The stored
                // setting changes only through the checkbox.
                new AlertDialog.Builder(this).setMessage(R.string.uploading_participation_explanation)
                        .setView(dontShowAgainView).setPositiveButton(R.string.ok, null).show();
            }
        }
        // The title is set whether or not the dialog appeared.
        setTitle(R.string.experience);
    }
}
