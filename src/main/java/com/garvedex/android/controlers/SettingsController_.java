/*
 * Builds a SettingsController bound to a Context: getInstance_ makes a new instance per call, and
 * the constructor copies the context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class SettingsController_
    extends SettingsController
{

    private Context context_;

    private SettingsController_(Context context) {
        context_ = context;
        init_();
    }

    public static SettingsController_ getInstance_(Context context) {
        return new SettingsController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
