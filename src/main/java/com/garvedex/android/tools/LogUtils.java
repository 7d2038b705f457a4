/*
 * Sends log lines and exceptions to Crashlytics. Message lines are formatted as "tag: LogUtils:
 * message", and a null tag prints "null". The exception overloads drop the tag.
 */
package com.garvedex.android.tools;

import android.support.annotation.Nullable;

import com.crashlytics.android.core.CrashlyticsCore;

public class LogUtils {

    public static void log(@Nullable String logMessage) {
        log(null, logMessage);
    }

    public static void log(@Nullable Throwable throwable) {
        log(null,throwable);
    }

    public static void log(@Nullable String tag, @Nullable String logMessage) {
        CrashlyticsCore.getInstance().log(String.format("%s: LogUtils: %s", tag, logMessage));
    }

    public static void log(@Nullable String tag,Throwable throwable) {
        CrashlyticsCore.getInstance().logException(throwable);
    }

}
