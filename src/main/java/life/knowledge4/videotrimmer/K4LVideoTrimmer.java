/*
 * A view that plays a video, lets the user choose where a window of at most the maximum duration
 * starts, plays that window on a tap and, on save, copies the window's samples into a new MP4 on a
 * background thread. When the video is prepared, the callback sizes the start bar from the
 * duration and calls setStart(0). After that, each bar change goes through setStart, which keeps
 * the window bounds, the playback position and the label in step. setMaxDuration must be called
 * before preparation, because the bar's range is computed from it then. Both listeners are called
 * without a null check, so set them first. Outcomes of the save reach the listener through post,
 * on the main thread.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Lets the user pick the start of a part of a video no longer than the maximum duration, plays
 * that part on a tap and saves it as a new MP4 file. Its views are built in code.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView mVideoView;
    private final TextView mTimeInfo;
    private final SeekBar mStartBar;
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the pause that
     * togglePlayback posted.
     */
    private final Runnable mPauseAtEnd;
    private Uri mSrc;
    private String mDestinationPath;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;
    // Times in milliseconds
    private int mMaxDuration;
    /**
     * Set only when the player is prepared. Until then it is zero, and setStart would clamp every
     * end to zero.
     */
    private int mDuration;
    /**
     * The chosen window is [mStart, mEnd] in milliseconds, and mEnd - mStart never exceeds
     * mMaxDuration.
     */
    private int mStart;
    private int mEnd;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        mTimeInfo = new TextView(context);
        mStartBar = new SeekBar(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button save = new Button(context);
        save.setText(android.R.string.ok);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mVideoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(mTimeInfo);
        layout.addView(mStartBar);
        layout.addView(buttons);
        addView(layout);

        // The method reference is stored once. A new lambda at each post would be a different
        // object, and removeCallbacks could not cancel it.
        mPauseAtEnd = mVideoView::pause;
        mVideoView.setOnPreparedListener(mp -> {
            mDuration = mp.getDuration();
            // The bar ranges over the possible starts. A 60 000 ms video with a 30 000 ms maximum
            // gives a max of 30 000, so the window never runs past the end. A video shorter than
            // the maximum gives 0, which leaves start 0 as the only choice.
            mStartBar.setMax(Math.max(0, mDuration - mMaxDuration));
            // The initial window and label are set before the listener is told the video is ready.
            setStart(0);
            mOnK4LVideoListener.onVideoPrepared();
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mOnTrimVideoListener.onError("Cannot play the video (" + what + ", " + extra + ")");
            // Returning true tells VideoView that the error has been handled, so it does not do
            // its own error handling after the listener's message.
            return true;
        });
        mVideoView.setOnClickListener(v -> togglePlayback());
        mStartBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is already in milliseconds, because the bar's max is a millisecond
                // count. Programmatic and user changes both land here.
                setStart(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        cancel.setOnClickListener(v -> mOnTrimVideoListener.cancelAction());
        save.setOnClickListener(v -> trim());
    }

    /**
     * @param maxDuration the longest part that can be kept, in seconds
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration * 1000;
    }

    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(videoURI);
    }

    /**
     * @param destinationPath folder of the trimmed file, made if missing
     */
    public void setDestinationPath(String destinationPath) {
        mDestinationPath = destinationPath;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    public void destroy() {
        removeCallbacks(mPauseAtEnd);
        mVideoView.stopPlayback();
    }

    private void setStart(int start) {
        mStart = start;
        // The end is clamped to the duration. Start 10 000 with a 30 000 maximum on a 60 000 ms
        // video gives 40 000; on a 35 000 ms video it gives 35 000.
        mEnd = Math.min(mDuration, start + mMaxDuration);
        mVideoView.seekTo(start);
        // formatElapsedTime takes whole seconds, so the integer division drops milliseconds. Start
        // 0 and end 30 000 show "00:00 - 00:30".
        mTimeInfo.setText(DateUtils.formatElapsedTime(mStart / 1000) + " - " + DateUtils.formatElapsedTime(mEnd / 1000));
    }

    /**
     * Plays the chosen part from its start, or pauses.
     */
    private void togglePlayback() {
        // Any pending pause is cancelled first, so a timer from an earlier play cannot cut this
        // one short.
        removeCallbacks(mPauseAtEnd);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.seekTo(mStart);
            mVideoView.start();
            // The pause is timed by wall-clock delay from the moment of posting, not by the
            // player's position. A 30 000 ms window pauses 30 s after start().
            postDelayed(mPauseAtEnd, mEnd - mStart);
        }
    }

    private void trim() {
        // The pending pause is cancelled and playback stopped before the copy begins.
        removeCallbacks(mPauseAtEnd);
        mVideoView.pause();
        mOnTrimVideoListener.onTrimStarted();
        Context context = getContext();
        // The fields are captured into locals on the main thread. The worker then uses these
        // values, even if the bar or setters change them during the copy.
        Uri src = mSrc;
        // The millisecond timestamp gives each save its own file name in the destination folder.
        File file = new File(mDestinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
        // MediaExtractor works in microseconds, so 30 000 ms becomes 30 000 000 µs.
        long startUs = mStart * 1000L;
        long endUs = mEnd * 1000L;
        new Thread(() -> {
            try {
                // The result of mkdirs is ignored. If the folder cannot be made, the MediaMuxer
                // constructor fails and the catch below reports it.
                file.getParentFile().mkdirs();
                copySamples(context, src, file, startUs, endUs);
                // Results are posted back to the view, so the listener runs on the main thread and
                // not on the worker.
                post(() -> mOnTrimVideoListener.getResult(Uri.fromFile(file)));
            } catch (IOException | RuntimeException e) {
                // A partly written file is removed before the error is reported.
                file.delete();
                post(() -> mOnTrimVideoListener.onError(e.toString()));
            }
        }).start();
    }

    /**
     * Copies every track's samples from the key frame at or before the start up to the end, with
     * their times, into a new MP4 file.
     */
    private static void copySamples(Context context, Uri src, File dst, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, src, null);
            muxer = new MediaMuxer(dst.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to the index the muxer returned for it.
            int[] tracks = new int[extractor.getTrackCount()];
            // The buffer starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE of any track,
            // so each readSampleData call fits in it.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so the extractor returns samples of all tracks
                // interleaved by time.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                // Rotation is carried over as the muxer's orientation hint. This has to happen
                // before muxer.start().
                if (format.containsKey("rotation-degrees")) {
                    muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Seeks to the sync sample at or before the start, so the output begins on a key
            // frame. The copy can therefore begin slightly before the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // muxer.start() may only be called after all addTrack calls, which is why it comes
            // after the loop above.
            muxer.start();
            // Stops at end of stream, where readSampleData returns a negative size, or at the
            // first sample of any track later than endUs. A sample exactly at endUs is still
            // written.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                // Of the extractor's sample flags, only the sync flag is translated into a muxer
                // flag.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop() finishes the MP4. The finally block then releases the muxer and extractor
            // whether or not the copy succeeded.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
