/*
 * Turns incoming push messages into system notifications. onMessageReceived hands the payload to
 * PushNotificationController, which calls back with an intent. That intent is wrapped either as a
 * broadcast PendingIntent or as an activity PendingIntent with its parent back stack, and
 * showNotification then builds and posts the notification. Groupable events collect their message
 * texts in a per-event stack persisted through MemoryCard_, shown as an inbox once more than one
 * is stored. A delete intent and the shared static receiver clear that stack when the user
 * dismisses the grouped notification.
 */
package com.garvedex.android.services.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;

import com.google.android.gms.gcm.GcmListenerService;
import com.garvedex.android.R;
import com.garvedex.android.application.Application;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.PushNotificationController;
import com.garvedex.android.tools.BadgeUtils;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.PushEvent;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class GcmPushListenerService extends GcmListenerService {

    private static final String TAG = GcmPushListenerService.class.getSimpleName();

    @Bean PushNotificationController mPushController;

    /**
     * Extra key naming the event group; it is added to content intents and to the delete intent,
     * and read back by the receiver.
     */
    public static final String RECEIVER_EXTRA_GROUPID = "groupId";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        LogUtils.log(TAG, data.toString());
        mPushController.fetchDataForPushAction(this, data, new PushNotificationController.PushNotificationCallback() {
            @Override
            public void showPushNotificationBroadcast(Intent intent, PushEvent event, String message, int notificationCount) {
                intent.putExtra(RECEIVER_EXTRA_GROUPID, event.event);
                // Request code 0 with FLAG_UPDATE_CURRENT means a later push with an equal intent
                // reuses this PendingIntent and replaces its extras, also for notifications
                // already shown.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(GcmPushListenerService.this,
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                showNotification(pendingIntent, event, message, notificationCount);
            }

            @Override
            public void showPushNotification(Intent intent, PushEvent event, String message, int notificationCount) {
                intent.putExtra(RECEIVER_EXTRA_GROUPID, event.event);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmPushListenerService.this);
                stackBuilder.addNextIntentWithParentStack(intent);
                // Using the current time, cast to int, as request code keeps this PendingIntent
                // apart from earlier ones, so earlier notifications keep their own extras.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                        (int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                showNotification(pendingIntent, event, message, notificationCount);
            }

            @Override
            public void failedFetchingNotification(Bundle data) {
                LogUtils.log(TAG, "failed building intent for push notification with bundle: " + data.toString());
            }
        });
    }


    /**
     * Builds and posts one notification; for groupable events it also appends the message to the
     * persisted stack as a side effect.
     */
    private void showNotification(PendingIntent pendingIntent, PushEvent event, String message, int notificationCount) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        BadgeUtils.setBadge(getApplicationContext(), notificationCount);

        Intent intentDelete = null;
        int notificationId;
        NotificationCompat.Style notificationStyle;
        NotificationCompat.BigTextStyle notificationStyleBig;
        NotificationCompat.InboxStyle notificationStyleInbox;
        String notificationTitle;
        // Stays 0 for non-groupable events, so getTitle then receives a count of 0.
        int count = 0;


        if (!event.groupable) {
            notificationTitle = event.getTitle(getResources(), count);
            notificationStyleBig = new NotificationCompat.BigTextStyle().bigText(message);
            notificationStyleBig.setBigContentTitle(notificationTitle);
            notificationStyle = notificationStyleBig;

        } else {
            // Appends this message to its group's stored list and returns the whole list,
            // including the new message.
            ArrayList<String> groupMessages = getStackedMessages(event.event, message);
            count = groupMessages.size();
            notificationTitle = event.getTitle(getResources(), count);
            // With one stored message, such as the first push of a group, the notification looks
            // like a single one; from the second push on it becomes an inbox listing every stored
            // line.
            if (count <= 1) {
                notificationStyleBig = new NotificationCompat.BigTextStyle().bigText(message);
                notificationStyleBig.setBigContentTitle(notificationTitle);
                notificationStyle = notificationStyleBig;
            } else {
                notificationStyleInbox = new NotificationCompat.InboxStyle();
                for (String m : groupMessages) {
                    notificationStyleInbox.addLine(m);
                }
                notificationStyleInbox.setBigContentTitle(notificationTitle);
                notificationStyle = notificationStyleInbox;

                // The action is the event name, matching the IntentFilter the receiver is
                // registered with below.
                intentDelete = new Intent(event.event);
                intentDelete.setPackage(getPackageName());
                intentDelete.putExtra(RECEIVER_EXTRA_GROUPID, event.event);
            }
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(ContextCompat.getColor(this, R.color.primary_red))
                .setStyle(notificationStyle)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(notificationTitle)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        // Groupable events reuse a fixed id per event ordinal, so each new push replaces that
        // group's notification; others use the time, so they appear as separate notifications.
        notificationId = event.groupable ? event.ordinal() : (int) System.currentTimeMillis();

        if (intentDelete != null) {
            // FLAG_CANCEL_CURRENT with a fresh request code replaces any earlier delete intent
            // instead of updating it.
            PendingIntent deleteIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(),
                    intentDelete, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setDeleteIntent(deleteIntent);

            // Registered on the application context, so the receiver outlives this service until
            // the delete broadcast arrives.
            getApplicationContext().registerReceiver(receiver, new IntentFilter(event.event));
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    // One receiver for the whole app, so that it holds no service once the service has stopped.
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If group notification was deleted we remove stacked messages
            // and also remove notifications.
            Application.deleteNotifications(context);
            // Removes only the group named in the extra, then writes the remaining stack back, so
            // the next push of that group starts from an empty list.
            String group = intent.getStringExtra(RECEIVER_EXTRA_GROUPID);
            ArrayMap<String, ArrayList<String>> notificationsStack = MemoryCard_.getInstance_(context).getNotificationsStack();
            notificationsStack.remove(group);
            MemoryCard_.getInstance_(context).saveNotificationsStack(notificationsStack);
            // Unregisters itself after one delete, so the next grouped notification has to
            // register it again.
            context.getApplicationContext().unregisterReceiver(this);
        }
    };

    private ArrayMap<String, ArrayList<String>> getStack() {
        return MemoryCard_.getInstance_(this).getNotificationsStack();
    }

    public ArrayList<String> getStackedMessages(String group, String body) {
        ArrayMap<String, ArrayList<String>> notificationMessagesStack = getStack();
        ArrayList<String> groupMessages = notificationMessagesStack.get(group);
        if (groupMessages == null) {
            groupMessages = new ArrayList<>();
            notificationMessagesStack.put(group, groupMessages);
        }
        groupMessages.add(body);
        MemoryCard_.getInstance_(this).saveNotificationsStack(notificationMessagesStack);
        return groupMessages;
    }

}
