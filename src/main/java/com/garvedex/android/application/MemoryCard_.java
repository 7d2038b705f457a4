/*
 * Keeps one MemoryCard for the process. It is built on the first getInstance_ call with the
 * application context, so contexts passed on later calls are ignored and no activity is held by
 * it.
 */
package com.garvedex.android.application;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MemoryCard_
    extends MemoryCard
{

    private static MemoryCard_ instance_;
    private Context context_;

    private MemoryCard_(Context context) {
        context_ = context;
    }

    public static MemoryCard_ getInstance_(Context context) {
        if (instance_ == null) {
            // While the instance is built, no notifier is current, so nothing it creates registers
            // for view changes of a screen being created at that moment; the previous notifier is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MemoryCard_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
    }

}
