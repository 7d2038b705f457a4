/*
 * Builds SettingsAdapter instances by filling their injected beans from a Context and then running
 * initialize. getInstance_ creates a new adapter on every call. rebind swaps the context and
 * repeats the whole wiring, including initialize. When the context is not a SettingsActivity,
 * mActivity is left unset and a warning is logged.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.util.Log;

import com.garvedex.android.activities.SettingsActivity;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.SettingsController_;
import com.garvedex.android.tools.GoogleLoginUtils_;

public final class SettingsAdapter_
    extends SettingsAdapter
{

    private Context context_;

    private SettingsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SettingsAdapter_ getInstance_(Context context) {
        return new SettingsAdapter_(context);
    }

    private void init_() {
        mSettingsController = SettingsController_.getInstance_(context_);
        mMemoryCard = MemoryCard_.getInstance_(context_);
        mGoogleLoginManager = GoogleLoginUtils_.getInstance_(context_);
        // Only a SettingsActivity context can fill mActivity, which initialize and the bind
        // methods read.
        if (context_ instanceof SettingsActivity) {
            mActivity = ((SettingsActivity) context_);
        } else {
            Log.w("SettingsAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext SettingsActivity won't be populated");
        }
        initialize();
    }

    /**
     * Fetches the beans again for the new context and reruns initialize.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
