/*
 * Each call yields a new MaintenanceController bound to the given context, with its own list of
 * pending calls.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class MaintenanceController_
    extends MaintenanceController
{

    private Context context_;

    private MaintenanceController_(Context context) {
        context_ = context;
        init_();
    }

    public static MaintenanceController_ getInstance_(Context context) {
        return new MaintenanceController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
