package com.garvedex.android.activities;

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
    public void aUnitIsUnlockedOnceTheOneBeforeItIsSolved() throws Exception {
        ThemeListActivity_ home = rule.home("ana");
        rule.answered("ana", "111", "112");

        ThemeUnitsActivity_ units = ServerRule.openTheme(home, "Curiosity");
        View second = units.mUnits.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.theme_unit_order)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.theme_unit_locked).getVisibility());
    }
}
