/*
 * Subclass of IntroActivity that binds the subtitle, skip and video views after its layout is set,
 * wires the skip button and starts playback, and provides a builder to start it. onCreate makes
 * its own notifier current while init_ registers the listener, restores the previous notifier
 * after super.onCreate, then sets the layout. That call fires onViewChanged, which does the
 * binding and calls startVideo. It has no extras or saved state.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvedex.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroActivity_
    extends IntroActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, init_'s registration attaches to it; the previous one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout through the overridden setContentView runs onViewChanged and so
        // starts the video.
        setContentView(R.layout.activity_intro);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is all init_ does here; no fields or extras are filled.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        // Only delegates to the superclass.
        return super.findViewById(id);
    }

    public static IntroActivity_.IntentBuilder_ intent(Context context) {
        return new IntroActivity_.IntentBuilder_(context);
    }

    public static IntroActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IntroActivity_.IntentBuilder_(fragment);
    }

    public static IntroActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntroActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Views are bound first so that startVideo and the click listener see assigned fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mSubtitlesView = ((TextView) hasViews.findViewById(R.id.subtitles));
        mSkip = ((TextView) hasViews.findViewById(R.id.skip_button));
        mVideoView = ((VideoView) hasViews.findViewById(R.id.video_view));
        // The listener is attached only when the layout has a skip view; without one, nothing
        // calls redirect from here.
        if (mSkip!= null) {
            mSkip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Qualified with IntroActivity_.this because plain this would mean the
                    // anonymous listener.
                    IntroActivity_.this.redirect();
                }

            });
        }
        // Called on every notification, so each setContentView call starts the video again.
        startVideo();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntroActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IntroActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), IntroActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), IntroActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Delivery order: support fragment, platform fragment, Activity context, otherwise a plain
         * start with no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity_activity_ = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity_activity_, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
