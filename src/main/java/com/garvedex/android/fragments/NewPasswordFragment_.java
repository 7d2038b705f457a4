/*
 * Extends NewPasswordFragment with view inflation, binding of the two password inputs and a
 * confirm-button handler. init_ runs during onCreate while this instance's notifier is current; it
 * registers the fragment and fetches the MemoryCard_ instance and the new-password controller.
 * onViewChanged fires after onViewCreated. It binds both inputs, looks up the login base fragment
 * through the fragment manager and sends confirm clicks to confirmPassword; no after-binding hook
 * runs.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.NewPasswordController_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewPasswordFragment_
    extends NewPasswordFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the prior notifier confines registration on onViewChangedNotifier_ to this
        // onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mInputNewPassword = null;
        // Both EditText fields are dropped with the view; mLoginBaseFragment is not cleared here
        // but is reassigned on the next onViewChanged.
        mConfirmNewPassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mMemoryCard = MemoryCard_.getInstance_(getActivity());
        // Assigned before super.onCreate, so the superclass's onCreate can use them.
        mNewPasswordController = NewPasswordController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewPasswordFragment_.FragmentBuilder_ builder() {
        return new NewPasswordFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mInputNewPassword = ((EditText) hasViews.findViewById(R.id.input_new_password));
        mConfirmNewPassword = ((EditText) hasViews.findViewById(R.id.input_confirm_new_password));
        // Resolved from the fragment manager by container id, not from this fragment's view. The
        // result is null if no fragment is there, and the cast throws ClassCastException if one of
        // another type is.
        mLoginBaseFragment = ((LoginBaseFragment) getFragmentManager().findFragmentById(R.id.activity_login_base));
        View view_button_confirm_password = hasViews.findViewById(R.id.button_confirm_password);
        // If the confirm button is missing, no listener is set, so no click on this screen reaches
        // confirmPassword.
        if (view_button_confirm_password!= null) {
            view_button_confirm_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewPasswordFragment_.this.confirmPassword();
                }

            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewPasswordFragment_.FragmentBuilder_, NewPasswordFragment>
    {


        @Override
        public NewPasswordFragment build() {
            // args reaches the new instance through setArguments before the instance is attached.
            NewPasswordFragment_ fragment_ = new NewPasswordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
