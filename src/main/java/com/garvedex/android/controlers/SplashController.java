package com.garvedex.android.controlers;

import android.content.Context;

import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.services.push.RegistrationIntentService_;
import com.garvedex.android.tools.BadgeUtils;
import com.garvedex.sdk.utils.UserAccess;

import org.androidannotations.annotations.EBean;

@EBean
public class SplashController extends BaseController {

    /**
     * Loads and keeps the API manifest, then goes on; a failure goes on too, but not an update-required or
     * maintenance answer, where the Application has already opened the right screen.
     */
    public void getApiManifest(Runnable onDone) {
        send(getE4LApi().getApiManifest("njr"), manifest -> {
            MemoryCard_.getInstance_(mContext).saveApiManifest(manifest);
            onDone.run();
        }, response -> {
            // && binds tighter than ||. So onDone runs when there is no answer, or on any code
            // except 412 and 503.
            if (response == null || response.code() != 412 && response.code() != 503) {
                onDone.run();
            }
        });
    }

    public void registerToGcm(Context context) {
        // Registration starts again on every call until the server has confirmed it.
        if (!MemoryCard_.getInstance_(context).isRegistrationSentToServer()) {
            RegistrationIntentService_.intent(context).start();
        }
    }

    /**
     * Clears the server's count of unread notifications and the launcher badge; only a logged-in user has them.
     */
    public void deleteNotificationsCount(Context context) {
        if (UserAccess.loadUserToken(context) != null) {
            // The badge is reset to 0 only after the server has cleared its count; a failure
            // changes nothing.
            send(getE4LApi().deleteNotifications("njr"), nothing -> BadgeUtils.setBadge(context, 0), response -> {
            });
        }
    }
}
