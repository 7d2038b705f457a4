/*
 * Picasso transformation that paints the source through a clamped bitmap shader into a new ARGB
 * bitmap of the same size. The paint fills a rounded rectangle inset by the margin, and pixels
 * outside it stay transparent. key encodes all three settings, so each combination is cached
 * separately.
 */
package com.garvedex.android.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation rounding the image's corners, all of them or the top ones, inside a
 * transparent margin.
 */
public class RoundedCornersTransformation implements Transformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float right = source.getWidth() - mMargin;
        float bottom = source.getHeight() - mMargin;
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(mMargin, mMargin, right, bottom, mRadius, mRadius, paint);
        // For TOP, a plain rectangle is painted from margin plus radius downward. With margin 4
        // and radius 10 it starts at y 14, which covers the rounded bottom corners.
        if (mCornerType == CornerType.TOP) {
            // Squares the bottom corners again.
            canvas.drawRect(mMargin, mMargin + mRadius, right, bottom, paint);
        }
        // The source is recycled because a new bitmap is returned, as Picasso expects.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "RoundedCornersTransformation(" + mRadius + ", " + mMargin + ", " + mCornerType + ")";
    }
}
