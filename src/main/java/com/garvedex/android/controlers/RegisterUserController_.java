/*
 * Builds a RegisterUserController bound to a Context: getInstance_ makes a new instance per call,
 * and the constructor copies the context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class RegisterUserController_
    extends RegisterUserController
{

    private Context context_;

    private RegisterUserController_(Context context) {
        context_ = context;
        init_();
    }

    public static RegisterUserController_ getInstance_(Context context) {
        return new RegisterUserController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
