/*
 * Builds a PhoneConfirmationController bound to a Context: getInstance_ makes a new instance per
 * call, and the constructor copies the context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class PhoneConfirmationController_
    extends PhoneConfirmationController
{

    private Context context_;

    private PhoneConfirmationController_(Context context) {
        context_ = context;
        init_();
    }

    public static PhoneConfirmationController_ getInstance_(Context context) {
        return new PhoneConfirmationController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
