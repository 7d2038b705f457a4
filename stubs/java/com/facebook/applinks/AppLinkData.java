// Plain stand-in for the Facebook SDK's AppLinkData: no deferred app link can be had here, so the handler gets null.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
