/*
 * Returns a new LoginController for each call, whose alerts and token storage use the context
 * given here.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class LoginController_
    extends LoginController
{

    private Context context_;

    private LoginController_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginController_ getInstance_(Context context) {
        return new LoginController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
