package com.garvedex.android.services.push;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.garvedex.android.application.MemoryCard_;

import org.androidannotations.annotations.EService;

/**
 * Service handling GCM token refresh
 */
@EService
public class InstanceIdPushListenerService extends InstanceIDListenerService {

    private static final String TAG = InstanceIdPushListenerService.class.getSimpleName();

    /**
     * Clears the sent flag before restarting registration, so the new token is sent to the server.
     */
    @Override
    public void onTokenRefresh() {
        MemoryCard_.getInstance_(this).setRegistrationSentToServer(false);

        // Start the registration service again after the token changed
        RegistrationIntentService_.intent(this).start();
    }

}
