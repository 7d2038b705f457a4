/*
 * Drives the settings, help, support and about screens from the home screen's drawer, with a
 * ServerRule that gives each test its server. A test edits the logged-in account's server JSON
 * before it opens a screen, acts on the screen, and then reads that JSON back to see what the app
 * sent. The myAccount and help helpers open the screen under test and check which activity was
 * started. ServerRule.nextStartedActivity hands out started intents one per call, so the asserts
 * follow the order of the taps.
 */
package com.garvedex.android.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zendesk.sdk.support.SupportActivity;

import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account, help, support and about, each reached from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsTest {

    /**
     * The rule supplies the server and its accounts for each test; the tests also call its static
     * helpers to start, open and wait on screens.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The logged-in account's JSON as the server holds it, so a change made here shows up in the
     * server's later answers. It is null until logIn runs, so each test calls logIn before it
     * touches the account.
     */
    private JsonObject account;

    /** ana on the server, logged in on the device. */
    private void logIn() {
        // logIn must run before myAccount or help, because those screens are opened as this user.
        rule.logIn("ana");
        account = rule.server.accounts.get("ana");
    }

    private static Activity myAccount() throws Exception {
        // Opens home, opens the drawer from its start edge, taps settings, checks that the started
        // intent targets SettingsActivity_, and opens that intent.
        Activity home = ServerRule.startApp();
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        // Waits until the settings button is in the view tree, because the click below needs the
        // button to exist.
        ServerRule.await(() -> home.findViewById(R.id.settings_button) != null);
        home.findViewById(R.id.settings_button).performClick();
        Intent intent = ServerRule.nextStartedActivity();
        assertEquals(SettingsActivity_.class.getName(), intent.getComponent().getClassName());
        return ServerRule.open(intent);
    }

    /** Taps the link that the text view shows. */
    private static void clickLink(Activity activity, int id) {
        // Only the first ClickableSpan is tapped; if the text has no span, indexing [0] throws and
        // the test fails at this point.
        TextView view = activity.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    private static String started() throws Exception {
        // Takes the next started intent and gives its class name, so each call matches one earlier
        // tap, in order.
        return ServerRule.nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myAccountShowsTheAccountAndItsRows() throws Exception {
        logIn();
        Activity settings = myAccount();
        View root = settings.getWindow().getDecorView();
        assertNotNull(ServerRule.findText(root, "ana"));
        assertNotNull(ServerRule.findText(root, "ana@example.com"));
        // One tap on the resend row must leave the server's counter at 1 and bring up the
        // confirmation dialog.
        ServerRule.row(settings, "Resend confirmation email").performClick();
        ServerRule.awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.confirmation_email_sent));
        assertEquals(1, account.get("confirmationEmailsSent").getAsInt());

        // Each link starts one activity, and started() takes them in the same order as the taps.
        clickLink(settings, R.id.txt_ace_date);
        assertEquals(SubscriptionActivity_.class.getName(), started());
        clickLink(settings, R.id.txt_change_password);
        assertEquals(ChangePasswordActivity_.class.getName(), started());

        ServerRule.row(settings, "Language").performClick();
        // Picking item 1 in the language dialog must end with "es" stored on the server; the check
        // uses await because the store happens after the tap returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ServerRule.await(() -> "es".equals(account.get("language").getAsString()));
    }

    @Test
    public void myAccountOfAGooglePlaySubscriberShowsItsDateAndStoreRows() throws Exception {
        logIn();
        // Gives the account a premium date, a verified email, a store subscription and a
        // cancellation address before the screen opens.
        account.addProperty("premium", true);
        account.addProperty("premiumDate", "2027-01-31T12:00:00");
        account.addProperty("emailVerified", true);
        account.add("stores", JsonParser.parseString("[{\"store\": \"google-play\"}]"));
        account.add("additionalInfo", JsonParser.parseString("{\"cancellationUrl\": \"http://localhost:8765/carrier/cancel\"}"));
        Activity settings = myAccount();
        View root = settings.getWindow().getDecorView();

        // GregorianCalendar counts months from 0, so this is the day of premiumDate with the time
        // of day dropped, in the device's date format.
        assertEquals(DateFormat.getDateFormat(settings).format(new GregorianCalendar(2027, 0, 31).getTime()),
                ((TextView) settings.findViewById(R.id.txt_ace_date)).getText().toString());
        // With emailVerified set, the resend row is gone.
        assertNull(ServerRule.findText(root, "Resend confirmation email"));
        ServerRule.row(settings, "Manage subscription").performClick();
        assertEquals("play.google.com", ServerRule.nextStartedActivity().getData().getHost());
        // Cancel must pass the account's cancellationUrl on unchanged, in WebActivity_'s
        // external-URL extra.
        ServerRule.row(settings, "Cancel subscription").performClick();
        assertEquals("http://localhost:8765/carrier/cancel",
                ServerRule.nextStartedActivity().getStringExtra(WebActivity_.USE_EXTERNAL_URL_HACK_EXTRA));
    }

    /** Taps the Facebook link, and the stand-in login ends with the token the user gave. */
    private static void linkFacebook(Activity settings, String token) throws Exception {
        // Taps the link, checks that FacebookActivity started, and then returns RESULT_OK with the
        // token to the settings activity, as a finished login would.
        clickLink(settings, R.id.txt_facebook_link);
        Intent login = ServerRule.nextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(settings).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, token));
    }

    @Test
    public void linkingFacebookOrGoogleMergesItOrShowsTheFailure() throws Exception {
        logIn();
        // A second account, "newcomer", is on the server. The first link attempt must fail and the
        // second must succeed, and each alert is checked in turn.
        rule.account("newcomer");
        Activity settings = myAccount();

        linkFacebook(settings, "fb-token-new");
        assertEquals("Could not link your Facebook account.", ServerRule.nextAlertMessage());

        linkFacebook(settings, "fb-token-ana");
        assertEquals("Your Facebook account is linked.", ServerRule.nextAlertMessage());
        // After a successful link, the link text reads "Configured", and the server has stored the
        // token and added "facebook" to loginAccounts.
        assertEquals("Configured", ((TextView) settings.findViewById(R.id.txt_facebook_link)).getText().toString());
        assertEquals("fb-token-ana", account.get("facebookToken").getAsString());
        assertTrue(account.getAsJsonArray("loginAccounts").contains(new JsonPrimitive("facebook")));

        // Google: the account picked in the stand-in sign-in, with the token the device holds for it.
        Account google = new Account("ana@gmail.com", "com.google");
        // Registers the device account and its token for the "oauth2:profile" scope, so the app
        // can get that token for the name the picker returns.
        shadowOf(AccountManager.get(settings)).addAccount(google);
        AccountManager.get(settings).setAuthToken(google, "oauth2:profile", "google-token-ana");
        clickLink(settings, R.id.txt_google_link);
        // The picker's class is not checked; only the account name in its result matters here.
        Intent picker = ServerRule.nextStartedActivity();
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ana@gmail.com"));
        assertEquals("Your Google account is linked.", ServerRule.nextAlertMessage());
        assertEquals("google-token-ana", account.get("googleToken").getAsString());
    }

    @Test
    public void carrierNumberRowOpensTheNumberVerification() throws Exception {
        logIn();
        // Adds a carrier with this id to the server manifest's carrier list, then sets the SIM
        // operator and the account's msisdn; with these set, the carrier row must be visible.
        JsonObject claro = new JsonObject();
        claro.addProperty("id", "claro-br");
        rule.server.data.getAsJsonObject("manifest").getAsJsonArray("carriers").add(claro);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("72405");
        account.addProperty("msisdn", "+5511987654321");
        Activity settings = myAccount();

        assertEquals(View.VISIBLE, settings.findViewById(R.id.carrier_container).getVisibility());
        clickLink(settings, R.id.txt_carrier_number);
        Intent verify = ServerRule.nextStartedActivity();
        assertEquals(ClaroSignUpActivity_.class.getName(), verify.getComponent().getClassName());
        // The number comes out in national form: from "+5511987654321", the country prefix is
        // dropped, "11" goes in parentheses, and a hyphen comes before the last four digits.
        assertEquals("(11) 98765-4321", verify.getStringExtra(ClaroSignUpActivity_.USER_NATIONAL_NUMBER_EXTRA));
    }

    /** The help screen, from the drawer. */
    private static ListView help() throws Exception {
        // Taps the drawer's help item, checks that HelpActivity_ started, and gives the opened
        // screen's list.
        ServerRule.tapDrawerItem(ServerRule.startApp(), R.string.help);
        Intent intent = ServerRule.nextStartedActivity();
        assertEquals(HelpActivity_.class.getName(), intent.getComponent().getClassName());
        return ServerRule.open(intent).findViewById(R.id.help_list);
    }

    /** Taps the help entry at the position and gives the screen it opens. */
    private static Intent helpEntry(ListView list, int position) throws Exception {
        // Builds the row for this position through the adapter, with no view to reuse, and clicks
        // it. This only starts a screen if the row view carries the click handling itself.
        list.getAdapter().getView(position, null, list).performClick();
        return ServerRule.nextStartedActivity();
    }

    @Test
    public void helpEntriesOpenTheirTargets() throws Exception {
        logIn();
        // The terms and privacy entries must open the addresses given in additionalInfo, not fixed
        // ones.
        account.add("additionalInfo", JsonParser.parseString(
                "{\"termsUrl\": \"http://localhost:8765/carrier/terms\", \"privacyUrl\": \"http://localhost:8765/carrier/privacy\"}"));
        ListView list = help();

        // Entries 0 to 6 are checked in list order; each tap starts one screen, and each screen is
        // checked by its class or by its extras.
        assertEquals(SupportActivity.class.getName(), helpEntry(list, 0).getComponent().getClassName());
        assertEquals("lens", helpEntry(list, 1).getStringExtra(WebActivity_.SLUG_EXTRA));
        assertEquals(SupportZendeskActivity_.class.getName(), helpEntry(list, 2).getComponent().getClassName());
        assertEquals("http://localhost:8765/carrier/terms", helpEntry(list, 3).getStringExtra(WebActivity_.USE_EXTERNAL_URL_HACK_EXTRA));
        assertEquals("http://localhost:8765/carrier/privacy", helpEntry(list, 4).getStringExtra(WebActivity_.USE_EXTERNAL_URL_HACK_EXTRA));
        assertEquals(WizardActivity_.class.getName(), helpEntry(list, 5).getComponent().getClassName());
        assertEquals(AboutActivity_.class.getName(), helpEntry(list, 6).getComponent().getClassName());
    }

    @Test
    public void supportSendsTheTicketWithItsFieldsAndRefusesAnEmptyMessage() throws Exception {
        logIn();
        // The msisdn set here must reach the ticket as digits only, without the plus sign.
        account.addProperty("msisdn", "+5511987654321");
        Activity support = ServerRule.open(helpEntry(help(), 2));
        ((BaseActivity) support).getToolbar().getMenu().performIdentifierAction(R.id.activity_support_menu_new_ticket, 0);
        Activity contact = ServerRule.open(ServerRule.nextStartedActivity());
        View root = contact.getWindow().getDecorView();
        TextView send = ServerRule.findText(root, "Send");
        // The message field is taken as the first child of the Send button's parent, so the check
        // depends on that layout.
        EditText message = (EditText) ((ViewGroup) send.getParent()).getChildAt(0);

        // An empty message must set an error on the field and log nothing under "ContactZendesk";
        // that log tag is how a sent ticket is seen here.
        send.performClick();
        assertNotNull(message.getError());
        assertTrue(ShadowLog.getLogsForTag("ContactZendesk").isEmpty());

        message.setText("My video does not upload.");
        send.performClick();
        String ticket = ShadowLog.getLogsForTag("ContactZendesk").get(0).msg;
        // The ticket starts with its subject line, then the message, the username and the email.
        // It also carries numbered fields for the username, the msisdn and the app version.
        assertTrue(ticket, ticket.startsWith("Support Garvedex\nMy video does not upload.\nUsername: ana\nEmail: ana@example.com"));
        assertTrue(ticket, ticket.contains("26100188: ana") && ticket.contains("27887098: 5511987654321")
                && ticket.contains("24328555: version_1.6.4"));
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        logIn();
        Activity about = ServerRule.open(helpEntry(help(), 4));
        // The version text is compared exactly, so a change to its format breaks this check.
        assertEquals("Version 1.6.4 (1)", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }
}
