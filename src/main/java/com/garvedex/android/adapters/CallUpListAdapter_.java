/*
 * Holds a Context that is set at construction and replaced by rebind. getInstance_ returns a new
 * instance on each call, and both paths run init_, which does nothing.
 */
package com.garvedex.android.adapters;

import android.content.Context;

public final class CallUpListAdapter_
        extends CallUpListAdapter {

    private Context context_;

    private CallUpListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CallUpListAdapter_ getInstance_(Context context) {
        return new CallUpListAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
