/*
 * Subclass of NotificationAdapter, created through getInstance_, that fills the inherited mContext
 * from the given Context. It stores the Context only when it is a NotificationActivity; any other
 * Context logs a warning and leaves mContext as it was. rebind repeats this for a new Context.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.util.Log;

import com.garvedex.android.activities.NotificationActivity;

public final class NotificationAdapter_
    extends NotificationAdapter
{

    private Context context_;

    private NotificationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationAdapter_ getInstance_(Context context) {
        return new NotificationAdapter_(context);
    }

    private void init_() {
        if (context_ instanceof NotificationActivity) {
            mContext = ((NotificationActivity) context_);
        } else {
            Log.w("NotificationAdapter_", ((("Due to Context class " + context_.getClass().getSimpleName())
                                                         + ", the @RootContext NotificationActivity won't be populated")));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
