/*
 * Builds a UserListAdapter for a context. mContext is set only when that context is a
 * BaseActivity, while setContext always gets it. rebind repeats this set-up for a new context.
 */
package com.garvedex.android.adapters;

import android.content.Context;

import com.garvedex.android.activities.BaseActivity;

public final class UserListAdapter_
    extends UserListAdapter
{

    private Context context_;

    private UserListAdapter_(Context context) {
        context_ = context;
    }

    public static UserListAdapter_ getInstance_(Context context) {
        UserListAdapter_ bean = new UserListAdapter_(context);
        bean.init_();
        return bean;
    }

    private void init_() {
        // For any other context, mContext keeps its earlier value: null on the first set-up, or
        // the previous activity after rebind.
        if (context_ instanceof BaseActivity) {
            mContext = ((BaseActivity) context_);
        }
        Context context = context_;
        setContext(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
