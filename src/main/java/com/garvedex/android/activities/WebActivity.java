/*
 * Shows web content in a WebView with JavaScript turned on, either as a document fetched by slug
 * or as an external page. When useExternalUrlHack is blank, WebController fetches the document by
 * slug, and its HTML and title fill the screen. Otherwise the URL is loaded directly. A URL
 * containing "cancel" starts a contract cancellation at once; for any other URL, each navigation
 * is checked for an accessToken query value, which triggers contract creation. Controller outcomes
 * are shown through showAlert, and onDestroy cancels WebController's pending requests.
 */
package com.garvedex.android.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvedex.android.R;
import com.garvedex.android.controlers.PhoneConfirmationController;
import com.garvedex.android.controlers.WebController;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.callback.ProgressCallback;
import com.garvedex.sdk.models.CarrierContractDTO;
import com.garvedex.sdk.models.DocumentDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    /**
     * All are optional extras; googleAnalyticsName is returned unchanged by activityName, so it is
     * null when the caller does not pass it.
     */
    @Extra
    String slug, googleAnalyticsName, useExternalUrlHack;
    @Extra
    boolean fromMenuDrawer;
    @Bean
    WebController mWebController;
    @ViewById(R.id.webview)
    WebView mWebView;
    @Bean
    PhoneConfirmationController mPhoneConfirmationController;

    @Override
    public String activityName() {
        return googleAnalyticsName;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return fromMenuDrawer;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        // When opened from the menu drawer the toolbar shows the menu icon and the drawer is
        // enabled; otherwise it shows a close icon.
        return fromMenuDrawer ? ICON_TOOLBAR.MENU : ICON_TOOLBAR.CLOSE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void afterViewWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Null, empty and whitespace-only values all pick the slug branch.
        if (useExternalUrlHack == null || useExternalUrlHack.trim().equals("")) {
            // The error callbacks are empty, so a failed fetch leaves the page blank and the title
            // unchanged.
            mWebController.getSlugDocument(slug, new ProgressCallback<DocumentDTO>() {

                @Override
                public void onSuccess(DocumentDTO document) {
                    // The document HTML is loaded as inline data rather than by URL; with a base URL a '#' or
                    // '%' in it is not taken as a fragment or an escape.
                    mWebView.loadDataWithBaseURL(null, document.content, "text/html", "UTF-8", null);
                    setTitle(document.title);
                }

                @Override
                public void onError() {

                }

                @Override
                public void onErrorRes(int messageResId) {

                }
            });
        } else {
            mWebView.loadUrl(useExternalUrlHack);
            // Any occurrence of "cancel" in the URL, whether in the path or the query, selects
            // this branch; the cancellation starts right away, no matter what the page does.
            if (useExternalUrlHack.contains("cancel")) {
                cancelPmovilContract();
            } else {
                // The client is installed only in this branch, so cancel pages and slug documents
                // get no token interception.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
                        // getValue returns null when the URL has no accessToken parameter, which
                        // the next check covers.
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                        String accessToken = sanitizer.getValue("accessToken");
                        if (accessToken != null && !accessToken.trim().isEmpty()) {
                            createContract(accessToken);
                            // Returning true keeps the WebView from loading the URL that carried
                            // the token.
                            return true;
                        }
                        view.loadUrl(url);
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        mWebController.cancelNetworkRequests();
        super.onDestroy();
    }

    /**
     * With a null action, the OK button only dismisses the dialog.
     */
    final void showAlert(@StringRes int msgResId, DialogInterface.OnClickListener action) {
        // A contract answer that comes after the user left the screen shows nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(msgResId)
                .setPositiveButton(R.string.ok, action)
                .create()
                .show();
    }

    private void createContract(String accessToken) {
        LogUtils.log("AccessToken received");
        CarrierContractDTO carrierContractDTO = new CarrierContractDTO();
        // The slug extra doubles as the package name of the contract, so token URLs depend on slug
        // being passed as well.
        carrierContractDTO.packageName = slug;
        carrierContractDTO.origin = "pmovil";
        carrierContractDTO.accessToken = accessToken;
        mPhoneConfirmationController.createContract(carrierContractDTO, new PhoneConfirmationController.ProgressCallback() {
            @Override
            public void onSuccess() {
                // NEW_TASK with CLEAR_TASK removes this screen and the rest of the task, so back
                // does not return here.
                CarrierSignUpSuccessActivity_.intent(WebActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }

            @Override
            public void onError() {
                showAlert(R.string.phone_confirmation_buy_error, null);
            }

            @Override
            public void onError(@StringRes int messageResId) {
                showAlert(messageResId, null);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void cancelPmovilContract() {
        mPhoneConfirmationController.cancelPmovilContract(new PhoneConfirmationController.ProgressCallback() {
            @Override
            public void onSuccess() {
                // On a successful cancellation, pressing OK closes the dialog and then this
                // screen.
                showAlert(R.string.change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void onError() {
                showAlert(R.string.phone_confirmation_buy_error, null);
            }

            @Override
            public void onError(@StringRes int messageResId) {
                showAlert(messageResId, null);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
