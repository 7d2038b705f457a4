/*
 * Shows the review screen for a challenge: the activity layout, titled with the user-response
 * string, holds the fragment that does the work. The activity receives the challenge, the media
 * and the fatigue value as extras, turns the menu drawer off and shows a back icon. It keeps the
 * soft keyboard hidden and lets the fragment handle back presses before the default back
 * behaviour.
 */
package com.garvedex.android.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.garvedex.android.R;
import com.garvedex.android.fragments.ReviewFragment_;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;

@EActivity(R.layout.activity_review)
public class ReviewActivity
        extends BaseActivity {

    /**
     * The challenge is also saved and restored across recreation; the other two extras rely on the
     * intent alone.
     */
    @Extra
    @InstanceState
    public ChallengeDTO challenge;
    @Extra
    public UploadMedia media;
    @Extra
    public Integer     fatigueValue;

    @Override
    public String activityName() {
        // The analytics name uses challenge.id, so challenge must be non-null whenever this is
        // called.
        return GoogleAnalyticsName.REVIEW.getName(challenge.id);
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
        return ICON_TOOLBAR.BACK;
    }

    @AfterViews
    public void afterViewReviewActivity() {
        setTitle(R.string.user_response);
    }

    @Override
    protected boolean removeStatusBarPadding() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after the base onCreate, so the keyboard stays hidden even if the base class
        // sets a soft input mode itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        ReviewFragment_ reviewFragment = (ReviewFragment_) getFragmentById(R.id.activity_review);
        // The fragment is asked first, and the activity's default back runs only when the fragment
        // exists and returns false. A true result means the fragment has handled the press.
        if (reviewFragment != null && !reviewFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
