/*
 * Builds a TeammatesController tied to a Context: each getInstance_ call returns a new object
 * whose inherited mContext is set from it.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class TeammatesController_
    extends TeammatesController
{

    private Context context_;

    private TeammatesController_(Context context) {
        context_ = context;
        init_();
    }

    public static TeammatesController_ getInstance_(Context context) {
        return new TeammatesController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
