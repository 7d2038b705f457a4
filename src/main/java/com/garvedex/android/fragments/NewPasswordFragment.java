/*
 * Pager page where the user sets a new password after a reset: the two typed passwords are checked
 * by ValidationTools, and when they pass, a request holding the token and username kept in
 * MemoryCard is sent through NewPasswordController. The page is tracked when it becomes visible,
 * and requests are cancelled when its view is destroyed.
 */
package com.garvedex.android.fragments;

import android.widget.EditText;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.NewPasswordController;
import com.garvedex.android.tools.ValidationTools;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ConfirmNewPasswordDTO;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_password)
public class NewPasswordFragment extends BaseFragment {

    /**
     * Position of this page in the login pager.
     */
    public static final int VIEW_PAGER_INDEX = 3;

    @ViewById(R.id.input_new_password)
    EditText mInputNewPassword;
    @ViewById(R.id.input_confirm_new_password)
    EditText mConfirmNewPassword;

    @FragmentById(R.id.activity_login_base)
    LoginBaseFragment mLoginBaseFragment;

    @Bean
    MemoryCard mMemoryCard;

    @Bean
    NewPasswordController mNewPasswordController;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // As on the other pages, the hint can come before the page is attached (the reset link opens the pager on
        // this page before its first layout): it is tracked only once the views are injected.
        if (isVisibleToUser && mLoginBaseFragment != null) {
            trigger().openScreen(GoogleAnalyticsName.NEW_PASSWORD.getName());
        }
    }

    @Click(R.id.button_confirm_password)
    void confirmPassword() {
        // Only when the check passes is a request built; otherwise nothing is sent.
        boolean isValid = ValidationTools.validatePasswordAlert(getBaseActivity(), mInputNewPassword.getText().toString(),
                mConfirmNewPassword.getText().toString());
        if (isValid) {
            ConfirmNewPasswordDTO pass = new ConfirmNewPasswordDTO();
            // The token and username are the ones saved earlier in MemoryCard, not values typed on
            // this page.
            pass.token = mMemoryCard.loadTempToken();
            pass.username = mMemoryCard.loadTempUsername();
            // The password is taken from the confirmation field, which the check above compared
            // with the first field.
            pass.password = mConfirmNewPassword.getText().toString();
            mNewPasswordController.newPassword(pass);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the view is torn down.
        mNewPasswordController.cancelNetworkRequests();
        super.onDestroyView();
    }
}
