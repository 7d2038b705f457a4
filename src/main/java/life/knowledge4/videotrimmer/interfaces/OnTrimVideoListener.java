package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Outcome of the trimmer's actions, all delivered on the main thread.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    /**
     * @param uri the trimmed video's file
     */
    void getResult(Uri uri);

    void cancelAction();

    /**
     * message holds the player's error codes or the exception's text.
     */
    void onError(String message);
}
