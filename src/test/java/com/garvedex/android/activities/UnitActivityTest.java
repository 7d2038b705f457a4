/*
 * Checks the unit screen reached by tapping unit "1" of the "Creativity" theme and opening the
 * Intent that tap started. The tests check how the screen draws the unit's challenges, badge and
 * buttons from the server data. They also check the error toast and the progress view when the
 * server is stopped or no longer has the unit, and the instructions screen opened from a
 * challenge.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnitActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The first unit of the theme "Creativity", which has no video: the unit screen opens at once. */
    private UnitActivity_ openUnit() throws Exception {
        ThemeUnitsActivity_ units = ServerRule.openTheme(rule.home("ana"), "Creativity");
        ServerRule.findText(units.mUnits, "1").performClick();
        // The tap only records the started Intent; ServerRule.open turns it into a running
        // UnitActivity_.
        return (UnitActivity_) ServerRule.open(ServerRule.nextStartedActivity());
    }

    @Test
    public void aUnitShowsItsChallengesAndState() throws Exception {
        UnitActivity_ unit = openUnit();
        // The challenge list fills in later, so every check first waits for the challenge title.
        ServerRule.await(() -> ServerRule.findText(unit.mItemsLayout, "Film your boat floating") != null);

        // The kind label is the formatted string with the argument 20, found by its text rather
        // than by a view id.
        assertTrue(ServerRule.findText(unit.mItemsLayout, unit.getString(R.string.unit_challenge_kind_video, 20)) != null);
        // A delta of 0 makes this an exact match on a half-transparent badge.
        assertEquals(0.5f, unit.mBadge.getAlpha(), 0f);
        assertEquals(View.GONE, unit.findViewById(R.id.unit_challenge_contextual_video).getVisibility());
    }

    @Test
    public void aUnitThatFailsToLoadShowsTheNetworkError() throws Exception {
        ThemeUnitsActivity_ units = ServerRule.openTheme(rule.home("ana"), "Creativity");
        // The server stops after the unit list has loaded but before the unit opens, so only the
        // unit's own fetch fails.
        rule.server.stop();
        ServerRule.findText(units.mUnits, "1").performClick();
        UnitActivity_ unit = (UnitActivity_) ServerRule.open(ServerRule.nextStartedActivity());

        ServerRule.await(() -> units.getString(R.string.dialog_general_message_error).equals(ShadowToast.getTextOfLatestToast()));
        // Both the toast and a GONE progress view are required: a failed load must not leave the
        // spinner up.
        ServerRule.await(() -> unit.mProgressView.getVisibility() == View.GONE);
    }

    @Test
    public void aUnitTheServerLacksOrADoItWithoutNetworkLeavesNoProgressShowing() throws Exception {
        ThemeUnitsActivity_ units = ServerRule.openTheme(rule.home("ana"), "Creativity");
        ServerRule.findText(units.mUnits, "1").performClick();
        Intent open = ServerRule.nextStartedActivity();
        JsonArray all = rule.server.data.getAsJsonArray("units");
        JsonObject kept = null;
        for (int i = 0; i < all.size(); i++) {
            // The unit removed is the one whose id equals the "unitId" extra of the Intent the tap
            // started, so the server no longer has the unit about to open.
            if (all.get(i).getAsJsonObject().get("id").getAsString().equals(open.getStringExtra("unitId"))) {
                kept = all.remove(i).getAsJsonObject();
            }
        }
        // Opening the Intent against data that lacks the unit must still end with the progress
        // view gone.
        UnitActivity_ missing = (UnitActivity_) ServerRule.open(open);
        ServerRule.await(() -> missing.mProgressView.getVisibility() == View.GONE);

        // Putting the unit back lets the same Intent open a working screen for the next step.
        all.add(kept);
        UnitActivity_ unit = (UnitActivity_) ServerRule.open(open);
        ServerRule.await(() -> ServerRule.findText(unit.mItemsLayout, "Film your boat floating") != null);
        // With the challenges shown, stopping the server makes the "do it" action fail, and
        // ServerRule.loaderClosed must then turn true for this screen.
        rule.server.stop();
        unit.findViewById(R.id.unit_challenge_do_it).performClick();
        ServerRule.await(() -> ServerRule.loaderClosed(unit));
    }

    @Test
    public void aChallengesInstructionsOpenFromItsUnit() throws Exception {
        UnitActivity_ unit = openUnit();
        ServerRule.await(() -> ServerRule.findText(unit.mItemsLayout, "Film your boat floating") != null);
        unit.findViewById(R.id.unit_challenge_contextual_tips).performClick();

        ChallengeInfoActivity_ info = (ChallengeInfoActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        // The text is compared after trim(), so leading or trailing whitespace in the shown
        // description does not matter.
        assertEquals("Fold, float, film.", ((TextView) info.findViewById(R.id.challenge_info_description)).getText().toString().trim());
        // The top container must be GONE when the instructions open from this Creativity unit.
        assertEquals(View.GONE, info.findViewById(R.id.challenge_info_top_container).getVisibility());
        info.findViewById(R.id.challenge_info_done).performClick();
        // Done must finish the instructions screen, which shows as isFinishing.
        assertTrue(info.isFinishing());
    }
}
