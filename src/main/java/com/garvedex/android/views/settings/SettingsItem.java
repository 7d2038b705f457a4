/*
 * Settings rows as enum constants, each pairing a title string resource with a doClick that runs
 * on a BaseActivity. LANGUAGE opens a dialog that changes the app language.
 * RESEND_CONFIRMATION_EMAIL sends a request and reports its result in a dialog. STORE and
 * PMOVIL_CANCEL start other screens.
 */
package com.garvedex.android.views.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.WebActivity_;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.sdk.api.KnowledgeEducationForLifeAPI;
import com.garvedex.sdk.exceptions.E4LApiNotStartedException;
import com.garvedex.sdk.models.ResendConfirmationDTO;
import com.garvedex.sdk.utils.LocaleUtils;
import com.garvedex.sdk.utils.UserAccess;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of the account settings, each with its title string resource and its own click action.
 * The adapter drops the rows that do not apply to the account.
 */
public enum SettingsItem {

    LANGUAGE(R.string.language) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            // Tags and display names share indices, so the picked position maps straight back to
            // its tag.
            String[] tags = {"en", "es", "pt-br"};
            String[] names = new String[tags.length];
            for (int i = 0; i < tags.length; i++) {
                // Each name is written in its own language, e.g. the Spanish tag is shown in
                // Spanish.
                Locale locale = LocaleUtils.fromLanguageTag(tags[i]);
                names[i] = locale.getDisplayName(locale);
            }
            new AlertDialog.Builder(activity)
                    .setTitle(getTitle(activity))
                    .setItems(names, (dialog, which) -> {
                        LoginTools.changeLanguage(activity, tags[which], true);
                        // Built again, so the screen shows the new language.
                        activity.recreate();
                    })
                    .show();
        }
    },
    RESEND_CONFIRMATION_EMAIL(R.string.resend_confirmation_email) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            ResendConfirmationDTO resendConfirmationDTO = new ResendConfirmationDTO();
            // The stored account's username identifies whom the email is resent to.
            resendConfirmationDTO.username = UserAccess.loadAccountInfo(activity).username;
            resendConfirmationDTO.service = "njr";
            try {
                // The overlay is shown before the call is enqueued. Each outcome handled here
                // hides it again, either in showResult or in the catch below.
                activity.showProgressOverlay();
                KnowledgeEducationForLifeAPI.getInstance().getE4LApi().resendConfirmation(resendConfirmationDTO)
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // A non-2xx response counts as an error, the same as a network
                                // failure.
                                showResult(activity, response.isSuccessful() ? R.string.confirmation_email_sent : R.string.alert_generic_error);
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                showResult(activity, R.string.alert_generic_error);
                            }
                        });
            } catch (E4LApiNotStartedException e) {
                // Thrown before anything is enqueued, so no callback will come. The overlay is
                // hidden here, and no dialog shows.
                LogUtils.log(e);
                activity.hideProgressOverlay();
            }
        }
    },
    STORE(R.string.open_store) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            // The store's own page for managing the user's subscriptions.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
    },
    PMOVIL_CANCEL(R.string.cancel_subscription) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            // The row is only listed when the account has a cancellation URL.
            WebActivity_.intent(activity)
                    .useExternalUrlHack(UserAccess.loadAccountInfo(activity).additionalInfo.cancellationUrl)
                    .start();
        }
    };

    /**
     * Resource id, resolved to text only in getTitle, so the title follows the current locale.
     */
    @StringRes
    private final int title;

    SettingsItem(@StringRes int title) {
        this.title = title;
    }

    @NonNull
    public String getTitle(@NonNull Context context) {
        return context.getString(title);
    }

    /**
     * Shared end of the resend request. It always hides the overlay first, then skips the dialog
     * when the activity is finishing, since the response may arrive after the user has left.
     */
    private static void showResult(@NonNull BaseActivity activity, @StringRes int message) {
        activity.hideProgressOverlay();
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null).show();
        }
    }

    /**
     * Called with the hosting activity, which each row uses for dialogs, intents or the progress
     * overlay.
     */
    public abstract void doClick(@NonNull BaseActivity activity);
}
