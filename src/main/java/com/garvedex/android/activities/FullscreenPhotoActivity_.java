/*
 * Subclass of FullscreenPhotoActivity that reads the image URL from the launching intent, binds
 * the image view once the layout is set and provides a builder to start it. In onCreate, this
 * instance's notifier is current while init_ registers the listener and reads extras, and the
 * previous notifier is restored after super.onCreate. Setting the layout triggers onViewChanged,
 * which binds mImageView and then calls afterViews.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvedex.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullscreenPhotoActivity_
    extends FullscreenPhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key written by IntentBuilder_.imageUrl and read by injectExtras_.
     */
    public final static String IMAGE_URL_EXTRA = "image_url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the listener registered in init_ attaches here; the old
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies listeners, which leads to onViewChanged.
        setContentView(R.layout.activity_fullscreen_photo);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so imageUrl is already set when the superclass's
        // onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged find the inflated views.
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

    public static FullscreenPhotoActivity_.IntentBuilder_ intent(Context context) {
        return new FullscreenPhotoActivity_.IntentBuilder_(context);
    }

    public static FullscreenPhotoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FullscreenPhotoActivity_.IntentBuilder_(fragment);
    }

    public static FullscreenPhotoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FullscreenPhotoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no such id; afterViews runs only after the field is assigned.
        mImageView = ((ImageView) hasViews.findViewById(R.id.imgv_fullscreen_photo_image));
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key or missing extras leaves imageUrl at its previous value.
            if (extras_.containsKey(IMAGE_URL_EXTRA)) {
                imageUrl = extras_.getString(IMAGE_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps imageUrl in step with a replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder that remembers whether a platform fragment, a support fragment or a plain
     * context started it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FullscreenPhotoActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FullscreenPhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FullscreenPhotoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FullscreenPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context; any other
            // context starts without a result.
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

        public FullscreenPhotoActivity_.IntentBuilder_ imageUrl(String imageUrl) {
            // Stores the string as is, null included, under IMAGE_URL_EXTRA and returns the
            // builder for chaining.
            return super.extra(IMAGE_URL_EXTRA, imageUrl);
        }

    }

}
