/*
 * Shows a participation's challenge name. It then shows either an evaluate button or the average
 * rating with its count, plus a report button unless the entry is the user's own. The view stays
 * invisible until bindInfo fills it, then slides down from one view-height above its place while
 * fading in. The comment, share, report and evaluate clicks each post a separate event on the
 * default EventBus and do nothing else.
 */
package com.garvedex.android.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.notifier.ParticipationBus;
import com.garvedex.sdk.models.ParticipationDTO;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_participation_info)
public class ParticipationInfoView extends LinearLayout {

    @ViewById(R.id.parent)
    View mParent;
    @ViewById(R.id.challenge_name)
    TextView mChallengeName;
    @ViewById(R.id.rating)
    RatingBar mRating;
    @ViewById(R.id.rating_label)
    TextView mRatingLabel;
    @ViewById(R.id.evaluate)
    Button mEvaluate;
    @ViewById(R.id.report)
    Button mReport;
    ParticipationDTO mParticipation;

    public ParticipationInfoView(Context context) {
        super(context);
    }

    public ParticipationInfoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticipationInfoView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterInject
    void setUp() {
        // INVISIBLE, unlike GONE, keeps the view in layout, so it has a measured height when
        // bindInfo slides it in.
        setVisibility(INVISIBLE);
    }

    public void bindInfo(ParticipationDTO participationDTO) {
        mParticipation = participationDTO;
        mChallengeName.setText(participationDTO.challenge.publicName);
        // Evaluate is offered only when the user has not rated the entry and did not submit it;
        // otherwise the rating is shown.
        if (participationDTO.myRating == null && !participationDTO.submitter.isMine) {
            mEvaluate.setVisibility(VISIBLE);
            mRating.setVisibility(GONE);
            mRatingLabel.setVisibility(GONE);
        } else {
            mEvaluate.setVisibility(GONE);
            mRating.setVisibility(VISIBLE);
            mRatingLabel.setVisibility(VISIBLE);
            mRating.setRating(participationDTO.averageRating);
            // For example, 12 ratings gives the label "  (12)".
            mRatingLabel.setText(String.format("  (%s)", participationDTO.numberOfRatings));
        }

        // The report button is hidden for the user's own entry, and shown again for another's.
        mReport.setVisibility(participationDTO.submitter.isMine ? GONE : VISIBLE);

        setVisibility(VISIBLE);
        // Starts one view-height above its place, for example -120 for a height of 120, and
        // animates to 0 and full opacity over 400 ms; each rebind plays it again.
        setTranslationY(-getHeight());
        setAlpha(0);
        animate()
                .translationY(0)
                .setDuration(400)
                .alpha(1)
                .start();
    }

    @Click(R.id.comment)
    void onClickComment() {
        // Any subscriber registered on the default bus for this event type receives it.
        EventBus.getDefault().post(new ParticipationBus.OnCommentParticipation());
    }

    @Click(R.id.share)
    void onClickShare() {
        EventBus.getDefault().post(new ParticipationBus.OnClickShareParticipation());
    }

    @Click(R.id.report)
    void onClickReport() {
        EventBus.getDefault().post(new ParticipationBus.OnClickReportParticipation());
    }

    @Click(R.id.evaluate)
    void onClickEvaluate() {
        EventBus.getDefault().post(new ParticipationBus.OnClickEvaluateParticipation());
    }
}
