/*
 * Typed access to four boolean flags in the app's default SharedPreferences. Reads use fields
 * keyed by each flag's name that give true while nothing is stored. Writes use the editor from
 * edit(), whose field methods return the editor so changes can be chained before they are applied.
 */
package com.garvedex.android.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppPrefs_
    extends SharedPreferencesHelper
{

    public AppPrefs_(Context context) {
        // The default preferences file is shared app-wide, so these key names must not clash with
        // other entries in it.
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public AppPrefs_.AppPrefsEditor_ edit() {
        return new AppPrefs_.AppPrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField showWizard1() {
        // This key must match the editor's showWizard1 key exactly, or writes and reads would use
        // different entries; the same holds for the other three pairs.
        return booleanField("showWizard1", true);
    }

    public BooleanPrefField showEvaluateSnack() {
        return booleanField("showEvaluateSnack", true);
    }

    public BooleanPrefField showGotTeammateInvites() {
        return booleanField("showGotTeammateInvites", true);
    }

    public BooleanPrefField showCantCommentParticipation() {
        return booleanField("showCantCommentParticipation", true);
    }

    public final static class AppPrefsEditor_
        extends EditorHelper<AppPrefsEditor_>
    {

        /**
         * Only reachable through edit(), which passes the same preferences the reader fields use.
         */
        AppPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<AppPrefsEditor_> showWizard1() {
            return booleanField("showWizard1");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> showEvaluateSnack() {
            return booleanField("showEvaluateSnack");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> showGotTeammateInvites() {
            return booleanField("showGotTeammateInvites");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> showCantCommentParticipation() {
            return booleanField("showCantCommentParticipation");
        }

    }

}
