/*
 * Feeds new-challenge push messages to the listener service and checks the notification it builds,
 * the badge broadcast, and what opening or dismissing the notification clears from MemoryCard_'s
 * notification stack. A second message of the same kind leaves one stacked notification that lists
 * both texts. The last test runs the registration service started at app start, then a token
 * refresh, and checks that the account's device list holds only the new token.
 */
package com.garvedex.android.services.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.garvedex.android.R;
import com.garvedex.android.activities.ThemeListActivity_;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the system NotificationManager holds the notifications the services posted.
     */
    private final ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));

    /** Runs the service that the Intent names, as Android would, until it stops itself. */
    private static void run(Intent intent) throws Exception {
        // The service class comes from the Intent's component name, so any service Intent can be
        // run; startCommand passes flags 0 and start id 1.
        Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                intent).create().startCommand(0, 1).get();
        // Waits until the service calls stopSelf, which marks its work as done.
        ServerRule.await(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Hands a new-challenge message to the push stand-in and gives the notification it shows. */
    private Notification receive(String message, String badge) throws Exception {
        // The extras give the sender "garvedex-push", the action "new-challenge", the message text
        // and the badge number as a string.
        run(new Intent(context, GcmPushListenerService_.class).putExtra("from", "garvedex-push")
                .putExtra("action", "new-challenge").putExtra("message", message).putExtra("badge", badge));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must carry the badge as an int; the default -1 makes a missing extra
        // fail for any badge of 0 or more.
        assertEquals(Integer.parseInt(badge), broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));
        // There is exactly one notification after each message, because stacking replaces the
        // notification rather than adding one.
        assertEquals(1, notifications.size());
        return notifications.getAllNotifications().get(0);
    }

    @Test
    public void messagesOfAKindStackIntoOneNotificationThatOpensTheirTarget() throws Exception {
        rule.logIn("ana");
        ServerRule.startApp();
        // A single message gives the singular title, the message as the text and the app's
        // status-bar icon.
        Notification first = receive("A bridge challenge", "1");
        assertEquals("New challenge", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A bridge challenge", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_notification, first.getSmallIcon().getResId());

        // A second message with badge 2 turns the notification into a stack, with a plural title
        // and each message as a line, oldest first.
        Notification stacked = receive("A tower challenge", "2");
        assertEquals("New challenges", stacked.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Arrays.asList("A bridge challenge", "A tower challenge"),
                Arrays.asList(stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

        // Sending the content intent starts the home screen, with groupId naming the stack's kind.
        stacked.contentIntent.send();
        Intent target = ServerRule.nextStartedActivity();
        assertEquals(ThemeListActivity_.class.getName(), target.getComponent().getClassName());
        assertEquals("new-challenge", target.getStringExtra("groupId"));
        // Opening that screen clears both the notification and the stored stack for its kind.
        ServerRule.open(target);
        assertEquals(0, notifications.size());
        assertNull(MemoryCard_.getInstance_(context).getNotificationsStack().get("new-challenge"));
    }

    @Test
    public void swipingAStackAwayClearsIt() throws Exception {
        // This test calls neither logIn nor startApp; it uses only the service and the stack.
        receive("A bridge challenge", "1");
        // The delete intent is the one a swipe-away sends, and the empty manager is awaited
        // because clearing does not happen at once.
        receive("A tower challenge", "2").deleteIntent.send();
        ServerRule.await(() -> notifications.size() == 0);
        assertNull(MemoryCard_.getInstance_(context).getNotificationsStack().get("new-challenge"));
    }

    @Test
    public void tokenRefreshRegistersTheDeviceAgain() throws Exception {
        rule.logIn("ana");
        ServerRule.startApp();
        // App start starts a registration service, and running it records ana's first device.
        run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        JsonElement first = rule.server.accounts.get("ana").getAsJsonArray("devices").get(0);
        ServerRule.startApp();
        // A second app start under the same login must start no service.
        assertNull("registered once per login", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A token refresh starts the registration service again, which is run next.
        run(new Intent(context, InstanceIdPushListenerService_.class));
        run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        String token = MemoryCard_.getInstance_(context).getRegId();
        // The account's devices must be exactly the newly stored token, with the first one gone.
        assertArrayEquals(new String[]{token}, rule.server.gson.fromJson(rule.server.accounts.get("ana").get("devices"), String[].class));
        assertNotEquals(first.getAsString(), token);
    }
}
