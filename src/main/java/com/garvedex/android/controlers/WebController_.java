/*
 * Builds a WebController tied to a Context; each getInstance_ call returns a new object with the
 * inherited mContext set.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class WebController_
    extends WebController
{

    private Context context_;

    private WebController_(Context context) {
        context_ = context;
        init_();
    }

    public static WebController_ getInstance_(Context context) {
        return new WebController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
