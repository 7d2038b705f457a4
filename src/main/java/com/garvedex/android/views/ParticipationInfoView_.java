/*
 * Subclass that inflates the participation layout into itself, fills the base class's fields and
 * wires its click handlers. While the constructor runs, init_ registers this view with its own
 * notifier and calls setUp, so the view is invisible before any layout exists. onFinishInflate
 * inflates once, guarded by a flag, and fires the notifier. onViewChanged then binds each field by
 * id. It also links the comment, share, report and evaluate views to the base class's click
 * methods. The build factories call onFinishInflate directly, since a view made in code gets no
 * inflation callback.
 */
package com.garvedex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvedex.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParticipationInfoView_
        extends ParticipationInfoView
        implements OnViewChangedListener {

    /**
     * Guards against adding the layout twice when both a build method and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ParticipationInfoView_(Context context) {
        super(context);
        init_();
    }

    public ParticipationInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ParticipationInfoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ParticipationInfoView build(Context context) {
        ParticipationInfoView_ instance_ = new ParticipationInfoView_(context);
        // Inflates and binds a view created in code.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_participation_info, this);
            // Runs onViewChanged against this view's hierarchy.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // setUp runs during construction, before inflation, so the view starts INVISIBLE.
        setUp();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ParticipationInfoView build(Context context, AttributeSet attrs) {
        ParticipationInfoView_ instance_ = new ParticipationInfoView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ParticipationInfoView build(Context context, AttributeSet attrs, int defStyle) {
        ParticipationInfoView_ instance_ = new ParticipationInfoView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mParent = hasViews.findViewById(R.id.parent);
        mChallengeName = ((TextView) hasViews.findViewById(R.id.challenge_name));
        mRating = ((RatingBar) hasViews.findViewById(R.id.rating));
        mRatingLabel = ((TextView) hasViews.findViewById(R.id.rating_label));
        mEvaluate = ((Button) hasViews.findViewById(R.id.evaluate));
        mReport = ((Button) hasViews.findViewById(R.id.report));
        // The comment and share views are not kept as fields; they are looked up here only to
        // attach listeners.
        View view_comment = hasViews.findViewById(R.id.comment);
        View view_share = hasViews.findViewById(R.id.share);
        // Each listener is attached only if the id exists in the inflated layout; a missing view
        // leaves that click unhandled.
        if (view_comment != null) {
            view_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParticipationInfoView_.this.onClickComment();
                }
            });
        }
        if (view_share != null) {
            view_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParticipationInfoView_.this.onClickShare();
                }
            });
        }
        // The report listener stays attached, but bindInfo sets the button GONE for the user's own
        // entry, so it cannot be clicked then.
        if (mReport != null) {
            mReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParticipationInfoView_.this.onClickReport();
                }
            });
        }
        if (mEvaluate != null) {
            mEvaluate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParticipationInfoView_.this.onClickEvaluate();
                }
            });
        }
    }

}
