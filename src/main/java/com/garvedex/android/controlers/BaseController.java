package com.garvedex.android.controlers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.sdk.api.KnowledgeEducationForLifeAPI;
import com.garvedex.sdk.exceptions.E4LApiNotStartedException;
import com.garvedex.sdk.interfaces.KnowledgeEducationForLifeInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the controllers: API access, the calls to cancel, and the loader and alerts of the host screen. The root
 * context may be any Context; the screen helpers act only when it is a BaseActivity.
 */
@EBean
public class BaseController {

    /**
     * Set while a caller shows its own network alert, so the Application's network-error message stays quiet.
     */
    private static volatile boolean sWillHandleNetworkAlert;

    @RootContext
    protected Context mContext;

    private final List<Call<?>> mRequests = new ArrayList<>();

    public interface OnResult<T> {
        void onResult(T result);
    }

    /**
     * Whether a caller shows the alert of this network error itself; the flag covers that one error only.
     */
    public static boolean takeNetworkAlert() {
        boolean handled = sWillHandleNetworkAlert;
        // Reset on read, so one claim covers a single error.
        sWillHandleNetworkAlert = false;
        return handled;
    }

    void setWillHandleNetworkAlert(boolean willHandleNetworkAlert) {
        sWillHandleNetworkAlert = willHandleNetworkAlert;
    }

    /**
     * Runs a request block; it is dropped if the API client was never started (Application.onCreate starts it).
     */
    void execute(Runnable request) {
        try {
            // Used only as a check: getInstance throws while the client is not started, and the
            // request then never runs.
            KnowledgeEducationForLifeAPI.getInstance();
            request.run();
        } catch (E4LApiNotStartedException e) {
            LogUtils.log(e);
        }
    }

    KnowledgeEducationForLifeInterface getE4LApi() {
        try {
            return KnowledgeEducationForLifeAPI.getInstance().getE4LApi();
        } catch (E4LApiNotStartedException e) {
            // Unchecked, unlike execute(): a call before the client is started throws.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adding and cancelling lock the same object, so a call cannot be added while the list is
     * being cancelled and cleared.
     */
    synchronized void addRequest(Call<?> call) {
        mRequests.add(call);
    }

    public synchronized void cancelNetworkRequests() {
        for (Call<?> call : mRequests) {
            call.cancel();
        }
        // Finished calls stay listed until this runs; cancelling a finished call does nothing.
        mRequests.clear();
    }

    <T> void enqueue(Call<T> call, Callback<T> callback) {
        addRequest(call);
        call.enqueue(callback);
    }

    /**
     * Sends the call; Retrofit answers on the main thread. onError gets the unsuccessful response, or null when the
     * call failed without one (the Application tells the user of network errors). A null onError shows the generic
     * error for an unsuccessful response. A cancelled call answers nothing.
     */
    <T> void send(Call<T> call, OnResult<T> onSuccess, OnResult<Response<T>> onError) {
        enqueue(call, new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (response.isSuccessful()) {
                    // The body may be null for a successful response without content.
                    onSuccess.onResult(response.body());
                } else if (onError != null) {
                    onError.onResult(response);
                } else {
                    alert(R.string.alert_generic_error);
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // With a null onError, a failure is reported only by the Application's network
                // message.
                if (!c.isCanceled() && onError != null) {
                    onError.onResult(null);
                }
            }
        });
    }

    BaseActivity getBaseActivity() {
        return mContext instanceof BaseActivity ? (BaseActivity) mContext : null;
    }

    void alert(@StringRes int message) {
        alert(message, null);
    }

    void alert(@StringRes int message, DialogInterface.OnClickListener onOk) {
        BaseActivity activity = getBaseActivity();
        // No dialog is shown over a finishing screen or when the context is not a BaseActivity.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, onOk).show();
        }
    }

    void showLoader() {
        // With a context that is not a BaseActivity, the loader and overlay helpers do nothing.
        if (getBaseActivity() != null) {
            getBaseActivity().showLoader();
        }
    }

    void removeLoader() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoader();
        }
    }

    void showProgressOverlay() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressOverlay();
        }
    }

    public void hideProgressOverlay() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideProgressOverlay();
        }
    }
}
