package com.garvedex.android.tools;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * Preference access backed by the "UserPrefs" file, apart from the default shared preferences.
 */
public final class UserPrefs_
    extends SharedPreferencesHelper
{

    public UserPrefs_(Context context) {
        // Mode 0 is MODE_PRIVATE. Renaming the file would lose the values already saved.
        super(context.getSharedPreferences("UserPrefs", 0));
    }

}
