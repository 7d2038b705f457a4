/*
 * Turns a decoded photo upright using the orientation stored in its file's EXIF data. The bitmap
 * is first shrunk if a side exceeds 4096 pixels. Then, for each non-normal orientation, a matrix
 * of rotation and mirroring is applied by building a new bitmap. Read errors and out-of-memory
 * leave the rotation out and return the current bitmap.
 */
package com.garvedex.android.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;

import java.io.IOException;

public class ExifUtil {

    /**
     * Reads the EXIF info of the image and rotates it correctly
     *
     * @param src    The image path string
     * @param bitmap The image in memory
     */
    public static Bitmap rotateBitmap(@NonNull String src, @NonNull Bitmap bitmap) {
        try {
            int orientation = getExifOrientation(src);

            // Scaling happens before the normal-orientation check, so even upright photos come
            // back shrunk when oversized.
            bitmap = checkTextureSize(bitmap);

            // A normal orientation needs no transform.
            if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                return bitmap;
            }

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    // postScale mirrors horizontally after the rotation, so flips and
                    // transpositions are built as a rotation followed by a mirror.
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                default:
                    return bitmap;
            }

            try {
                Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the input itself when no change is needed, so the
                // input is recycled only when a new bitmap was made; callers must then use the
                // returned bitmap.
                if (bitmap != oriented) {
                    bitmap.recycle();
                }
                return oriented;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Scales the bitmap down if it exceeds the maximum texture size
     *
     * @param bitmap The original bitmap
     */
    private static Bitmap checkTextureSize(@NonNull Bitmap bitmap) {
        if (bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
            // Width becomes 1024 and height keeps the aspect ratio: a bitmap 3000 wide by 6000
            // high has ratio 2 and becomes 1024 by 2048.
            float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            int newHeight = (int) (1024 * ratio);
            bitmap = Bitmap.createScaledBitmap(bitmap, 1024, newHeight, true);
        }

        return bitmap;
    }

    private static int getExifOrientation(String src) throws IOException {
        ExifInterface exif = new ExifInterface(src);

        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }
}
