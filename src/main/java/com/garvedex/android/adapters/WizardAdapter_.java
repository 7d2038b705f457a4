/*
 * Each getInstance_ call returns a new WizardAdapter whose context is set in the constructor; no
 * instance is shared between callers.
 */
package com.garvedex.android.adapters;

import android.content.Context;

public final class WizardAdapter_
    extends WizardAdapter
{

    private Context context_;

    private WizardAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WizardAdapter_ getInstance_(Context context) {
        return new WizardAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
