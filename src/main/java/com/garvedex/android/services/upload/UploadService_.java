/*
 * Routes intents to the upload service's actions. IntentBuilder_ writes an action name and its
 * arguments as extras, and onHandleIntent reads them back under the same keys and calls the
 * matching method of UploadService. init_ fills the injected fields during onCreate, before any
 * intent is handled.
 */
package com.garvedex.android.services.upload;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvedex.android.controlers.ReviewController_;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tracking.Tracking_;
import com.garvedex.sdk.models.UserContentDTO;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UploadService_
    extends UploadService
{

    /**
     * The builder and onHandleIntent must use these same keys and action names, or the arguments
     * are read as defaults or the action is ignored.
     */
    public final static String NOTIFICATION_ID_EXTRA = "notificationId";
    public final static String MEDIA_EXTRA = "media";
    public final static String USER_CONTENT_DTO_EXTRA = "userContentDTO";
    public final static String ACTION_UPLOAD_DATA = "uploadData";
    public final static String ACTION_STOP_UPLOAD = "stopUpload";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        mTracker = Tracking_.getInstance_(this);
        mReviewController = ReviewController_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // Fields are set before super.onCreate, so they are ready before the worker thread handles
        // any intent.
        init_();
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        final String action = intent.getAction();
        // An upload intent without extras falls through to the stop check, which does not match,
        // so it is ignored.
        if (ACTION_UPLOAD_DATA .equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras!= null) {
                final int notificationId = extras.getInt(NOTIFICATION_ID_EXTRA);
                // Media and content are stored as Serializable extras by the builder and cast back
                // here.
                final UploadMedia media = ((UploadMedia) extras.getSerializable(MEDIA_EXTRA));
                final UserContentDTO userContentDTO = ((UserContentDTO) extras.getSerializable(USER_CONTENT_DTO_EXTRA));
                super.uploadData(notificationId, media, userContentDTO);
                // Returning skips the stop check for upload intents.
                return;
            }
        }
        if (ACTION_STOP_UPLOAD .equals(action)) {
            super.stopUpload();
        }
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, UploadService_.class);
        }

        /**
         * Builds the same intent used for the retry actions, so a retry resends these exact
         * arguments.
         */
        public IntentBuilder_ uploadData(int notificationId, UploadMedia media, UserContentDTO userContentDTO) {
            action(ACTION_UPLOAD_DATA);
            extra(NOTIFICATION_ID_EXTRA, notificationId);
            extra(MEDIA_EXTRA, media);
            extra(USER_CONTENT_DTO_EXTRA, userContentDTO);
            return this;
        }

        public IntentBuilder_ stopUpload() {
            action(ACTION_STOP_UPLOAD);
            return this;
        }

    }

}
