/*
 * Draws a rectangle covering the drawable's bounds with the paint handed to doDraw; drawRect
 * accepts the integer bounds directly, so unlike the oval track no RectF is kept.
 */
package com.garvedex.android.views.discreteseekbar.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class TrackRectDrawable extends StateDrawable {

    public TrackRectDrawable(@NonNull ColorStateList tintStateList) {
        super(tintStateList);
    }

    @Override
    void doDraw(@NonNull Canvas canvas, @NonNull Paint paint) {
        canvas.drawRect(getBounds(), paint);
    }
}
