/*
 * Subclass of ClaroPhoneConfirmationFragment that binds its views, click and editor listeners,
 * controller and saved state. During onCreate it puts its own view-change notifier in place,
 * registers itself with it, looks up the phone controller and restores saved fields, then puts the
 * previous notifier back. When the view is created the notifier calls onViewChanged, which finds
 * each view by id, attaches listeners to the ones found and then calls setUpViews and
 * setUpSendNumberBackground. onDestroyView drops every view reference, and the nested builder
 * creates this subclass so the wiring applies.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.Phonenumber;
import com.garvedex.android.R;
import com.garvedex.android.controlers.PhoneConfirmationController_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaroPhoneConfirmationFragment_ extends ClaroPhoneConfirmationFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ and super.onCreate run while this fragment's notifier is the current one, so the
        // registration in init_ lands on onViewChangedNotifier_; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * This give the possibility to lookup for the views programatically from your classes
     *
     * @param id The id of the view to lookup
     * @return The view if found or null otherwise
     */
    public View findViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView has cleared the content
        // view.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated here only when the superclass supplies no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_phone_confirmation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared so the fragment does not keep the old view tree after its
        // view is destroyed; onViewChanged assigns them again for the next view.
        mClaroSignUpInfo = null;
        mClaroSignUpFreePeriod = null;
        mClaroSignUpPeriodicity = null;
        mInputPhoneNumber = null;
        mInputConfirmationCode = null;
        mSendPhoneNumber = null;
        mResendCode = null;
        mSendCode = null;
        mPhoneNumberParent = null;
        mConfirmationCodeParent = null;
        mConfirmCodeButtonsParent = null;
        mCarrierMessage = null;
        mGreetingLayout = null;
        mNotNowButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is already available here because onCreate runs after the fragment is
        // attached.
        mPhoneController = PhoneConfirmationController_.getInstance_(getActivity());
        // Saved fields are restored before super.onCreate, so the superclass sees the restored
        // values.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only after the superclass has handled the new view does the notifier fire, which runs
        // onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        mClaroSignUpInfo = hasViews.findViewById(R.id.ll_phone_confirmation_claro_signup_info);
        mClaroSignUpFreePeriod = ((TextView) hasViews.findViewById(R.id.phone_confirmation_buy_free_period));
        mClaroSignUpPeriodicity = ((TextView) hasViews.findViewById(R.id.phone_confirmation_buy_periodicity));
        mInputPhoneNumber = ((EditText) hasViews.findViewById(R.id.et_phone_confirmation_input_number));
        mInputConfirmationCode = ((EditText) hasViews.findViewById(R.id.et_phone_confirmation_input_code));
        mSendPhoneNumber = ((Button) hasViews.findViewById(R.id.btn_phone_confirmation_send_number));
        mResendCode = ((Button) hasViews.findViewById(R.id.btn_phone_confirmation_resend_code));
        mSendCode = ((Button) hasViews.findViewById(R.id.btn_phone_confirmation_confirm_code));
        mPhoneNumberParent = ((FrameLayout) hasViews.findViewById(R.id.fl_phone_confirmation_input_number_parent));
        mConfirmationCodeParent = ((FrameLayout) hasViews.findViewById(R.id.fl_phone_confirmation_input_code_parent));
        mConfirmCodeButtonsParent = hasViews.findViewById(R.id.ll_phone_confirmation_confirm_code_parent);
        mCarrierMessage = ((TextView) hasViews.findViewById(R.id.tv_phone_confirmation_carrier_client_message));
        mGreetingLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_phone_confirmation_claro_greeting_layout));
        mNotNowButton = ((Button) hasViews.findViewById(R.id.btn_phone_confirmation_not_now));
        // The list holds up to three views, in this order: the code input parent, the resend
        // button and the confirm button, each added only if found in the layout.
        ArrayList<View> list_mConfirmSmsCodeViews = new ArrayList<View>();
        View view_imgv_phone_confirmation_skip = hasViews.findViewById(R.id.imgv_phone_confirmation_skip);
        // Any of these lookups can return null; a view that is missing gets no listener and is
        // left out of the list.
        if (mConfirmationCodeParent != null) {
            list_mConfirmSmsCodeViews.add(mConfirmationCodeParent);
        }
        if (mResendCode != null) {
            list_mConfirmSmsCodeViews.add(mResendCode);
            mResendCode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    resendCode();
                }
            });
        }
        if (mSendCode != null) {
            list_mConfirmSmsCodeViews.add(mSendCode);
            mSendCode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    confirmCode();
                }
            });
        }
        mConfirmSmsCodeViews = list_mConfirmSmsCodeViews;
        if (mSendPhoneNumber != null) {
            mSendPhoneNumber.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendNumber();
                }
            });
        }
        if (view_imgv_phone_confirmation_skip != null) {
            view_imgv_phone_confirmation_skip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The skip image and the not-now button both lead to skipSignUp.
                    skipSignUp();
                }
            });
        }
        if (mNotNowButton != null) {
            mNotNowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    skipSignUp();
                }
            });
        }
        if (mInputConfirmationCode != null) {
            mInputConfirmationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    onEditorActionsOnInputs(textView, actionId, event);
                    // Returning true marks every editor action as handled, whatever
                    // onEditorActionsOnInputs does with it.
                    return true;
                }
            });
        }
        if (mInputPhoneNumber != null) {
            mInputPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    onEditorActionsOnInputs(textView, actionId, event);
                    return true;
                }
            });
        }
        // Both setup calls come last, once every view field and listener has been assigned.
        setUpViews();
        setUpSendNumberBackground();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The keys match the field names and are read back by restoreSavedInstanceState_; a key
        // that is absent reads back as false for booleans and null for the string and phone
        // number.
        bundle_.putBoolean("mSentPhoneNumber", mSentPhoneNumber);
        bundle_.putBoolean("mLockResendTimeout", mLockResendTimeout);
        bundle_.putBoolean("mIsSignature", mIsSignature);
        bundle_.putString("mStorePackage", mStorePackage);
        // The phone number is stored as a Serializable and is cast back to Phonenumber.PhoneNumber
        // when restored.
        bundle_.putSerializable("mPhoneNumber", mPhoneNumber);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSentPhoneNumber = (savedInstanceState.getBoolean("mSentPhoneNumber"));
            mLockResendTimeout = (savedInstanceState.getBoolean("mLockResendTimeout"));
            mIsSignature = (savedInstanceState.getBoolean("mIsSignature"));
            mStorePackage = (savedInstanceState.getString("mStorePackage"));
            mPhoneNumber = ((Phonenumber.PhoneNumber) savedInstanceState.getSerializable("mPhoneNumber"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClaroPhoneConfirmationFragment> {

        @Override
        public ClaroPhoneConfirmationFragment build() {
            // The builder creates this subclass rather than the base fragment, so its view binding
            // and state handling take effect, and it passes on the arguments the builder
            // collected.
            ClaroPhoneConfirmationFragment_ fragment_ = new ClaroPhoneConfirmationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
