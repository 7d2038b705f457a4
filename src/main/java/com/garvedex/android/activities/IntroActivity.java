/*
 * Plays a bundled intro video full screen, with optional subtitles, then passes the user on
 * through LoginTools.redirect when playback ends, when it fails, or when skip is tapped. onCreate
 * applies the saved user locale before the screen is built. startVideo runs once the views are
 * injected: it hides the system bars, wires the video listeners and loads an SRT caption file
 * picked by the saved language tag. It then starts playback and, if the captions parsed, starts a
 * handler loop that shows the caption for the current position. The skip button fades in whenever
 * the bars return and fades out once they hide again, and one handler carries both the bar timer
 * and the caption loop.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvedex.android.R;
import com.garvedex.android.application.Application;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tools.subtitles.Caption;
import com.garvedex.android.tools.subtitles.FormatSRT;
import com.garvedex.android.tools.subtitles.TimedTextObject;
import com.garvedex.sdk.utils.UserAccess;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_intro)
public class IntroActivity extends Activity {

    @ViewById(R.id.subtitles) TextView mSubtitlesView;
    @ViewById(R.id.skip_button) TextView mSkip;
    @ViewById(R.id.video_view) VideoView mVideoView;

    private TimedTextObject mSubtitle;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The locale is written into the resource configuration before super.onCreate, so strings
        // resolved when the layout is set afterwards come out in the user's language.
        Configuration config = getResources().getConfiguration();
        Locale locale = UserAccess.loadLocale(this);
        config.locale = locale;
        getResources().updateConfiguration(config, null);

        LogUtils.log("Activity: " + getLocalClassName());
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void startVideo() {

        final View decorView = getWindow().getDecorView();
        // These flags hide both the status and navigation bars, and the layout flags size the
        // content as if the bars were absent, so the video does not shift when they reappear.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener (visibility -> {
            // A cleared FULLSCREEN bit means the bars came back, for example after a touch. Skip
            // then fades to 0.7 alpha over 300 ms, and after 2000 ms the bars are hidden again,
            // which lands in the else branch.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                mSkip.setVisibility(View.VISIBLE);
                mSkip.animate().setStartDelay(0).setDuration(300).alpha(0.7f);
                mHandler.postDelayed(() -> {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }, 2000);
            } else {
                // After a 1000 ms pause skip fades out over 500 ms and is then made INVISIBLE,
                // because a view at zero alpha would still take taps.
                mSkip.animate().setStartDelay(1000).alpha(0.f).setDuration(500).withEndAction(() -> {
                    mSkip.setVisibility(View.INVISIBLE);
                });
            }
        });

        mVideoView.setOnPreparedListener(mediaPlayer -> {
        });

        mVideoView.setOnCompletionListener(mp -> {
            Log.e("IntroActivity", "Done playing video. Redirecting...");
            LoginTools.redirect(this, true);
        });

        mVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            Log.e("IntroActivity", "Error playing video");
            // Returning false lets VideoView fall back to its default error handling, which then
            // calls the completion listener, so a failed video still redirects.
            return false;
        });

        String lang = UserAccess.loadLanguageTag(this);
        // The resource name comes from the language tag, lowercased and with dashes turned to
        // underscores, so a tag "pt-BR" gives "intro_pt_br".
        String resourceName = "intro_" + lang.toLowerCase().replace('-', '_');
        try {
            FormatSRT formatSRT = new FormatSRT();
            // getIdentifier returns 0 when no such raw file exists, and opening id 0 throws; the
            // catch then leaves mSubtitle null, so the video plays without captions.
            int rawId = getResources().getIdentifier(resourceName, "raw", getPackageName());
            mSubtitle = formatSRT.parseFile("", getResources().openRawResource(rawId));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("IntroActivity", "Error loading subtitles");
        }

        // The android.resource scheme with the package name and raw id points VideoView at the
        // video bundled in the app.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.intro_video;
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.start();
        if (mSubtitle != null) {
            // Shows the caption matching the current playback position, refreshed every 100 ms
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String s = "";
                    int position = mVideoView.getCurrentPosition();
                    // This is a linear scan that takes the first caption whose inclusive range
                    // holds the position: at 1500 ms a caption spanning 1000 to 2000 ms is shown,
                    // and with no match the text is cleared.
                    for (Caption caption : mSubtitle.captions.values()) {
                        if (position >= caption.start.mseconds && position <= caption.end.mseconds) {
                            s = caption.content;
                            break;
                        }
                    }
                    // Html.fromHtml lets markup tags inside caption text render as styling instead
                    // of showing as raw tags.
                    mSubtitlesView.setText(Html.fromHtml(s));

                    // The runnable reposts itself, so polling continues until the screen is
                    // destroyed.
                    mHandler.postDelayed(this, 100);
                }
            });
        }

    }

    @Click(R.id.skip_button)
    void redirect() {
        // Clearing the listener keeps a second tap from redirecting again; the end of the video
        // redirects without this, as no skip was tapped.
        mSkip.setOnClickListener(null);
        // The skip tap is also reported as an analytics event before redirecting.
        Log.e("IntroActivity", "Redirect!");
        ((Application)getApplication()).pushEvent("Welcome", "Skip", "Click");
        LoginTools.redirect(this, true);
    }

    @Override
    public void onDestroy() {
        // The subtitle poller and the bars' timer stop with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
