/*
 * Subclass of InstanceIdPushListenerService that adds a static intent builder: intent(context)
 * returns a ServiceIntentBuilder aimed at this class, so callers can start the service through its
 * start method.
 */
package com.garvedex.android.services.push;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class InstanceIdPushListenerService_
    extends InstanceIdPushListenerService
{

    public static InstanceIdPushListenerService_.IntentBuilder_ intent(Context context) {
        return new InstanceIdPushListenerService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<InstanceIdPushListenerService_.IntentBuilder_> {


        public IntentBuilder_(Context context) {
            super(context, InstanceIdPushListenerService_.class);
        }

    }

}
