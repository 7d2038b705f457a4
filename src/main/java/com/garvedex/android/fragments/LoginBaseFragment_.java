/*
 * Extends LoginBaseFragment with view binding and thread hand-offs for two overridden methods.
 * onCreate registers this instance on its own notifier through init_, which also fetches the
 * Google login helper. After onViewCreated, onViewChanged binds the view pager, blur image and
 * video texture, then calls afterViewsLoginBaseFragment. blurVideoShot runs the superclass's work
 * on a background thread, and animateBlurredShot posts the superclass's work to the main thread;
 * callers of either method return before that work runs.
 */
package com.garvedex.android.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvedex.android.R;
import com.garvedex.android.tools.GoogleLoginUtils_;
import com.garvedex.android.views.NoSwipeViewPager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginBaseFragment_
    extends LoginBaseFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_base, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mViewPager = null;
        mBlurView = null;
        // Clearing mVideoView drops the TextureView reference together with the rest of the
        // destroyed hierarchy.
        mVideoView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGoogleLoginManager = GoogleLoginUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginBaseFragment_.FragmentBuilder_ builder() {
        return new LoginBaseFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((NoSwipeViewPager) hasViews.findViewById(R.id.viewPager_login));
        mBlurView = ((ImageView) hasViews.findViewById(R.id.login_blur_view));
        mVideoView = ((TextureView) hasViews.findViewById(R.id.login_video_view));
        // Runs after all three fields are assigned; an id missing from fragment_login_base leaves
        // its field null.
        afterViewsLoginBaseFragment();
    }

    @Override
    protected void animateBlurredShot(final Bitmap blurredBitmap) {
        // Posted to the main thread with no delay. The bitmap is captured through the final
        // parameter, and the caller returns without waiting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches LoginBaseFragment's implementation rather than
                // this override, so it does not post again.
                LoginBaseFragment_.super.animateBlurredShot(blurredBitmap);
            }

        }, 0L);
    }

    @Override
    protected void blurVideoShot(@NonNull final Bitmap screenShot) {
        // Runs the superclass's blur on BackgroundExecutor's worker threads, so a caller such as
        // the main thread does not block on it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginBaseFragment_.super.blurVideoShot(screenShot);
                } catch (final Throwable e) {
                    // Throwables are handed to the process-wide default uncaught-exception
                    // handler, so failures surface instead of vanishing inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginBaseFragment_.FragmentBuilder_, LoginBaseFragment>
    {


        @Override
        public LoginBaseFragment build() {
            LoginBaseFragment_ fragment_ = new LoginBaseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
