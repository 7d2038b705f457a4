/*
 * Makes a new LoginBaseController for each getInstance_ call, bound to the given context, which
 * should be a LoginBaseActivity for the social logins.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class LoginBaseController_
    extends LoginBaseController
{

    private Context context_;

    private LoginBaseController_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginBaseController_ getInstance_(Context context) {
        return new LoginBaseController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
