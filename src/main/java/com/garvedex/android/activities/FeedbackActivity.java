/*
 * Self-evaluation screen for a challenge, which receives the challenge and an UploadMedia as
 * extras. Its analytics name includes the challenge id. Back is replaced by a confirmation dialog,
 * so Back closes the screen only after the user agrees to discard their progress.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.garvedex.android.R;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @Extra
    public ChallengeDTO challenge;

    @Extra
    public UploadMedia media;

    @Override
    public String activityName() {
        // The challenge extra has to be supplied, because its id is read every time the name is
        // requested.
        return GoogleAnalyticsName.FEEDBACK.getName(challenge.id);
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
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.NONE;
    }

    @AfterViews
    public void afterViewFeedbackActivity() {
        setTitle(R.string.self_evaluation);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here; closing goes through the dialog's positive
        // button instead.
        showAlert();
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.discard_progress);

        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            // Choosing no only cancels the dialog and leaves the screen open.
            dialog.cancel();
        });
        builder.show();
    }
}
