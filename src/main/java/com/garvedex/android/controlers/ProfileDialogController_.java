/*
 * Builds a ProfileDialogController bound to a Context: getInstance_ makes a new instance per call,
 * and the constructor copies the context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class ProfileDialogController_
    extends ProfileDialogController
{

    private Context context_;

    private ProfileDialogController_(Context context) {
        context_ = context;
        init_();
    }

    public static ProfileDialogController_ getInstance_(Context context) {
        return new ProfileDialogController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
