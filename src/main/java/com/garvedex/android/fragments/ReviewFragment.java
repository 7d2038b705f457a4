/*
 * Review step for a recorded challenge that shows the image or video handed over by the hosting
 * ReviewActivity. The user gives a 1 to 5 self-evaluation, edits a comment through a PostActivity
 * round trip and chooses content visibility. afterViewsReviewFragment reads the media and fatigue
 * value from the host and sets up the rating label. submitChallenge builds a UserContentDTO from
 * the rating, the fatigue value, the comment and the switch, then uploads it through
 * ReviewController. Leaving by back or remake asks for confirmation first, and stopping or
 * destroying the view stops playback or cancels network requests.
 */
package com.garvedex.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.PostActivity_;
import com.garvedex.android.activities.ReviewActivity;
import com.garvedex.android.activities.ReviewActivity_;
import com.garvedex.android.activities.UnitActivity_;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.ReviewController;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.views.loader.VideoViewLoader;
import com.garvedex.sdk.models.UserContentDTO;
import com.garvedex.sdk.utils.Generic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Review screen of a challenge: rate, comment and submit the recorded media,
 * or remake the challenge from scratch.
 */

@EFragment(R.layout.fragment_review)
public class ReviewFragment
        extends BaseFragment
{

    @ViewById(R.id.user_video_view)
    VideoViewLoader mUserVideoView;

    @ViewById(R.id.user_image_view)
    ImageView mUserImageView;

    //Review Buttons
    @ViewById(R.id.review_buttons)
    LinearLayout mReviewButtons;

    @ViewById(R.id.content_visibility_switch)
    SwitchCompat mContentVisibility;

    //Evaluation votebar
    @ViewById(R.id.ratingBar)
    RatingBar mRatingBar;

    @ViewById(R.id.comment_text_field)
    TextView mComment;

    @ViewById(R.id.btn_edit_comment)
    Button mEditButton;

    @ViewById(R.id.button_container)
    RelativeLayout mButtonContainer;

    @ViewById(R.id.rate_string)
    TextView mRatTextView;

    @Bean
    ReviewController mReviewController;

    @Bean
    MemoryCard mMemoryCard;


    /**
     * Copied from the host activity in afterViewsReviewFragment and sent unchanged inside the
     * UserContentDTO.
     */
    private Integer mFatigueValue;


    @Override
    public boolean onBackPressed()
    {
        // The activity finishes only on confirmation; No just closes the dialog.
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.warning)
                .setMessage(R.string.dialog_progress_lost)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    getBaseActivity().finish();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.cancel();
                })
                .show();
        // true is returned whichever button is chosen, and even before the user answers.
        return true;
    }

    @AfterViews
    void afterViewsReviewFragment()
    {
        // Casts the host to ReviewActivity, so this fragment must be hosted by one that already
        // holds the media and fatigue value when the views are bound.
        UploadMedia media = ((ReviewActivity)getBaseActivity()).media;
        mFatigueValue     = ((ReviewActivity)getBaseActivity()).fatigueValue;


        // Images go to the ImageView with a file scheme added to the path while the video view is
        // made invisible; any other kind is passed to the video loader with the path parsed as it
        // is.
        if (media.kind.equals(Generic.Kind.IMAGE)) {
            mUserVideoView.setVisibility(View.INVISIBLE);
            mUserImageView.setVisibility(View.VISIBLE);
            mUserImageView.setImageURI(Uri.parse("file://" + media.path));
        } else {
            mUserVideoView.setVideoURI(Uri.parse(media.path), null, null);
        }

        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            mRatTextView.setVisibility(View.VISIBLE);
            int stringId;
            // The rating is truncated to an int, so a half-star value such as 3.5 shows the label
            // for 3.
            switch ((int)rating){
                case 1:
                    stringId = (R.string.self_evaluation_rate_1);
                    break;
                case 2:
                    stringId = (R.string.self_evaluation_rate_2);
                    break;
                case 3:
                    stringId = (R.string.self_evaluation_rate_3);
                    break;
                case 4:
                    stringId = (R.string.self_evaluation_rate_4);
                    break;
                case 5:
                    stringId = (R.string.self_evaluation_rate_5);
                    break;
                // A rating below 1, for example 0 after clearing the bar, hides the label; the
                // try-again text is still set but not visible.
                default:
                    stringId = (R.string.try_again);
                    mRatTextView.setVisibility(View.GONE);
            }
            mRatTextView.setText(stringId);
        });
    }

    @Click(R.id.remake)
    void remakeChallenge()
    {
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.warning)
                .setMessage(R.string.dialog_progress_lost)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // CLEAR_TOP with SINGLE_TOP closes the activities above an existing
                    // UnitActivity in the task and delivers this intent to that instance instead
                    // of creating a new one.
                    UnitActivity_.intent(getBaseActivity()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.cancel();
                })
                .show();
    }

    @Click(R.id.submit)
    void submitChallenge()
    {
        // Submission needs at least one star; a zero rating only shows an error dialog.
        if (mRatingBar.getRating() >= 1) {
            // The challenge is saved to MemoryCard and playback is stopped before the upload
            // starts.
            mMemoryCard.saveChallengeDTO(((ReviewActivity_) getBaseActivity()).challenge);

            mUserVideoView.stop();

            // The rating goes out as the bar's float, so 3.5 is sent as 3.5 even though the label
            // shows 3.
            UserContentDTO userContentDTO = new UserContentDTO(mRatingBar.getRating(), mFatigueValue, mComment.getText().toString(), mContentVisibility.isChecked());
            mReviewController.uploadResponse(userContentDTO);
        } else {
            // Reports the empty evaluation through trigger() before showing the error dialog.
            trigger().emptyEvaluation();
            new AlertDialog.Builder(getBaseActivity())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.review_rating_error)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Click(R.id.btn_edit_comment)
    void editClicked()
    {
        // Opens PostActivity prefilled with the current comment under request code 0; the edited
        // text comes back through onActivityResult.
        PostActivity_.intent(this)
                .title(getString(R.string.type_description))
                .input(mComment.getText().toString())
                .startForResult(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit leaves the comment as it was.
        if (Activity.RESULT_OK == resultCode){
            // The edited text arrives in the "input" extra.
            String input = data.getStringExtra("input");
            mComment.setText(input);
        }
    }

    public void uploadAlert()
    {
        // Generic error dialog whose OK button has no listener, so it only dismisses.
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.error)
                .setMessage(R.string.alert_generic_error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Playback stops whenever the fragment stops, so the video does not keep running while the
        // screen is not shown.
        mUserVideoView.stop();
    }

    @Override
    public void onDestroyView()
    {
        // Pending controller requests are cancelled before the superclass teardown runs.
        mReviewController.cancelNetworkRequests();
        super.onDestroyView();
    }
}
