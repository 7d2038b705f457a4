/*
 * Subclass of RegistrationIntentService with a static intent(context) returning a
 * ServiceIntentBuilder aimed at this class; InstanceIdPushListenerService starts it with
 * intent(this).start() after a token refresh.
 */
package com.garvedex.android.services.push;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class RegistrationIntentService_
    extends RegistrationIntentService
{

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_> {


        public IntentBuilder_(Context context) {
            super(context, RegistrationIntentService_.class);
        }

    }

}
