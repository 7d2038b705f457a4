package com.garvedex.android.tools;

import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.sdk.utils.Generic;

/**
 * Colors helpers
 */
public class ColorUtil {
    /**
     * Gets color by status
     *
     * @param status The unit status
     * @return The color Id
     */
    public static int getUnitColor(@NonNull Generic.Status status) {
        // Any status other than READY or DONE falls back to the background color.
        int colorId = R.color.background_color;
        if (status.equals(Generic.Status.READY)) {
            colorId = R.color.primary_red;
        } else if (status.equals(Generic.Status.DONE)) {
            colorId = R.color.primary_blue;
        }
        return colorId;
    }

    /**
     * Returns correct colors for swipe refresh layout
     */
    public static int[] getSwipeRefreshColors() {
        // Holds a single color, so the refresh indicator does not cycle colors.
        return new int[]{
                R.color.primary_red_2
        };
    }
}
