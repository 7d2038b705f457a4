package com.garvedex.android.tools.callback;

import android.support.annotation.StringRes;

/**
 * Result of a request that gives back a value.
 */
public interface ProgressCallback<T> {

    void onSuccess(T result);

    /**
     * An error with no message for the user.
     */
    void onError();

    /**
     * An error with a message for the user.
     */
    void onErrorRes(@StringRes int messageResId);
}
