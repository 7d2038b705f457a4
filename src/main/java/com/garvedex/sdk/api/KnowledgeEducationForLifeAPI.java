/*
 * Builds one process-wide Retrofit client for the E4L service and exposes its generated interface.
 * init must run before getInstance, which otherwise throws, and each init call replaces the
 * previous instance. Each request passes through four OkHttp interceptors in the order they are
 * added: a 401 check, a header step that adds content type, language, user agent and the stored
 * bearer token, an error step that maps status codes and I/O failures to OnApiErrorListener
 * callbacks, and logging. Listeners are read when a response arrives, so they can be set or
 * changed after init.
 */
package com.garvedex.sdk.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.garvedex.sdk.exceptions.E4LApiNotStartedException;
import com.garvedex.sdk.interfaces.KnowledgeEducationForLifeInterface;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.utils.Environment;
import com.garvedex.sdk.utils.UserAccess;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class KnowledgeEducationForLifeAPI {

    private static final String TAG = KnowledgeEducationForLifeAPI.class.getSimpleName();
    /**
     * Holds the instance built by the last init call, and stays null until then.
     */
    private static KnowledgeEducationForLifeAPI sInstance = null;

    private final KnowledgeEducationForLifeInterface mE4LApi;
    private OnApiErrorListener mOnApiErrorListener;
    private OnUnauthorizedListener mOnUnauthorizedListener;
    private final String mUserAgent;

    public static KnowledgeEducationForLifeAPI init(final Context context, final String userAgent) {
        // A later call builds a new client, and listeners set on the old instance are not carried
        // over.
        sInstance = new KnowledgeEducationForLifeAPI(context, userAgent);
        return sInstance;
    }

    public void setOnNetworkErrorListener(final OnApiErrorListener listener) {
        mOnApiErrorListener = listener;
    }

    public void setOnUnauthorizedListener(OnUnauthorizedListener listener) {
        mOnUnauthorizedListener = listener;
    }

    public OnUnauthorizedListener getOnUnauthorizedListener() {
        return mOnUnauthorizedListener;
    }

    private KnowledgeEducationForLifeAPI(final Context context, final String userAgent) {
        mUserAgent = userAgent;

        final GsonConverterFactory gsonConverter = GsonConverterFactory.create(new GsonBuilder()
                .disableHtmlEscaping()
                .create());

        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder() ;

        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // This interceptor is added last below, so it runs innermost and logs requests with the
        // headers already set by the header step.
        logging.setLevel(Environment.getInstance(context).getRetrofitLogLevel());

        // Notify the listener if an unauthorized response occurs
        httpClient.interceptors().add(chain -> {
            final Request request = chain.request();
            final Response response = chain.proceed(request);

            if (response != null && response.code() == 401 && mOnUnauthorizedListener != null) {
                mOnUnauthorizedListener.onUnauthorized();
            }
            return response;
        });

        // Authorization header and user agent
        httpClient.interceptors().add( chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Content-Type", "application/json;charset=utf-8")
                    .header("Accept-Language", UserAccess.loadLanguageTag(context))
                    .header("User-Agent", mUserAgent);

            // The token and language are read from storage on every request, so a login or a
            // language change takes effect without rebuilding the client.
            final AuthenticationDTO userAuthDTO = UserAccess.loadUserToken(context);
            if (userAuthDTO != null) {
                // addHeader appends a value, unlike header above, which replaces any value already
                // on the request.
                requestBuilder.addHeader("Authorization", "Bearer " + userAuthDTO.token);
            }
            return chain.proceed(requestBuilder.build());
        });

        // Report failed responses and network errors to the error listener
        httpClient.interceptors().add( chain -> {
            final Request request = chain.request();

            try {
                final Response response = chain.proceed(request);

                // Check the status code for those that really matter and ignore the others
                if (!response.isSuccessful()) {
                    // For example, a 412 calls onUpdateRequired and then, after the break,
                    // onInternalServerError as well. A 500 calls only onInternalServerError, a 503
                    // calls onMaintenanceError and returns, and any other failing code is returned
                    // with no callback.
                    switch (response.code()) {
                        case 412:
                            // The server requires an App update
                            if (mOnApiErrorListener != null) {
                                mOnApiErrorListener.onUpdateRequired(response);
                            }
                            break;
                        case 500:
                            break;
                        case 503:
                            // we have specialized a custom listener to handle it
                            if (mOnApiErrorListener != null) {
                                mOnApiErrorListener.onMaintenanceError(new IOException("Service unavailable"));
                            }
                            return response;
                        default:
                            return response;
                    }
                    if (mOnApiErrorListener != null) {
                        mOnApiErrorListener.onInternalServerError(response);
                    }
                }
                return response;

            } catch (IOException error) {
                // An IOException with the message "canceled" is only logged; every other one
                // reaches onNetworkError.
                if("canceled".equalsIgnoreCase(error.getMessage())) {
                    Log.i(TAG, "Request canceled");
                } else {
                    if (mOnApiErrorListener != null) {
                        mOnApiErrorListener.onNetworkError(error);
                    }
                }
                // Rethrown in both cases so the caller's Retrofit call still fails.
                throw error;
            }
        });

        // Logging is added last
        httpClient.interceptors().add(logging);
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Environment.getInstance(context).getApiUrl())
                .client(httpClient.build())
                .addConverterFactory(gsonConverter)
                .build();

        mE4LApi = retrofit.create(KnowledgeEducationForLifeInterface.class);
    }

    public static KnowledgeEducationForLifeAPI getInstance() throws E4LApiNotStartedException {
        if (sInstance == null) {
            // Thrown when init has not yet run in this process.
            throw new E4LApiNotStartedException();
        }
        return sInstance;
    }

    public KnowledgeEducationForLifeInterface getE4LApi() {
        return mE4LApi;
    }

    /**
     * Notified every time a response comes back as unauthorized (401).
     */
    public interface OnUnauthorizedListener {

        void onUnauthorized();
    }

    /**
     * These callbacks are invoked from inside the interceptor chain, on whichever thread is
     * running the request.
     */
    public interface OnApiErrorListener {

        void onNetworkError(final Throwable t);

        /**
         * This is called by the API when a 503 occurs.
         *
         * @param throwable the error object
         */
        void onMaintenanceError(final Throwable throwable);

        void onInternalServerError(final Response response);

        void onUpdateRequired(final Response response);
    }
}
