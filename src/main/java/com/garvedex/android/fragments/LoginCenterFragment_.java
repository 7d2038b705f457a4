/*
 * Extends LoginCenterFragment with view inflation, four login-button handlers and access to the
 * login base fragment. init_ runs during onCreate while this instance's notifier is installed; it
 * registers the fragment and fetches the Google login helper, two login controllers and the
 * MemoryCard_ instance. When onViewCreated fires the notifier, onViewChanged looks up the base
 * fragment and wires the general, Facebook, Google and register buttons to clickLoginBase,
 * clickLoginViaFacebook, clickLoginViaGplus and clickRegisterBase. It then calls
 * afterViewsLoginCenterFragment.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.LoginBaseController_;
import com.garvedex.android.controlers.LoginController_;
import com.garvedex.android.tools.GoogleLoginUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginCenterFragment_
    extends LoginCenterFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only for the span of init_ and super.onCreate, then
        // puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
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
            // fragment_login_center is inflated, not attached, and only when the superclass
            // supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_login_center, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is cleared: the buttons are locals, and mLoginBaseFragment is looked up
        // again on the next onViewChanged.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGoogleLoginManager = GoogleLoginUtils_.getInstance_(getActivity());
        mLoginController = LoginController_.getInstance_(getActivity());
        mLoginBaseController = LoginBaseController_.getInstance_(getActivity());
        // All four are assigned before super.onCreate, so the superclass's onCreate can use them.
        mMemoryCard = MemoryCard_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginCenterFragment_.FragmentBuilder_ builder() {
        return new LoginCenterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Found through the fragment manager by container id rather than in this view. The result
        // is null if nothing occupies R.id.activity_login_base, and the cast throws
        // ClassCastException if a fragment of another type does.
        mLoginBaseFragment = ((LoginBaseFragment) getFragmentManager().findFragmentById(R.id.activity_login_base));
        View view_login_center_general_button = hasViews.findViewById(R.id.login_center_general_button);
        View view_login_center_facebook_button = hasViews.findViewById(R.id.login_center_facebook_button);
        View view_login_center_google_button = hasViews.findViewById(R.id.login_center_google_button);
        View view_login_center_register_button = hasViews.findViewById(R.id.login_center_register_button);
        // A button missing from the layout gets no listener; the other buttons are still wired.
        if (view_login_center_general_button!= null) {
            view_login_center_general_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Each click calls the method on the outer instance, so the implementation
                    // inherited from LoginCenterFragment is what runs.
                    LoginCenterFragment_.this.clickLoginBase();
                }

            });
        }
        if (view_login_center_facebook_button!= null) {
            view_login_center_facebook_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCenterFragment_.this.clickLoginViaFacebook();
                }

            });
        }
        if (view_login_center_google_button!= null) {
            view_login_center_google_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCenterFragment_.this.clickLoginViaGplus();
                }

            });
        }
        if (view_login_center_register_button!= null) {
            view_login_center_register_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCenterFragment_.this.clickRegisterBase();
                }

            });
        }
        // Called after every listener is set, so the hook sees a fully wired screen and can read
        // mLoginBaseFragment.
        afterViewsLoginCenterFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginCenterFragment_.FragmentBuilder_, LoginCenterFragment>
    {


        @Override
        public LoginCenterFragment build() {
            LoginCenterFragment_ fragment_ = new LoginCenterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
