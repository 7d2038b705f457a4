/*
 * Starts SplashActivity_ with a launcher intent or a link, and checks where it goes next. A
 * logged-out launch goes to login, and so does a link without a tag. A logged-in launch loads the
 * account and opens the theme list. When the server fails during that load, a retry dialog
 * appears, and pressing retry once the server is fixed opens the theme list.
 */
package com.garvedex.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvedex.android.R;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The application context, used for strings and for reading the account that UserAccess
     * stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Intent launcherIntent() {
        // The same action and category that the launcher uses to open the app.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launchLoggedOutOpensLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class, launcherIntent()).setup();

        Intent next = ServerRule.nextStartedActivity();

        assertEquals(LoginBaseActivity_.class.getName(), next.getComponent().getClassName());
        // lastHeaders is set only by a request, so this shows that the splash reached the server
        // even when logged out.
        assertTrue(rule.server.lastHeaders != null);
    }

    @Test
    public void aLinkWithoutATagOpensLogin() throws Exception {
        // A VIEW link that has a token but no tag parameter must still lead to login.
        Robolectric.buildActivity(SplashActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse("garvedex://link?token=t"))).setup();

        assertEquals(LoginBaseActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchLoggedInShowsTheServersThemes() throws Exception {
        rule.logIn("ana");
        Robolectric.buildActivity(SplashActivity_.class, launcherIntent()).setup();

        Intent home = ServerRule.nextStartedActivity();
        assertEquals(ThemeListActivity_.class.getName(), home.getComponent().getClassName());
        // After the logged-in launch, the stored account info holds this user's username.
        assertEquals("ana", UserAccess.loadAccountInfo(context).username);

        ThemeListActivity_ activity = Robolectric.buildActivity(ThemeListActivity_.class, home).setup().get();
        // The theme list is opened from the splash's intent, and the test waits until a theme
        // title from the server appears.
        ServerRule.await(() -> ServerRule.findText(activity.getWindow().getDecorView(), "Curiosity") != null);
    }

    @Test
    public void launchLoggedInWhileTheServerFailsOffersARetry() throws Exception {
        rule.logIn("ana");
        // Kept so it can be put back before the retry.
        JsonElement units = rule.server.data.remove("units"); // a fault inside the server: the account's answer is 500
        Robolectric.buildActivity(SplashActivity_.class, launcherIntent()).setup();

        AlertDialog retry = ServerRule.awaitDialog(context.getString(R.string.dialog_general_message_error));
        // The units go back before the retry is pressed, so the second attempt succeeds and the
        // theme list opens.
        rule.server.data.add("units", units);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ThemeListActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }
}
