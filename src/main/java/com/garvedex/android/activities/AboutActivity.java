/*
 * Shows the app's About screen under a visible toolbar with a back icon and no menu drawer. Once
 * the views are bound, it sets the screen title and fills one text view with the installed
 * package's version name and version code, read from the package manager. If that lookup fails,
 * the stack trace is printed and the text view keeps whatever its layout defines.
 */
package com.garvedex.android.activities;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewById(R.id.app_version)
    TextView mAppVersion;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.ABOUT.getName();
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @AfterViews
    void afterViewAboutActivity() {
        setTitle(R.string.help_about_title);
        try {
            // Both values come from the package info of this app's own package name, so the lookup
            // is expected to succeed on an installed build.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // The about_version string is formatted with the name and then the code; for example,
            // "1.2" and 12 fill its two placeholders in that order.
            this.mAppVersion.setText(getString(R.string.about_version, versionName, versionCode));
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    @NonNull
    protected BaseActivity.ICON_TOOLBAR getIconToolBar() {
        return BaseActivity.ICON_TOOLBAR.BACK;
    }

    private boolean showPandaDialog(View view) {
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.panda);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton("YEAH!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setView(image);
        builder.create().show();
        return true;
    }
}
