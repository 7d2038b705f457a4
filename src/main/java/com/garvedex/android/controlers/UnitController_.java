/*
 * Builds a UnitController tied to a Context; each getInstance_ call returns a new object with the
 * inherited mContext set.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class UnitController_
    extends UnitController
{

    private Context context_;

    private UnitController_(Context context) {
        context_ = context;
        init_();
    }

    public static UnitController_ getInstance_(Context context) {
        return new UnitController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
