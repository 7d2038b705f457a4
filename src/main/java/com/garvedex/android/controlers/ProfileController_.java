/*
 * Builds a ProfileController bound to a Context: getInstance_ makes a new instance per call, and
 * the constructor copies that context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class ProfileController_
    extends ProfileController
{

    private Context context_;

    private ProfileController_(Context context) {
        context_ = context;
        init_();
    }

    public static ProfileController_ getInstance_(Context context) {
        return new ProfileController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
