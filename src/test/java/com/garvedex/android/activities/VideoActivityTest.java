/*
 * Follows one path through the first unit of the "Curiosity" theme: its video, the data warning
 * shown first, subtitles during play, skipping on to the unit screen, and then that unit's example
 * video and instructions. Each screen is reached by taking the Intent the previous one started and
 * opening it with ServerRule.open, so the nextStartedActivity calls must follow the order in which
 * the screens start one another.
 */
package com.garvedex.android.activities;

import android.view.View;
import android.widget.ImageView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aUnitsVideoPlaysWithSubtitlesAndItsChallengesExampleAndInstructions() throws Exception {
        ThemeUnitsActivity_ units = ServerRule.openTheme(rule.home("ana"), "Curiosity");
        ServerRule.findText(units.mUnits, "1").performClick();
        VideoActivity_ video = (VideoActivity_) ServerRule.open(ServerRule.nextStartedActivity());

        // Off Wi-Fi the data warning comes first; going on keeps it from coming again.
        DataWarningActivity_ warning = (DataWarningActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        // Continue must close the warning; the video screen under it is the one the rest of the
        // test drives.
        warning.findViewById(R.id.action_continue).performClick();
        assertTrue(warning.isFinishing());

        View play = video.findViewById(R.id.play_button);
        // The play button is awaited before the click because it is not visible at once.
        ServerRule.await(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        // The subtitle line is looked for inside the video view while it plays.
        ServerRule.await(() -> ServerRule.findText(video.mVideoView, "Look up at the sky.") != null);
        video.findViewById(R.id.skip_button).performClick();

        UnitActivity_ unit = (UnitActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        // Skipping opens the unit this video belongs to, id "11".
        assertEquals("11", unit.unitId);
        ServerRule.await(() -> ServerRule.findText(unit.mItemsLayout, "Film the sky at sunset") != null);
        unit.findViewById(R.id.unit_challenge_contextual_video).performClick();

        VideoActivity_ example = (VideoActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        // The example video opened from the unit has no skip button, unlike the first video.
        assertEquals(View.GONE, example.findViewById(R.id.skip_button).getVisibility());
        // Both videos' URLs must serve non-empty bytes from the server.
        assertTrue(ServerRule.get(video.mVideoDTO.url).length > 0 && ServerRule.get(example.mVideoDTO.url).length > 0);
        example.findViewById(R.id.close_button).performClick();
        assertTrue(example.isFinishing());
        // Closing the example must start no new screen, which leaves the unit screen in front.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        unit.findViewById(R.id.unit_challenge_contextual_tips).performClick();
        ChallengeInfoActivity_ info = (ChallengeInfoActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        // The instructions image loads later, so the test waits for its drawable.
        ServerRule.await(() -> ((ImageView) info.findViewById(R.id.challenge_info_image)).getDrawable() != null);
    }
}
