/*
 * Builds a PushNotificationController bound to a Context: getInstance_ makes a new instance per
 * call, and the constructor copies the context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class PushNotificationController_
    extends PushNotificationController
{

    private Context context_;

    private PushNotificationController_(Context context) {
        context_ = context;
        init_();
    }

    public static PushNotificationController_ getInstance_(Context context) {
        return new PushNotificationController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
