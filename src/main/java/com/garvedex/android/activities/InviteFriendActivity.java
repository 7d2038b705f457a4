/*
 * Screen for inviting fans to a challenge, shown with no toolbar, no toolbar icon and no side
 * drawer. Once the views load it may show an explanation about uploading a participation, with a
 * checkbox that turns this dialog off through MemoryCard. Back does not close the screen; it opens
 * the participation feed for the same challenge as the root of a fresh task.
 */
package com.garvedex.android.activities;

import android.content.Intent;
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

@EActivity(R.layout.activity_invite_friend)
public class InviteFriendActivity extends BaseActivity{

    private static final String TAG = InviteFriendActivity.class.getSimpleName();
    @Bean MemoryCard mMemoryCard;

    @Extra
    ChallengeDTO challenge;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.INVITE_FANS.getName();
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
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK empties the whole back stack so the feed becomes its root, and
        // super.onBackPressed is not called.
        ParticipationFeedActivity_.intent(this).challenge(challenge).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    @AfterViews
    void showDialog() {
        if (mMemoryCard.showDontShowAgainUploadAlert()) {
            View dontShowAgainView = LayoutInflater.from(this).inflate(R.layout.view_dont_show_again, null, false);
            CheckBox checkBox = (CheckBox) dontShowAgainView.findViewById(R.id.cb_dont_show_again);
            // The preference is written on every toggle: a checked box stores false, so the dialog
            // is skipped next time, and unchecking it again stores true.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> mMemoryCard.setShowDontShowAgainUploadAlert(!isChecked));

            // OK has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(this).setMessage(R.string.uploading_participation_explanation).setView(dontShowAgainView).setPositiveButton(R.string.ok, null).show();
        }
    }
}
