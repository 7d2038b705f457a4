/*
 * Runs the account sign-up form: it checks the username, email, password, birthday and legal
 * checkbox, then builds a NewUserDTO and passes it to RegisterUserController with a callback that
 * stops the button animation and marks rejected fields. Users under 18 must first give a guardian
 * email in a dialog before the request is sent. Each time the page becomes visible,
 * setUserVisibleHint clears the form and hides the password fields when a Facebook or Google login
 * is active. After registration, getResult may first show an email-confirmation reminder and then
 * goes to checkCarrier, which asks for READ_PHONE_STATE and opens either the carrier sign-up
 * screen or the intro screen.
 */
package com.garvedex.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.garvedex.android.R;
import com.garvedex.android.activities.ClaroSignUpActivity_;
import com.garvedex.android.activities.IntroActivity_;
import com.garvedex.android.activities.WebActivity_;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.RegisterUserController;
import com.garvedex.android.tools.DateTimeUtils;
import com.garvedex.android.tools.FacebookTools;
import com.garvedex.android.tools.GoogleLoginUtils;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tools.PhoneUtils;
import com.garvedex.android.tools.ValidationTools;
import com.garvedex.android.tools.callback.RegisterCallback;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.ProgressButton;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.models.NewUserDTO;
import com.garvedex.sdk.utils.PrettyDate;
import com.garvedex.sdk.utils.UserAccess;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_register_user)
public class RegisterUserFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    public static final int VIEW_PAGER_INDEX = 2;
    /**
     * The same tag is used to find an existing picker and to show a new one, so onCreate and
     * datePicker both reach the one dialog instance.
     */
    public static final String DATE_PICKER_TAG = "DatePicker";
    /**
     * Passed with the phone-state request in checkCarrier and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_STATE = 0;

    @ViewById(R.id.txt_username)
    EditText mRegisterUsername;
    @ViewById(R.id.picker_birthday)
    Button mDatePicker;
    @ViewById(R.id.txt_pwd_conf)
    EditText mConfirmPassword;
    @ViewById(R.id.txt_pwd)
    EditText mRegisterPassword;
    @ViewById(R.id.txt_email)
    EditText mRegisterEmail;
    @ViewById(R.id.checkbox_legal)
    CheckBox mCheckboxLegal;
    @ViewById(R.id.btn_create)
    ProgressButton mCreateAccount;
    /**
     * setUserVisibleHint checks this for null, so visibility calls made before it is bound leave
     * the form untouched.
     */
    @FragmentById(R.id.activity_login_base)
    LoginBaseFragment mLoginBaseFragment;

    @Bean
    RegisterUserController mRegisterUserController;
    @Bean
    MemoryCard mMemoryCard;
    @Bean
    GoogleLoginUtils mGoogleLoginManager;

    /**
     * Stays null until a date is picked; login treats null as no date, and doLogin reads it
     * without a check because it relies on that validation.
     */
    @InstanceState
    GregorianCalendar mBirthday;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only acts when the page becomes visible, not when it is hidden.
        if (isVisibleToUser && mLoginBaseFragment != null) {
            // Fields Value
            mRegisterUsername.requestFocus();
            mRegisterUsername.setText("");
            // The placeholder text matters: login and shouldShowLostProgressAlert compare the
            // button text against it to tell that no date was picked. mBirthday is not cleared
            // here, so login also checks this text.
            mDatePicker.setText(R.string.birthday);
            mDatePicker.setTextColor(mRegisterUsername.getCurrentHintTextColor());
            mRegisterEmail.setText("");
            mRegisterPassword.setText("");
            mConfirmPassword.setText("");
            mCheckboxLegal.setChecked(false);
            mLoginBaseFragment.pauseVideo();

            // With Facebook the controller is asked to act, while with Google only the email is
            // prefilled from the Google account.
            if (FacebookTools.isLoggedIn()) {
                mRegisterUserController.doingRequest();
            } else if (mGoogleLoginManager.isLoggedIn()) {
                mRegisterEmail.setText(mGoogleLoginManager.getCurrentEmail());
            }
            // A social login sends an access token from doLogin instead of a password, so both
            // password fields are hidden; login skips password checks under the same condition.
            if (FacebookTools.isLoggedIn() || mGoogleLoginManager.isLoggedIn()) {
                mRegisterPassword.setVisibility(View.GONE);
                mConfirmPassword.setVisibility(View.GONE);
            } else {
                mRegisterPassword.setVisibility(View.VISIBLE);
                mConfirmPassword.setVisibility(View.VISIBLE);
            }
            trigger().openScreen(GoogleAnalyticsName.CREATE_ACCOUNT.getName());
        }
    }

    @AfterViews
    void afterViewsRegisterUser() {
        mDatePicker.setTextColor(mRegisterUsername.getCurrentHintTextColor());
        // The checkbox text is copied into a spannable with a trailing space, and each link phrase
        // found in it then gets its own ClickableSpan.
        SpannableString ss = new SpannableString(mCheckboxLegal.getText() + " ");
        setSpanOnLink(ss, getString(R.string.span_terms), new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Activity activity = getActivity();
                // Opens the web page only while the host activity is still alive.
                if (activity != null && !activity.isFinishing())
                    WebActivity_.intent(activity).googleAnalyticsName(GoogleAnalyticsName.TERMS_OF_USE.getName()).slug("terms-of-service").start();
            }
        });
        setSpanOnLink(ss, getString(R.string.span_policy), new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing())
                    WebActivity_.intent(getActivity()).googleAnalyticsName(GoogleAnalyticsName.PRIVACY_POLICY.getName()).slug("policy").start();
            }
        });
        mCheckboxLegal.setText(ss, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mCheckboxLegal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds the first case-insensitive match of link and spans exactly its length. The phrase must
     * occur in the text: indexOf returns -1 otherwise, and SpannableString.setSpan rejects a
     * negative start with IndexOutOfBoundsException.
     */
    private void setSpanOnLink(@NonNull SpannableString ss, @NonNull String link, ClickableSpan cs) {
        String text = ss.toString();
        int start = text.toLowerCase().indexOf(link.toLowerCase());
        int end = start + link.length();
        ss.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @LongClick(R.id.btn_create)
    void userGenerator() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation a picker dialog may already exist, so the listener is reattached and
        // the chosen date still reaches this fragment.
        DatePickerFragment dialog = (DatePickerFragment) getFragmentManager().findFragmentByTag(DATE_PICKER_TAG);
        if (dialog != null) dialog.setCallDatePickerListener(this);
    }

    @Click(R.id.picker_birthday)
    void datePicker() {
        // An open dialog is reused rather than shown twice, and the listener is set in both cases.
        DatePickerFragment dialog = (DatePickerFragment) getFragmentManager().findFragmentByTag(DATE_PICKER_TAG);
        if (dialog == null) {
            dialog = new DatePickerFragment();
            dialog.show(getFragmentManager(), DATE_PICKER_TAG);
        }
        dialog.setCallDatePickerListener(this);
    }

    /**
     * Set together with mIsAdult in onDateSet and sent to tracking when a minor reaches the
     * guardian step.
     */
    @InstanceState
    String mYear;
    @InstanceState
    boolean mIsAdult;

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        final Activity activity = getActivity();
        if ( activity != null ) {
            // monthOfYear is zero-based, which matches the GregorianCalendar constructor.
            mBirthday = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            // The date is formatted in the device's own date format for display only. doLogin
            // formats mBirthday separately for the request.
            final java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(activity);
            String date = df.format(mBirthday.getTime());

            // Black text replaces the hint color to show that a date has been chosen.
            mDatePicker.setTextColor(Color.BLACK);
            mDatePicker.setText(date);

            // Substract String Year to validate below 18
            final Calendar userDate, today;
            userDate = Calendar.getInstance();
            today = Calendar.getInstance();

            userDate.set(year, monthOfYear, dayOfMonth);
            mYear = String.valueOf(year);

            int age = today.get(Calendar.YEAR) - userDate.get(Calendar.YEAR);
            // Whole years from the calendar year difference, minus one if this year's birthday
            // (month and day) hasn't come yet. For example, born 2006-12-01 and checked on
            // 2024-06-01 gives 18 - 1 = 17.
            if (today.get(Calendar.MONTH) < userDate.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == userDate.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < userDate.get(Calendar.DAY_OF_MONTH))) age--;

            // mIsAdult and mYear are kept in the instance state with mBirthday, so a recreated
            // fragment judges the restored birthday as it was picked.
            mIsAdult = age < 18 ? false : true;
        }
    }

    @Click(R.id.btn_create)
    void login() {
        final int usernameLength = mRegisterUsername.getText().toString().trim().length();
        // Length is measured after trim, and doLogin sends the trimmed username.
        final boolean validUsername = (usernameLength >= 3 && usernameLength <= 16);
        final boolean validDate;

        // Checks run in order, and only the first failing field gets an error and focus; fields
        // after it are not checked on this tap.
        if (!validUsername) {
            mRegisterUsername.setError(getString(R.string.alert_validation_username_size_invalid, 3, 16));
            // The "form_error" description marks the field in error; clearFieldsError resets it to
            // null.
            mRegisterUsername.setContentDescription("form_error");
            mRegisterUsername.requestFocus();
        } else if (!LoginTools.isEmailValid(mRegisterEmail.getText().toString().trim())) {
            mRegisterEmail.setError(getString(R.string.alert_validation_email));
            mRegisterEmail.setContentDescription("form_error");
            mRegisterEmail.requestFocus();

        } else if (!FacebookTools.isLoggedIn() && !mGoogleLoginManager.isLoggedIn() &&
                !ValidationTools.validatePassword(mRegisterPassword, mRegisterPassword.getText().toString(), mConfirmPassword.getText().toString())) {
            // no operation

        } else {
            // Both checks are needed: the button text shows whether the form was reset since a
            // pick, and mBirthday must be set because doLogin reads it.
            validDate = !mDatePicker.getText().equals(getString(R.string.birthday)) && mBirthday != null;
            if (!validDate) {
                new AlertDialog.Builder(getBaseActivity()).setMessage(R.string.alert_validation_birthdate).show();
            } else if (!mCheckboxLegal.isChecked()) {
                new AlertDialog.Builder(getBaseActivity()).setMessage(R.string.alert_validation_legal_agreement).show();
            } else {

                // If its adult
                if (mIsAdult) {
                    doLogin();
                } else {

                    // Track the guardian email step
                    trigger().guardianEmail(mYear);

                    // Ask for the guardian's email before registering
                    final EditText input = new EditText(getBaseActivity());
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    new AlertDialog.Builder(getBaseActivity())
                            .setTitle(R.string.dialog_general_title_error)
                            .setMessage(R.string.responsible_text)
                            .setView(input)
                            .setPositiveButton(R.string.send, (dialog, i) -> {
                                // The guardian email is rejected in this order: bad format, same
                                // as the user's own email, then a support address. Any failure
                                // goes to showResponsibleEmailError.
                                final String guardianEmail = input.getText().toString().trim();
                                if (!LoginTools.isEmailValid(guardianEmail)) {
                                    showResponsibleEmailError(dialog, getString(R.string.invalid_email_text));
                                } else if (TextUtils.equals(guardianEmail, mRegisterEmail.getText().toString().trim())) {
                                    showResponsibleEmailError(dialog, getString(R.string.responsible_email_equals_to_email_error));
                                } else if (ValidationTools.isSupportEmail(guardianEmail)) {
                                    showResponsibleEmailError(dialog, getString(R.string.using_support_email_error, guardianEmail));
                                } else {
                                    doLogin(guardianEmail);
                                }
                            })
                            .setNegativeButton(R.string.cancel, (dialog, i) -> {
                                dialog.cancel();
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Runs on the UI thread through the annotation. It dismisses the guardian dialog and shows the
     * reason; OK calls login() again, which checks the whole form again and reopens the guardian
     * dialog for a minor.
     */
    @UiThread
    void showResponsibleEmailError(@NonNull DialogInterface dialog, @NonNull String message) {
        dialog.dismiss();
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.invalid_responsible_email)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> login())
                .show();
    }

    /**
     * Returns true if any field has content or a date was picked. Passwords are not trimmed, so a
     * single space counts as progress, while a space-only username does not.
     */
    boolean shouldShowLostProgressAlert() {
        return mRegisterUsername.getText().toString().trim().length() > 0 ||
               mRegisterEmail.getText().toString().trim().length() > 0 ||
               mRegisterPassword.getText().toString().length() > 0 ||
               mConfirmPassword.getText().toString().length() > 0 ||
               !mDatePicker.getText().equals(getString(R.string.birthday));
    }

    private void doLogin() {
        // The adult path sends no guardian email, so the DTO field stays unset.
        doLogin(null);
    }

    private void doLogin(String guardianEmail) {
        final NewUserDTO newUser = new NewUserDTO();
        newUser.service = "njr";
        newUser.deviceId = mMemoryCard.getRegId();
        if (guardianEmail != null) {
            newUser.guardianEmail = guardianEmail;
        }
        // The request uses a fixed ISO-style format; for example, picking 5 March 2000 (month
        // index 2) gives "2000-03-05".
        newUser.birthDate = PrettyDate.anyDateToFormat(mBirthday.getTime(), "yyyy-MM-dd");
        newUser.language = UserAccess.loadLanguageTag(getBaseActivity());
        newUser.username = mRegisterUsername.getText().toString().trim();
        newUser.email = mRegisterEmail.getText().toString().trim();
        // Credential order is the Facebook token, then the Google token, then the typed password,
        // which matches the fields hidden in setUserVisibleHint. Only one credential is set.
        if (FacebookTools.isLoggedIn()) {
            newUser.facebookAccessToken = AccessToken.getCurrentAccessToken().getToken();
        } else if (mGoogleLoginManager.isLoggedIn()) {
            newUser.googlePlusAccessToken = mGoogleLoginManager.getCurrentAccessToken();
        } else {
            newUser.password = mRegisterPassword.getText().toString();
        }

        // Register User
        mCreateAccount.startLoadingAnimation();
        // The callback stops the loading animation started just above and puts server-side field
        // errors back on the matching EditText.
        mRegisterUserController.registerUser(newUser, new RegisterCallback(){
            @Override
            public void onFinished() {
                mCreateAccount.stopLoadingAnimation();
            }

            @Override
            public void onErrorUsername(@StringRes int messageRes) {
                mRegisterUsername.setError(getString(messageRes));
                mRegisterUsername.requestFocus();
            }

            @Override
            public void onErrorEmail(@StringRes int messageRes) {
                mRegisterEmail.setError(getString(messageRes));
                mRegisterEmail.requestFocus();
            }
        });
    }

    /**
     * optString returns an empty string when "email" is missing, so the email field is cleared in
     * that case; a null user leaves it as it is.
     */
    public void getFacebookResult(JSONObject user) {
        if (user != null) {
            final String email = user.optString("email");
            mRegisterEmail.setText(email);
        }
    }

    public void getResult(final AuthenticationDTO authenticationDTO) {
        // A status of "email-not-confirmed" shows a reminder first. trialMinutesRemaining must be
        // a whole number, because Integer.parseInt throws NumberFormatException otherwise.
        if (authenticationDTO.status.equals("email-not-confirmed")) {
            final Locale locale = getBaseActivity().getResources().getConfiguration().locale;
            final String relativeTime = DateTimeUtils.minutesToRelativeTimeFromNow(locale, Integer.parseInt(authenticationDTO.trialMinutesRemaining));
            // The dialog can't be cancelled, so the user goes on only through OK, and the dismiss
            // listener then continues to checkCarrier.
            new AlertDialog.Builder(getBaseActivity())
                    .setCancelable(false)
                    .setMessage(getString(R.string.email_confirmation_reminder, relativeTime))
                    .setOnDismissListener(dialogInterface -> checkCarrier(false))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            checkCarrier(false);
        }
    }

    /**
     * Without the phone-state permission, the first call explains why and asks for it; after a
     * denial the flow goes straight to the intro screen. With the permission granted, the carrier
     * decides the next screen.
     */
    private void checkCarrier(boolean permExplicitlyDenied) {
        if (ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (permExplicitlyDenied) {
                IntroActivity_.intent(getActivity()).start();
            } else {
                new AlertDialog.Builder(getBaseActivity())
                        .setCancelable(false)
                        .setTitle(R.string.permission_rationale_phone_state_title)
                        .setMessage(R.string.permission_rationale_phone_state)
                        .setPositiveButton(R.string.ok, (dialog, which) ->
                                requestPermissions(new String[]{ Manifest.permission.READ_PHONE_STATE }, REQUEST_PHONE_STATE)
                        ).show();
            }
        } else {
            // The carrier sign-up screen opens only if the SIM carrier can be activated and its
            // slug is enabled in MemoryCard; every other case goes to the intro screen.
            if (PhoneUtils.isActivatableCarrier(getBaseActivity()) && mMemoryCard.isCarrierEnabled(PhoneUtils.getCarrierCode(getBaseActivity()).getCarrierSlug())) {
                ClaroSignUpActivity_.intent(getActivity()).showIntro(true).start();
            } else {
                IntroActivity_.intent(getActivity()).start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PHONE_STATE) {
            // One permission is requested, so exactly one granted result counts as success. An
            // empty result array, which is what a cancelled request gives, is treated as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCarrier(false);
            } else {
                Toast.makeText(getBaseActivity(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                checkCarrier(true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending controller requests are cancelled before the views their callbacks update are
        // destroyed.
        mRegisterUserController.cancelNetworkRequests();
        super.onDestroyView();
    }

    public void stopProgress() {
        // Cancels the request and stops the animation directly, since a cancelled request may
        // never reach onFinished.
        mRegisterUserController.cancelNetworkRequests();
        mCreateAccount.stopLoadingAnimation();
    }

    public void clearFieldsError() {
        // Clears both the error text and the "form_error" description that login sets;
        // mCheckboxLegal and the date button carry neither, so they need no reset here.
        mRegisterEmail.setError(null);
        mRegisterEmail.setContentDescription(null);
        mRegisterPassword.setError(null);
        mRegisterPassword.setContentDescription(null);
        mConfirmPassword.setError(null);
        mConfirmPassword.setContentDescription(null);
        mRegisterUsername.setError(null);
        mRegisterUsername.setContentDescription(null);
    }
}
