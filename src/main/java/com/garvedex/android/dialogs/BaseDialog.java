package com.garvedex.android.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.garvedex.android.tools.AppPrefs_;

/**
 * Base of the app's dialogs: a full-screen, see-through window without title, whose layout places its content.
 */
public class BaseDialog extends Dialog {

    protected final AppPrefs_ mAppPrefs;

    public BaseDialog(Context context) {
        // The translucent, title-less theme leaves the layout to place all content.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Preferences are read through the dialog's own context.
        mAppPrefs = new AppPrefs_(context);
    }
}
