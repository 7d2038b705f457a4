// Plain stand-in for ExoPlayer's ExoPlayer: the playback states that the stand-in EMVideoView reports.
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
