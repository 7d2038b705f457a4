/*
 * Builds a SplashController tied to a Context: each getInstance_ call makes a new object, keeps
 * the context and copies it into the inherited mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class SplashController_
    extends SplashController
{

    private Context context_;

    private SplashController_(Context context) {
        context_ = context;
        init_();
    }

    public static SplashController_ getInstance_(Context context) {
        return new SplashController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
