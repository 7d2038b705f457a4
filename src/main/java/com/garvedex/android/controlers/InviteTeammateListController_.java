/*
 * Every getInstance_ call builds a separate InviteTeammateListController bound to the given
 * context. Its pending calls are tracked per instance, so cancelNetworkRequests cancels only that
 * instance's requests.
 */
package com.garvedex.android.controlers;

import android.content.Context;

public final class InviteTeammateListController_
    extends InviteTeammateListController
{

    private Context context_;

    private InviteTeammateListController_(Context context) {
        context_ = context;
        init_();
    }

    public static InviteTeammateListController_ getInstance_(Context context) {
        return new InviteTeammateListController_(context);
    }

    private void init_() {
        mContext = context_;
    }

}
