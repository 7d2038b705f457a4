/*
 * Draws an oval inscribed in the drawable's bounds, using the paint that the parent class hands to
 * doDraw.
 */
package com.garvedex.android.views.discreteseekbar.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class TrackOvalDrawable extends StateDrawable {

    /**
     * Reused on every draw so that no RectF is allocated per frame; drawOval takes a RectF, while
     * getBounds gives an integer Rect.
     */
    @NonNull
    private RectF mRectF = new RectF();

    public TrackOvalDrawable(@NonNull ColorStateList tintStateList) {
        super(tintStateList);
    }

    @Override
    void doDraw(@NonNull Canvas canvas, @NonNull Paint paint) {
        mRectF.set(getBounds());
        canvas.drawOval(mRectF, paint);
    }
}
