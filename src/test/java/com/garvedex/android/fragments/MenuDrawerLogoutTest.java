/*
 * Logs out from the home screen's side drawer and checks that the session ends both on the server
 * and on the device. After the confirmation dialog, the server must hold no tokens and UserAccess
 * must return no stored token or account info. The splash screen started next must then send the
 * user on to login.
 */
package com.garvedex.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.garvedex.android.R;
import com.garvedex.android.activities.LoginBaseActivity_;
import com.garvedex.android.activities.SplashActivity_;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerLogoutTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The application context, used for resource strings and UserAccess storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logOutFromTheDrawerEndsTheSessionAndShowsLogin() throws Exception {
        Activity home = rule.openHome("ana");
        ServerRule.openDrawer(home);
        // The first child of the NavigationView is taken as the RecyclerView that lists the menu
        // items.
        RecyclerView menu = (RecyclerView) ((ViewGroup) home.findViewById(R.id.menu_navigation_view)).getChildAt(0);
        // The list scrolls to its last row so that row is laid out before the logout text is
        // searched for.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        ServerRule.await(() -> ServerRule.findText(menu, context.getString(R.string.logout)) != null);
        ServerRule.findText(menu, context.getString(R.string.logout)).performClick();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.alert_confirm_logout_title), shadowOf(confirm).getTitle().toString());
        // The positive button confirms the logout.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent splash = ServerRule.nextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), splash.getComponent().getClassName());
        // The server's token set must be empty after logout.
        assertTrue(rule.server.tokens.isEmpty());
        assertNull(UserAccess.loadUserToken(context));
        assertNull(UserAccess.loadAccountInfo(context));
        // Opening the splash screen with no session must forward to the login screen.
        ServerRule.open(splash);
        assertEquals(LoginBaseActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }
}
