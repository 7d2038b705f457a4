/*
 * Subclass that carries out LoginFragment's annotations: it inflates the login layout, injects the
 * controller, binds the view fields and base fragment, and attaches the click, long-click and
 * editor listeners. onCreate registers this fragment with its own view-change notifier, and
 * onViewCreated fires it, so onViewChanged runs once the layout exists. onDestroyView drops the
 * view references after the parent has cancelled its requests. FragmentBuilder_ makes instances
 * with arguments attached.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.controlers.LoginController_;
import com.garvedex.android.views.ProgressButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_ extends LoginFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    /**
     * Notifier owned by this fragment; init_ registers the fragment with it, and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while init_ runs, so the registration in init_
        // lands on this fragment's notifier; the previous one is restored afterwards so other
        // components are not affected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has run and again after onDestroyView, so lookups made
        // then find nothing.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the annotated layout when the parent creates no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first, because it still needs the controller; the view fields
        // are cleared afterwards so the destroyed views are not held.
        super.onDestroyView();
        contentView_ = null;
        mUsername = null;
        mPassword = null;
        mLoginButton = null;
        mCreateAccount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The controller is fetched from the activity, not from the fragment.
        mLoginController = LoginController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mUsername = ((EditText) hasViews.findViewById(R.id.txt_username));
        mPassword = ((EditText) hasViews.findViewById(R.id.txt_pwd));
        mLoginButton = ((ProgressButton) hasViews.findViewById(R.id.btn_login));
        mCreateAccount = ((Button) hasViews.findViewById(R.id.btn_create_account));
        View view_recover_pwd = hasViews.findViewById(R.id.btn_recover_pwd);
        // The base fragment is found through the fragment manager and may be null if no fragment
        // has that id.
        mLoginBaseFragment = ((LoginBaseFragment) getFragmentManager().findFragmentById(R.id.activity_login_base));
        // Each listener is attached only if its view exists in the inflated layout.
        if (view_recover_pwd != null) {
            view_recover_pwd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.forgotPassword();
                }
            });
        }
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.login();
                }
            });
            mLoginButton.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    LoginFragment_.this.autoLogin();
                    // Returning true consumes the long press, so a click is not also delivered to
                    // login().
                    return true;
                }
            });
        }
        if (mCreateAccount != null) {
            mCreateAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.createAccount();
                }
            });
        }
        if (mPassword != null) {
            mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    LoginFragment_.this.onEditorActionsOnPassword(textView, actionId, event);
                    // The action is always reported as handled, including key-down events and keys
                    // the fragment ignores.
                    return true;
                }
            }
            );
        }
        // Called last so that mCreateAccount is already bound when its label is built.
        setCreateAccountText();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LoginFragment> {

        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // The builder's collected arguments become the fragment's arguments before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
