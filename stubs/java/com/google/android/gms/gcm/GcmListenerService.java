// Plain stand-in for Google Play services' GcmListenerService: no GCM connection here; it delivers to
// onMessageReceived only the message handed to it in its start Intent (the extras, "from" being the sender), off the
// main thread as GCM does.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            Bundle data = intent.getExtras();
            if (data != null) {
                String from = data.getString("from");
                data.remove("from");
                onMessageReceived(from, data);
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
