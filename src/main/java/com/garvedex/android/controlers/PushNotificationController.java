/*
 * Turns push messages into screens to open. fetchDataForPushAction reads the action, message and
 * unread count from the push bundle, then asks fetchIntent for the target screen. fetchIntent
 * builds it at once, or first loads the participation that a comment, rating or feedback event
 * names. When there is no screen of its own, the notification list is used. getMessages pages
 * through the user's stored messages.
 */
package com.garvedex.android.controlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvedex.android.activities.FansActivity_;
import com.garvedex.android.activities.NotificationActivity_;
import com.garvedex.android.activities.ParticipationActivity_;
import com.garvedex.android.activities.TeammateActivity;
import com.garvedex.android.activities.TeammateActivity_;
import com.garvedex.android.activities.ThemeListActivity_;
import com.garvedex.android.notifier.UnitsUnlockedBus;
import com.garvedex.android.tools.Constants;
import com.garvedex.android.tools.LoginTools;
import com.garvedex.android.tools.PushEvent;
import com.garvedex.sdk.models.NotificationDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;

/**
 * The user's messages: a push message, or a row of the notification list, becomes the screen it opens.
 */
@EBean
public class PushNotificationController extends BaseController {

    /**
     * The failure callback is reached only when loading a participation fails. Every other event
     * always ends in showPushNotification.
     */
    public void fetchDataForPushAction(Context context, Bundle data, PushNotificationCallback callback) {
        PushEvent event = PushEvent.getEvent(data.getString(Constants.PUSH_FIELD_ACTION));
        String message = data.getString(Constants.PUSH_FIELD_MESSAGE);
        // A missing or non-numeric count becomes 0. For example, "7" gives 7, while "abc" or an
        // absent field gives 0.
        int count = number(data.getString(Constants.PUSH_FIELD_NOTIFICATION_COUNT));
        if (event == PushEvent.PUSH_NEW_UNITS) {
            // The theme list shows it the next time it is on screen.
            EventBus.getDefault().postSticky(new UnitsUnlockedBus(number(data.getString(Constants.PUSH_FIELD_UNLOCKED_UNITS))));
        }
        // A null intent, given by events with no screen of their own, falls back to the
        // notification list.
        fetchIntent(event, data.getString(Constants.PUSH_FIELD_PARTICIPATION_ID), intent -> callback.showPushNotification(
                intent != null ? intent : NotificationActivity_.intent(context).get(), event, message, count),
                () -> callback.failedFetchingNotification(data));
    }

    /**
     * Builds the screen an event opens, loading the participation it names first; null for an event with no screen
     * of its own.
     */
    public void fetchIntent(PushEvent event, String participationId, OnResult<Intent> onIntent, Runnable onError) {
        switch (event) {
            case PUSH_NEW_COMMENT:
            case PUSH_NEW_RATING:
            case PUSH_HIGH_FEEDBACK:
                showLoader();
                // Only these three events wait on the network. Every other case below calls
                // onIntent before fetchIntent returns.
                send(getE4LApi().getParticipation("njr", participationId), participation -> {
                    removeLoader();
                    onIntent.onResult(ParticipationActivity_.intent(mContext)
                            .publicParticipationDTO(new PublicParticipationsDTO(participation)).get());
                }, response -> {
                    removeLoader();
                    onError.run();
                });
                // Each case returns so it does not fall into the cases after it.
                return;
            case PUSH_NEW_FOLLOWER:
                onIntent.onResult(FansActivity_.intent(mContext).goToPage(1).get());
                return;
            case PUSH_FRIENDSHIP_INVITATION:
                onIntent.onResult(TeammateActivity_.intent(mContext).mSelectedTab(TeammateActivity.TAB_INVITES).get());
                return;
            case PUSH_FRIENDSHIP_ACCEPTED:
            case PUSH_NEW_INVITES:
                onIntent.onResult(TeammateActivity_.intent(mContext).get());
                return;
            case PUSH_NEW_CHALLENGE:
            case PUSH_NEW_UNITS:
                onIntent.onResult(ThemeListActivity_.intent(mContext).get());
                return;
            // These two events intentionally fall through to the default case after the reload, so
            // they open no screen of their own.
            case PUSH_TO_PREMIUM:
            case PUSH_CANCEL_PREMIUM:
                // The stored account must learn the new subscription state.
                LoginTools.reloadAccount(mContext);
            default:
                onIntent.onResult(null);
        }
    }

    /**
     * The user's messages, 100 a page.
     */
    public void getMessages(int page, OnResult<List<NotificationDTO>> onSuccess, Runnable onError) {
        // Errors are reported without the response, so the caller cannot tell no answer from a
        // refusal.
        send(getE4LApi().getMessages("njr", page, 100), onSuccess, response -> onError.run());
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so both give
     * 0.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface PushNotificationCallback {
        void showPushNotificationBroadcast(Intent intent, PushEvent event, String message, int notificationCount);
        void showPushNotification(Intent intent, PushEvent event, String message, int notificationCount);
        void failedFetchingNotification(Bundle data);
    }
}
