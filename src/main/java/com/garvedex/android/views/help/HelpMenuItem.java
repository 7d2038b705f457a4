/*
 * Defines the entries of a help menu: each constant holds string resource ids for a title and
 * subtitle, plus its own doClick, which closes the hosting activity's drawer and then opens the
 * matching screen. FAQ, LENS, SUPPORT and both policy entries do nothing further when the host is
 * already a WebActivity, while TUTORIAL and ABOUT skip only when the host is already the screen
 * they would open. FAQ also differs by first initialising the Zendesk form behind a loader, and it
 * opens the help sections only if that succeeds. Callers read labels through getTitle and
 * getSubTitle with a Context, and they dispatch selection through doClick.
 */
package com.garvedex.android.views.help;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.garvedex.android.R;
import com.garvedex.android.activities.AboutActivity;
import com.garvedex.android.activities.AboutActivity_;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.SupportZendeskActivity_;
import com.garvedex.android.activities.WebActivity;
import com.garvedex.android.activities.WebActivity_;
import com.garvedex.android.activities.WizardActivity;
import com.garvedex.android.activities.WizardActivity_;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.ZendeskForm;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.zendesk.sdk.support.SupportActivity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

public enum HelpMenuItem {

    FAQ(R.string.help_faq_title, R.string.help_faq_subtitle) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            activity.closeDrawer();
            if (!(activity instanceof WebActivity)) {
                // The loader stays visible until one of the two callbacks below hides it; both the
                // success and the error path call hideLoader.
                activity.showLoader();
                ZendeskForm.initialize(activity, new ZendeskCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        activity.hideLoader();
                        // Opens the Zendesk help-center list limited to the given section id, with
                        // the contact-us button hidden.
                        new SupportActivity.Builder()
                                .listSections(200343497L)
                                .showContactUsButton(false)
                                .show(activity);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        activity.hideLoader();
                        // On failure the user can only dismiss the dialog, and stays on the
                        // hosting screen.
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.support_zendesk_error)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                        LogUtils.log(errorResponse.toString());
                    }
                });
            }
        }
    },
    LENS(R.string.help_lens_title, R.string.help_lens_subtitle) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            activity.closeDrawer();
            if (!(activity instanceof WebActivity)) {
                // Starts the web screen on the "lens" slug, tagged with the photo/video analytics
                // name.
                WebActivity_.intent(activity)
                        .googleAnalyticsName(GoogleAnalyticsName.PHOTO_VIDEO.getName())
                        .slug("lens")
                        .start();
            }
        }
    },
    SUPPORT(R.string.support_activity_title, R.string.help_support_subtitle) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            activity.closeDrawer();
            if (!(activity instanceof WebActivity)) {
                SupportZendeskActivity_.intent(activity).start();
            }
        }
    },
    PMOVIL_TERMS(R.string.terms_of_use, R.string.help_terms_subtitle) {
        @Override
        public void doClick(BaseActivity activity) {
            activity.closeDrawer();
            if (!(activity instanceof WebActivity)) {
                // Requires a stored account with additionalInfo, because both are dereferenced
                // without a null check before the terms URL is read.
                MyAccountDTO userAccount = UserAccess.loadAccountInfo(activity);
                WebActivity_.intent(activity)
                        .useExternalUrlHack(userAccount.additionalInfo.termsUrl)
                        .start();
            }
        }
    },
    PMOVIL_PRIVACY(R.string.privacy_policy, R.string.help_policy_subtitle) {
        @Override
        public void doClick(BaseActivity activity) {
            activity.closeDrawer();
            if (!(activity instanceof WebActivity)) {
                // Same precondition as the terms entry: the stored account and its additionalInfo
                // are dereferenced directly to get the privacy URL.
                MyAccountDTO userAccount = UserAccess.loadAccountInfo(activity);
                WebActivity_.intent(activity)
                        .useExternalUrlHack(userAccount.additionalInfo.privacyUrl)
                        .start();
            }
        }
    },
    TUTORIAL(R.string.help_tutorial_title, R.string.help_tutorial_subtitle) {
        @Override
        public void doClick(BaseActivity activity) {
            activity.closeDrawer();
            if (!(activity instanceof WizardActivity)) {
                WizardActivity_.intent(activity).start();
            }
        }
    },
    ABOUT(R.string.help_about_title, R.string.help_about_subtitle) {
        @Override
        public void doClick(@NonNull BaseActivity activity) {
            activity.closeDrawer();
            if (!(activity instanceof AboutActivity)) {
                AboutActivity_.intent(activity).start();
            }
        }
    };

    @NonNull
    public String TAG = getClass().getSimpleName();

    /**
     * String resource id, resolved on each call to getTitle with the caller's Context.
     */
    private int title;
    /**
     * String resource id; the value -1 means there is no subtitle, and getSubTitle then returns an
     * empty string instead of calling getString.
     */
    private int subtitle;

    HelpMenuItem(int title, int subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public String getTitle(@NonNull Context context) {
        return context.getString(title);
    }

    @NonNull
    public String getSubTitle(@NonNull Context context) {
        return subtitle != -1 ? context.getString(subtitle) : "";
    }

    /**
     * Every constant supplies its own body; the activity is used both to close its drawer and as
     * the context for launching the next screen.
     */
    public abstract void doClick(BaseActivity activity);
}
