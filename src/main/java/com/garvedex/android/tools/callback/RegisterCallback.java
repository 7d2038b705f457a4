package com.garvedex.android.tools.callback;

import android.support.annotation.StringRes;

/**
 * Result of a sign-up: the form errors of its fields, then the end of the request.
 */
public interface RegisterCallback {

    /**
     * Comes last, after any field error.
     */
    void onFinished();

    void onErrorUsername(@StringRes int messageRes);

    void onErrorEmail(@StringRes int messageRes);
}
