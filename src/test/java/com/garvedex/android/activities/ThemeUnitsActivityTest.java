/*
 * Opens the theme list for account "ana" through ServerRule, then the "Curiosity" theme's unit
 * screen, and checks its grid of unit cells against the server data in rule.server.data. The tests
 * cover how ready and locked cells look and what tapping each one starts. They also cover a failed
 * load that is retried through a dialog once the server is back on its port, a unit unlocked after
 * answers are recorded, and cells reused while a long grid scrolls keeping their own state.
 */
package com.garvedex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeUnitsActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aThemesUnitsShowTheirStatesAndOpen() throws Exception {
        ThemeUnitsActivity_ units = ServerRule.openTheme(rule.home("ana"), "Curiosity");

        // Unit 1 is ready, unit 2 locked (its number hidden, the lock shown), then the "•••" cell.
        View locked = units.mUnits.getChildAt(1);
        // A locked cell hides its order number by showing empty text, so the test finds it by its
        // position in the grid, not by its text.
        assertEquals("", ((TextView) locked.findViewById(R.id.theme_unit_order)).getText().toString());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.theme_unit_locked).getVisibility());

        // The free unit with a video opens its video; the locked paid one asks a free user to sign up.
        ServerRule.findText(units.mUnits, "1").performClick();
        assertEquals(VideoActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
        // The locked cell is tapped through its order view rather than found by text, since it has
        // no text to find.
        locked.findViewById(R.id.theme_unit_order).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The tap must also log a line under the "Tracking" tag; anyMatch lets other tracking
        // lines come before or after it.
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(log -> log.msg.endsWith("Blocked Unit | Free")));
    }

    @Test
    public void unitsThatFailToLoadAreAskedForAgain() throws Exception {
        ThemeUnitsActivity_ units = ServerRule.openTheme(rule.home("ana"), "Curiosity");
        // Stopping the server after the first screen has loaded means only the reopened screen's
        // fetch fails.
        rule.server.stop();
        // A copy of the first screen's Intent opens a second screen for the same theme, whose
        // fetch then hits the stopped server.
        ThemeUnitsActivity_ again = (ThemeUnitsActivity_) ServerRule.open(new Intent(units.getIntent()));
        AlertDialog retry = ServerRule.nextAlert();
        assertEquals(units.getString(R.string.dialog_general_message_error), shadowOf(retry).getMessage().toString());

        // The server restarts on the port taken from the app's API URL resource, so the address
        // the app already uses reaches it again.
        rule.server.start(Uri.parse(units.getString(R.string.e4l_api_url)).getPort());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This is awaited rather than asserted, because the retried fetch ends later; success is a
        // visible grid with at least one cell.
        ServerRule.await(() -> again.mUnits.getVisibility() == View.VISIBLE && again.mUnits.getChildCount() > 0);
    }

    @Test
    public void aUnitIsUnlockedOnceTheOneBeforeItIsSolved() throws Exception {
        ThemeListActivity_ home = rule.home("ana");
        // Answers for "111" and "112" are recorded before the theme opens, so the unit list
        // fetched next already sees them.
        rule.answered("ana", "111", "112");

        ThemeUnitsActivity_ units = ServerRule.openTheme(home, "Curiosity");
        View second = units.mUnits.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.theme_unit_order)).getText().toString());
        // The check is for INVISIBLE, not GONE: the unlocked cell hides its lock icon but keeps
        // its space.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.theme_unit_locked).getVisibility());
    }

    /** Curiosity gets 40 more units, every other one ready: the cells scrolled to keep their own state. */
    @Test
    public void aLongThemesCellsShowTheirOwnStateWhenScrolled() throws Exception {
        ThemeListActivity_ home = rule.home("ana");
        JsonObject locked = null;
        for (JsonElement unit : rule.server.data.getAsJsonArray("units")) {
            // The ternary keeps the previous match, so after the loop locked holds the last unit
            // whose id is "12", the template for the copies below.
            locked = "12".equals(unit.getAsJsonObject().get("id").getAsString()) ? unit.getAsJsonObject() : locked;
        }
        // Orders 3 through 42 make 40 copies with ids "1-3" to "1-42"; even orders are ready and
        // odd ones locked, e.g. order 3 locked and order 4 ready.
        for (int order = 3; order < 43; order++) {
            // deepCopy makes each added unit separate from the template and from the others, so
            // setting id, order and status on one changes no other.
            JsonObject unit = locked.deepCopy();
            unit.addProperty("id", "1-" + order);
            unit.addProperty("order", order);
            unit.addProperty("status", order % 2 == 0 ? "ready" : "locked");
            rule.server.data.getAsJsonArray("units").add(unit);
        }

        ThemeUnitsActivity_ units = ServerRule.openTheme(home, "Curiosity");
        // A scroll far longer than the grid reaches its last rows and makes cells rebind for new
        // positions; idling the main looper lets that layout run.
        units.mUnits.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < units.mUnits.getChildCount(); i++) {
            TextView cell = units.mUnits.getChildAt(i).findViewById(R.id.theme_unit_order);
            // Only cells showing digits are checked, since locked cells show empty text; a ready
            // cell must keep full alpha 255, so a reused cell still dimmed fails with its number
            // in the message.
            if (cell.getText().toString().matches("\\d+")) {
                assertEquals(cell.getText() + " is dimmed", 255, cell.getBackground().getAlpha());
            }
        }
    }
}
