/*
 * Builds a ReviewController bound to a Context: getInstance_ makes a new instance per call, and
 * the constructor copies that context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class ReviewController_
    extends ReviewController
{

    private Context context_;

    private ReviewController_(Context context) {
        context_ = context;
        init_();
    }

    public static ReviewController_ getInstance_(Context context) {
        return new ReviewController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
