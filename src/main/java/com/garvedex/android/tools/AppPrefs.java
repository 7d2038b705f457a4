package com.garvedex.android.tools;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * These are the app-wide shared preferences.
 */
@SharedPref(value = SharedPref.Scope.APPLICATION_DEFAULT)
public interface AppPrefs {

    /**
     * Show the first wizard screen.
     */
    @DefaultBoolean(true)
    boolean showWizard1();

    /**
     * Show a snack bar that asks the user to evaluate the app.
     */
    @DefaultBoolean(true)
    boolean showEvaluateSnack();

    /**
     * Tells the user he has one or more invites to join teams.
     */
    @DefaultBoolean(true)
    boolean showGotTeammateInvites();

    /**
     * Tells the user he can't comment on a participation.
     */
    @DefaultBoolean(true)
    boolean showCantCommentParticipation();
}
