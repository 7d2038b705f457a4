/*
 * Builds ParticipationAdapter instances from a context: init_ assigns mContext, then calls
 * setContext to load the user account, and rebind repeats this for a new context.
 */
package com.garvedex.android.adapters;

import android.content.Context;

public final class ParticipationAdapter_
    extends ParticipationAdapter
{

    private Context context_;

    private ParticipationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ParticipationAdapter_ getInstance_(Context context) {
        return new ParticipationAdapter_(context);
    }

    private void init_() {
        mContext = context_;
        setContext(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
