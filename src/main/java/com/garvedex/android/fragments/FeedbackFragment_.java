/*
 * Wires FeedbackFragment to its layout. onCreate registers the fragment with its own
 * OnViewChangedNotifier, and when the view is created onViewChanged binds the seek bar and sends
 * clicks on the next button to nextScreen. No further setup method runs after binding.
 * onDestroyView drops the seek bar, and instances come from builder().
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedex.android.R;
import com.garvedex.android.views.discreteseekbar.DiscreteSeekBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackFragment_
    extends FeedbackFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts through init_ and the parent onCreate, so this fragment's registration
        // lands on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null when no content view is held, as before onCreateView or after onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the parent returns no view, and not attached to the container by
            // this call.
            contentView_ = inflater.inflate(R.layout.fragment_feedback, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only the seek bar is held in a field; the next button is reached through its listener.
        mFeedbackBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registration is needed, as this fragment creates no controllers.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FeedbackFragment_.FragmentBuilder_ builder() {
        return new FeedbackFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFeedbackBar = ((DiscreteSeekBar) hasViews.findViewById(R.id.seekBar));
        View view_btn_next = hasViews.findViewById(R.id.btn_next);
        // A layout without btn_next gets no click handler; the seek bar binding above still
        // happens.
        if (view_btn_next!= null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls through the outer instance, so an override of nextScreen is the one
                    // that runs.
                    FeedbackFragment_.this.nextScreen();
                }

            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FeedbackFragment_.FragmentBuilder_, FeedbackFragment>
    {


        @Override
        public FeedbackFragment build() {
            FeedbackFragment_ fragment_ = new FeedbackFragment_();
            // The builder's argument Bundle is set before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
