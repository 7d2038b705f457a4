/*
 * Subclass of GcmPushListenerService that sets mPushController from PushNotificationController_
 * before the parent's onCreate runs. Its intent() method builds an Intent that targets this class.
 */
package com.garvedex.android.services.push;

import android.content.Context;

import com.garvedex.android.controlers.PushNotificationController_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class GcmPushListenerService_
    extends GcmPushListenerService
{


    @Override
    public void onCreate() {
        // init_ runs before super.onCreate, so the controller is already set when the parent's
        // start-up code runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        mPushController = PushNotificationController_.getInstance_(this);
    }

    public static GcmPushListenerService_.IntentBuilder_ intent(Context context) {
        return new GcmPushListenerService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<GcmPushListenerService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // The intent targets this subclass rather than the parent, so the set-up in onCreate
            // happens.
            super(context, GcmPushListenerService_.class);
        }

    }

}
