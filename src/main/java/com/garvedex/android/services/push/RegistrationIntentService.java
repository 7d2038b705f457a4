/*
 * Runs on the IntentService worker thread. It fetches the push token, stores it in MemoryCard and
 * sends it to the server, then saves the outcome as the sent-to-server flag.
 */
package com.garvedex.android.services.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.sdk.api.KnowledgeEducationForLifeAPI;
import com.garvedex.sdk.interfaces.KnowledgeEducationForLifeInterface;
import com.garvedex.sdk.models.RegistrationIdDTO;

import org.androidannotations.annotations.EService;

import retrofit2.Call;

/**
 * Gets this device's push token and registers it for the logged-in user: a new device is added (POST), a changed
 * token replaces the one kept (PUT). The token is kept either way, as logins send it too.
 */
@EService
public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MemoryCard memoryCard = MemoryCard_.getInstance_(this);
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            String oldToken = memoryCard.getRegId();
            // The new token is stored before the server call, so it is kept even if the request
            // fails.
            memoryCard.setRegId(token);
            KnowledgeEducationForLifeInterface api = KnowledgeEducationForLifeAPI.getInstance().getE4LApi();
            // With no stored token, or a stored token equal to the new one, sendNewRegistrationId
            // is used. Only a stored token that differs goes, together with the new one, to
            // updateRegistrationId; for example, stored "a" and new "b" gives an update carrying
            // both.
            Call<Void> call = oldToken == null || oldToken.equals(token)
                    ? api.sendNewRegistrationId("njr", new RegistrationIdDTO(token))
                    : api.updateRegistrationId("njr", new RegistrationIdDTO(token, oldToken));
            // execute() blocks, which is acceptable on this worker thread. An unsuccessful
            // response stores false.
            memoryCard.setRegistrationSentToServer(call.execute().isSuccessful());
        } catch (Exception e) {
            // Any exception, whether from the token fetch or from the call, leaves the flag false.
            LogUtils.log(TAG, e);
            memoryCard.setRegistrationSentToServer(false);
        }
    }
}
