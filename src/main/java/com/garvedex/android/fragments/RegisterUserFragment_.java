/*
 * Subclass of RegisterUserFragment that injects its beans, binds its views and click handlers, and
 * carries three fields across recreation. onCreate makes this fragment's notifier current while
 * init_ registers the fragment as a listener, fetches the beans and restores state. onCreateView
 * supplies the layout, and onViewCreated fires the notifier. The notifier's onViewChanged looks up
 * every view, attaches the listeners and then runs afterViewsRegisterUser. onDestroyView drops all
 * view references, and FragmentBuilder_ builds instances of this subclass with the builder's
 * arguments.
 */
package com.garvedex.android.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.RegisterUserController_;
import com.garvedex.android.tools.GoogleLoginUtils_;
import com.garvedex.android.views.ProgressButton;

import java.util.GregorianCalendar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterUserFragment_
    extends RegisterUserFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, so
     * findViewById returns null then.
     */
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier as the current one so the registration in init_ lands
        // on it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so beans and restored fields are already set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own view, so callers such as onViewChanged must cope with
        // null.
        return contentView_ == null?null:contentView_ .findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_register_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Superclass teardown runs first, while the view fields are still set; they are cleared
        // afterwards so the fragment holds no detached views.
        super.onDestroyView();
        contentView_ = null;
        mDatePicker = null;
        mRegisterUsername = null;
        mRegisterEmail = null;
        mRegisterPassword = null;
        mConfirmPassword = null;
        mCheckboxLegal = null;
        mCreateAccount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is non-null here because onCreate follows attachment to the host.
        mMemoryCard = MemoryCard_.getInstance_(getActivity());
        mRegisterUserController = RegisterUserController_.getInstance_(getActivity());
        mGoogleLoginManager = GoogleLoginUtils_.getInstance_(getActivity());
        // Only mBirthday, mYear and mIsAdult are restored; every other field starts fresh after recreation.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listener registered in init_, after the superclass
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterUserFragment_.FragmentBuilder_ builder() {
        return new RegisterUserFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDatePicker = ((Button) hasViews.findViewById(R.id.picker_birthday));
        mRegisterUsername = ((EditText) hasViews.findViewById(R.id.txt_username));
        mRegisterEmail = ((EditText) hasViews.findViewById(R.id.txt_email));
        mRegisterPassword = ((EditText) hasViews.findViewById(R.id.txt_pwd));
        mConfirmPassword = ((EditText) hasViews.findViewById(R.id.txt_pwd_conf));
        mCheckboxLegal = ((CheckBox) hasViews.findViewById(R.id.checkbox_legal));
        mCreateAccount = ((ProgressButton) hasViews.findViewById(R.id.btn_create));
        // Looked up in the fragment manager by the container id, so it is null when no fragment
        // sits in that container.
        mLoginBaseFragment = ((LoginBaseFragment) getFragmentManager().findFragmentById(R.id.activity_login_base));
        // Each listener is attached only when its view exists in the inflated layout.
        if (mDatePicker!= null) {
            mDatePicker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterUserFragment_.this.datePicker();
                }
            });
        }
        if (mCreateAccount!= null) {
            mCreateAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterUserFragment_.this.login();
                }
            });
            // A long press on the create button runs userGenerator instead; returning true
            // consumes the press so no click follows.
            mCreateAccount.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    RegisterUserFragment_.this.userGenerator();
                    return true;
                }
            });
        }
        // Called last, after all views are bound and listeners set, so it can use any of them.
        afterViewsRegisterUser();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must match the ones read in restoreSavedInstanceState_; mBirthday goes
        // through Serializable.
        bundle_.putSerializable("mBirthday", mBirthday);
        bundle_.putString("mYear", mYear);
        bundle_.putBoolean("mIsAdult", mIsAdult);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // With a bundle that lacks these keys, mBirthday and mYear become null and mIsAdult
            // false.
            mBirthday = ((GregorianCalendar) savedInstanceState.getSerializable("mBirthday"));
            mYear = (savedInstanceState.getString("mYear"));
            mIsAdult = (savedInstanceState.getBoolean("mIsAdult"));
        }
    }

    @Override
    void showResponsibleEmailError(@NonNull final DialogInterface dialog, @NonNull final String message) {
        // Queues the superclass dialog call on the main thread with zero delay instead of running
        // it on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterUserFragment_.super.showResponsibleEmailError(dialog, message);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterUserFragment_.FragmentBuilder_, RegisterUserFragment>
    {


        @Override
        public RegisterUserFragment build() {
            // Instantiates the subclass rather than RegisterUserFragment so the wiring above
            // applies, then hands it the arguments the builder collected.
            RegisterUserFragment_ fragment_ = new RegisterUserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
