package com.garvedex.android.tools;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The signed-in user's own preferences, kept in a file of their own so a logout can clear them
 * without touching the app-wide ones.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface UserPrefs {
}
