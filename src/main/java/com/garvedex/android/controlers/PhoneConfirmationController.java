/*
 * Sends the carrier sign-up steps to the API: loading packages, sending the phone number, checking
 * the SMS code, and creating or cancelling a contract. Every step that returns no body goes
 * through progress, so they all report alike. Each callback always ends with onFinished, after
 * exactly one onSuccess or onError.
 */
package com.garvedex.android.controlers;

import android.support.annotation.StringRes;

import com.garvedex.android.R;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.PhoneUtils;
import com.garvedex.sdk.models.CarrierContractDTO;
import com.garvedex.sdk.models.MsisdnDTO;
import com.garvedex.sdk.models.StorePackageDTO;
import com.garvedex.sdk.models.VerifyMsisdnDTO;

import life.knowledge4.billing.android.sms.CarrierTools;

import org.androidannotations.annotations.EBean;

import retrofit2.Call;

/**
 * Carrier sign-up requests. The callers show their own loader and messages: an error answer gives onError(), no
 * answer gives onError(int) with the network message.
 */
@EBean
public class PhoneConfirmationController extends BaseController {

    /**
     * Loads the carrier's packages and hands on the first one.
     */
    public void getAvailablePackages(String storeSlug, PackageCallback callback) {
        // A null or empty list is treated like a failure. For example, an empty list gives onError
        // and then onFinished, never onSuccess.
        send(getE4LApi().getStorePackages("njr", storeSlug), packages -> {
            if (packages == null || packages.isEmpty()) {
                callback.onError();
            } else {
                callback.onSuccess(packages.get(0));
            }
            callback.onFinished();
        }, response -> {
            // No distinction is made between no answer and an error answer here, so no network
            // message is given for packages.
            callback.onError();
            callback.onFinished();
        });
    }

    /**
     * Sends the phone number; the server then sends the confirmation code by SMS.
     */
    public void sendMsisDn(String msisdn, ProgressCallback callback) {
        MsisdnDTO msisdnDTO = new MsisdnDTO();
        msisdnDTO.msisdn = msisdn;
        // The carrier slug comes from the device's carrier code, not from the user.
        msisdnDTO.carrier = PhoneUtils.getCarrierCode(mContext).getCarrierSlug();
        // When reading the IMSI throws SecurityException, the error is logged and the number is
        // sent with imsi left unset.
        try {
            msisdnDTO.imsi = CarrierTools.getImsi(mContext);
        } catch (SecurityException e) {
            LogUtils.log(e);
        }
        progress(getE4LApi().sendMsisdn("njr", msisdnDTO), callback);
    }

    public void sendVerificationCode(String code, ProgressCallback callback) {
        VerifyMsisdnDTO verifyMsisdn = new VerifyMsisdnDTO();
        verifyMsisdn.code = code;
        progress(getE4LApi().sendVerificationCode("njr", verifyMsisdn), callback);
    }

    /**
     * Sends the given contract unchanged; the caller fills it in.
     */
    public void createContract(CarrierContractDTO contract, ProgressCallback callback) {
        progress(getE4LApi().createClaroContract("njr", contract), callback);
    }

    public void cancelPmovilContract(ProgressCallback callback) {
        progress(getE4LApi().cancelPmovilContract("njr"), callback);
    }

    /**
     * Shared reporting for the requests that return no body. The success lambda ignores its
     * argument, since a Void call carries nothing.
     */
    private void progress(Call<Void> call, ProgressCallback callback) {
        send(call, nothing -> {
            callback.onSuccess();
            callback.onFinished();
        }, response -> {
            // A null response means no answer arrived, so the caller gets the general network
            // message. Any server answer gives plain onError().
            if (response == null) {
                callback.onError(R.string.dialog_general_message_error);
            } else {
                callback.onError();
            }
            callback.onFinished();
        });
    }

    /**
     * onFinished follows every onSuccess or onError, so a loader can be hidden there alone.
     */
    public interface PackageCallback {
        void onSuccess(StorePackageDTO storePackage);
        void onError();
        void onFinished();
    }

    /**
     * onError(int) carries a string resource to show; onError() leaves the message to the caller.
     */
    public interface ProgressCallback {
        void onSuccess();
        void onError();
        void onError(@StringRes int messageRes);
        void onFinished();
    }
}
