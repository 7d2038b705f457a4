/*
 * Chooses a server image cut that fits the device screen, and creates and registers picture files.
 * selectCut reads each cut's "WxH" label, sorts it by shape with getAspect, and keeps only cuts of
 * the requested aspect. It returns the first such cut at least as wide as the screen's longer
 * side, or else the widest one it saw.
 */
package com.garvedex.android.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.garvedex.sdk.models.ImageDTO;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageTools {

    public enum Aspect {
        SQUARE,
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Returns null for an empty list or when no cut has the requested aspect. Example: a 1080x1920
     * screen gives 1920, and the landscape cuts 640x480, 1280x960, 2048x1536 keep 640, then 1280,
     * then stop at 2048.
     */
    @SuppressLint("NewApi")
    public static String selectCut(Context c, List<ImageDTO.ImageUrl> urls, Aspect acceptableAspect) {
        String lastAcceptableUrl = null;
        int lastAcceptableWidth = 0;

        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        // includes navigation bar
        display.getRealSize(size);

        // Taking the longer side makes the choice the same in portrait and in landscape.
        int screenWidth = Math.max(size.x, size.y);

        for (ImageDTO.ImageUrl image : urls) {

            // A label without "x", or with parts that are not numbers, throws and ends the whole
            // call.
            String[] dimension = image.cut.split("x");

            int width = Integer.valueOf(dimension[0]);
            int height = Integer.valueOf(dimension[1]);

            Aspect aspect = getAspect(width, height);

            // ignore until find some image with expected aspect
            if (aspect != acceptableAspect) continue;

            if (width >= screenWidth) {
                lastAcceptableUrl = image.url;
                break;
            } else if (lastAcceptableWidth < width) {
                lastAcceptableWidth = width;
                lastAcceptableUrl = image.url;
            }


        }

        Log.d("ImageTools","Selected Image: "+ lastAcceptableUrl);

        return lastAcceptableUrl;
    }

    public static Aspect getAspect(int width, int height) {
        // Float division: 1280x720 gives about 1.78, which is LANDSCAPE, and 720x1280 gives
        // PORTRAIT.
        float aspectRatio = ((float) width / (float) height);

        return (aspectRatio > 1.0f) ? Aspect.LANDSCAPE :
                (aspectRatio == 1.0f) ? Aspect.SQUARE :
                        Aspect.PORTRAIT;
    }


    @NonNull
    public static File createImageFile() throws IOException {

        // Names follow the pattern JPEG_yyyyMMdd_HHmmss.jpg, so two calls in the same second give
        // the same file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String timeStamp = dateFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";

        File storageDir = Environment.getExternalStoragePublicDirectory("/njr xp/");

        // The result of mkdirs is ignored, and the returned File is not created on disk.
        storageDir.mkdirs();

        return new File(storageDir.getPath(), imageFileName);

    }

    public static void triggerMediaScan(final Context context, final String file){
        // A null MIME type lets the scanner infer the type from the extension. The empty listener
        // reports nothing back.
        MediaScannerConnection.scanFile(context,
                new String[] { file }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {}
                });
    }


}
