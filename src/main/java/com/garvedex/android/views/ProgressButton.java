/*
 * Button that swaps its label for a spinning arc while loading. startLoadingAnimation stores the
 * label and disables the button. onDraw then repaints the arc on every frame. stopLoadingAnimation
 * restores the label and the enabled state.
 */
package com.garvedex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that, while loading, hides its label, turns a spinning arc in its place and takes no
 * clicks.
 */
public class ProgressButton extends Button {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText;
    private boolean mLoading;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void startLoadingAnimation() {
        // The guard keeps a second start from saving the already emptied label over the real one.
        if (!mLoading) {
            mLoading = true;
            mText = getText();
            setText("");
            setEnabled(false);
        }
    }

    public void stopLoadingAnimation() {
        if (mLoading) {
            mLoading = false;
            setText(mText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLoading) {
            // Arc size follows the smaller side: a 200x60 button gets radius 12 and stroke width
            // 3.
            float radius = Math.min(getWidth(), getHeight()) / 5f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mPaint.setColor(getCurrentTextColor());
            mPaint.setStrokeWidth(radius / 4);
            // One turn a second.
            float angle = SystemClock.uptimeMillis() % 1000 * 0.36f;
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle, 270, false, mPaint);
            // Requests the next frame, so the arc keeps turning until loading stops.
            postInvalidateOnAnimation();
        }
    }
}
