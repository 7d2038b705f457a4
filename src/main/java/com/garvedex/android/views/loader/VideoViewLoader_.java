/*
 * Subclass that binds the layout and routes the parent's threaded methods. Each constructor
 * registers this instance for view-changed notification and looks up MemoryCard. onFinishInflate
 * inflates view_video_loading once and notifies, and onViewChanged then assigns the child views,
 * attaches the play button's click handler and runs setup. The build factories call
 * onFinishInflate themselves for views created in code. downloadSubtitles runs the parent's logic
 * on a background executor and prepareForPlayback runs it on the UI thread.
 */
package com.garvedex.android.views.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.EMVideoView;
import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.tools.subtitles.TimedTextObject;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoViewLoader_
        extends VideoViewLoader
        implements OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Prevents inflating the layout and binding the views twice when both build and the framework
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public VideoViewLoader_(Context context) {
        super(context);
        init_();
    }

    public VideoViewLoader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VideoViewLoader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static VideoViewLoader build(Context context) {
        VideoViewLoader_ instance = new VideoViewLoader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_loading, this);
            // Passes findViewById as the HasViews lookup, which leads to onViewChanged on this
            // instance.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current while it registers itself. The previous notifier
        // is restored afterwards so later registrations are not redirected to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mMemoryCard = MemoryCard_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static VideoViewLoader build(Context context, AttributeSet attrs) {
        VideoViewLoader_ instance = new VideoViewLoader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoViewLoader build(Context context, AttributeSet attrs, int defStyleAttr) {
        VideoViewLoader_ instance = new VideoViewLoader_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mVideoView = (EMVideoView) hasViews.findViewById(R.id.video_view);
        mThumbnailView = (ImageView) hasViews.findViewById(R.id.video_thumbnail);
        mPlayButton = (ImageButton) hasViews.findViewById(R.id.play_button);
        mLoadingIndicator = (ProgressBar) hasViews.findViewById(R.id.loading_indicator);
        mSubtitlesView = (TextView) hasViews.findViewById(R.id.subtitles);
        View view_play_button = hasViews.findViewById(R.id.play_button);
        if (view_play_button != null) {
            view_play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start();
                }
            });
        }
        // Runs last, because setup uses mVideoView and mLoadingIndicator, which must already be
        // assigned.
        setup();
    }

    @Override
    void prepareForPlayback(final TimedTextObject subtitles) {
        // Hands the parent's view work to the UI thread with no delay, since it is called from the
        // background subtitle task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoViewLoader_.super.prepareForPlayback(subtitles);
            }
        }, 0L);
    }

    @Override
    void downloadSubtitles(final String subtitleUrl) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VideoViewLoader_.super.downloadSubtitles(subtitleUrl);
                } catch (Throwable e) {
                    // Anything that escapes the parent's own catch goes to the default
                    // uncaught-exception handler rather than being swallowed here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
