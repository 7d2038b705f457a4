/*
 * Covers the home theme list: its icons and unread counters, a units-unlocked push and its dialog,
 * and the maintenance and update-required flows. Each test reaches home through ServerRule.home
 * and then changes the server's flags or answers. The icon helper finds a theme's icon page among
 * the pager's children by the theme name on its tag.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garvedex.android.R;
import com.garvedex.android.adapters.ThemeListPageAdapter;
import com.garvedex.android.dialogs.UnitsUnlockedDialog;
import com.garvedex.android.notifier.UnitsUnlockedBus;
import com.garvedex.android.services.push.GcmPushListenerService_;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The home screen's icon page of the theme, or null. */
    private static ThemeListPageAdapter.ThemeViewHolderIcon icon(ThemeListActivity_ home, String name) {
        // Walks the pager's current children; children with no tag are skipped, and a later match
        // replaces an earlier one. It returns null when the theme's page is not among the
        // children.
        ThemeListPageAdapter.ThemeViewHolderIcon icon = null;
        for (int i = 0; i < home.mIconPager.getChildCount(); i++) {
            Object page = home.mIconPager.getChildAt(i).getTag();
            if (page != null && ((ThemeListPageAdapter.ThemeViewHolderIcon) page).theme.name.equals(name)) {
                icon = (ThemeListPageAdapter.ThemeViewHolderIcon) page;
            }
        }
        return icon;
    }

    @Test
    public void homeShowsTheServersThemesAndOpensOnesUnits() throws Exception {
        ThemeListActivity_ home = rule.home("ana");
        // At first the theme shows as unread, with a counter of 2.
        assertEquals(View.VISIBLE, icon(home, "Curiosity").unreadBackground.getVisibility());
        assertEquals("2", icon(home, "Curiosity").counter.getText().toString());
        assertEquals("1", ServerRule.openTheme(home, "Curiosity").mTheme.id);

        // The badge counts the units that this account has not done: unit 11's challenges are sent.
        rule.answered("ana", "111", "112");
        // Home is started again so the counter is loaded fresh, after the answers were recorded on
        // the server.
        ThemeListActivity_ again = (ThemeListActivity_) ServerRule.startApp();
        ServerRule.await(() -> icon(again, "Curiosity") != null);
        assertEquals("1", icon(again, "Curiosity").counter.getText().toString());
    }

    @Test
    public void aUnitsUnlockedPushShowsItsDialogOnHome() throws Exception {
        rule.home("ana");
        Intent push = new Intent().putExtra("action", "new-units").putExtra("units_unlocked", "2").putExtra("message", "New units");
        // Runs the push service with a new-units push, as if the push had just arrived.
        Robolectric.buildService(GcmPushListenerService_.class, push).create().startCommand(0, 1);

        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof UnitsUnlockedDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(ServerRule.findText(dialog.getWindow().getDecorView(), "2 units unlocked!"));
        dialog.findViewById(R.id.do_continue).performClick();
        // Pressing continue must clear the sticky UnitsUnlockedBus event, so the dialog does not
        // come back.
        assertNull(EventBus.getDefault().getStickyEvent(UnitsUnlockedBus.class));
    }

    @Test
    public void maintenanceOpensItsScreenUntilTheServerIsBack() throws Exception {
        ThemeListActivity_ home = rule.home("ana");
        // With the maintenance flag on, opening the screen that onCenterClicked started leads to
        // the maintenance screen.
        rule.server.maintenance = true;
        home.onCenterClicked();
        ServerRule.open(ServerRule.nextStartedActivity());

        Intent maintenance = ServerRule.nextStartedActivity();
        assertEquals(MaintenanceActivity_.class.getName(), maintenance.getComponent().getClassName());
        ActivityController<MaintenanceActivity_> screen = Robolectric.buildActivity(MaintenanceActivity_.class, maintenance).setup();
        rule.server.maintenance = false;
        // Once the flag is off, a pause and resume of the maintenance screen must send the app
        // back to the splash.
        screen.pause().resume();
        assertEquals(SplashActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateRequiredOpensTheStoreFromSplash() throws Exception {
        ThemeListActivity_ home = rule.home("ana");
        // A minimum version above the app's version makes the splash ask for an update.
        rule.server.minVersion = "99.0";
        home.onCenterClicked();
        ServerRule.open(ServerRule.nextStartedActivity());

        Activity splash = ServerRule.open(ServerRule.nextStartedActivity());
        // The positive button opens the app's store page, and the splash finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.garvedex.android", ServerRule.nextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }
}
