package com.garvedex.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.fragments.LoginBaseFragment;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginBaseActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app as the intent does (logged out) and opens the login screen it goes to; the wizard it starts first is left. */
    private static LoginBaseActivity_ openLogin(Intent start) throws Exception {
        Robolectric.buildActivity(SplashActivity_.class, start).setup();
        LoginBaseActivity_ login = (LoginBaseActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        assertEquals(WizardActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
        return login;
    }

    private static LoginBaseActivity_ openLogin() throws Exception {
        return openLogin(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The view of a page of the login pager: 0 center, 1 login, 2 register, 3 new password. */
    private static View page(LoginBaseActivity activity, int index) {
        LoginBaseFragment pager = (LoginBaseFragment) activity.getFragmentById(R.id.activity_login_base);
        return pager.getLoginViewPagerAdapter().getRegisteredFragment(index).getView();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static void assertStarted(Class<?> screen) throws Exception {
        assertEquals(screen.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInWithPasswordGoesHome() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        LoginBaseActivity_ login = openLogin();
        page(login, 0).findViewById(R.id.login_center_general_button).performClick();
        View page = page(login, 1);

        page.findViewById(R.id.btn_login).performClick();
        ServerRule.awaitDialog(R.string.invalid_username_or_password).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        type(page, R.id.txt_username, "ana");
        type(page, R.id.txt_pwd, "wrong1");
        page.findViewById(R.id.btn_login).performClick();
        ServerRule.awaitDialog(R.string.invalid_username_or_password).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(UserAccess.loadUserToken(context));

        type(page, R.id.txt_pwd, "secret12");
        page.findViewById(R.id.btn_login).performClick();
        assertStarted(ThemeListActivity_.class);
        assertEquals("ana", UserAccess.loadAccountInfo(context).username);
    }
}
