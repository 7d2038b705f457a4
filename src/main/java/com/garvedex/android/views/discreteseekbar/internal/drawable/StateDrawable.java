/*
 * Base drawable that keeps a colour from a ColorStateList in step with the drawable state. When
 * drawing, it combines that colour with the drawable's alpha and hands the prepared Paint to a
 * subclass's doDraw, which paints the shape.
 */
package com.garvedex.android.views.discreteseekbar.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * Drawable painted in the colour its state list gives for the current state; subclasses give the
 * shape.
 */
public abstract class StateDrawable extends Drawable {

    @NonNull
    private final ColorStateList mTintStateList;
    @NonNull
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentColor;
    private int mAlpha = 255;

    public StateDrawable(@NonNull ColorStateList tintStateList) {
        mTintStateList = tintStateList;
        mCurrentColor = tintStateList.getDefaultColor();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Falls back to the current colour when the list has no match. It reports a change, and
        // redraws, only when the colour differs.
        int color = mTintStateList.getColorForState(state, mCurrentColor);
        if (color == mCurrentColor) {
            return false;
        }
        mCurrentColor = color;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mPaint.setColor(mCurrentColor);
        // The drawable's alpha scales the colour's own.
        mPaint.setAlpha(Color.alpha(mCurrentColor) * mAlpha / 255);
        doDraw(canvas, mPaint);
    }

    /**
     * Package-private, so only subclasses in this package can supply the shape.
     */
    abstract void doDraw(@NonNull Canvas canvas, @NonNull Paint paint);

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
