/*
 * A layout that shows a circular image through a ViewAnimator and switches to a spinner child
 * while Picasso loads a URL into that image. Border width, color and overlay come from
 * CircleImageView styled attributes in the three-argument constructor, and setUpBorder applies
 * them once the children are bound. The two shorter constructors read no attributes, so their
 * border stays at the field defaults: zero width, black and no overlay.
 */
package com.garvedex.android.views.loader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.garvedex.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_image_rounded_loading)
public class RoundImageViewLoader extends RelativeLayout {

    @ViewById(R.id.animator_loader)
    ViewAnimator mViewAnimator;
    @ViewById(R.id.progress_loader)
    ProgressBar mSpinnerView;
    @ViewById(R.id.round_image_loader)
    CircleImageView mRoundedImageView;
    /**
     * Border values are kept in fields because the image view does not exist yet when they are
     * read.
     */
    int mBorderWidth;
    int mBorderColor = Color.BLACK;
    boolean mBorderOverlay;

    public RoundImageViewLoader(@NonNull Context context) {
        super(context);
    }

    public RoundImageViewLoader(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The child views are only bound after this constructor returns, so mRoundedImageView is still
     * null here: the border is kept and set on it by setUpBorder.
     */
    public RoundImageViewLoader(@NonNull Context context, @NonNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute, and any attribute that is absent
        // falls back to the default given to its getter.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);

        // Recycled right away, since the needed values have already been copied into fields.
        a.recycle();
    }

    @AfterViews
    void setUpBorder() {
        // Must run only after binding, because mRoundedImageView is dereferenced without a check.
        mRoundedImageView.setBorderWidth(mBorderWidth);
        mRoundedImageView.setBorderColor(mBorderColor);
        mRoundedImageView.setBorderOverlay(mBorderOverlay);
    }

    public CircleImageView getImageView() {
        return mRoundedImageView;
    }

    public void showLoader() {
        // Child 1 is shown while loading and child 0 afterwards, so the layout's child order
        // decides which one is the spinner; unlike removeLoader, this does not null-check the
        // animator.
        mViewAnimator.setDisplayedChild(1);
    }

    public void removeLoader() {
        if (mViewAnimator != null) {
            mViewAnimator.setDisplayedChild(0);
        }
    }

    public void loadImageUrl(String imagePath) {
        showLoader();
        Picasso.with(getContext())
                .load(imagePath)
                .into(getImageView(), new Callback() {
                    @Override
                    public void onSuccess() {
                        removeLoader();
                    }

                    @Override
                    public void onError() {
                        // A failed load also switches back to the image child, so the spinner
                        // never stays up after Picasso reports.
                        removeLoader();
                    }
                });
    }

    public void setImageResource(int resource) {
        getImageView().setImageResource(resource);
    }
}
