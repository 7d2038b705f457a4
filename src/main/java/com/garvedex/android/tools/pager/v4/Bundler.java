/*
 * Collects values into one Bundle through chained calls; get returns that same Bundle, so any
 * later put still changes it.
 */
package com.garvedex.android.tools.pager.v4;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Builds a Bundle in one chained expression.
 */
public class Bundler {

    private final Bundle mBundle = new Bundle();

    public Bundler putSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    public Bundle get() {
        return mBundle;
    }
}
