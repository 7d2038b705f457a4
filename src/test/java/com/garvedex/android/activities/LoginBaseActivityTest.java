package com.garvedex.android.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.garvedex.android.R;
import com.garvedex.android.fragments.LoginBaseFragment;
import com.garvedex.android.tools.DateTimeUtils;
import com.garvedex.android.tools.GoogleLoginUtils_;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginBaseActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each openLogin call to the second activity started, the wizard that the login screen
     * opens.
     */
    private Intent wizard;

    /** Starts the app as the intent does (logged out) and opens the login screen it goes to, which starts the wizard. */
    private LoginBaseActivity_ openLogin(Intent start) throws Exception {
        // setup runs the splash through its lifecycle, and the first activity it starts must be
        // the login screen.
        Robolectric.buildActivity(SplashActivity_.class, start).setup();
        LoginBaseActivity_ login = (LoginBaseActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        wizard = ServerRule.nextStartedActivity();
        return login;
    }

    private LoginBaseActivity_ openLogin() throws Exception {
        // The launcher intent, as when the app is opened from its icon.
        return openLogin(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("garvedex://link?" + query));
    }

    /** The view of a page of the login pager: 0 center, 1 login, 2 register, 3 new password. */
    private static View page(LoginBaseActivity activity, int index) {
        // The pager fragment sits in R.id.activity_login_base, and the page's view comes from the
        // fragment its adapter registered for that index.
        LoginBaseFragment pager = (LoginBaseFragment) activity.getFragmentById(R.id.activity_login_base);
        return pager.getLoginViewPagerAdapter().getRegisteredFragment(index).getView();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private AlertDialog dialog(int message, Object... args) throws Exception {
        // Formats the message resource with the args, as the screen does, and waits for a dialog
        // showing that text.
        return ServerRule.awaitDialog(context.getString(message, args));
    }

    private void ok(int message, Object... args) throws Exception {
        dialog(message, args).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Types the text into the field of the dialog that asks for it, once shown, and sends it. */
    private static void answer(String text) throws Exception {
        // Waits until the latest alert dialog is both showing and holds a text field somewhere in
        // its view tree.
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()) != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        editText(ask.getWindow().getDecorView()).setText(text);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static EditText editText(View view) {
        // Depth first: children are searched before the view itself, the first EditText in child
        // order is returned, and null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    private static void assertStarted(Class<?> screen) throws Exception {
        assertEquals(screen.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    private static String error(View page, int id) {
        CharSequence error = ((TextView) page.findViewById(id)).getError();
        // Null when the field has no error set, so a check can expect none.
        return error == null ? null : error.toString();
    }

    @Test
    public void logInWithPasswordGoesHome() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        LoginBaseActivity_ login = openLogin();
        page(login, 0).findViewById(R.id.login_center_general_button).performClick();
        View page = page(login, 1);

        // With both fields empty the login is refused with the same dialog as for a wrong
        // password.
        page.findViewById(R.id.btn_login).performClick();
        ok(R.string.invalid_username_or_password);

        type(page, R.id.txt_username, "ana");
        type(page, R.id.txt_pwd, "wrong1");
        page.findViewById(R.id.btn_login).performClick();
        ok(R.string.invalid_username_or_password);
        // A refused login stores no user token.
        assertNull(UserAccess.loadUserToken(context));

        type(page, R.id.txt_pwd, "secret12");
        page.findViewById(R.id.btn_login).performClick();
        assertStarted(ThemeListActivity_.class);
        assertEquals("ana", UserAccess.loadAccountInfo(context).username);
    }

    @Test
    public void askForPasswordResetEmail() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        LoginBaseActivity_ login = openLogin();
        page(login, 0).findViewById(R.id.login_center_general_button).performClick();
        page(login, 1).findViewById(R.id.btn_recover_pwd).performClick();

        // "ana@example" is refused by the email check with its own dialog; only the valid address
        // that follows is sent.
        answer("ana@example");
        ok(R.string.alert_validation_email);
        answer("ana@example.com");

        dialog(R.string.recover_password_sent);
        assertTrue(rule.server.accounts.get("ana").has("resetToken"));
    }

    @Test
    public void setNewPasswordFromResetLink() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        rule.server.accounts.get("ana").addProperty("resetToken", "reset-1");
        // The reset link carries the username and the token stored on the account, and opens the
        // login pager at page 3.
        LoginBaseActivity_ login = openLogin(link("tag=reset_password&username=ana&token=reset-1"));
        View page = page(login, 3);
        assertTrue(page.isShown());

        type(page, R.id.input_new_password, "better12");
        type(page, R.id.input_confirm_new_password, "better13");
        page.findViewById(R.id.button_confirm_password).performClick();
        ok(R.string.alert_validation_password_match);
        // The token stays on the account while the passwords do not match.
        assertTrue(rule.server.accounts.get("ana").has("resetToken"));

        type(page, R.id.input_confirm_new_password, "better12");
        page.findViewById(R.id.button_confirm_password).performClick();
        assertStarted(ThemeListActivity_.class);
        assertEquals("better12", rule.server.accounts.get("ana").get("password").getAsString());
    }

    @Test
    public void confirmEmailFromItsLink() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        JsonObject ana = rule.server.accounts.get("ana");
        // The confirmation token is the one the server made on createAccount, read back from the
        // account.
        openLogin(link("tag=confirm_email&token=" + ana.get("confirmationToken").getAsString()));

        dialog(R.string.email_confirmed);
        assertTrue(ana.get("emailVerified").getAsBoolean());
    }

    @Test
    public void logInWithFacebook() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        LoginBaseActivity_ login = openLogin();
        View facebook = page(login, 0).findViewById(R.id.login_center_facebook_button);

        facebook.performClick();
        // A Facebook result without an access token shows the Facebook error dialog.
        shadowOf(login).receiveResult(ServerRule.nextStartedActivity(), Activity.RESULT_OK, new Intent());
        ok(R.string.alert_facebook_error_occurred);

        facebook.performClick();
        // A token with an email that has no account opens the register page, filled with that
        // email and with no password field shown.
        shadowOf(login).receiveResult(ServerRule.nextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "fb-token-new").putExtra(FacebookActivity.EXTRA_EMAIL, "newcomer@example.com"));
        View register = page(login, 2);
        ServerRule.await(() -> "newcomer@example.com".equals(((TextView) register.findViewById(R.id.txt_email)).getText().toString()));
        assertFalse(register.findViewById(R.id.txt_pwd).isShown());

        facebook.performClick();
        // The email of an existing account logs in and goes home.
        shadowOf(login).receiveResult(ServerRule.nextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "fb-token-ana").putExtra(FacebookActivity.EXTRA_EMAIL, "ana@example.com"));
        assertStarted(ThemeListActivity_.class);
    }

    @Test
    public void logInWithGoogleAlsoAfterItsConsentScreen() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        // Both Google accounts are on the device, but only newcomer already has a profile token;
        // ana's is set later, after her consent.
        AccountManager accounts = AccountManager.get(context);
        Account ana = new Account("ana@example.com", "com.google");
        shadowOf(accounts).addAccount(ana);
        Account newcomer = new Account("newcomer@example.com", "com.google");
        shadowOf(accounts).addAccount(newcomer);
        accounts.setAuthToken(newcomer, "oauth2:profile", "google-token-new");
        LoginBaseActivity_ login = openLogin();
        View google = page(login, 0).findViewById(R.id.login_center_google_button);

        google.performClick();
        // An account name that is not on the device ends in the Google error toast.
        shadowOf(login).receiveResult(ServerRule.nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "nobody@example.com"));
        ServerRule.await(() -> context.getString(R.string.alert_google_plus_error_occurred).equals(ShadowToast.getTextOfLatestToast()));

        google.performClick();
        // newcomer's existing token leads to the register page, prefilled as with Facebook.
        shadowOf(login).receiveResult(ServerRule.nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "newcomer@example.com"));
        View register = page(login, 2);
        ServerRule.await(() -> "newcomer@example.com".equals(((TextView) register.findViewById(R.id.txt_email)).getText().toString()));
        assertFalse(register.findViewById(R.id.txt_pwd).isShown());

        shadowOf(accounts).addAuthenticator("com.google"); // it asks the user's consent for a token it hasn't
        google.performClick();
        shadowOf(login).receiveResult(ServerRule.nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ana@example.com"));
        Intent consent = ServerRule.nextStartedActivity(); // ana's token needs her consent first: she grants it
        // The token is set before the consent result comes back, so the request that follows the
        // consent finds it.
        accounts.setAuthToken(ana, "oauth2:profile", "google-token-ana");
        shadowOf(login).receiveResult(consent, Activity.RESULT_OK, new Intent());
        assertStarted(ThemeListActivity_.class);
        // As the login screen does when it goes: the Google session is a singleton's.
        GoogleLoginUtils_.getInstance_(context).dispose();
    }

    /** Opens the register page and fills it with valid values but the birth date and the legal box. */
    private View registerPage(String username, String email) throws Exception {
        LoginBaseActivity_ login = openLogin();
        page(login, 0).findViewById(R.id.login_center_register_button).performClick();
        View page = page(login, 2);
        type(page, R.id.txt_username, username);
        type(page, R.id.txt_email, email);
        type(page, R.id.txt_pwd, "secret12");
        type(page, R.id.txt_pwd_conf, "secret12");
        return page;
    }

    /**
     * Picks January 1 of the year yearsAgo before the current one: 30 registers an adult, and 10 a
     * minor for whom the app asks a guardian.
     */
    private static void pickBirthDate(View page, int yearsAgo) throws Exception {
        page.findViewById(R.id.picker_birthday).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, Calendar.JANUARY, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Returns only after the picker has closed.
        ServerRule.await(() -> !picker.isShowing());
    }

    @Test
    public void createAccountChecksEachFieldThenShowsIntroAndHome() throws Exception {
        // Granted in advance, so the phone-state permission is not asked for during the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        View page = registerPage("ab", "newbie@example");
        View create = page.findViewById(R.id.btn_create);

        create.performClick();
        // "ab" has 2 characters, outside the 3 to 16 the username check allows, so the error is
        // set on the username field.
        assertEquals(context.getString(R.string.alert_validation_username_size_invalid, 3, 16), error(page, R.id.txt_username));
        type(page, R.id.txt_username, "newbie");
        create.performClick();
        // "newbie@example" fails the email check, and its error is set on the email field.
        assertEquals(context.getString(R.string.alert_validation_email), error(page, R.id.txt_email));
        type(page, R.id.txt_email, "newbie@example.com");
        type(page, R.id.txt_pwd_conf, "secret13");
        create.performClick();
        // A mismatched confirmation is reported on the password field, not on the confirmation
        // field.
        assertEquals(context.getString(R.string.alert_validation_password_match), error(page, R.id.txt_pwd));
        type(page, R.id.txt_pwd_conf, "secret12");
        create.performClick();
        // A missing birth date, and below an unchecked legal box, are reported in dialogs rather
        // than field errors.
        dialog(R.string.alert_validation_birthdate).dismiss();
        pickBirthDate(page, 30);
        create.performClick();
        dialog(R.string.alert_validation_legal_agreement).dismiss();
        ((CheckBox) page.findViewById(R.id.checkbox_legal)).setChecked(true);
        create.performClick();

        ServerRule.await(() -> rule.server.accounts.containsKey("newbie"));
        // The reminder includes 10080 minutes, that is seven days, formatted as relative time from
        // now in the device's locale.
        ok(R.string.email_confirmation_reminder, DateTimeUtils.minutesToRelativeTimeFromNow(context.getResources().getConfiguration().locale, 10080));
        Intent next = ServerRule.nextStartedActivity();
        assertEquals(IntroActivity_.class.getName(), next.getComponent().getClassName());
        ActivityController<IntroActivity_> intro = Robolectric.buildActivity(IntroActivity_.class, next);
        intro.setup().get().findViewById(R.id.skip_button).performClick();
        assertStarted(ThemeListActivity_.class);
        assertEquals("newbie", UserAccess.loadAccountInfo(context).username);
        // The home clears the task: the intro's subtitles stop with it.
        intro.destroy().get().mSubtitlesView.setText("gone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("gone", intro.get().mSubtitlesView.getText().toString());
    }

    @Test
    public void createAccountOfMinorAsksGuardianAndTakesServersRefusal() throws Exception {
        rule.server.createAccount("ana", "ana@example.com", "secret12", "en");
        View page = registerPage("ana", "kid@example.com");
        // Ten years old makes the app ask for a guardian's email before it creates the account.
        pickBirthDate(page, 10);
        ((CheckBox) page.findViewById(R.id.checkbox_legal)).setChecked(true);
        page.findViewById(R.id.btn_create).performClick();

        // Guardian addresses are checked in turn: a malformed one, the child's own email and the
        // support address are each refused with their own dialog.
        answer("mom@example");
        ok(R.string.invalid_email_text);
        answer("kid@example.com");
        ok(R.string.responsible_email_equals_to_email_error);
        answer("help@garvedex.com");
        ok(R.string.using_support_email_error, "help@garvedex.com");
        // A valid guardian address lets the request go out, and the server refuses it because
        // "ana" is already taken, shown as the username field's error.
        answer("mom@example.com");

        ServerRule.await(() -> context.getString(R.string.alert_validation_username_taken).equals(error(page, R.id.txt_username)));
        // The refused sign-up stores no user token.
        assertNull(UserAccess.loadUserToken(context));
    }

    @Test
    public void wizardOpensOnceAndEndsWithItsButton() throws Exception {
        openLogin();
        Activity shown = ServerRule.open(wizard);
        shown.findViewById(R.id.wizard_end).performClick();
        assertTrue(shown.isFinishing());

        // A second login screen, built after the wizard was ended, must start no activity, so the
        // wizard is not shown again.
        Robolectric.buildActivity(LoginBaseActivity_.class).setup();
        // Idles the main looper so any start the new screen posted would already be recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
