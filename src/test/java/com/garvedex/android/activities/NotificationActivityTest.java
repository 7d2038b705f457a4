/*
 * Checks the notifications screen against the stub server behind ServerRule. Two follow messages
 * are created on the server, one before and one after the app starts, and one is back-dated. The
 * screen is then opened from the drawer, and the test checks its rows, the age label and the
 * server's unread count. Tapping a row must open the followers tab.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import stubserver.SocialRoutes;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theDrawerShowsTheServersMessagesClearsTheCountAndOpensTheirTarget() throws Exception {
        rule.logIn("ana");
        SocialRoutes.follow(rule.server, rule.account("bob"), rule.account("ana"));
        Activity home = ServerRule.startApp();
        SocialRoutes.follow(rule.server, rule.account("cid"), rule.account("ana"));
        // The server must count exactly one unread message before the screen opens, so the later
        // drop to 0 at the await below is caused by the screen.
        ServerRule.await(() -> rule.account("ana").get("unreadNotifications").getAsInt() == 1);
        // The offset is 3 * 365 + 40 = 1135 days, a little over three years, which the row's date
        // label must show as "3y".
        rule.account("ana").getAsJsonArray("messages").get(1).getAsJsonObject() // bob's came three years ago
                .addProperty("insertDate", Instant.now().minus(3 * 365 + 40, ChronoUnit.DAYS).toString());

        ServerRule.tapDrawerItem(home, R.string.notifications);
        Activity notifications = ServerRule.open(ServerRule.nextStartedActivity());
        View row = ServerRule.row(notifications, "bob follows you.");
        assertEquals("3y", ((TextView) row.findViewById(R.id.notification_date)).getText().toString());
        // cid's row is only looked up, to show that both messages are listed, not just the
        // back-dated one.
        ServerRule.row(notifications, "cid follows you.");
        // Opening and listing the messages is enough to bring the server's unread counter to 0; no
        // row has been tapped yet.
        ServerRule.await(() -> rule.account("ana").get("unreadNotifications").getAsInt() == 0);
        row.performClick();
        Intent fans = ServerRule.nextStartedActivity();
        assertEquals(FansActivity_.class.getName(), fans.getComponent().getClassName());
        // The -1 default makes a missing goToPage extra fail the check instead of passing by
        // accident.
        assertEquals(FansActivity.TAB_FOLLOWERS, fans.getIntExtra("goToPage", -1));
    }
}
