/*
 * Shown while the API is down for maintenance. Each resume asks MaintenanceController for the
 * API's health: while still in maintenance it stays put, and once the API is back it restarts at
 * the splash screen. Pending requests are cancelled on destroy.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.garvedex.android.R;
import com.garvedex.android.controlers.MaintenanceController;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_maintenance)
public class MaintenanceActivity extends AppCompatActivity {

    @Bean
    MaintenanceController mController;

    @Override
    protected void onResume() {
        super.onResume();

        mController.getHealth(new MaintenanceController.HealthCallback() {
            @Override
            public void onStillInMaintenance() {

            }

            @Override
            public void onApiBackToNormal() {
                // Clearing the task removes this screen, so back from the splash screen cannot
                // return to maintenance.
                SplashActivity_.intent(MaintenanceActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mController.cancelNetworkRequests();
        super.onDestroy();
    }
}
