package com.garvedex.android.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

/**
 * Media files helpers
 */
public class MediaUtils {

    /**
     * Resolves a file or media store URI to its path on disk, or null when the provider gives
     * none.
     */
    @Nullable
    public static String getPath(Context context, Uri uri) {
        // File URIs carry the path themselves, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // The index is -1 when the provider has no DATA column; path then stays null, as it
            // does for an empty cursor.
            if (column != -1 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }
}
