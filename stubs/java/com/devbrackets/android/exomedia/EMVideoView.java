// Stand-in for ExoMedia's EMVideoView: plays through the framework's android.widget.VideoView, reports the
// MediaPlayer's prepared, buffering and completion events as ExoPlayer states, and has a play/pause button as its
// default controls, shown on a tap and hidden after a while during playback.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;
import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.google.android.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

public class EMVideoView extends FrameLayout {

    private static final int CONTROLS_HIDE_DELAY = 2000;

    private final VideoView mVideoView;
    private final ImageButton mPlayPauseButton;
    private final List<ExoPlayerListener> mExoPlayerListeners = new ArrayList<>();
    private final Runnable mHideControls = this::hideControls;
    private EMVideoViewControlsCallback mControlsCallback;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private Uri mVideoUri;
    private int mPlayImage;
    private int mPauseImage;

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setBackground(null);
        mPlayPauseButton.setVisibility(GONE);
        addView(mPlayPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // This play/pause button is the only control, so the callback's onPreviousClicked and
        // onNextClicked never fire here; ExoMedia's default controls also have previous and next
        // buttons.
        mPlayPauseButton.setOnClickListener(v -> {
            if (mControlsCallback == null || !mControlsCallback.onPlayPauseClicked()) {
                if (isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
            }
            showDefaultControls();
        });
        setOnClickListener(v -> showDefaultControls());
        mVideoView.setOnPreparedListener(mp -> {
            notifyState(ExoPlayer.STATE_READY);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        });
        mVideoView.setOnCompletionListener(mp -> {
            notifyState(ExoPlayer.STATE_ENDED);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        });
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                notifyState(ExoPlayer.STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                notifyState(ExoPlayer.STATE_READY);
            }
            return false;
        });
    }

    private void notifyState(int state) {
        for (ExoPlayerListener listener : mExoPlayerListeners) {
            // Sends isPlaying() as playWhenReady, whereas ExoPlayer's flag is the wish to play, so
            // at the prepared event it can be false though start() was called.
            listener.onStateChanged(isPlaying(), state);
        }
    }

    public void addExoPlayerListener(ExoPlayerListener listener) {
        mExoPlayerListeners.add(listener);
    }

    public void setVideoViewControlsCallback(EMVideoViewControlsCallback callback) {
        mControlsCallback = callback;
    }

    public void setPlayPauseImages(int playImage, int pauseImage) {
        mPlayImage = playImage;
        mPauseImage = pauseImage;
        mPlayPauseButton.setImageResource(isPlaying() ? pauseImage : playImage);
    }

    public void showDefaultControls() {
        mPlayPauseButton.setImageResource(isPlaying() ? mPauseImage : mPlayImage);
        mPlayPauseButton.setVisibility(VISIBLE);
        if (mControlsCallback != null) {
            mControlsCallback.onControlsShown();
        }
        removeCallbacks(mHideControls);
        if (isPlaying()) {
            postDelayed(mHideControls, CONTROLS_HIDE_DELAY);
        }
    }

    private void hideControls() {
        mPlayPauseButton.setVisibility(GONE);
        if (mControlsCallback != null) {
            mControlsCallback.onControlsHidden();
        }
    }

    public void setVideoURI(Uri uri) {
        mVideoUri = uri;
        mVideoView.setVideoURI(uri);
    }

    public Uri getVideoUri() {
        return mVideoUri;
    }

    public void start() {
        mVideoView.start();
    }

    public void seekTo(int milliseconds) {
        mVideoView.seekTo(milliseconds);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
    }

    public void release() {
        mVideoView.stopPlayback();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mVideoView.setOnErrorListener(listener);
    }
}
