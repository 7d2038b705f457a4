package com.garvedex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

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
        assertEquals("", ((TextView) locked.findViewById(R.id.theme_unit_order)).getText().toString());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.theme_unit_locked).getVisibility());

        // The free unit with a video opens its video; the locked paid one asks a free user to sign up.
        ServerRule.findText(units.mUnits, "1").performClick();
        assertEquals(VideoActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
        locked.findViewById(R.id.theme_unit_order).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(log -> log.msg.endsWith("Blocked Unit | Free")));
    }

    @Test
    public void unitsThatFailToLoadAreAskedForAgain() throws Exception {
        ThemeUnitsActivity_ units = ServerRule.openTheme(rule.home("ana"), "Curiosity");
        rule.server.stop();
        ThemeUnitsActivity_ again = (ThemeUnitsActivity_) ServerRule.open(new Intent(units.getIntent()));
        AlertDialog retry = ServerRule.nextAlert();
        assertEquals(units.getString(R.string.dialog_general_message_error), shadowOf(retry).getMessage().toString());

        rule.server.start(Uri.parse(units.getString(R.string.e4l_api_url)).getPort());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> again.mUnits.getVisibility() == View.VISIBLE && again.mUnits.getChildCount() > 0);
    }

    @Test
    public void aUnitIsUnlockedOnceTheOneBeforeItIsSolved() throws Exception {
        ThemeListActivity_ home = rule.home("ana");
        rule.answered("ana", "111", "112");

        ThemeUnitsActivity_ units = ServerRule.openTheme(home, "Curiosity");
        View second = units.mUnits.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.theme_unit_order)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.theme_unit_locked).getVisibility());
    }
}
