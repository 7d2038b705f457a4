/*
 * Uploads a photo or video file in the background and shows each stage in a notification. The file
 * is PUT to the media's upload URL with a body that reports progress, then the review is posted,
 * then the new participation is polled until the server returns it. uploadData runs the upload on
 * the intent-service worker thread. The review post and the polls go on through retrofit callbacks
 * and delayed BackgroundExecutor tasks, each retried up to MAX_ATTEMPTS times. Every stage edits
 * the shared builder in mBuilders and checks mLockCallbacks, and a failed upload leaves a retry
 * action that sends the same upload intent again.
 */
package com.garvedex.android.services.upload;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;

import com.garvedex.android.R;
import com.garvedex.android.activities.ParticipationActivity_;
import com.garvedex.android.controlers.ReviewController;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.ProgressRequestBody;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tracking.Tracking;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.sdk.models.UserContentDTO;
import com.garvedex.sdk.utils.Generic;
import com.garvedex.sdk.utils.UserAccess;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Call;
import retrofit2.Callback;

@EIntentService
public class UploadService extends IntentService {

    /**
     * Stages shown by updateNotification: SENDING at the start of uploadData; ERROR_SENDING after
     * a failed PUT, a non-200 code or exhausted review attempts; PREPARING once the review is
     * accepted; SENT_NOT_READY once the polls run out; SUCCESS when the participation is fetched.
     */
    private enum UploadState {
        SENDING,
        ERROR_SENDING,
        PREPARING,
        SENT_NOT_READY,
        SUCCESS
    }

    /**
     * Shared by the review posts and the readiness polls. Both counters start at 0, so attempts 0
     * to 4 make a call and the call that sees 5 ends the chain instead.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * Each upload's builder by its notification id, so the callbacks of one upload never edit
     * another upload's notification.
     */
    private final Map<Integer, NotificationCompat.Builder> mBuilders = new ConcurrentHashMap<>();
    /**
     * Filled in by UploadService_.init_ during onCreate, before any intent is handled.
     */
    @Bean protected ReviewController mReviewController;
    @Bean protected Tracking mTracker;

    /**
     * Set by stopUpload; once true, any pending review retry or readiness poll stops at its next
     * step without touching the notification. A new upload clears it.
     */
    private boolean mLockCallbacks = false;

    @SystemService NotificationManager notificationManager;

    /**
     * The name is passed to IntentService as the name of its worker thread.
     */
    public UploadService() {
        super(UploadService.class.getSimpleName());
    }

    /**
     * Left empty because UploadService_ overrides it, calls this first and then dispatches the
     * intent's action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Runs on the IntentService worker thread and blocks it for the whole PUT, so queued intents,
     * including stopUpload, wait until this returns.
     */
    @ServiceAction
    void uploadData(final int notificationId, @NonNull final UploadMedia media,
                    final UserContentDTO userContentDTO) {

        // The flag is a single field, so clearing it here also lets callbacks still pending from
        // an earlier stopped upload go on.
        mLockCallbacks = false;
        // The progress listener, the retrofit callbacks and updateNotification all edit this
        // upload's builder, kept under its notification id; a retry of the upload replaces it.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        mBuilders.put(notificationId, builder);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.ic_stat_notification);
        // Ongoing keeps the notification from being swiped away while the upload runs; the
        // ERROR_SENDING, SENT_NOT_READY and SUCCESS stages clear it.
        builder.setOngoing(true);
        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_red));

        // Posts the notification before any network work; the progress listener then keeps
        // redrawing the same builder.
        updateNotification(notificationId, UploadState.SENDING);

        OkHttpClient client = new OkHttpClient();

        // A video's path is the trimmed file's URI, an image's a bare path: both name the file.
        File file = new File(Uri.parse(media.path).getPath());

        // Only VIDEO is sent as mp4; every other kind is sent as JPEG.
        String contentType;
        if (media.kind.equals(Generic.Kind.VIDEO)) {
            contentType = "video/mp4";
        } else {
            contentType = "image/jpeg";
        }

        try {
            ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {

                // Throttles redraws. mLastTime starts at 0, so the first callback always posts;
                // after that at most one every 100 ms, except that the final (done) callback
                // always posts. Callbacks at 1000, 1050 and 1120 ms post at 1000, skip 1050 and
                // post at 1120.
                private final long UPDATE_INTERVAL = 100;
                private long mLastTime;

                @Override
                public void update(long bytesUploaded, long contentLength, boolean done) {
                    long currentTime = System.currentTimeMillis();

                   if (done || currentTime >= mLastTime + UPDATE_INTERVAL) {
                        mLastTime = currentTime;

                        // Determinate bar: the content length is the maximum and the bytes sent so
                        // far are the position.
                        builder.setProgress((int) contentLength, (int) bytesUploaded, false);
                        notificationManager.notify(notificationId, builder.build());

                        LogUtils.log(String.format("bytesUploaded: %d\tcontentLength: %d",
                                (int) bytesUploaded, (int) contentLength));
                    }
                }
            };

            Request request = new Request.Builder()
                    .url(media.uploadUrl)
                    .put(new ProgressRequestBody(
                            MediaType.parse(contentType),
                            file, progressListener))
                    .build();

            // Blocks until the server answers; network errors throw IOException and reach the
            // catch below.
            Response response = client.newCall(request).execute();
            int statusCode = response.code();
            // Only the status code is needed, so the response is closed here.
            response.close();

            // A non-2xx code is tracked and turned into an IOException so it takes the same retry
            // path as a network error.
            if (!response.isSuccessful()) {
                mTracker.failToUpload(statusCode);
                throw new IOException("Unexpected code " + response.code());
            }

            onPostExecute(notificationId, statusCode, media, userContentDTO);
        } catch (IOException e) {
            LogUtils.log(e);

            // The retry intent carries the same notification id, media and content, so tapping it
            // starts a fresh uploadData that builds a new builder under the same id.
            PendingIntent retryPendingIntent = getTryAgainPendingIntent(
                    UploadService_.intent(getApplicationContext())
                            .uploadData(notificationId, media, userContentDTO)
                            .get());

            // The action is added before the ERROR_SENDING update, which reposts the builder with
            // the progress bar removed and ongoing cleared.
            builder.addAction(R.drawable.ic_reload,
                    getResources().getString(R.string.retry),
                    retryPendingIntent);

            updateNotification(notificationId, UploadState.ERROR_SENDING);
        }
    }

    /**
     * Only status 200 goes on to the review; any other code that got past the isSuccessful check,
     * such as 201 or 204, is tracked as a failure and gets a retry action.
     */
    protected void onPostExecute(final int notificationId, int statusCode,
                                 final UploadMedia media, final UserContentDTO userContentDTO) {

        if (statusCode == 200) {
            // Starts the review chain at attempt 0.
            uploadReview(notificationId, userContentDTO, media, 0);
        } else {
            mTracker.failToUpload(statusCode);
            PendingIntent retryPendingIntent = getTryAgainPendingIntent(
                    UploadService_.intent(getApplicationContext())
                            .uploadData(notificationId, media, userContentDTO)
                            .get());

            mBuilders.get(notificationId).addAction(R.drawable.ic_reload,
                    getResources().getString(R.string.retry),
                    retryPendingIntent);

            updateNotification(notificationId, UploadState.ERROR_SENDING);
        }
    }

    /**
     * Posts the review and retries from its own callbacks with the attempt count raised by one.
     * After five failed posts the call at attempt 5 shows ERROR_SENDING, and no retry action is
     * added on this path.
     */
    private void uploadReview(final int notificationId, @NonNull final UserContentDTO userContentDTO,
                              @NonNull final UploadMedia media, final int attemps) {

        if(!mLockCallbacks) {
            if (attemps >= MAX_ATTEMPTS) {
                updateNotification(notificationId, UploadState.ERROR_SENDING);
            } else {
                // The media id links the uploaded file to the review content.
                mReviewController.postReview(userContentDTO, media.id,
                        new Callback<ParticipationDTO>() {
                            @Override
                            public void onResponse(Call<ParticipationDTO> call, retrofit2.Response<ParticipationDTO> response) {
                                if (response.isSuccessful()) {
                                    ParticipationDTO participationDTO = response.body();
                                    updateNotification(notificationId, UploadState.PREPARING);

                                    // Need to wait more time in the case of videos
                                    if (media.kind == Generic.Kind.VIDEO) {
                                        // With five polls, a video that never becomes ready shows
                                        // SENT_NOT_READY after six 30 s delays, about 180 s plus
                                        // request time; other media after six 8 s delays, about 48
                                        // s.
                                        checkIfParticipationIsReady(notificationId, participationDTO.id, 30, 0);
                                    } else {
                                        checkIfParticipationIsReady(notificationId, participationDTO.id, 8, 0);
                                    }
                                } else {
                                    // An unsuccessful HTTP response uses up an attempt just as a
                                    // network failure does.
                                    uploadReview(notificationId, userContentDTO, media, attemps + 1);
                                }
                            }

                            @Override
                            public void onFailure(Call<ParticipationDTO> call, Throwable t) {
                                uploadReview(notificationId, userContentDTO, media, attemps + 1);
                            }
                        });
            }
        }
    }

    /**
     * Every call, including the first, waits the full delay before polling, and each retry keeps
     * the same delay.
     */
    public void checkIfParticipationIsReady(final int notificationId, final String participationId,
                                            final int delaySeconds, final int attempsCheckParticipation) {
        // The delay is given in milliseconds, so 8 seconds becomes 8000.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", delaySeconds * 1000, "") {
            @Override
            public void execute() {
                checkParticipation(notificationId, participationId, delaySeconds, attempsCheckParticipation);
            }
        });
    }

    /**
     * Fetches the participation once. On success the notification is pointed at the participation
     * screen; on an unsuccessful response or a failure, another poll is scheduled with the attempt
     * count raised by one.
     */
    protected void checkParticipation(final int notificationId, final String participationId,
                                      final int delaySeconds, final int attempsCheckParticipation) {
        if(!mLockCallbacks) {
            if (attempsCheckParticipation >= MAX_ATTEMPTS) {
                updateNotification(notificationId, UploadState.SENT_NOT_READY);
            } else {
                mReviewController.getParticipation(participationId,
                        new Callback<ParticipationDTO>() {
                            @Override
                            public void onResponse(Call<ParticipationDTO> call, retrofit2.Response<ParticipationDTO> response) {
                                if (response.isSuccessful()) {
                                    // The response body is wrapped in the public form that the
                                    // participation screen takes as an extra.
                                    PublicParticipationsDTO publicParticipation = new PublicParticipationsDTO(response.body());

                                    Context context = getApplicationContext();
                                    // Create Back-Stack to the notification
                                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                    // Adding the parent stack makes Back from the opened
                                    // participation screen go to its declared parent activity
                                    // instead of leaving the app.
                                    stackBuilder.addNextIntentWithParentStack(ParticipationActivity_
                                            .intent(context)
                                            .publicParticipationDTO(publicParticipation)
                                            .get());

                                    // Using the current time as the request code gives each
                                    // success its own PendingIntent, so another upload's
                                    // participation extras are not reused; FLAG_UPDATE_CURRENT
                                    // replaces the extras if a code ever repeats.
                                    mBuilders.get(notificationId).setContentIntent(stackBuilder
                                            .getPendingIntent((int) System.currentTimeMillis(),
                                                    PendingIntent.FLAG_UPDATE_CURRENT));

                                    // Runs after the content intent is set, so the posted SUCCESS
                                    // notification opens the participation.
                                    updateNotification(notificationId, UploadState.SUCCESS);

                                    // Raises the locally stored participation count by one, stores
                                    // it and broadcasts it so account views can update without a
                                    // new request.
                                    MyAccountDTO myAccountDTO = UserAccess.loadAccountInfo(context);
                                    myAccountDTO.participationsCount++;
                                    UserAccess.saveAccountInfo(context, myAccountDTO);

                                    AccountNotifier.sendBroadcast(context, myAccountDTO);

                                } else {
                                    checkIfParticipationIsReady(notificationId, participationId,
                                            delaySeconds, attempsCheckParticipation + 1);
                                }
                            }

                            @Override
                            public void onFailure(Call<ParticipationDTO> call, Throwable t) {
                                checkIfParticipationIsReady(notificationId, participationId,
                                        delaySeconds, attempsCheckParticipation + 1);
                            }
                        });
            }
        }
    }

    /**
     * Applies the stage's title, text and progress style to the upload's builder and reposts it
     * under the same id. Does nothing before uploadData has created the builder.
     */
    private void updateNotification(final int notificationId, @NonNull UploadState state) {
        NotificationCompat.Builder builder = mBuilders.get(notificationId);
        if (builder != null) {
            // A new style is built on each update, and the title is set on both the style and the
            // builder so the expanded and collapsed views match.
            NotificationCompat.BigTextStyle notificationContent = new NotificationCompat.BigTextStyle();
            notificationContent.setBigContentTitle(
                    getResources().getString(R.string.uploading_participation_title));
            builder.setContentTitle(getResources().getString(R.string.uploading_participation_title));

            // SENDING leaves the progress bar and ongoing flag as they are, so the listener's bar
            // carries on; PREPARING shows an indeterminate bar and stays ongoing.
            switch (state) {
                case SENDING:
                    notificationContent.bigText(getResources()
                            .getString(R.string.uploading_participation_status_sending));
                    builder.setContentText(getResources()
                            .getString(R.string.uploading_participation_status_sending));
                    break;
                case ERROR_SENDING:
                    notificationContent.bigText(getResources()
                            .getString(R.string.uploading_participation_status_error_sending));
                    builder.setContentText(getResources()
                            .getString(R.string.uploading_participation_status_error_sending));
                    // A zero maximum with indeterminate false removes the progress bar.
                    builder.setProgress(0, 0, false);
                    builder.setOngoing(false);
                    break;
                case PREPARING:
                    notificationContent.bigText(getResources()
                            .getString(R.string.uploading_participation_status_preparing));
                    builder.setContentText(getResources()
                            .getString(R.string.uploading_participation_status_preparing));
                    builder.setProgress(0, 0, true);
                    break;
                case SENT_NOT_READY:
                    notificationContent.bigText(getResources()
                            .getString(R.string.uploading_participation_status_sent_not_ready));
                    builder.setContentText(getResources()
                            .getString(R.string.uploading_participation_status_sent_not_ready));
                    builder.setProgress(0, 0, false);
                    builder.setOngoing(false);
                    break;
                case SUCCESS:
                    notificationContent.bigText(getResources()
                            .getString(R.string.uploading_participation_status_success));
                    builder.setContentText(getResources()
                            .getString(R.string.uploading_participation_status_success));
                    // SUCCESS replaces the uploading title set above.
                    notificationContent.setBigContentTitle(getResources().getString(R.string.success));
                    builder.setContentTitle(getResources().getString(R.string.success));
                    builder.setProgress(0, 0, false);

                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_already_following);
                    Bitmap bitmapIcon = ((BitmapDrawable)drawable).getBitmap();

                    builder.setLargeIcon(bitmapIcon);
                    builder.setSmallIcon(R.drawable.ic_stat_notification);
                    builder.setOngoing(false);
                    break;
            }

            builder.setStyle(notificationContent);
            // Posting under the same id replaces the earlier notification for this upload.
            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * All retry intents share request code 0, the same action and the same component, so
     * FLAG_CANCEL_CURRENT cancels the previously created retry PendingIntent and only the newest
     * one stays live.
     */
    private PendingIntent getTryAgainPendingIntent(Intent retry) {
        return PendingIntent.getService(getApplicationContext(), 0, retry,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Queued like every other action, so it runs only after any uploadData in progress has
     * returned. cancelAll removes every notification the app has posted, not only this upload's.
     */
    @ServiceAction
    protected void stopUpload() {
        notificationManager.cancelAll();
        // Pending review retries and polls read this flag at their next step and stop there.
        mLockCallbacks = true;
    }
}
