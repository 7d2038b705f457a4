// Plain stand-in for ExoMedia's EMVideoViewControlsCallback: each method returns true when it handled the event.
package com.devbrackets.android.exomedia.listener;

public interface EMVideoViewControlsCallback {
    boolean onPlayPauseClicked();

    boolean onPreviousClicked();

    boolean onNextClicked();

    boolean onControlsShown();

    boolean onControlsHidden();
}
