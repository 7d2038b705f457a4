/*
 * Builds a participation link from the environment's API URL and opens the system share chooser
 * with it.
 */
package com.garvedex.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringRes;

import com.garvedex.android.R;
import com.garvedex.sdk.utils.Environment;

/**
 * Share helpers
 */
public class ShareTools {

    /**
     * Opens the share chooser with the text followed by the participation's address.
     */
    public static void shareContent(Activity activity, String participationId, @StringRes int text) {
        // The link is the API URL with the course path and participationId appended, ending in a
        // slash.
        String url = Environment.getInstance(activity).getApiUrl() + "courses/njr/participations/" + participationId + "/";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(text) + " " + url);
        // createChooser shows the app picker every time, with share_app as its title.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }
}
