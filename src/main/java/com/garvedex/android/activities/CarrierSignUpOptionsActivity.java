/*
 * Offers a subscription screen with two routes: signing up through the phone's carrier or going to
 * the regular subscription screen through a link in the text. Once the views are bound, it sets a
 * carrier logo and button background, turns the store name in a sentence into a clickable link,
 * shows the loader and asks PhoneConfirmationController for the carrier's package. The package
 * callback stores the result in packageDto and labels the subscribe button, with trial days when
 * there are any. Pressing the subscribe button then either opens the carrier sign-up screen with
 * that package or, for a carrier set up in the stored API manifest, opens a web screen.
 */
package com.garvedex.android.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.PhoneConfirmationController;
import com.garvedex.android.tools.PhoneUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ApiManifestDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.StorePackageDTO;
import com.garvedex.sdk.utils.UserAccess;

import life.knowledge4.billing.android.exception.UnknownCarrierCode;
import life.knowledge4.billing.android.sms.Carrier;
import life.knowledge4.billing.android.sms.CarrierCode;
import life.knowledge4.billing.android.sms.CarrierTools;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_carrier_sign_up_options)
public class CarrierSignUpOptionsActivity extends BaseActivity {

    @ViewById(R.id.carrier_logo)
    ImageView carrierLogo;

    @Bean
    MemoryCard memoryCard;

    @Bean
    PhoneConfirmationController mPhoneController;

    @ViewById(R.id.tv_claro_signup_options_play_store_option)
    TextView mPlayStoreOption;

    @ViewById(R.id.btn_claro_signup_options_with_claro)
    Button mSubscribeButton;

    /**
     * Set only by the package request's success callback, so it stays null if the button is
     * pressed before loading ends or after an error.
     */
    private StorePackageDTO packageDto;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.CARRIER_SUBSCRIPTION.getName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return true;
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
    protected BaseActivity.ICON_TOOLBAR getIconToolBar() {
        return BaseActivity.ICON_TOOLBAR.NONE;
    }

    @Click({R.id.btn_claro_signup_options_close})
    void onClose() {
        finish();
    }

    @Click({R.id.btn_claro_signup_options_with_claro})
    void onCarrierSignUp() {
        boolean byCarrier;
        try {
            // The carrier check can throw SecurityException when the needed phone permission is
            // missing; that case is treated as not signing up through the carrier.
            byCarrier = PhoneUtils.isActivatableCarrier(this);
        } catch (SecurityException e) {
            byCarrier = false;
        }
        if (byCarrier) {
            // The account's msisdn is reduced to its national number before being handed to the
            // sign-up screen.
            MyAccountDTO userAccount = UserAccess.loadAccountInfo(this);
            String userNationalNumber = PhoneUtils.getNationalNumber(userAccount.msisdn);

            // packageDTO is passed as it stands, which is null if the package request has not
            // succeeded.
            ClaroSignUpActivity_.intent(this).userNationalNumber(userNationalNumber)
                                             .packageDTO(this.packageDto)
                                             .signature(true).start();
        } else {

            // Without a stored manifest, or when the carrier's provider is not "pmovil", the press
            // does nothing.
            ApiManifestDTO manifestDTO = memoryCard.loadApiManifest();
            if (manifestDTO != null) {
                // The manifest entry is looked up by the current carrier's slug, and its provider
                // field is read without a null check on the entry.
                ApiManifestDTO.Carrier carrier = manifestDTO.getCarrier(PhoneUtils.getCarrierCode(this).getCarrierSlug());
                // The web screen is opened with the carrier's default package as its slug and the
                // carrier's external URL.
                if (carrier.provider != null && carrier.provider.equals("pmovil")) {
                    WebActivity_.intent(this)
                            .slug(carrier.defaultPackage)
                            .useExternalUrlHack(carrier.externalUrl).start();
                }
            }
        }
    }

    @AfterViews
    void setUpSpannablePlayStore() {
        setCarrierLogo();

        // Captured by the package callbacks below to put the carrier's display name into the
        // button label.
        Carrier carrier = PhoneUtils.getCarrier(this);
        String playStore = getString(R.string.signup_options_google_play_store);
        SpannableString spannableString = new SpannableString(getString(R.string.signup_options_or_google_play, playStore));
        // Only the store name inside the sentence is linked, and tapping it opens the subscription
        // screen.
        setSpanOnLink(spannableString, playStore, this.mPlayStoreOption, new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                SubscriptionActivity_.intent(CarrierSignUpOptionsActivity.this).start();
            }
        });
        // At the task root the loader cannot be cancelled, since finishing would leave no screen;
        // otherwise cancelling it finishes this activity.
        if (isTaskRoot()) {
            showLoader(false);
        } else {
            showLoader(true);
        }
        this.mPhoneController.getAvailablePackages(PhoneUtils.getCarrierCode(this).getCarrierSlug(), new PhoneConfirmationController.PackageCallback() {
            @Override
            public void onSuccess(StorePackageDTO storePackageDTO) {
                CarrierSignUpOptionsActivity.this.packageDto = storePackageDTO;
                // A positive trial count selects the free-days label; for example, trialDays 7
                // fills the carrier's display name and 7, while 0 uses the label without days.
                if (storePackageDTO.trialDays > 0) {
                    CarrierSignUpOptionsActivity.this.mSubscribeButton.setText(CarrierSignUpOptionsActivity.this.getString(R.string.carrier_customer_sign_free_days, new Object[]{carrier.getDisplayName(), Integer.valueOf(storePackageDTO.trialDays)}));
                } else {
                    CarrierSignUpOptionsActivity.this.mSubscribeButton.setText(CarrierSignUpOptionsActivity.this.getString(R.string.carrier_customer_sign_no_free_days, new Object[]{carrier.getDisplayName()}));
                }
            }

            @Override
            public void onError() {
                // On error the user sees an alert and the button still gets the no-free-days
                // label, but packageDto stays unset.
                new AlertDialog.Builder(CarrierSignUpOptionsActivity.this).setTitle(R.string.phone_confirmation_buy_error_retrieving_packages).setPositiveButton(R.string.ok, null).show();
                CarrierSignUpOptionsActivity.this.mSubscribeButton.setText(CarrierSignUpOptionsActivity.this.getString(R.string.carrier_customer_sign_no_free_days, new Object[]{carrier.getDisplayName()}));
            }

            @Override
            public void onFinished() {
                CarrierSignUpOptionsActivity.this.hideLoader();
            }
        });
    }

    /**
     * Maps the detected carrier to a logo; carriers with no case keep the layout's logo, and every
     * carrier gets the default button background except one case, which swaps it.
     */
    private void setCarrierLogo() {
        try {
            CarrierCode carrierCode = CarrierTools.getCarrierCode(this);
            int backgroundRes = R.drawable.background_others_signup_action;
            switch (carrierCode.getCarrier()) {
                case CLARO:
                    this.carrierLogo.setImageResource(R.drawable.marca_claro_xxxhdpi);
                    backgroundRes = R.drawable.background_claro_signup_action;
                    break;
                case IUSACELL:
                    this.carrierLogo.setImageResource(R.drawable.ic_iusacell_logo);
                    break;
                case MOVISTAR:
                    this.carrierLogo.setImageResource(R.drawable.ic_movistar_logo);
                    break;
                case ORANGE:
                    this.carrierLogo.setImageResource(R.drawable.ic_orange_logo);
                    break;
                case TELCEL:
                    this.carrierLogo.setImageResource(R.drawable.ic_telcel_logo);
                    // Opaque white, placed behind logos that need a light background.
                    this.carrierLogo.setBackgroundColor(Color.WHITE);
                    break;
                case TIGO:
                    this.carrierLogo.setImageResource(R.drawable.ic_tigo_logo);
                    break;
                case VODAFONE:
                    this.carrierLogo.setImageResource(R.drawable.ic_vodafone_logo);
                    break;
                case YOIGO:
                    this.carrierLogo.setImageResource(R.drawable.ic_yoigo_logo);
                    // Gives this logo the same white backing as the earlier case.
                    this.carrierLogo.setBackgroundColor(Color.WHITE);
                    break;
            }
            // Reached only when the carrier code is known; if it is not, the exception skips this
            // and the button keeps its layout background.
            this.mSubscribeButton.setBackground(ContextCompat.getDrawable(this, backgroundRes));
        } catch (UnknownCarrierCode e) {
            e.printStackTrace();
        }
    }

    private void setSpanOnLink(SpannableString ss, String link, TextView textView, ClickableSpan cs) {
        String text = ss.toString();
        // The match ignores case; for example, text "Or use the store" with link "Store" gives
        // start 11 and end 16. The link must appear in the text, or the start is -1 and setSpan
        // rejects the range.
        int spanStartIndex = text.toLowerCase().indexOf(link.toLowerCase());
        int spanEndIndex = spanStartIndex + link.length();
        // Exclusive at both ends, so text typed at either edge is not linked.
        ss.setSpan(cs, spanStartIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what routes taps on the span to its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
