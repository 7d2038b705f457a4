/*
 * Hands out one Tracking_ instance, made on the first getInstance_ call and returned on every
 * later call.
 */
package com.garvedex.android.tracking;

import android.content.Context;

public final class Tracking_
    extends Tracking
{

    private static Tracking_ instance_;

    public static Tracking_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new Tracking_();
        }
        return instance_;
    }

}
