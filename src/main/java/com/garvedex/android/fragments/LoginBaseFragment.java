/*
 * Hosts the login flow as a pager of pages (center, login, registration, password reset) over a
 * looping background video. Users can't swipe between pages, because every touch on the pager is
 * consumed. moveViewPager changes the page after first setting the keyboard mode, toolbar icon and
 * title. A media player is created whenever the texture surface is available after a resume and
 * released on pause, with mCurrentPosition carrying the playback point across. Child pages call
 * pauseVideo and resumeVideo to freeze the video under a blurred snapshot, which is made on a
 * background thread and faded in. Back presses return to the center page, asking first when
 * registration input would be lost.
 */
package com.garvedex.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.adapters.LoginViewPagerAdapter;
import com.garvedex.android.tools.BlurBuilder;
import com.garvedex.android.tools.FacebookTools;
import com.garvedex.android.tools.GoogleLoginUtils;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.views.NoSwipeViewPager;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Contains ViewPager with all login/registration steps (center, regular login, registration, password reset)
 * <p/>
 */
@EFragment(R.layout.fragment_login_base)
public class LoginBaseFragment extends BaseFragment implements View.OnTouchListener {

    final static String TAG = LoginBaseFragment.class.getSimpleName();

    @Bean
    GoogleLoginUtils mGoogleLoginManager;

    @ViewById(R.id.viewPager_login)
    protected NoSwipeViewPager mViewPager;

    private LoginViewPagerAdapter mLoginViewPagerAdapter;

    @ViewById(R.id.login_blur_view)
    protected ImageView mBlurView;

    @ViewById(R.id.login_video_view)
    protected TextureView mVideoView;

    /**
     * The player and surface exist only between a surface-available callback and the next onPause,
     * which nulls the player. mCurrentPosition is the playback position in milliseconds, saved at
     * each pause, so a new player restarts where the old one stopped.
     */
    MediaPlayer mMediaPlayer;
    Surface mSurface;

    int mCurrentPosition;

    @AfterViews
    protected void afterViewsLoginBaseFragment() {
        mLoginViewPagerAdapter = new LoginViewPagerAdapter(getFragmentManager());

        // With a limit of 3, up to 3 pages on each side of the current one stay created. The
        // back-press code expects the registration and login page fragments to be registered in
        // the adapter.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mLoginViewPagerAdapter);
        // onTouch consumes every touch, so swiping is blocked and pages change through
        // moveViewPager.
        mViewPager.setOnTouchListener(this);

        // Sets the toolbar icon for the page the pager starts on, before any moveViewPager call.
        setIconMenu(mViewPager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Points the player at the video bundled as a raw resource in this app's package.
        final String uri = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_login;
        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            // A new player is built each time the surface appears, and at each resume while it
            // stays, because onPause releases and clears the previous one.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                mMediaPlayer = new MediaPlayer();

                try {
                    // If reading fails, the error is only logged, and setup continues with the
                    // same player.
                    mMediaPlayer.setDataSource(getActivity(), Uri.parse(uri));
                } catch (IOException e) {
                    Log.w(TAG, "I/O exception while trying to read video.");

                    e.printStackTrace();
                }

                // The surface is kept in mSurface so that onPause can release it together with the
                // player.
                mMediaPlayer.setSurface(mSurface = new Surface(surfaceTexture));
                mMediaPlayer.setLooping(true);

                // Preparation is asynchronous. When it completes, playback starts from
                // mCurrentPosition only if the blur view is not visible, so a video frozen by
                // pauseVideo stays frozen until resumeVideo.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                    if (mBlurView.getVisibility() != View.VISIBLE) {
                        mediaPlayer.seekTo(mCurrentPosition);
                        mediaPlayer.start();
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        // When the surface already exists, for example on a resume without a new view, the
        // available callback is not fired again. It is called directly here so a new player is
        // built.
        if (mVideoView.isAvailable()) {
            mVideoView.getSurfaceTextureListener().onSurfaceTextureAvailable(mVideoView.getSurfaceTexture(),
                    mVideoView.getWidth(), mVideoView.getHeight());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is read after pausing and before stop and release. Nulling the field turns
        // resumeVideo and pauseVideo into no-ops until a new player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mSurface.release();
        }
    }

    @Override
    public boolean onBackPressed() {
        // On the registration page, field errors are cleared first. If the page reports that
        // progress would be lost, a dialog decides whether to go back; otherwise it returns to the
        // center page at once. Either way the press counts as handled.
        if (mViewPager.getCurrentItem() == RegisterUserFragment.VIEW_PAGER_INDEX) {
            ((RegisterUserFragment) mLoginViewPagerAdapter.getRegisteredFragment(RegisterUserFragment.VIEW_PAGER_INDEX)).clearFieldsError();
            if (((RegisterUserFragment) mLoginViewPagerAdapter.getRegisteredFragment(RegisterUserFragment.VIEW_PAGER_INDEX)).shouldShowLostProgressAlert()) {
                progressWillBeLostAlert();
            } else {
                moveViewPagerRoot();
            }
            return true;
        } else if (mViewPager.getCurrentItem() != LoginCenterFragment.VIEW_PAGER_INDEX) {
            moveViewPagerRoot();
            return true;
        }

        return super.onBackPressed();
    }


    /**
     * Before showing the center page, this signs out of Facebook, reconnects the Google client if
     * it is logged in, and stops the progress on the login and registration pages.
     */
    private void moveViewPagerRoot() {
        //if user was logged in by Facebook, need to logout.
        FacebookTools.logOut();

        if (mGoogleLoginManager.isLoggedIn()) {
            mGoogleLoginManager.reconnect();
        }

        ((RegisterUserFragment) mLoginViewPagerAdapter.getRegisteredFragment(RegisterUserFragment.VIEW_PAGER_INDEX)).stopProgress();
        ((LoginFragment) mLoginViewPagerAdapter.getRegisteredFragment(LoginFragment.VIEW_PAGER_INDEX)).stopProgress();
        moveViewPager(LoginCenterFragment.VIEW_PAGER_INDEX);
    }


    void updateSoftInputMode(int position) {
        View focusedView = getBaseActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        int newInputMode;
        // Pages at index 0 or 1 hide the keyboard and set the window to start with it hidden.
        // Higher indices ask for it to be shown on the focused view. Both cases pan the window
        // rather than resize it.
        if (position <= 1) {
            newInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        } else {
            newInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            if (focusedView != null) {
                // showSoftInput acts on the focused view, so focus is requested first.
                focusedView.requestFocus();
                imm.showSoftInput(focusedView, 0);
            }
        }
        getBaseActivity().getWindow().setSoftInputMode(newInputMode);
    }

    public void moveViewPager(int position) {
        //set correct input mode for current page
        updateSoftInputMode(position);
        setIconMenu(position);
        setPageTitle(position);
        // Keyboard, icon and title are updated before the smooth scroll starts, so they change as
        // the page animation begins.
        mViewPager.setCurrentItem(position, true);

    }

    /**
     * Sets the toolbar title for known page indices and logs the page name. An index matching no
     * case logs "null" and leaves the title unchanged.
     */
    private void setPageTitle(int position) {
        String currentPage = null;
        switch (position) {
            case LoginCenterFragment.VIEW_PAGER_INDEX:
                currentPage = LoginCenterFragment.class.getSimpleName() + " - The main page of login";
                getBaseActivity().getToolbar().setTitle("");
                break;
            case LoginFragment.VIEW_PAGER_INDEX:
                currentPage = LoginFragment.class.getSimpleName() + " - The login page";
                getBaseActivity().getToolbar().setTitle(R.string.login);
                break;
            case RegisterUserFragment.VIEW_PAGER_INDEX:
                currentPage = RegisterUserFragment.class.getSimpleName() + " - The registration page";
                getBaseActivity().getToolbar().setTitle(R.string.register);
                break;
            case NewPasswordFragment.VIEW_PAGER_INDEX:
                currentPage = NewPasswordFragment.class.getSimpleName() + " - The new password page";
                getBaseActivity().getToolbar().setTitle(R.string.reset_password);
                break;
        }
        LogUtils.log("Switched to page " + currentPage);
    }

    /**
     * An index that matches no case leaves the current toolbar icon as it is.
     */
    public void setIconMenu(int position) {
        switch (position) {
            case LoginCenterFragment.VIEW_PAGER_INDEX:
                getBaseActivity().setIconMenu(BaseActivity.ICON_TOOLBAR.NONE, true);
                break;
            case RegisterUserFragment.VIEW_PAGER_INDEX:
            case LoginFragment.VIEW_PAGER_INDEX:
                getBaseActivity().setIconMenu(BaseActivity.ICON_TOOLBAR.BACK, true);
                break;
            case NewPasswordFragment.VIEW_PAGER_INDEX:
                getBaseActivity().setIconMenu(BaseActivity.ICON_TOOLBAR.CLOSE, true);
                break;
        }
    }

    public LoginViewPagerAdapter getLoginViewPagerAdapter() {
        return mLoginViewPagerAdapter;
    }

    // consume all touch events on the view pager
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Does nothing when no player exists, such as before the surface is ready or after onPause.
     * Otherwise it restarts from the position saved by pauseVideo and hides the blurred snapshot.
     */
    public void resumeVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(mCurrentPosition);
            mMediaPlayer.start();
            mBlurView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves the position so that both resumeVideo and a later new player restart from the same
     * point. The current frame is then blurred off the UI thread.
     */
    public void pauseVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            blurVideoShot(mVideoView.getBitmap());
        }
    }

    private void progressWillBeLostAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        // Yes abandons the registration and returns to the center page; No only closes the dialog.
        builder.setTitle(R.string.warning)
                .setMessage(R.string.dialog_progress_lost)
                .setPositiveButton(R.string.yes, (dialog, which) -> moveViewPagerRoot())
                .setNegativeButton(R.string.no, (DialogInterface dialog, int id) -> dialog.cancel())
                .show();
    }

    /**
     * Blurs the frame on a background thread, then hands the result to animateBlurredShot, which
     * AndroidAnnotations runs back on the UI thread.
     */
    @Background
    protected void blurVideoShot(@NonNull Bitmap screenShot) {
        Bitmap blurredBitmap = BlurBuilder.blur(getActivity(), screenShot, 12.5f, 0.4f);
        animateBlurredShot(blurredBitmap);
    }

    @UiThread
    protected void animateBlurredShot(Bitmap blurredBitmap) {
        // Alpha is set to 0 before the view becomes visible, so it fades in over 200 ms. The
        // visible blur view also tells the prepared listener not to start playback.
        mBlurView.setImageBitmap(blurredBitmap);
        mBlurView.setAlpha(0f);
        mBlurView.setVisibility(View.VISIBLE);

        mBlurView.animate()
                .alpha(1)
                .setDuration(200L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null);
    }
}
