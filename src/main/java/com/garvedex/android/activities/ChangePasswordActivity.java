/*
 * Password-change form for the signed-in user. After the views bind, it sets the title and turns a
 * link phrase inside a longer sentence into a clickable span. That span asks LoginController to
 * recover the password for the account email loaded from UserAccess. The change button validates
 * the three fields through ValidationTools and, only when that passes, hands a ChangePasswordDTO
 * to SettingsController.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.controlers.LoginController;
import com.garvedex.android.controlers.SettingsController;
import com.garvedex.android.tools.ValidationTools;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ChangePasswordDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.RecoverPasswordDTO;
import com.garvedex.sdk.utils.UserAccess;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity {

    @Bean
    LoginController mLoginController;

    @Bean
    SettingsController mSettingsController;

    @ViewById(R.id.input_current_password)
    EditText mCurrentPasswordField;

    @ViewById(R.id.input_new_password)
    EditText mNewPasswordField;

    @ViewById(R.id.input_confirm_new_password)
    EditText mConfirmPasswordField;

    @ViewById(R.id.reset_password_link)
    TextView mResetPasswordLink;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.CHANGE_PASSWORD.getName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @Override
    @NonNull
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.CLOSE;
    }

    @AfterViews
    public void afterViewChangePasswordActivity() {
        setTitle(R.string.change_password);
        // The link phrase is formatted into the full sentence, then found again with indexOf so
        // that only that substring becomes clickable. For example, a 40-character sentence with
        // the 12-character phrase at index 28 gives a span from 28 to 40. The reset_password_text
        // string must contain the phrase verbatim; otherwise indexOf gives -1 and setSpan rejects
        // the range.
        final String textToClick = getString(R.string.reset_password_link);
        String fullText = getString(R.string.reset_password_text, textToClick);
        int startIndex = fullText.indexOf(textToClick);
        int endIndex = startIndex + textToClick.length();

        SpannableString linkText = new SpannableString(fullText);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The email comes from the locally stored account at click time, not from the
                // moment the screen opened.
                MyAccountDTO account = UserAccess.loadAccountInfo(ChangePasswordActivity.this);
                mLoginController.recoverPassword(new RecoverPasswordDTO("njr", account.email));
            }
        };
        linkText.setSpan(clickable, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResetPasswordLink.setText(linkText);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        mResetPasswordLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Click(R.id.btn_change_password)
    protected void onChangePassword() {
        // The request goes out only when ValidationTools accepts the current, new and confirmation
        // texts together.
        boolean result = ValidationTools.validatePasswordChangeAlert(this, mCurrentPasswordField.getText().toString(), 
                mNewPasswordField.getText().toString(), mConfirmPasswordField.getText().toString());
        if (result) {
            // The DTO is built from the current-password text and the confirmation field's text;
            // the new-password field's text is used only in validation.
            mSettingsController.changeUserPassword(new ChangePasswordDTO(mCurrentPasswordField.getText().toString(), 
                    mConfirmPasswordField.getText().toString()));
        }
    }

}
