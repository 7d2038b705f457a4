package com.garvedex.android.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.garvedex.android.R;

import java.util.Locale;

/**
 * Form validation helpers
 */
public class ValidationTools {

    /**
     * The size message also shows this value, so the text always matches the rule.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * Addresses of this domain belong to the support team.
     */
    private static final String SUPPORT_EMAIL_DOMAIN = "@garvedex.com";

    /**
     * Marks the password field with the error and focuses it when the password is invalid.
     */
    public static boolean validatePassword(EditText field, String password, String confirmation) {
        String error = passwordError(field.getContext(), password, confirmation);
        if (error != null) {
            field.setError(error);
            // Read by the form error checks, as the other fields of the form do.
            field.setContentDescription("form_error");
            field.requestFocus();
        }
        return error == null;
    }

    /**
     * Shows an alert when the password is invalid.
     */
    public static boolean validatePasswordAlert(Context context, String password, String confirmation) {
        return alert(context, passwordError(context, password, confirmation));
    }

    public static boolean validatePasswordChangeAlert(Context context, String currentPassword,
                                                      String password, String confirmation) {
        // Checked before the new password, so only one alert shows at a time.
        if (TextUtils.isEmpty(currentPassword)) {
            return alert(context, context.getString(R.string.alert_validation_current_password));
        }
        return validatePasswordAlert(context, password, confirmation);
    }

    public static boolean isSupportEmail(String email) {
        return email.trim().toLowerCase(Locale.US).endsWith(SUPPORT_EMAIL_DOMAIN);
    }

    @Nullable
    private static String passwordError(Context context, String password, String confirmation) {
        // Length is checked first, so a short password reports its size even when the confirmation
        // differs. A null password throws.
        if (password.length() < PASSWORD_MIN_LENGTH) {
            return context.getString(R.string.alert_validation_password_size, PASSWORD_MIN_LENGTH);
        } else if (!password.equals(confirmation)) {
            return context.getString(R.string.alert_validation_password_match);
        }
        return null;
    }

    /**
     * Returns true when there is no error, so callers can return it as the validation result.
     */
    private static boolean alert(Context context, @Nullable String error) {
        if (error != null) {
            new AlertDialog.Builder(context).setMessage(error).setPositiveButton(R.string.ok, null).show();
        }
        return error == null;
    }
}
