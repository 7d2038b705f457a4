/*
 * Lazily creates the single GoogleIndexer, which builds its client from the application context on
 * first request; later calls return that same instance whatever context they pass.
 */
package com.garvedex.android.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoogleIndexer_
    extends GoogleIndexer
{

    private static GoogleIndexer_ instance_;
    private Context context_;

    private GoogleIndexer_(Context context) {
        context_ = context;
    }

    public static GoogleIndexer_ getInstance_(Context context) {
        if (instance_ == null) {
            // Bean initialisation runs with no view-change notifier installed, and the previous
            // notifier is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GoogleIndexer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Context context = context_;
        setContext(context);
    }

}
