/*
 * Lazily builds one shared instance that reads the API base URL and a log-level name from string
 * resources, and exposes them to the networking setup. The first getInstance call creates the
 * instance and runs init. Later calls return that instance and ignore the context they pass.
 * getRetrofitLogLevel turns the stored name into an OkHttp logging level and falls back to BASIC
 * when the name cannot be parsed.
 */
package com.garvedex.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.garvedex.android.R;

import okhttp3.logging.HttpLoggingInterceptor;

public class Environment {
    private static final String TAG = Environment.class.getSimpleName();

    /**
     * Set once by the first getInstance call; the context given then is kept for the instance's
     * whole life.
     */
    private static Environment s_mInstance;
    private Context mContext;

    private String mApiUrl;
    private String mApiLogLevel;

    private Environment(Context context) {
        mContext = context;
    }

    public static Environment getInstance(Context context) {
        if(s_mInstance == null) {
            s_mInstance = new Environment(context);
            // init must run after construction because it reads resources through the stored
            // mContext.
            s_mInstance.init();
        }

        return s_mInstance;
    }

    private void init() {
        Resources resources = mContext.getResources();
        mApiUrl = resources.getString(R.string.e4l_api_url);
        mApiLogLevel = resources.getString(R.string.e4l_api_log_level);
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public HttpLoggingInterceptor.Level getRetrofitLogLevel() {
        HttpLoggingInterceptor.Level level;

        // Enum.valueOf needs the exact, case-sensitive constant name such as "BODY"; "body" or a
        // null value throws, and the fallback below applies.
        try {
            level = HttpLoggingInterceptor.Level.valueOf(mApiLogLevel);
            if (level != null) {
                return level;
            }
        } catch (Exception ex) {
            Log.w(TAG, "Error while trying to parse log level. Falling back to default: " + HttpLoggingInterceptor.Level.BASIC);
        }

        return HttpLoggingInterceptor.Level.BASIC;
    }
}
