/*
 * Builds a separate NewPasswordController per call; its loader and alerts act only when the given
 * context is a BaseActivity.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class NewPasswordController_
    extends NewPasswordController
{

    private Context context_;

    private NewPasswordController_(Context context) {
        context_ = context;
        init_();
    }

    public static NewPasswordController_ getInstance_(Context context) {
        return new NewPasswordController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
