/*
 * Drives the login page of the login pager: it signs users in with the typed credentials, opens a
 * password-recovery dialog that asks for an e-mail address, and moves the pager to the
 * account-creation page. Button clicks, the password field's editor action and the pager's
 * visibility hint are the entry points, and each hands work to the shared LoginController bean.
 * The enclosing LoginBaseFragment is looked up after the views are bound and is null before then,
 * so code that uses it on a visibility change checks for null first. Network requests are
 * cancelled when the view is torn down or the progress is stopped from outside.
 */
package com.garvedex.android.fragments;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.LoginController;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.ProgressButton;
import com.garvedex.sdk.models.RecoverPasswordDTO;
import com.garvedex.sdk.models.UserCredentialDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {

    /**
     * Position of this page in the login pager, used when other pages move the pager here.
     */
    public static final int VIEW_PAGER_INDEX = 1;

    @ViewById(R.id.txt_username)
    EditText mUsername;

    @ViewById(R.id.txt_pwd)
    EditText mPassword;

    @ViewById(R.id.btn_login)
    ProgressButton mLoginButton;

    @ViewById(R.id.btn_create_account)
    Button mCreateAccount;

    @FragmentById(R.id.activity_login_base)
    LoginBaseFragment mLoginBaseFragment;

    @Bean
    LoginController mLoginController;

    @AfterViews
    public void setCreateAccountText() {
        // Both strings are upper-cased before the search, so the phrase is found with the same
        // case it has inside the full message; e.g. popout "HERE" in "CREATE ONE HERE" gives index
        // 11 and end 15, and only those four characters turn red.
        String popout = getString(R.string.create_account_popout_message).toUpperCase();
        String createAccount = getString(R.string.create_account_message, popout).toUpperCase();
        int indexOfPopout = createAccount.indexOf(popout);
        int indexOfPopoutLength = indexOfPopout + popout.length();

        Spannable popoutHighlight = new SpannableString(createAccount);
        // If the phrase is not in the formatted message, indexOf returns -1 and setSpan fails, so
        // the message resource must contain its argument.
        popoutHighlight.setSpan(new ForegroundColorSpan
                (ContextCompat.getColor(getContext(), R.color.primary_red)),
                indexOfPopout, indexOfPopoutLength, 0);
        mCreateAccount.setText(popoutHighlight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the views and the base fragment are bound; only once they are
        // present is the page reset, with the video paused, both fields cleared and the screen
        // tracked.
        if (isVisibleToUser && mLoginBaseFragment != null) {

            mLoginBaseFragment.pauseVideo();
            mUsername.setText("");
            mPassword.setText("");
            trigger().openScreen(GoogleAnalyticsName.LOGIN.getName());
        }
    }

    @Click(R.id.btn_recover_pwd)
    void forgotPassword() {
        final EditText edittext = new EditText(getBaseActivity());
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getBaseActivity());
        alertDialog.setTitle(R.string.i_forgot_my_password);
        alertDialog.setMessage(R.string.forgot_my_password_body);
        alertDialog.setView(edittext);

        alertDialog.setPositiveButton(R.string.send, (dialog, which) -> {
            // The address is trimmed before validation, so surrounding spaces do not make a valid
            // address fail.
            String email = edittext.getText().toString().trim();
            if (LoginTools.isEmailValid(email)) {
                // The first argument is a fixed string, the same one login() sends in its
                // credentials.
                RecoverPasswordDTO passwordRecoverDTO = new RecoverPasswordDTO("njr", email);
                mLoginController.recoverPassword(passwordRecoverDTO);
            } else {
                AlertDialog.Builder invalidEmailAlert = new AlertDialog.Builder(getBaseActivity());
                invalidEmailAlert.setMessage(R.string.alert_validation_email);

                // Reopen the recovery dialog after an invalid e-mail
                invalidEmailAlert.setPositiveButton(R.string.ok, (dialog1, which1) -> {
                    // A new recovery dialog is built from scratch, so the text typed before is not
                    // kept.
                    forgotPassword();
                });

                invalidEmailAlert.show();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }

    @LongClick(R.id.btn_login)
    void autoLogin() {
    }

    @Click(R.id.btn_login)
    void login() {
        // The stored registration id goes with the credentials on each login attempt.
        String registrationId = MemoryCard_.getInstance_(getBaseActivity()).getRegId();
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and is
        // rejected here without a request.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            mLoginButton.startLoadingAnimation();
            // The callback stops the button's animation once the controller reports that the
            // request has ended.
            mLoginController.login(new UserCredentialDTO(username, password, "njr", registrationId),
                    () -> mLoginButton.stopLoadingAnimation());
        } else {
            // Stops any animation still running from an earlier attempt before showing the error.
            mLoginButton.stopLoadingAnimation();
            new AlertDialog.Builder(getBaseActivity())
                    .setMessage(R.string.invalid_username_or_password)
                    .setPositiveButton(R.string.ok, null)
                    .show();

        }
    }

    @Click(R.id.btn_create_account)
    public void createAccount() {
        trigger().signInMethod("Create Account");
        mLoginBaseFragment.moveViewPager(RegisterUserFragment.VIEW_PAGER_INDEX);
    }

    @EditorAction(R.id.txt_pwd)
    void onEditorActionsOnPassword(TextView textView, int
            actionId, KeyEvent event) {
        // Key-down events are ignored so one Enter press, which sends both down and up, starts
        // only one login.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            switch (actionId) {
                case EditorInfo.IME_NULL:
                    // With IME_NULL only a hardware Enter key passes; it falls through to the Done
                    // case and logs in, while any other key stops here.
                    if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                        break;
                    }
                case EditorInfo.IME_ACTION_DONE:
                    login();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pending login or recovery requests are cancelled before the view goes away, so their
        // callbacks do not touch views that no longer exist.
        mLoginController.cancelNetworkRequests();
        super.onDestroyView();
    }

    /**
     * Lets other code end a running login: the request is cancelled and the button goes back to
     * its idle state.
     */
    public void stopProgress() {
        mLoginController.cancelNetworkRequests();
        mLoginButton.stopLoadingAnimation();
    }
}
