/*
 * Lets the user trim the video at videoUri down to maxDuration with a K4LVideoTrimmer, on a screen
 * without a toolbar or menu drawer. Once the views are bound, it sets up the trimmer and shows the
 * loader until onVideoPrepared hides it. A finished trim hides the loader, asks for a media scan
 * of the new file, returns its Uri with RESULT_OK and closes. Cancelling destroys the trimmer and
 * closes without a result, and an error only logs and hides the loader, so the screen stays open.
 */
package com.garvedex.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.android.tools.ImageTools;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("ConstantConditions")
@EActivity(R.layout.activity_video_trimmer)
public class VideoTrimmerActivity extends BaseActivity {

    public static final String TAG = VideoTrimmerActivity.class.getSimpleName();
    /**
     * Both extras are handed straight to the trimmer; maxDuration is passed as-is to
     * setMaxDuration, with no check or conversion here.
     */
    @Extra
    Uri videoUri;
    @Extra
    int maxDuration;
    @ViewById(R.id.video_trimmer)
    K4LVideoTrimmer videoTrimmer;

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.NONE;
    }

    @SuppressLint("DefaultLocale")
    @AfterViews
    void videoTrimmerActivityAfterViews() {
        // The destination is a folder under the external storage root, and the path ends with a
        // separator.
        String destinationPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "njr xp" + File.separator;
        LogUtils.log(TAG,  String.format("videoUri: %s – maxDuration: %d - destinationPath: %s",
                videoUri, maxDuration, destinationPath));
        // The loader stays up while the video loads; onVideoPrepared or onError hides it.
        showLoader();
        videoTrimmer.setMaxDuration(maxDuration);
        videoTrimmer.setVideoURI(videoUri);
        videoTrimmer.setDestinationPath(destinationPath);
        videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
            @Override
            public void onTrimStarted() {
                showLoader();
            }

            @Override
            public void getResult(final Uri resultVideoUri) {
                hideLoader();
                LogUtils.log(String.format("resultVideoUri: %s", resultVideoUri));
                // The file path of the returned Uri, not the Uri itself, is handed to the media
                // scan.
                ImageTools.triggerMediaScan(getApplicationContext(), resultVideoUri.getPath());
                Intent resultIntent = new Intent();
                resultIntent.setData(resultVideoUri);
                // The caller reads the trimmed video's Uri from getData() of the result intent.
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void cancelAction() {
                // No setResult is made on this path, so the caller gets Android's default
                // RESULT_CANCELED.
                videoTrimmer.destroy();
                finish();
            }

            @Override
            public void onError(String message) {
                LogUtils.log(String.format("onError: %s", message));
                hideLoader();
            }
        });

        videoTrimmer.setOnK4LVideoListener(new OnK4LVideoListener() {

            @Override
            public void onVideoPrepared() {
                hideLoader();
            }
        });
    }

    @Override
    public String activityName() {
        return GoogleAnalyticsName.VIDEO_TRIMMER.getName();
    }
}
