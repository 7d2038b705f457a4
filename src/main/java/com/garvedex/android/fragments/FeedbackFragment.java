/*
 * Collects a fatigue rating from a discrete seek bar, then moves on to the tips screen. The
 * challenge and the uploaded media come from the host FeedbackActivity and are passed on unchanged
 * together with the rating. A rating of zero shows a warning dialog instead.
 */
package com.garvedex.android.fragments;

import android.app.AlertDialog;

import com.garvedex.android.R;
import com.garvedex.android.activities.FeedbackActivity;
import com.garvedex.android.activities.TipsActivity_;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.views.discreteseekbar.DiscreteSeekBar;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feedback)
public class FeedbackFragment extends BaseFragment {

    @ViewById(R.id.seekBar)
    DiscreteSeekBar mFeedbackBar;

    @Click(R.id.btn_next)
    void nextScreen(){

        // Both values are read from the host, so this fragment only works inside FeedbackActivity.
        final UploadMedia media = ((FeedbackActivity) getBaseActivity()).media;
        final ChallengeDTO challenge = ((FeedbackActivity) getBaseActivity()).challenge;

        // Zero means no rating was chosen. For example, progress 3 starts TipsActivity with
        // fatigueValue 3, while progress 0 opens the alert.
        if(mFeedbackBar.getProgress() > 0) {
            TipsActivity_.intent(getBaseActivity())
                    .challenge(challenge)
                    .media(media)
                    .fatigueValue(mFeedbackBar.getProgress())
                    .start();
        }else {
            ratingAlert();
        }

    }

    public void ratingAlert(){

        // The OK button has no listener, so it only closes the dialog and the user stays on the
        // rating screen.
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.warning)
                .setMessage(R.string.feedback_error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
