/*
 * Subclass of ReviewFragment that injects its two beans, binds its views and routes three buttons
 * to the review actions. onCreate makes this fragment's notifier current while init_ registers the
 * fragment and fetches the beans. onViewCreated fires the notifier, whose onViewChanged binds the
 * fields, attaches the remake, submit and edit click listeners and then runs
 * afterViewsReviewFragment. onDestroyView clears the view fields after the superclass teardown,
 * and FragmentBuilder_ creates instances of this subclass with the builder's arguments.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.ReviewController_;
import com.garvedex.android.views.loader.VideoViewLoader;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReviewFragment_
    extends ReviewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view; it is null before onCreateView and after onDestroyView, which makes findViewById
     * return null in those periods.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and super.onCreate run, so the registration in
        // init_ attaches to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView_ == null?null:contentView_ .findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is kept when non-null; otherwise fragment_review is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_review, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown, which cancels the controller's requests, runs while the fields
        // are still set; the fields are cleared afterwards.
        super.onDestroyView();
        contentView_ = null;
        mUserVideoView = null;
        mUserImageView = null;
        mReviewButtons = null;
        mContentVisibility = null;
        mRatingBar = null;
        mComment = null;
        mEditButton = null;
        mButtonContainer = null;
        mRatTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are fetched with the host activity before super.onCreate runs.
        mMemoryCard = MemoryCard_.getInstance_(getActivity());
        mReviewController = ReviewController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged once the superclass onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReviewFragment_.FragmentBuilder_ builder() {
        return new ReviewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mUserVideoView = ((VideoViewLoader) hasViews.findViewById(R.id.user_video_view));
        mUserImageView = ((ImageView) hasViews.findViewById(R.id.user_image_view));
        mReviewButtons = ((LinearLayout) hasViews.findViewById(R.id.review_buttons));
        mContentVisibility = ((SwitchCompat) hasViews.findViewById(R.id.content_visibility_switch));
        mRatingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
        mComment = ((TextView) hasViews.findViewById(R.id.comment_text_field));
        mEditButton = ((Button) hasViews.findViewById(R.id.btn_edit_comment));
        mButtonContainer = ((RelativeLayout) hasViews.findViewById(R.id.button_container));
        mRatTextView = ((TextView) hasViews.findViewById(R.id.rate_string));
        // Remake and submit have no field, so their views are looked up only to attach listeners.
        View view_remake = hasViews.findViewById(R.id.remake);
        View view_submit = hasViews.findViewById(R.id.submit);
        // Listeners are set only for views present in the layout.
        if (view_remake!= null) {
            view_remake.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReviewFragment_.this.remakeChallenge();
                }
            });
        }
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReviewFragment_.this.submitChallenge();
                }
            });
        }
        if (mEditButton!= null) {
            mEditButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReviewFragment_.this.editClicked();
                }
            });
        }
        // Runs last, once every field is bound, because afterViewsReviewFragment uses the video,
        // image, rating and label views.
        afterViewsReviewFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReviewFragment_.FragmentBuilder_, ReviewFragment>
    {


        @Override
        public ReviewFragment build() {
            // Builds the subclass so injection and view binding happen, then attaches the
            // builder's arguments.
            ReviewFragment_ fragment_ = new ReviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
