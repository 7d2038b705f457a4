package com.garvedex.android.views.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garvedex.android.R;
import com.garvedex.android.views.discreteseekbar.internal.drawable.TrackOvalDrawable;
import com.garvedex.android.views.discreteseekbar.internal.drawable.TrackRectDrawable;

/**
 * Seek bar over whole steps from 0 to dsb_max, with a thin track and a round thumb in the theme's
 * colours.
 */
public class DiscreteSeekBar extends SeekBar {

    private final TrackRectDrawable mTrack;
    private final TrackRectDrawable mProgressTrack;
    private final int mTrackHeight;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar);
        // Defaults without attributes: max 100 and value 0.
        int max = a.getInt(R.styleable.DiscreteSeekBar_dsb_max, 100);
        int value = a.getInt(R.styleable.DiscreteSeekBar_dsb_value, 0);
        a.recycle();
        // Attributes in ascending order, as the lookup needs.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal, android.R.attr.colorAccent});
        ColorStateList trackColor = colors.getColorStateList(0);
        ColorStateList progressColor = colors.getColorStateList(1);
        colors.recycle();

        float density = getResources().getDisplayMetrics().density;
        // At density 2 the track is 4 px high and the thumb 32 px square.
        mTrackHeight = Math.round(2 * density);
        int thumbSize = Math.round(16 * density);
        mTrack = new TrackRectDrawable(trackColor);
        mProgressTrack = new TrackRectDrawable(progressColor);
        // The thumb's size comes only from its intrinsic width and height, which SeekBar uses to
        // place it.
        setThumb(new TrackOvalDrawable(progressColor) {
            @Override
            public int getIntrinsicWidth() {
                return thumbSize;
            }

            @Override
            public int getIntrinsicHeight() {
                return thumbSize;
            }
        });
        // The track is drawn in onDraw, under the thumb that SeekBar draws. SeekBar measures the
        // thumb's height only beside a progress drawable, so that one is transparent.
        setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setMax comes first because setProgress clamps to the current max. With dsb_max 200 and
        // value 150, the reverse order would leave 100.
        setMax(max);
        setProgress(value);
    }

    /**
     * Synchronized like SeekBar's own onDraw, which it calls last.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // Centres the track in the padded height: a 48 px view with no padding and a 4 px track
        // gets top 22.
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mTrackHeight) / 2;
        // The thumb's centre, as SeekBar places it.
        int progressRight = left + (right - left) * getProgress() / getMax();
        // The tracks are not the view's drawables, so they get the view's state by hand before
        // each draw to pick their colours.
        mTrack.setState(getDrawableState());
        mTrack.setBounds(left, top, right, top + mTrackHeight);
        mTrack.draw(canvas);
        mProgressTrack.setState(getDrawableState());
        mProgressTrack.setBounds(left, top, progressRight, top + mTrackHeight);
        mProgressTrack.draw(canvas);
        // Last, so the thumb is drawn over both tracks.
        super.onDraw(canvas);
    }
}
