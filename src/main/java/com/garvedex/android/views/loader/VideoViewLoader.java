/*
 * A relative layout that shows a video thumbnail with a play button and loading spinner, then
 * hands playback to an EMVideoView with optional SRT subtitles drawn over it. setVideoURI stores
 * the video and thumbnail URIs and starts the subtitle download off the UI thread. The parsed
 * captions, or null, then reach prepareForPlayback on the UI thread, which installs the controls
 * callback, sets the video source only on Wi-Fi and loads the thumbnail. start, bound to the play
 * button, hides the overlay, begins the subtitle polling loop and starts playback. stop and
 * dispose end that loop through the shared Handler.
 */
package com.garvedex.android.views.loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.EMVideoView;
import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;
import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.google.android.exoplayer.ExoPlayer;
import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.tools.NetworkUtils;
import com.garvedex.android.tools.subtitles.Caption;
import com.garvedex.android.tools.subtitles.FormatSRT;
import com.garvedex.android.tools.subtitles.TimedTextObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.Collection;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_loading)
public class VideoViewLoader extends RelativeLayout {
    /**
     * The fullscreen system UI options to use when the controls are hidden in landscape
     */
    public static final int UI_OPTIONS = 0
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private static final String TAG = VideoViewLoader.class.getSimpleName();

    @Bean
    MemoryCard mMemoryCard;
    @ViewById(R.id.video_view)
    EMVideoView mVideoView;
    @ViewById(R.id.video_thumbnail)
    ImageView mThumbnailView;
    @ViewById(R.id.play_button)
    ImageButton mPlayButton;
    @ViewById(R.id.loading_indicator)
    ProgressBar mLoadingIndicator;
    @ViewById(R.id.subtitles)
    TextView mSubtitlesView;

    /**
     * Given to the video view either in prepareForPlayback when on Wi-Fi, or later in start if no
     * source was set yet.
     */
    private Uri mVideoUri;
    /**
     * A null value removes the whole overlay (spinner, thumbnail and play button) in
     * prepareForPlayback.
     */
    private Uri mThumbnailUri;

    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * Fired when playback begins at position 0, from either the overlay play button or the
     * play/pause control.
     */
    OnPlaybackStartedFromBeginningListener mOnPlaybackStartedFromBeginningListener;
    private ControlsCallback mControlsCallback;
    /**
     * Null when no subtitle URL was given or parsing failed; startSubtitles does nothing in that
     * case.
     */
    private TimedTextObject mSubtitles;
    @NonNull
    private Handler mHandler = new Handler();
    /**
     * Set by the first startSubtitles call that has captions, so repeated play clicks do not post
     * a second polling loop.
     */
    private boolean mSubtitlesStarted;

    public VideoViewLoader(@NonNull Context context) {
        super(context);
    }

    public VideoViewLoader(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewLoader(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoControlsCallback(ControlsCallback controlsCallback) {
        mControlsCallback = controlsCallback;
    }

    @AfterViews
    void setup() {
        mVideoView.setPlayPauseImages(R.drawable.icon_video_play, R.drawable.icon_video_pause);
        // Hides the spinner, then defers to the client listener; with none set it returns false,
        // which under the MediaPlayer.OnErrorListener contract means the error was not handled.
        mVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            Log.e(TAG, "Error playing video");
            mLoadingIndicator.setVisibility(GONE);
            return mOnErrorListener != null ? mOnErrorListener.onError(mediaPlayer, what, extra) : false;
        });
        // The flags live in this listener instance. The first BUFFERING before any READY is
        // ignored because prepared is still false. After READY, a BUFFERING shows the spinner and
        // clears the play/pause icons, and the next READY restores them. hasEnded is reset only on
        // a READY that follows such a buffering pause, so repeated ENDED reports without that
        // cycle fire completion once.
        mVideoView.addExoPlayerListener(new ExoPlayerListener() {
            boolean startedBuffering = false;
            boolean prepared = false;
            boolean hasEnded = false;
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case ExoPlayer.STATE_BUFFERING:
                        if (prepared) {
                            startedBuffering = true;
                            prepared = false;
                            mLoadingIndicator.setVisibility(VISIBLE);
                            hidePlayPause();
                        }
                        break;
                    case ExoPlayer.STATE_READY:
                        prepared = true;
                        if (startedBuffering) {
                            mLoadingIndicator.setVisibility(INVISIBLE);
                            startedBuffering = false;
                            showPlayPause();
                            hasEnded = false;
                        }
                        break;
                    case ExoPlayer.STATE_ENDED:
                        if (!hasEnded) {
                            hasEnded = true;
                            // Rewinding to 0 means a later play press counts as starting from the
                            // beginning again.
                            mVideoView.seekTo(0);
                            if (mOnCompletionListener != null) {
                                Log.e(TAG, "Done playing video...");
                                // No MediaPlayer exists here, so the listener receives null and
                                // must not use its argument.
                                mOnCompletionListener.onCompletion(null);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Exception e) {}
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}
        });
    }

    private void hidePlayPause() {
        // Transparent images hide the play/pause icons while the spinner shows.
        mVideoView.setPlayPauseImages(android.R.color.transparent, android.R.color.transparent);
    }

    private void showPlayPause() {
        mVideoView.setPlayPauseImages(R.drawable.icon_video_play, R.drawable.icon_video_pause);
    }

    /**
     * subtitleUri may be null. prepareForPlayback is reached through downloadSubtitles in every
     * case, including on failure.
     */
    public void setVideoURI(Uri videoUri, Uri thumbUri, String subtitleUri) {
        mVideoUri = videoUri;
        mThumbnailUri = thumbUri;
        downloadSubtitles(subtitleUri);
    }

    /**
     * Runs off the UI thread because it opens a network stream. Any exception while opening or
     * parsing falls back to null captions, so playback is still prepared.
     */
    @Background
    void downloadSubtitles(String subtitleUrl) {
        if (subtitleUrl != null) {
            try {
                FormatSRT formatSRT = new FormatSRT();
                TimedTextObject subtitle = formatSRT.parseFile("", new URL(subtitleUrl).openStream());
                prepareForPlayback(subtitle);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("VideoViewLoader", "Error downloading or saving subtitles");
                prepareForPlayback(null);
            }
        } else {
            prepareForPlayback(null);
        }
    }

    /**
     * Must run on the UI thread because it touches views. It needs mVideoUri and mThumbnailUri
     * already stored by setVideoURI.
     */
    @UiThread
    void prepareForPlayback(TimedTextObject subtitles) {
        mSubtitles = subtitles;
        mVideoView.setVideoViewControlsCallback(new EMVideoViewControlsCallback() {
            @Override
            public boolean onPlayPauseClicked() {
                // Starts the caption loop when playback is begun from the controls rather than
                // from the overlay button.
                startSubtitles();
                // isPlaying being false means this click is about to start playback, and position
                // 0 means it starts from the beginning.
                if ((mVideoView.isPlaying() == false) &&
                        mOnPlaybackStartedFromBeginningListener != null && mVideoView.getCurrentPosition() == 0) {

                    mOnPlaybackStartedFromBeginningListener.onPlaybackStartedFromBeginning();
                }
                return false;
            }

            @Override
            public boolean onPreviousClicked() {
                return false;
            }

            @Override
            public boolean onNextClicked() {
                return false;
            }

            @Override
            public boolean onControlsShown() {
                if (mControlsCallback != null) {
                    mControlsCallback.onControlsShown();
                }
                return false;
            }

            @Override
            public boolean onControlsHidden() {
                if (mControlsCallback != null) {
                    mControlsCallback.onControlsHidden();
                }
                // Only an Activity context has a window whose system UI can be changed; other
                // contexts skip this step.
                if (getContext() instanceof Activity) {
                    View decorView = ((Activity)getContext()).getWindow().getDecorView();
                    int currentOrientation = getResources().getConfiguration().orientation;
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        decorView.setSystemUiVisibility(UI_OPTIONS);
                    } else {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                return false;
            }
        });
        // On other networks the source stays unset until start assigns it, so nothing loads before
        // the user presses play.
        if (NetworkUtils.isConnectedToWifi(getContext())) {
            mVideoView.setVideoURI(mVideoUri);
        }
        // Without a thumbnail there is no overlay, and playback begins through the video view's
        // own controls.
        if (mThumbnailUri == null) {
            mLoadingIndicator.setVisibility(GONE);
            mThumbnailView.setVisibility(GONE);
            mPlayButton.setVisibility(GONE);
        } else {
            // Success and failure both reveal the play button and hide the spinner, so a failed
            // thumbnail still lets the user play.
            Picasso.with(getContext()).load(mThumbnailUri).into(mThumbnailView, new Callback() {
                @Override
                public void onSuccess() {
                    mPlayButton.setVisibility(VISIBLE);
                    mLoadingIndicator.setVisibility(GONE);
                }
                @Override public void onError() {
                    mPlayButton.setVisibility(VISIBLE);
                    mLoadingIndicator.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Invoked by the play button through the click binding.
     */
    @Click(R.id.play_button)
    public void start() {
        mPlayButton.setVisibility(GONE);
        mThumbnailView.setVisibility(GONE);
        startSubtitles();
        if ((mOnPlaybackStartedFromBeginningListener != null) && mVideoView.getCurrentPosition() == 0) {
            mOnPlaybackStartedFromBeginningListener.onPlaybackStartedFromBeginning();
        }
        // Covers the case where prepareForPlayback skipped the source because Wi-Fi was off.
        if (mVideoView.getVideoUri() == null) {
            mVideoView.setVideoURI(mVideoUri);
        }
        mVideoView.start();
    }

    private void startSubtitles() {
        if (!mSubtitlesStarted && mSubtitles != null) {
            mSubtitlesStarted = true;
            // Every 100 ms it scans the captions in map order and shows the first whose inclusive
            // start–end range holds the position. At 1500 ms, a caption spanning 1000–2000 is
            // shown; in a gap between captions the text becomes empty. Html.fromHtml renders any
            // markup inside the caption.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String text = "";
                    long currentPos = mVideoView.getCurrentPosition();
                    Collection<Caption> subtitles = mSubtitles.captions.values();
                    for (Caption caption : subtitles) {
                        if (currentPos >= caption.start.mseconds &&
                                currentPos <= caption.end.mseconds) {
                            text = caption.content;
                            break;
                        }
                    }
                    mSubtitlesView.setText(Html.fromHtml(text));
                    // Reposts itself indefinitely; only removeCallbacksAndMessages in stop or
                    // dispose ends the loop.
                    mHandler.postDelayed(this, 100);
                }
            });
        }
    }

    /**
     * Tears the view down: it detaches the listeners, releases the player, ends the subtitle loop
     * and cancels any pending thumbnail load so its callback does not touch the views afterwards.
     */
    public void dispose() {
        mVideoView.setOnCompletionListener(null);
        mVideoView.setOnPreparedListener(null);
        mVideoView.setOnErrorListener(null);
        mVideoView.release();
        mHandler.removeCallbacksAndMessages(null);
        Picasso.with(getContext()).cancelRequest(mThumbnailView);
    }

    /**
     * Clears the captions and stops playback but keeps the player, unlike dispose, which releases
     * it.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mSubtitlesView.setText("");
        mVideoView.stopPlayback();
    }

    public void showDefaultControls() {
        mVideoView.showDefaultControls();
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public void setOnPlaybackStartedFromBeginning(OnPlaybackStartedFromBeginningListener listener) {
        mOnPlaybackStartedFromBeginningListener = listener;
    }

    /**
     * Called from start and from the play/pause control whenever playback begins at position 0.
     */
    public interface OnPlaybackStartedFromBeginningListener {
        void onPlaybackStartedFromBeginning();
    }

    /**
     * Forwarded from the controls callback that prepareForPlayback installs, so nothing is called
     * before prepareForPlayback has run.
     */
    public interface ControlsCallback {
        void onControlsShown();
        void onControlsHidden();
    }
}
