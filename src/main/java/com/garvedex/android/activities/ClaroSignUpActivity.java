/*
 * Hosts the carrier sign-up flow, whose content is a ClaroPhoneConfirmationFragment_ in the
 * activity_claro_sign_up container. The extras configure the flow and choose the analytics name.
 * Back presses are offered to that fragment first.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;

import com.garvedex.android.R;
import com.garvedex.android.fragments.ClaroPhoneConfirmationFragment_;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.StorePackageDTO;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_claro_sign_up)
public class ClaroSignUpActivity extends BaseActivity {

    @Extra
    public boolean signature;

    @Extra
    public boolean showIntro;

    @Extra
    public StorePackageDTO packageDTO;

    @Extra
    public String userNationalNumber;

    @Override
    public String activityName() {
        // A true signature extra reports the subscription-form name; otherwise the registration
        // name is reported.
        return signature ? GoogleAnalyticsName.CARRIER_SUBSCRIPTION_FORM.getName() : GoogleAnalyticsName.CARRIER_REGISTRATION.getName();
    }

    @Override
    protected boolean getFitSystemWindow() {
        return true;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return true;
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

    @Override
    public void onBackPressed() {
        // Whatever fragment sits in that container is cast to ClaroPhoneConfirmationFragment_, so
        // the container has to hold that type.
        ClaroPhoneConfirmationFragment_ confirmationFragment = (ClaroPhoneConfirmationFragment_) getFragmentById(R.id.activity_claro_sign_up);
        // When no fragment is found, Back is consumed and the activity stays open.
        if (confirmationFragment == null) {
            return;
        }
        // A true result means the fragment handled Back itself, so the activity's default Back
        // behaviour is skipped.
        if (confirmationFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
