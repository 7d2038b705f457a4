package com.garvedex.android.application;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.MaintenanceActivity;
import com.garvedex.android.activities.MaintenanceActivity_;
import com.garvedex.android.activities.SplashActivity_;
import com.garvedex.android.controlers.BaseController;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tracking.Tracking_;
import com.garvedex.sdk.api.KnowledgeEducationForLifeAPI;
import com.garvedex.sdk.models.UpdateRequiredDTO;
import com.garvedex.sdk.utils.UserAccess;

import okhttp3.Response;

/**
 * Starts the API client with the app's User-Agent and answers its errors on the main thread: maintenance, a required
 * update, no network and a session the server no longer knows. It also records each screen shown.
 */
public class Application extends android.app.Application {

    private static final String TAG = Application.class.getSimpleName();
    /**
     * Clears the back stack, so the target screen is left alone. NEW_TASK is needed because these
     * start from the application context.
     */
    private static final int NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Every UI reaction to the API's listeners is posted here, to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Activity mResumedActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        KnowledgeEducationForLifeAPI api = KnowledgeEducationForLifeAPI.init(this, getUserAgent());
        api.setOnNetworkErrorListener(new KnowledgeEducationForLifeAPI.OnApiErrorListener() {
            @Override
            public void onNetworkError(Throwable t) {
                // takeNetworkAlert also resets the flag, so a caller's claim silences this one
                // error only.
                if (!BaseController.takeNetworkAlert()) {
                    mMainHandler.post(() -> Toast.makeText(Application.this, R.string.dialog_general_message_error, Toast.LENGTH_LONG).show());
                }
            }

            @Override
            public void onMaintenanceError(Throwable throwable) {
                // The maintenance screen asks the server again on each resume; it is not opened over itself.
                mMainHandler.post(() -> {
                    if (!(mResumedActivity instanceof MaintenanceActivity)) {
                        MaintenanceActivity_.intent(Application.this).flags(NEW_TASK).start();
                    }
                });
            }

            @Override
            public void onInternalServerError(Response response) {
                // Only logged; the user is told nothing here.
                LogUtils.log(TAG, "HTTP " + response.code() + " " + response.request().url());
            }

            @Override
            public void onUpdateRequired(Response response) {
                try {
                    // Peeked, so the caller can still read the body.
                    UpdateRequiredDTO updateDto = new Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), UpdateRequiredDTO.class);
                    mMainHandler.post(() -> SplashActivity_.intent(Application.this).updateDto(updateDto).flags(NEW_TASK).start());
                } catch (Exception e) {
                    LogUtils.log(e);
                }
            }
        });
        // Only a stored session is ended: logged-out screens also meet 401 answers (LoginBaseActivity asks for the
        // account on start), and ending no session there would loop back to the splash.
        api.setOnUnauthorizedListener(() -> mMainHandler.post(() -> {
            if (UserAccess.loadUserToken(this) != null) {
                LoginTools.cleanup(this, true);
            }
        }));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Set and read only on the main thread, where both the lifecycle callbacks and the
                // posted handlers run.
                mResumedActivity = activity;
                String name = activity instanceof BaseActivity ? ((BaseActivity) activity).activityName() : null;
                // Screens with a null or empty name are not tracked.
                if (name != null && !name.isEmpty()) {
                    Tracking_.getInstance_(activity).openScreen(name);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Null between one screen's pause and the next one's resume, so a maintenance
                // error at that moment still opens the screen.
                mResumedActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Names the app and its version, e.g. "Garvedex/1.2.0 (Android 9)"; the server asks for an update below its
     * minimum version.
     */
    private String getUserAgent() {
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.log(e);
        }
        // Falls back to "1.0.0" when the version cannot be read.
        return getString(R.string.app_name) + "/" + (versionName != null ? versionName : "1.0.0")
                + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Clears the push notifications on show.
     */
    public static void deleteNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public void pushEvent(String category, String action, String label) {
        Tracking_.getInstance_(this).event(category, action, label);
    }
}
