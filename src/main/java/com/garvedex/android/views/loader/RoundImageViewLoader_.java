/*
 * Inflates view_image_rounded_loading into itself, binds the animator, circular image and spinner
 * fields, and then applies the border. Each constructor first runs the matching parent constructor
 * and then registers with this instance's OnViewChangedNotifier. onFinishInflate inflates the
 * layout once and fires the notifier, whose onViewChanged finds the children by id and calls
 * setUpBorder. The build factories call onFinishInflate themselves, so views made in code are
 * inflated and bound the same way as views from XML.
 */
package com.garvedex.android.views.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import com.garvedex.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoundImageViewLoader_ extends RoundImageViewLoader implements OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public RoundImageViewLoader_(Context context) {
        super(context);
        init_();
    }

    public RoundImageViewLoader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The parent's three-argument constructor runs before init_ and before inflation, so it sees
     * unbound fields; the border it reads is set once they are bound.
     */
    public RoundImageViewLoader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static RoundImageViewLoader build(Context context) {
        RoundImageViewLoader_ instance = new RoundImageViewLoader_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static RoundImageViewLoader build(Context context, AttributeSet attrs) {
        RoundImageViewLoader_ instance = new RoundImageViewLoader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RoundImageViewLoader build(Context context, AttributeSet attrs, int defStyle) {
        RoundImageViewLoader_ instance = new RoundImageViewLoader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Makes repeat calls harmless; a second inflation would add a duplicate set of children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the root attaches the layout's views as children, so the
            // findViewById calls below resolve them.
            inflate(getContext(), R.layout.view_image_rounded_loading, this);
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this view's own notifier and then restores the previous one, so that only
        // this instance's onFinishInflate triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewAnimator = (ViewAnimator) hasViews.findViewById(R.id.animator_loader);
        mRoundedImageView = (CircleImageView) hasViews.findViewById(R.id.round_image_loader);
        mSpinnerView = (ProgressBar) hasViews.findViewById(R.id.progress_loader);
        // Must come after the lookups, because setUpBorder dereferences mRoundedImageView and
        // applies the border values read in the parent constructor.
        setUpBorder();
    }
}
