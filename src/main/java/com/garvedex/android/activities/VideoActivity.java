/*
 * Plays one video full screen, taken from a unit or, in overlay mode, from a challenge, and then
 * leaves. The video is chosen after injection; after views bind, the skip or close button is
 * chosen, playback listeners and system-bar flags are set, a subtitle track matching the device
 * language is picked and the video URI is loaded. The chosen button fades in and out with the
 * player's controls. Completion, skip and close all go through nextScreen, which finishes and,
 * outside overlay mode, opens the unit screen.
 */
package com.garvedex.android.activities;

import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.garvedex.android.R;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.loader.VideoViewLoader;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.SubtitleDTO;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.UnitDTO;
import com.garvedex.sdk.models.VideoDTO;

import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video)
public class VideoActivity extends BaseActivity {
    static final String TAG = VideoActivity.class.getSimpleName();
    private static final int SKIP_FADE_OUT_DELAY = 1000;

    @Extra UnitDTO unitElement;
    @Extra ChallengeDTO challengeElement;
    @Extra ThemeListItemDTO mTheme;
    @Extra boolean overlayMode;

    @InstanceState VideoDTO mVideoDTO;

    @ViewById(R.id.close_button) View mCloseButton;
    @ViewById(R.id.skip_button) View mSkipButton;

    View mEnabledButton;

    @ViewById(R.id.video_loader) VideoViewLoader mVideoView;

    @Override
    public String activityName() {
        // Overlay mode reports an empty name and never reads unitElement, which may then be
        // absent.
        return overlayMode ? "" : GoogleAnalyticsName.UNIT_VIDEO.getName(unitElement.id);
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected  boolean isContentUnderToolbar() {
        return true;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @NonNull @Override
    protected BaseActivity.ICON_TOOLBAR getIconToolBar() {
        return BaseActivity.ICON_TOOLBAR.BACK;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View decorView = getWindow().getDecorView();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @AfterInject
    void setUp() {
        // Overlay mode uses the challenge's video, otherwise the unit's; the chosen element must
        // be non-null or this throws.
        mVideoDTO = overlayMode ? challengeElement.video : unitElement.video;
    }

    @AfterViews
    void prepareVideo() {

        ViewsUtils.checkDataWarning(this);

        // Exactly one of close or skip stays visible; mEnabledButton points at it so the control
        // callbacks and fades act on the right one.
        if (overlayMode) {
            mEnabledButton = mCloseButton;
            mSkipButton.setVisibility(View.GONE);
        } else {
            mCloseButton.setVisibility(View.GONE);
            mEnabledButton = mSkipButton;
        }

        mVideoView.setOnCompletionListener(mediaPlayer -> {
            Log.e(TAG, "Done playing video. Redirecting...");
            // Tracks completion before leaving, the same exit path as the skip and close buttons.
            trigger().unitDetail("Play Action", "Done");
            nextScreen();
        });

        mVideoView.setOnErrorListener((mp, what, extra) -> {
            trigger().unitDetail("Play Action", "Error");
            // Only tracks the error; returning false leaves it unhandled.
            return false;
        });

        View decorView = getWindow().getDecorView();
        // Applies the landscape flags at startup, since onConfigurationChanged fires only on a
        // later rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        mVideoView.setVideoControlsCallback(new VideoViewLoader.ControlsCallback() {
            @Override
            public void onControlsShown() {

                // Made visible before fading to 0.7 over 300 ms, because an earlier fade-out ends
                // by setting it invisible.
                mEnabledButton.setVisibility(View.VISIBLE);
                mEnabledButton.animate()
                        .setStartDelay(0)
                        .setDuration(300)
                        .alpha(0.7f);
            }

            @Override
            public void onControlsHidden() {
                fadeOutSkipButton();
            }
        });

        // Pick the first subtitle track matching the device language, if any
        String subtitle = null;
        // A track matches when its language starts with the device language code, e.g. device "fr"
        // matches "fr" or "fr-CA"; the first match wins and no match leaves the subtitle null.
        if (mVideoDTO.subtitles.size() > 0) {
            Locale locale = this.getResources().getConfiguration().locale;
            for (final SubtitleDTO s : mVideoDTO.subtitles) {
                if (s.language.startsWith(locale.getLanguage())) {
                    subtitle = s.srt;
                    break;
                }
            }
        }

        mVideoView.setVideoURI(Uri.parse(mVideoDTO.url), Uri.parse(mVideoDTO.thumbnail), subtitle);
    }

    private void fadeOutSkipButton() {
        // Waits 1000 ms, fades to zero over 500 ms, then sets INVISIBLE so the button keeps its
        // layout space.
        mEnabledButton.animate()
                .setStartDelay(SKIP_FADE_OUT_DELAY)
                .alpha(0f)
                .setDuration(500)
                .withEndAction(() -> mEnabledButton.setVisibility(View.INVISIBLE));
    }

    @Click(R.id.skip_button)
    void skipPressed() {
        trigger().unitDetail("Skip", "Click");
        nextScreen();
    }

    @Click(R.id.close_button)
    void closePressed() {
        nextScreen();
    }

    private void nextScreen() {
        // Finishes first; outside overlay mode it then opens the unit screen with the unit id and
        // theme, while overlay mode just closes.
        finish();
        if (!overlayMode) {
            UnitActivity_.intent(this)
                    .unitId(unitElement.id)
                    .mThemeUnit(mTheme).start();
        }
    }

    @Click(R.id.play_button)
    void playClicked() {
        trigger().unitDetail("Play Action", "Click");
        // Starts the button fade as playback begins, so it hides even if the controls never report
        // being hidden.
        fadeOutSkipButton();
        mVideoView.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops on pause instead of running in the background.
        mVideoView.stop();
    }
}
