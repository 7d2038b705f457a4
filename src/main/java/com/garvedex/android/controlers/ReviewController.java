package com.garvedex.android.controlers;

import android.content.Intent;

import com.garvedex.android.R;
import com.garvedex.android.activities.InviteFriendActivity_;
import com.garvedex.android.activities.ParticipationFeedActivity_;
import com.garvedex.android.activities.ReviewActivity;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.fragments.ReviewFragment;
import com.garvedex.android.services.upload.UploadService_;
import com.garvedex.android.tools.NotificationIdManager;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.UserContentDTO;

import org.androidannotations.annotations.EBean;

import retrofit2.Callback;

/**
 * Sends a participation: from the review screen (its root context) it starts the upload service, which uses this
 * bean with itself as root context for the requests that follow the upload.
 */
@EBean
public class ReviewController extends BaseController {

    /**
     * Starts the upload of the reviewed media in the background and moves on to inviting friends, or straight to the
     * feed of the challenge when the user asked not to be invited again.
     */
    public void uploadResponse(UserContentDTO userContent) {
        // The root context must be a ReviewActivity; any other context makes this cast throw.
        ReviewActivity activity = (ReviewActivity) mContext;
        UploadMedia media = activity.media;
        // Without a media path the user is alerted, and nothing is uploaded or opened.
        if (media == null || media.path == null) {
            ((ReviewFragment) activity.getFragmentById(R.id.activity_review)).uploadAlert();
            return;
        }
        // Each upload takes a fresh notification id, so uploads running at once keep separate
        // notifications.
        UploadService_.intent(activity).uploadData(NotificationIdManager.getAndIncrementId(), media, userContent).start();
        ChallengeDTO challenge = activity.challenge;
        // Clearing the task leaves the review screens off the back stack, so Back cannot return to
        // them.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // True skips the invite screen and opens the feed with its success dialog.
        if (MemoryCard_.getInstance_(activity).loadInviteFriend()) {
            ParticipationFeedActivity_.intent(activity).challenge(challenge).showSuccessDialog(true).flags(newTask).start();
        } else {
            InviteFriendActivity_.intent(activity).challenge(challenge).flags(newTask).start();
        }
    }

    /**
     * Sends the rating, fatigue, comment and visibility of the participation whose media was uploaded.
     */
    public void postReview(UserContentDTO userContent, String participationId, Callback<ParticipationDTO> callback) {
        enqueue(getE4LApi().sendParticipation("njr", participationId, userContent), callback);
    }

    public void getParticipation(String participationId, Callback<ParticipationDTO> callback) {
        enqueue(getE4LApi().getParticipation("njr", participationId), callback);
    }
}
