/*
 * Checks the change-password screen, reached through home's drawer and Settings. It reads the stub
 * server's account to see whether the password or a reset token really changed. A mismatched
 * confirmation must leave the stored password as it was, and the reset link must make the server
 * keep a reset token.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the first clickable span of the view's text; it throws if the text is not Spanned or
     * holds no such span.
     */
    private static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** Logged in: from home's drawer to Settings, and its link to change the password. */
    private ChangePasswordActivity_ openChangePassword() throws Exception {
        Activity home = rule.openHome("ana");
        ServerRule.openDrawer(home);
        home.findViewById(R.id.settings_button).performClick();
        Activity settings = ServerRule.open(ServerRule.nextStartedActivity());
        // The link view is awaited before it is clicked, since a null view would make clickLink
        // fail.
        ServerRule.await(() -> settings.findViewById(R.id.txt_change_password) != null);
        clickLink(settings.findViewById(R.id.txt_change_password));
        return (ChangePasswordActivity_) ServerRule.open(ServerRule.nextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        ChangePasswordActivity_ screen = openChangePassword();
        type(screen, R.id.input_current_password, "secret12");
        type(screen, R.id.input_new_password, "better12");
        type(screen, R.id.input_confirm_new_password, "better13");
        screen.findViewById(R.id.btn_change_password).performClick();
        // The confirmation "better13" differs from "better12", so the screen refuses it with a
        // dialog that must be dismissed before the retry.
        ServerRule.awaitDialog(context.getString(R.string.alert_validation_password_match)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("secret12", rule.server.accounts.get("ana").get("password").getAsString());

        type(screen, R.id.input_confirm_new_password, "better12");
        screen.findViewById(R.id.btn_change_password).performClick();
        ServerRule.awaitDialog(context.getString(R.string.password_changed)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the success dialog is confirmed the screen closes itself, and only then is the
        // server's password checked.
        ServerRule.await(screen::isFinishing);
        assertEquals("better12", rule.server.accounts.get("ana").get("password").getAsString());
    }

    @Test
    public void resetLinkAsksForThePasswordResetEmail() throws Exception {
        ChangePasswordActivity_ screen = openChangePassword();
        clickLink((TextView) screen.findViewById(R.id.reset_password_link));

        ServerRule.awaitDialog(context.getString(R.string.recover_password_sent));
        // The server marks the request by storing a resetToken on ana's account.
        assertTrue(rule.server.accounts.get("ana").has("resetToken"));
    }
}
