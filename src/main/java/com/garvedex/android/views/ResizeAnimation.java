/*
 * Animation that rewrites one layout dimension of a view on every frame. The size moves between
 * the one seen at initialize and the target as interpolatedTime runs from 0 to 1, and a new layout
 * is requested each time.
 */
package com.garvedex.android.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height or width from its current size to the target size, which it
 * keeps at the end.
 */
public class ResizeAnimation extends Animation {

    public enum Type {
        HEIGHT, WIDTH
    }

    private final View mView;
    private final int mTargetSize;
    private final Type mType;
    private int mStartSize;

    public ResizeAnimation(View view, int targetSize, Type type, int duration) {
        mView = view;
        mTargetSize = targetSize;
        mType = type;
        setDuration(duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The start size is the view size the framework passes when the animation is set up, not a
        // value read in the constructor.
        mStartSize = mType == Type.HEIGHT ? height : width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 100 to 300 at interpolatedTime 0.25 this gives 150; the int cast truncates any
        // fraction.
        int size = (int) (mStartSize + (mTargetSize - mStartSize) * interpolatedTime);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (mType == Type.HEIGHT) {
            params.height = size;
        } else {
            params.width = size;
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
