/*
 * Runs a two-step phone confirmation screen inside ClaroSignUpActivity. First the user types a
 * Brazilian number, which is formatted while typed, parsed, and sent through
 * PhoneConfirmationController to trigger an SMS. Then the user enters the six-digit code, which is
 * sent back for verification. mSentPhoneNumber switches the screen between the two steps through
 * toggleSendButton, and a CountDownTimer keeps the resend button disabled after an SMS is sent.
 * With the activity's signature flag set, the screen also shows a store package and ends by
 * creating a carrier contract. Without it, a verified code reloads the account before the screen
 * leaves.
 */
package com.garvedex.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.garvedex.android.R;
import com.garvedex.android.activities.CarrierSignUpSuccessActivity_;
import com.garvedex.android.activities.ClaroSignUpActivity;
import com.garvedex.android.activities.IntroActivity_;
import com.garvedex.android.controlers.PhoneConfirmationController;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.sdk.models.CarrierContractDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.StorePackageDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_phone_confirmation)
public class ClaroPhoneConfirmationFragment extends BaseFragment {

    /**
     * The same region drives the as-you-type formatter and the parse and validation in
     * isPhoneNumberValid, so a number typed without a leading + is read as Brazilian.
     */
    private static final String DEFAULT_REGION = "BR";
    /**
     * confirmCode compares this against the raw character count of the code field, so a code of
     * five or seven characters is rejected locally and never reaches the server.
     */
    private static final int CODE_LENGTH = 6;
    /**
     * Given in milliseconds. With the 1000 ms tick used in startTimer, the resend label shows a
     * count that drops by about one each second until the button is enabled again.
     */
    private static final int RESEND_LOCK_TIME = 20_000;

    /**
     * Of these three codes, only the verified one is compared anywhere, in sendNumber. There it
     * makes the send button create the contract directly, with no SMS step.
     */
    private static final int SIGNATURE_FLOW_MSISDN_VERIFIED = 17;
    private static final int SIGNATURE_FLOW_MSISDN_NOT_VERIFIED = 18;
    private static final int SIGNATURE_FLOW_NO_MSISDN = 19;

    /**
     * Set only by setUpSignatureFlow. Outside the signature flow it keeps its default 0, which
     * matches none of the constants, so sendNumber falls through to sendMsisdn. It is not saved as
     * instance state, but setUpViews recomputes it after every recreation.
     */
    private int SIGNATURE_FLOW;

    /**
     * Alpha applied to the SMS code views: fully opaque in the code step, faded in the number
     * step.
     */
    private static final float ALPHA_ENABLED = 1.0f;
    private static final float ALPHA_DISABLED = 0.55f;


    /**
     * Written by each isPhoneNumberValid call, even when the number fails validation. getMsisdn
     * builds the number sent to the server from it.
     */
    @InstanceState
    Phonenumber.PhoneNumber mPhoneNumber;

    @ViewById(R.id.et_phone_confirmation_input_number)
    EditText mInputPhoneNumber;

    @ViewById(R.id.fl_phone_confirmation_input_number_parent)
    FrameLayout mPhoneNumberParent;

    @ViewById(R.id.btn_phone_confirmation_send_number)
    Button mSendPhoneNumber;

    @ViewById(R.id.btn_phone_confirmation_resend_code)
    Button mResendCode;

    @ViewById(R.id.et_phone_confirmation_input_code)
    EditText mInputConfirmationCode;

    @ViewById(R.id.fl_phone_confirmation_input_code_parent)
    FrameLayout mConfirmationCodeParent;

    @ViewById(R.id.btn_phone_confirmation_confirm_code)
    Button mSendCode;

    @ViewById(R.id.btn_phone_confirmation_not_now)
    Button mNotNowButton;

    /**
     * Restored with the instance state, but setUpViews overwrites it from the activity's signature
     * flag every time.
     */
    @InstanceState
    boolean mIsSignature;

    @ViewById(R.id.ll_phone_confirmation_claro_greeting_layout)
    LinearLayout mGreetingLayout;

    @ViewById(R.id.tv_phone_confirmation_carrier_client_message)
    TextView mCarrierMessage;

    @ViewById(R.id.ll_phone_confirmation_claro_signup_info)
    View mClaroSignUpInfo;

    @ViewById(R.id.phone_confirmation_buy_periodicity)
    TextView mClaroSignUpPeriodicity;

    @ViewById(R.id.phone_confirmation_buy_free_period)
    TextView mClaroSignUpFreePeriod;

    @ViewById(R.id.ll_phone_confirmation_confirm_code_parent)
    View mConfirmCodeButtonsParent;

    /**
     * These three views are faded together by updateFieldsAlpha whenever toggleSendButton switches
     * steps.
     */
    @ViewsById({
            R.id.fl_phone_confirmation_input_code_parent,
            R.id.btn_phone_confirmation_resend_code,
            R.id.btn_phone_confirmation_confirm_code,
    })
    List<View> mConfirmSmsCodeViews;

    /**
     * Package slug sent as packageName in createContract. It stays null until fillPackageInfo
     * runs, either from the activity's package or from the fetched one.
     */
    @InstanceState
    String mStorePackage;

    /**
     * True while the screen is in the code step. It survives recreation, and setUpViews restores
     * the matching layout through toggleSendButton.
     */
    @InstanceState
    boolean mSentPhoneNumber = false;

    @InstanceState
    boolean mLockResendTimeout = false;

    @Bean
    PhoneConfirmationController mPhoneController;

    /**
     * The timer is not saved across recreation, so setUpViews rebuilds the countdown from
     * mLockResendTimeout.
     */
    private CountDownTimer mTimer;
    /**
     * Holds only the most recent alert so onDestroyView can dismiss it. Each showAlert replaces
     * the reference.
     */
    private AppCompatDialog mDialog;

    @AfterViews
    void setUpViews() {
        mInputPhoneNumber.addTextChangedListener(new TextWatcher() {

            // The formatter is stateful, so each watcher keeps its own instance, and it is cleared
            // before every reformat.
            private AsYouTypeFormatter mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(DEFAULT_REGION);
            // editable.clear and editable.insert below fire afterTextChanged again. This flag
            // makes those nested calls do nothing, so formatting does not recurse.
            private boolean mIsFormatting = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String newText = editable.toString();
                if (!mIsFormatting) {
                    String valor = "";
                    mIsFormatting = true;
                    // The whole text is fed through again on every change because an edit can land
                    // anywhere in the string, not only at the end.
                    mFormatter.clear();
                    for (int i = 0; i < newText.length(); i++) {
                        char inputed = newText.charAt(i);
                        // Spaces, dashes and parentheses that the formatter itself added are
                        // skipped here, so formatted text run through again gives the same result.
                        if (Character.isDigit(inputed) || inputed == '+' || inputed == '*' || inputed == '#') {
                            // inputDigit returns the whole formatted string so far, so only the
                            // last returned value is kept.
                            valor = mFormatter.inputDigit(newText.charAt(i));
                        }
                    }
                    // If no accepted character was typed, valor stays empty and the field is
                    // cleared.
                    editable.clear();
                    editable.insert(0, valor);
                    mIsFormatting = false;
                }
            }
        });

        // Lays out the step given by the restored mSentPhoneNumber before anything else touches
        // the views.
        toggleSendButton();
        // A countdown cut short by a recreation (its timer is not kept) starts again.
        if (mLockResendTimeout) {
            mLockResendTimeout = false;
            startTimer();
        }

        // The host must be a ClaroSignUpActivity, or this cast throws ClassCastException.
        ClaroSignUpActivity signUpActivity = (ClaroSignUpActivity) getBaseActivity();
        // setText triggers the watcher above, so the prefilled national number appears already
        // formatted.
        mInputPhoneNumber.setText(signUpActivity.userNationalNumber);
        mIsSignature = signUpActivity.signature;
        // Moves focus off the number field that toggleSendButton just focused, onto the send
        // button.
        if (!mIsSignature) {
            mSendPhoneNumber.requestFocus();
        }

        if (mIsSignature) {
            setUpSignatureFlow();
        } else {
            mGreetingLayout.setVisibility(View.VISIBLE);
            String njrxp = getString(R.string.njr_experience);
            String message = getString(R.string.phone_confirmation_carrier_client_message, njrxp);
            // The bold span covers the first occurrence of the inserted experience name within the
            // formatted message.
            int start = message.indexOf(njrxp);
            int end = start + njrxp.length();
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mCarrierMessage.setText(spannableString);
        }
    }

    // Applies the tinted text field background to the phone number input in code
    @AfterViews
    void setUpSendNumberBackground() {
        ColorStateList colours = ContextCompat.getColorStateList(getContext(),
                R.color.text_field_background_with_tint_disabled);
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.text_field_background));
        DrawableCompat.setTintList(d, colours);
        mPhoneNumberParent.setBackground(d);
    }

    private void setUpSignatureFlow() {
        // Shows the package price and trial period block, used only in the signature flow.
        mClaroSignUpInfo.setVisibility(View.VISIBLE);

        MyAccountDTO userAccount = UserAccess.loadAccountInfo(getContext());
        mSendCode.setText(R.string.phone_confirmation_buy_signup_go);
        // INVISIBLE keeps the button's space in the layout, and disabling it stops clicks on it.
        mNotNowButton.setVisibility(View.INVISIBLE);
        mNotNowButton.setEnabled(false);
        // Chooses the sub-flow from the stored account: no number on file, a verified number, or a
        // number not yet verified.
        if (TextUtils.isEmpty(userAccount.msisdn)) {
            SIGNATURE_FLOW = SIGNATURE_FLOW_NO_MSISDN;
        } else if (userAccount.msisdnVerified) {
            // A verified number needs no SMS step: the number field is locked, the send button
            // becomes the sign-up action, and the code views are removed.
            SIGNATURE_FLOW = SIGNATURE_FLOW_MSISDN_VERIFIED;
            mInputPhoneNumber.setEnabled(false);
            mSendPhoneNumber.setText(R.string.phone_confirmation_buy_signup_go);
            mPhoneNumberParent.setEnabled(false);
            mConfirmationCodeParent.setVisibility(View.GONE);
            mConfirmCodeButtonsParent.setVisibility(View.GONE);
            // Hides the soft keyboard now and stops it from opening by itself later, since nothing
            // on this screen needs typing.
            int inputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mInputPhoneNumber.getWindowToken(), 0);
            getBaseActivity().getWindow().setSoftInputMode(
                    inputMode);

        } else {
            SIGNATURE_FLOW = SIGNATURE_FLOW_MSISDN_NOT_VERIFIED;
        }

        // Uses a package already loaded by the activity. Otherwise it fetches one from the store
        // and shows the loader until the fetch finishes.
        StorePackageDTO packageDTO = ((ClaroSignUpActivity)getBaseActivity()).packageDTO;
        if (packageDTO != null) {
            fillPackageInfo(packageDTO);
        } else {
            //get claro signup packages
            showLoader();
            mPhoneController.getAvailablePackages("claro-br", new PhoneConfirmationController.PackageCallback() {
                @Override
                public void onSuccess(StorePackageDTO packageDTO) {
                    fillPackageInfo(packageDTO);
                }

                @Override
                public void onError() {
                    // Without a package there is nothing to sign up for, so pressing OK leaves the
                    // screen through redirectScreen.
                    showAlert(R.string.phone_confirmation_buy_error_retrieving_packages,
                            (dialogInterface, i) -> redirectScreen());
                }

                @Override
                public void onFinished() {
                    hideLoader();
                }
            });

        }
    }

    final void fillPackageInfo(StorePackageDTO packageDTO) {
        mStorePackage = packageDTO.slug;

        String formattedPrice;
        // Formats the price as Brazilian reais, so a price of 9.9 comes out as R$ 9,90.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        formattedPrice = format.format(packageDTO.price);

        // A periodicity other than week, month or year leaves the periodicity label unchanged.
        switch (packageDTO.periodicity) {
            case "week":
                mClaroSignUpPeriodicity.setText(getString(R.string.phone_confirmation_buy_periodicity_weekly, formattedPrice));
                break;
            case "month":
                mClaroSignUpPeriodicity.setText(getString(R.string.phone_confirmation_buy_periodicity_monthly, formattedPrice));
                break;
            case "year":
                mClaroSignUpPeriodicity.setText(getString(R.string.phone_confirmation_buy_periodicity_yearly, formattedPrice));
                break;
        }

        // The plural form is chosen by trialDays, and the same value fills the number in the text.
        String freePeriod = getResources().getQuantityString(R.plurals.phone_confirmation_buy_free_period
                , packageDTO.trialDays, packageDTO.trialDays);

        mClaroSignUpFreePeriod.setText(freePeriod);
    }

    @Click(R.id.btn_phone_confirmation_send_number)
    void sendNumber() {
        // Validation runs before the step check, so every click, including the one that returns
        // from the code step, first reparses the field into mPhoneNumber.
        if (!isPhoneNumberValid()) {
            showAlert(R.string.phone_confirmation_local_invalid_phone_number, null);
        } else if (mSentPhoneNumber) {
            // In the code step this button reads as update number: it cancels the countdown and
            // returns to the number step.
            mSentPhoneNumber = false;
            stopTimer();
            toggleSendButton();
        } else if (SIGNATURE_FLOW == SIGNATURE_FLOW_MSISDN_VERIFIED) {
            createContract();
        } else {
            sendMsisdn();
        }
    }

    /**
     * Asks the server to send an SMS to the parsed number. The same method serves both the first
     * send and resendCode.
     */
    private void sendMsisdn() {
        showLoader();
        mPhoneController.sendMsisDn(getMsisdn(), new PhoneConfirmationController.ProgressCallback() {
            @Override
            public void onSuccess() {
                // The screen moves to the code step and starts the countdown only after the user
                // closes the SMS-sent alert.
                showAlert(R.string.phone_confirmation_sms_sent, (dialog, which) -> {
                    mSentPhoneNumber = true;
                    startTimer();
                    toggleSendButton();
                });
            }

            @Override
            public void onError() {
                // The callback without arguments gets a fixed invalid-number message. The overload
                // shows whatever message resource the controller passes.
                showAlert(R.string.phone_confirmation_remote_invalid_phone_number, null);
            }

            @Override
            public void onError(@StringRes int errorRes) {
                showAlert(errorRes, null);
            }

            @Override
            public void onFinished() {
                hideLoader();
            }
        });
    }

    final void createContract() {
        showLoader();
        CarrierContractDTO carrierContractDTO = new CarrierContractDTO();
        carrierContractDTO.msisdn = getMsisdn();
        // origin and store are fixed values for this carrier sign-up. msisdn comes from the last
        // parsed number, and the package from mStorePackage.
        carrierContractDTO.origin = "carrier";
        carrierContractDTO.packageName = mStorePackage;
        carrierContractDTO.store = "claro-br";

        mPhoneController.createContract(carrierContractDTO, new PhoneConfirmationController.ProgressCallback() {
            @Override
            public void onSuccess() {
                // NEW_TASK together with CLEAR_TASK removes the sign-up activities from the task,
                // so back cannot return to this screen.
                CarrierSignUpSuccessActivity_
                        .intent(getBaseActivity())
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .start();
            }

            @Override
            public void onError() {
                showAlert(R.string.phone_confirmation_buy_error, null);
            }

            @Override
            public void onError(@StringRes int errorMessageRes) {
                showAlert(errorMessageRes, null);
            }

            @Override
            public void onFinished() {
                hideLoader();
            }
        });
    }

    private boolean isPhoneNumberValid() {

        try {
            // parse throws NumberParseException for text it cannot read, such as an empty field,
            // and that case returns false.
            mPhoneNumber = PhoneNumberUtil.getInstance().parse(mInputPhoneNumber.getText().toString(), DEFAULT_REGION);
            return PhoneNumberUtil.getInstance().isValidNumberForRegion(mPhoneNumber, DEFAULT_REGION);
        } catch (NumberParseException e) {
            return false;
        }
    }

    final void startTimer() {
        // The lock flag stops a second countdown from starting while one is running, for example
        // after a resend. It is an instance state, but the timer is not, so setUpViews starts the
        // countdown again after a recreate with the flag set.
        if (!mLockResendTimeout) {
            // Disabled before the countdown starts, so the resend button cannot be clicked until
            // onFinish.
            mResendCode.setEnabled(false);
            mLockResendTimeout = true;

            mTimer = new CountDownTimer(RESEND_LOCK_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the resend text followed by the whole seconds left in parentheses, for
                    // example the text plus (12) with 12,400 ms remaining.
                    mResendCode.setText(String.format("%s (%d)", getString(R.string.phone_confirmation_resend_code),
                            millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mResendCode.setEnabled(true);
                    mLockResendTimeout = false;
                    // Called here to restore the plain resend label. Cancelling a timer that has
                    // already finished has no effect.
                    stopTimer();
                }
            }.start();
        }
    }

    final void toggleSendButton() {
        if (mSentPhoneNumber) {
            //Change btnSend
            mSendPhoneNumber.setBackgroundResource(R.drawable.white_round_background);
            mSendPhoneNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.red_color));
            mSendPhoneNumber.setText(R.string.phone_confirmation_update_number);

            //Enable sms code
            updateFieldsAlpha(mConfirmSmsCodeViews, ALPHA_ENABLED);
            mInputPhoneNumber.setEnabled(false);
            mInputPhoneNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.phone_confirmation_text_disabled));
            mInputConfirmationCode.setEnabled(true);
            mPhoneNumberParent.setEnabled(false);
            mSendCode.setEnabled(true);
            // Moves the cursor to the code field so the SMS code can be typed right away.
            mInputConfirmationCode.requestFocus();
        } else {
            //Change btnSend
            mSendPhoneNumber.setBackgroundResource(R.drawable.background_claro_signup_action);
            mSendPhoneNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
            mSendPhoneNumber.setText(R.string.ok);

            //Disable sms code
            updateFieldsAlpha(mConfirmSmsCodeViews, ALPHA_DISABLED);
            mInputPhoneNumber.setEnabled(true);
            mInputPhoneNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            // Resend stays disabled in the number step. Only the timer's onFinish enables it.
            mResendCode.setEnabled(false);
            mSendCode.setEnabled(false);
            mInputConfirmationCode.setEnabled(false);
            // Drops any partly typed code when the user goes back to change the number.
            mInputConfirmationCode.setText(null);
            mPhoneNumberParent.setEnabled(true);

            mInputPhoneNumber.requestFocus();
        }
    }

    private void stopTimer() {
        // Resets the label the countdown had changed and releases the lock, so the next startTimer
        // can start a fresh countdown.
        mResendCode.setText(getString(R.string.phone_confirmation_resend_code));
        mLockResendTimeout = false;

        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    final void showAlert(@StringRes int stringRes, DialogInterface.OnClickListener action) {
        // A null action leaves only the dialog's default close behaviour on OK.
        mDialog = new AlertDialog.Builder(getBaseActivity())
                .setMessage(stringRes)
                .setPositiveButton(R.string.ok, action)
                .create();

        mDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its ticks cannot reach views that are being destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Click(R.id.btn_phone_confirmation_resend_code)
    void resendCode() {
        // Sends the SMS again to the last parsed number. On success startTimer runs again, and the
        // lock flag keeps two countdowns from running at once.
        sendMsisdn();
    }

    @Click(R.id.btn_phone_confirmation_confirm_code)
    void confirmCode() {
        // Only the length is checked here. The content is left to the server's verification.
        if (mInputConfirmationCode.getText().length() != CODE_LENGTH) {
            showAlert(R.string.phone_confirmation_local_invalid_code, null);
        } else {
            showLoader();
            mPhoneController.sendVerificationCode(mInputConfirmationCode.getText().toString(),
                    new PhoneConfirmationController.ProgressCallback() {
                        @Override
                        public void onSuccess() {
                            // In the signature flow, a verified code goes straight on to creating
                            // the contract.
                            if (mIsSignature) {
                                createContract();
                            } else {
                                // The account is reloaded so the premium flag reflects the
                                // confirmed number before choosing where to go next.
                                LoginTools.reloadAccount(getContext(), new LoginTools.OnLoadAccount() {
                                    @Override
                                    public void success(Context context) {
                                        MyAccountDTO account = UserAccess.loadAccountInfo(context);
                                        // A premium account goes to the success screen. Any other
                                        // account gets a success alert, and leaves the screen once
                                        // it is closed.
                                        if (account.premium) {
                                            CarrierSignUpSuccessActivity_
                                                    .intent(context)
                                                    .start();
                                        } else {
                                            showAlert(R.string.phone_confirmation_success,
                                                    (dialog, which) -> {
                                                        dialog.dismiss();
                                                        redirectScreen();
                                                    });
                                        }
                                    }

                                    @Override
                                    public void failure(Context context) {
                                        // If the reload fails, the user sees the same success
                                        // alert and exit as a non-premium account, since the code
                                        // itself was already accepted.
                                        showAlert(R.string.phone_confirmation_success,
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                    redirectScreen();
                                                });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError() {
                            showAlert(R.string.phone_confirmation_remote_invalid_code, null);
                        }

                        @Override
                        public void onError(@StringRes int errorRes) {
                            showAlert(errorRes, null);
                        }

                        @Override
                        public void onFinished() {
                            hideLoader();
                        }
                    });
        }
    }

    /**
     * Both the not-now button and the close icon leave the screen without confirming a number.
     */
    @Click({R.id.btn_phone_confirmation_not_now, R.id.red_x})
    protected void skipSignUp() {
        redirectScreen();
    }

    final void redirectScreen() {
        ClaroSignUpActivity signUpActivity = (ClaroSignUpActivity) getBaseActivity();
        // When the activity asks for the intro, it replaces the whole task. Otherwise only the
        // sign-up activity closes.
        if (signUpActivity.showIntro) {
            IntroActivity_
                    .intent(signUpActivity)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        } else {
            signUpActivity.finish();
        }
    }

    private void updateFieldsAlpha(List<View> views, float alpha) {
        for (View v : views) {
            // Each view fades to the target alpha with a decelerating curve. Enabled state and
            // visibility are not changed.
            v.animate().alpha(alpha).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    @EditorAction({R.id.et_phone_confirmation_input_code, R.id.et_phone_confirmation_input_number})
    void onEditorActionsOnInputs(TextView view, int actionId, KeyEvent event) {
        // A key event with ACTION_DOWN is ignored, so a hardware Enter acts only once,
        // on release. IME actions arrive with a null event and always pass.
        if ((event == null || event.getAction() != KeyEvent.ACTION_DOWN))
            switch (actionId) {
                // IME_NULL arrives from a hardware Enter key, so only that key code dispatches, to
                // the action of whichever field it was pressed in.
                case EditorInfo.IME_NULL:
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (view.getId() == R.id.et_phone_confirmation_input_code) {
                            confirmCode();
                        } else if (view.getId() == R.id.et_phone_confirmation_input_number) {
                            sendNumber();
                        }
                    }
                    break;
                // The keyboard's Done action runs the same dispatch, with no key event involved.
                case EditorInfo.IME_ACTION_DONE:
                    if (view.getId() == R.id.et_phone_confirmation_input_code) {
                        confirmCode();
                    } else if (view.getId() == R.id.et_phone_confirmation_input_number) {
                        sendNumber();
                    }
                    break;
            }
    }

    public String getMsisdn() {
        // Builds the international form from the parsed parts, for example country code 55 and
        // national number 11987654321 give +5511987654321. Before any parse it returns an empty
        // string.
        return mPhoneNumber != null ? String.format("+%d%d", mPhoneNumber.getCountryCode(), mPhoneNumber.getNationalNumber())
                : "";
    }

    @Override
    public boolean onBackPressed() {
        // Back asks for confirmation first. Yes finishes the activity, and no just closes the
        // dialog.
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.warning)
                .setMessage(R.string.dialog_progress_lost)
                .setPositiveButton(R.string.yes, (dialog, which) -> getBaseActivity().finish())
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel())
                .show();
        // Returning true tells the caller that back was handled here.
        return true;
    }

    @Override
    public void onDetach() {
        // Cancels the controller's pending requests when the fragment leaves its activity, before
        // the base class detaches it.
        mPhoneController.cancelNetworkRequests();
        super.onDetach();
    }
}
