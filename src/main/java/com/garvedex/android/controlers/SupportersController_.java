/*
 * Builds a SupportersController tied to a Context: every getInstance_ call returns a new object
 * whose inherited mContext is set from that context.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class SupportersController_
    extends SupportersController
{

    private Context context_;

    private SupportersController_(Context context) {
        context_ = context;
        init_();
    }

    public static SupportersController_ getInstance_(Context context) {
        return new SupportersController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
