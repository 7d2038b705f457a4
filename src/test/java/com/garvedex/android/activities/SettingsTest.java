package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account, help, support and about, each reached from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private JsonObject account;

    /** ana on the server, logged in on the device. */
    private void logIn() {
        rule.logIn("ana");
        account = rule.server.accounts.get("ana");
    }

    /** Starts the app, opens the home screen's drawer and taps the view with the given id, or the given title. */
    private static Intent fromDrawer(int id, String title) throws Exception {
        Robolectric.buildActivity(SplashActivity_.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity home = ServerRule.open(ServerRule.nextStartedActivity());
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        (title == null ? root.findViewById(id) : ServerRule.findText(root, title)).performClick();
        return ServerRule.nextStartedActivity();
    }

    private static Activity myAccount() throws Exception {
        Intent intent = fromDrawer(R.id.settings_button, null);
        assertEquals(SettingsActivity_.class.getName(), intent.getComponent().getClassName());
        return ServerRule.open(intent);
    }

    /** Taps the link that the text view shows. */
    private static void clickLink(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    private static String started() throws Exception {
        return ServerRule.nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myAccountShowsTheAccountAndItsRows() throws Exception {
        logIn();
        Activity settings = myAccount();
        View root = settings.getWindow().getDecorView();
        assertNotNull(ServerRule.findText(root, "ana"));
        assertNotNull(ServerRule.findText(root, "ana@example.com"));
        assertNotNull(ServerRule.findText(root, "Resend confirmation email"));

        clickLink(settings, R.id.txt_ace_date);
        assertEquals(SubscriptionActivity_.class.getName(), started());
        clickLink(settings, R.id.txt_change_password);
        assertEquals(ChangePasswordActivity_.class.getName(), started());

        ((View) ServerRule.findText(root, "Language").getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ServerRule.await(() -> "es".equals(account.get("language").getAsString()));
    }
}
