package com.garvedex.android.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.garvedex.android.activities.DataWarningActivity_;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.views.SwipeRefreshBugless;

/**
 * Views helpers
 */
public class ViewsUtils {

    /**
     * How long the refresh indicator stays after a reload before it hides and pulls work again.
     */
    private static final long SWIPE_HIDE_DELAY = 1000;

    public static void tintDrawable(Drawable drawable, String hexColor) {
        // Color.parseColor throws IllegalArgumentException for a string it can't read, e.g.
        // "#12345".
        tintDrawable(drawable, Color.parseColor(hexColor));
    }

    public static void tintDrawable(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colours, so the shape stays and only
        // the colour changes.
        tintDrawable(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), drawable, color);
    }

    /**
     * The drawable is mutated first, so other views using the same resource keep their colour.
     */
    public static void tintDrawable(ColorFilter colorFilter, Drawable drawable, int color) {
        drawable.mutate().setColorFilter(colorFilter);
    }

    /**
     * Centre in the coordinates of the view's parent.
     */
    public static int getCenterX(View view) {
        // Integer division rounds down: left 10 and right 15 give 12.
        return (view.getLeft() + view.getRight()) / 2;
    }

    public static int getCenterY(View view) {
        return (view.getTop() + view.getBottom()) / 2;
    }

    /**
     * A slow endless spin around the view's centre.
     */
    public static RotateAnimation getRotateAnimation() {
        // Pivots at half the view's own width and height.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn every 10 seconds. The linear interpolator keeps the speed even across repeats.
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    public static void showAndDisableSwipe(SwipeRefreshBugless refreshLayout) {
        // Disabled so a pull can't start a second reload while this one shows.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(false);
    }

    public static void delayHideAndEnableSwipe(SwipeRefreshBugless refreshLayout) {
        // Runs one second later on the view's handler. Each call schedules its own independent
        // hide.
        refreshLayout.postDelayed(() -> {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }, SWIPE_HIDE_DELAY);
    }

    /**
     * Off Wi-Fi, warns about mobile data use until the user has once chosen to continue.
     */
    public static void checkDataWarning(Activity activity) {
        // The warning opens only when off Wi-Fi and while the stored flag is false.
        if (!NetworkUtils.isConnectedToWifi(activity) && !MemoryCard_.getInstance_(activity).showWifiWarning()) {
            DataWarningActivity_.intent(activity).start();
        }
    }
}
