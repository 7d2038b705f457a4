/*
 * Inflates view_image_loading into itself and binds the parent's image and spinner fields. Each
 * constructor registers this view with its own OnViewChangedNotifier; onFinishInflate then
 * inflates the layout once, guarded by alreadyInflated_, and the notifier calls onViewChanged,
 * which looks the children up by id. The build factories call onFinishInflate directly, so a view
 * created in code is inflated and bound just like one created from XML.
 */
package com.garvedex.android.views.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garvedex.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagesViewLoader_ extends ImagesViewLoader implements OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ImagesViewLoader_(Context context) {
        super(context);
        init_();
    }

    public ImagesViewLoader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ImagesViewLoader build(Context context) {
        ImagesViewLoader_ instance = new ImagesViewLoader_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ImagesViewLoader build(Context context, AttributeSet attrs) {
        ImagesViewLoader_ instance = new ImagesViewLoader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Makes repeat calls harmless: without the guard, each call would inflate the layout again
        // and add duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_image_loading, this);
            // Passing findViewById lets the registered listener, this view, resolve its children
            // from the layout just inflated.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only long enough to register on it, then restores the
        // previous notifier so that other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImageView = (ImageView) hasViews.findViewById(R.id.image_view);
        mSpinnerView = (ProgressBar) hasViews.findViewById(R.id.progress_loader);
    }
}
