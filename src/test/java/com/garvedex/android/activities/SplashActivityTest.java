package com.garvedex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;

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

    private final Context context = RuntimeEnvironment.getApplication();

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launchLoggedOutOpensLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class, launcherIntent()).setup();

        Intent next = ServerRule.nextStartedActivity();

        assertEquals(LoginBaseActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(rule.server.lastHeaders != null);
    }

    @Test
    public void launchLoggedInShowsTheServersThemes() throws Exception {
        AuthenticationDTO auth = new AuthenticationDTO();
        auth.token = rule.server.createAccount("ana", "ana@example.com", "secret12", "en").get("token").getAsString();
        UserAccess.saveUserToken(context, auth);
        Robolectric.buildActivity(SplashActivity_.class, launcherIntent()).setup();

        Intent home = ServerRule.nextStartedActivity();
        assertEquals(ThemeListActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("ana", UserAccess.loadAccountInfo(context).username);

        ThemeListActivity_ activity = Robolectric.buildActivity(ThemeListActivity_.class, home).setup().get();
        ServerRule.await(() -> hasText(activity.getWindow().getDecorView(), "Curiosity"));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
