/*
 * Builds a ParticipationFeedController bound to a Context: getInstance_ makes a new instance per
 * call, and the constructor copies that context into mContext.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class ParticipationFeedController_
    extends ParticipationFeedController
{

    private Context context_;

    private ParticipationFeedController_(Context context) {
        context_ = context;
        init_();
    }

    public static ParticipationFeedController_ getInstance_(Context context) {
        return new ParticipationFeedController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
