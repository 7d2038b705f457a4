/*
 * Drives the carrier sign-up screens end to end against the stub server that ServerRule holds. The
 * SIM operator code set on the shadowed TelephonyManager picks which carrier the app offers. Each
 * test logs in as "ana" and walks the screens by clicking views and awaiting labels or dialogs. It
 * then checks the next started activity and the JSON the server stored: the SMS codes it sent, the
 * account's flags and the contracts array. The contract helper reads only the first contract in
 * ana's array.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarrierSignUpTest {

    /**
     * SIM operator code which, set through useSim, makes the options screen offer Claro's sign-up
     * with its free period.
     */
    private static final String CLARO_BR = "72405";

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the operator on Robolectric's shadow of the TelephonyManager, so it must run before the
     * screen that reads it is opened.
     */
    private void useSim(String operator) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Reads ana's first contract straight from the server's data; it throws if ana has no
     * contracts array or the array is empty.
     */
    private JsonObject contract() {
        return rule.server.data.getAsJsonObject("contracts").getAsJsonArray("ana").get(0).getAsJsonObject();
    }

    @Test
    public void signUpOptionsOfAManifestCarrier() throws Exception {
        useSim(CLARO_BR);
        rule.logIn("ana");
        ServerRule.tapDrawerItem(ServerRule.startApp(), R.string.signup);
        Activity options = ServerRule.open(ServerRule.nextStartedActivity());
        Button signUp = options.findViewById(R.id.btn_claro_signup_options_with_claro);
        // The label is awaited rather than read at once, and the test goes on only when it shows
        // the Claro offer with its free period.
        ServerRule.await(() -> "Sign up with Claro: 7 days free".contentEquals(signUp.getText()));

        TextView playStore = options.findViewById(R.id.tv_claro_signup_options_play_store_option);
        ((Spanned) playStore.getText()).getSpans(0, playStore.length(), ClickableSpan.class)[0].onClick(playStore);
        assertEquals(SubscriptionActivity_.class.getName(), started(ServerRule.nextStartedActivity()));
    }

    @Test
    public void numberIsVerifiedWithTheCodeTheServerSent() throws Exception {
        useSim(CLARO_BR);
        rule.logIn("ana");
        Activity claro = ServerRule.open(ClaroSignUpActivity_.intent(context).get());
        EditText number = claro.findViewById(R.id.et_phone_confirmation_input_number);
        // Appending digit by digit lets the field's formatting act on each change, and the end
        // text must come out grouped as "11 98765-4321".
        for (char digit : "11987654321".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        assertEquals("11 98765-4321", number.getText().toString());
        claro.findViewById(R.id.btn_phone_confirmation_send_number).performClick();
        AlertDialog sent = ServerRule.nextAlert();
        assertEquals(claro.getString(R.string.phone_confirmation_sms_sent), shadowOf(sent).getMessage().toString());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server keys each sent SMS code by the full international number, here the typed
        // digits behind "+55".
        String code = rule.server.data.getAsJsonObject("smsSent").get("+5511987654321").getAsString();
        EditText codeField = claro.findViewById(R.id.et_phone_confirmation_input_code);
        // Changes only the first digit so the code is surely wrong: "4821" becomes "0821", and
        // "0821" becomes "1821".
        codeField.setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        claro.findViewById(R.id.btn_phone_confirmation_confirm_code).performClick();
        assertEquals(claro.getString(R.string.phone_confirmation_remote_invalid_code), ServerRule.nextAlertMessage());
        codeField.setText(code);
        claro.findViewById(R.id.btn_phone_confirmation_confirm_code).performClick();
        assertEquals(claro.getString(R.string.phone_confirmation_success), ServerRule.nextAlertMessage());
        assertTrue(rule.server.accounts.get("ana").get("msisdnVerified").getAsBoolean());
    }

    @Test
    public void carrierSubscriptionOfAVerifiedNumberCreatesTheContract() throws Exception {
        useSim(CLARO_BR);
        rule.logIn("ana");
        // The number is stored on the account as already verified, so the send button below
        // subscribes at once and no SMS step comes between.
        rule.server.accounts.get("ana").addProperty("msisdn", "+5511987654321");
        rule.server.accounts.get("ana").addProperty("msisdnVerified", true);
        ServerRule.tapDrawerItem(ServerRule.startApp(), R.string.signup);
        Activity options = ServerRule.open(ServerRule.nextStartedActivity());
        Button signUp = options.findViewById(R.id.btn_claro_signup_options_with_claro);
        ServerRule.await(() -> signUp.getText().toString().endsWith("days free"));
        signUp.performClick();

        Activity claro = ServerRule.open(ServerRule.nextStartedActivity());
        TextView price = claro.findViewById(R.id.phone_confirmation_buy_periodicity);
        // Currency formatting can put a non-breaking space after the symbol, so it is turned into
        // a plain space before comparing.
        assertEquals("R$ 4,99 per week", price.getText().toString().replace('\u00a0', ' '));
        assertEquals("7 days free", ((TextView) claro.findViewById(R.id.phone_confirmation_buy_free_period)).getText());
        claro.findViewById(R.id.btn_phone_confirmation_send_number).performClick();
        Intent success = ServerRule.nextStartedActivity();
        assertEquals(CarrierSignUpSuccessActivity_.class.getName(), started(success));
        // The whole contract is compared as JSON text, so the order of its keys matters as well as
        // their values.
        assertEquals("{\"origin\":\"carrier\",\"store\":\"claro-br\",\"package\":\"claro-br-weekly\",\"msisdn\":\"+5511987654321\"}",
                contract().toString());
        assertFalse(rule.server.accounts.get("ana").get("premium").getAsBoolean());

        ServerRule.open(success).findViewById(R.id.carrier_sign_up_success_button).performClick();
        assertEquals(ThemeListActivity_.class.getName(), started(ServerRule.nextStartedActivity()));
    }

    @Test
    public void carriersWebSignUpAndItsCancel() throws Exception {
        // With this operator code the options screen offers Movistar, whose sign-up runs through a
        // web page instead of the number form.
        useSim("21407");
        rule.logIn("ana");
        ServerRule.startApp();
        Activity options = ServerRule.open(CarrierSignUpOptionsActivity_.intent(context).get());
        Button signUp = options.findViewById(R.id.btn_claro_signup_options_with_claro);
        ServerRule.await(() -> "Sign up with Movistar".contentEquals(signUp.getText()));
        signUp.performClick();

        WebView page = ServerRule.open(ServerRule.nextStartedActivity()).findViewById(R.id.webview);
        assertEquals("https://pmovil.example/movistar-es/signup", shadowOf(page).getLastLoadedUrl());
        // Simulates the page navigating to its done address; the web client takes the accessToken
        // "t1" from it, and the app records a pmovil contract with that token.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pmovil.example/done?accessToken=t1");
        assertEquals(CarrierSignUpSuccessActivity_.class.getName(), started(ServerRule.nextStartedActivity()));
        assertEquals("{\"origin\":\"pmovil\",\"package\":\"movistar-es-weekly\",\"accessToken\":\"t1\"}", contract().toString());

        // The cancel address comes from the account's additionalInfo and is opened in the same web
        // screen; confirming its dialog empties ana's contracts.
        String cancelUrl = rule.server.accounts.get("ana").getAsJsonObject("additionalInfo").get("cancellationUrl").getAsString();
        Intent cancelPage = WebActivity_.intent(context).useExternalUrlHack(cancelUrl).get();
        Activity cancel = ServerRule.open(cancelPage);
        ServerRule.nextAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(cancel::isFinishing);
        assertEquals(0, rule.server.data.getAsJsonObject("contracts").getAsJsonArray("ana").size());

        // Left at once, the page shows no answer that comes after it (here: no contract left to cancel).
        Robolectric.buildActivity(WebActivity_.class, cancelPage).create().get().finish();
        // Awaiting a deadline holds the test for about one second, time for a late answer to the
        // page just finished to show a dialog if it would.
        long end = System.currentTimeMillis() + 1000;
        ServerRule.await(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
