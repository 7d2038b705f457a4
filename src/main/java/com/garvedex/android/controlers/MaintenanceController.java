package com.garvedex.android.controlers;

import org.androidannotations.annotations.EBean;

@EBean
public class MaintenanceController extends BaseController {

    /**
     * Asks the server's health; an error answer (503 while in maintenance) or no answer counts as still in
     * maintenance.
     */
    public void getHealth(HealthCallback callback) {
        // Exactly one of the two callbacks runs per request. There is no onFinished to follow it.
        send(getE4LApi().getApiHealth(), health -> {
            if (health.isInMaintenance()) {
                callback.onStillInMaintenance();
            } else {
                callback.onApiBackToNormal();
            }
        }, response -> callback.onStillInMaintenance());
    }

    public interface HealthCallback {
        void onStillInMaintenance();
        void onApiBackToNormal();
    }
}
