/*
 * Covers the teammate screens: the user's own teammates and call-ups, another user's teammates,
 * and the invite list. Accounts and their invites, answers and follows are built on the server
 * through SocialRoutes before the app starts. The tests then act through rows, profiles and
 * buttons, and check both the list counts and the server's JSON. The last test stops the server
 * and checks that a pull-to-refresh that fails leaves the list usable again.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garvedex.android.R;
import com.garvedex.android.views.SwipeRefreshBugless;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.SocialRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeammateActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The other account, given invites, invites this one as a teammate. */
    private JsonObject invitedBy(String username, JsonObject invited) {
        // The inviter is made premium with one invite, so the invite can be made. The inviter's
        // JSON is returned so tests can answer the invite or change it.
        JsonObject inviter = rule.account(username);
        inviter.addProperty("premium", true);
        inviter.addProperty("availableInvites", 1);
        SocialRoutes.invite(rule.server, inviter, invited);
        return inviter;
    }

    /** Opens the profile of the user whose call-up row it is, taps the profile's button and waits for the other. */
    private static void fromProfile(Activity teammates, String username, int button, int then) throws Exception {
        // Opens the profile from the user's row, taps one button, and waits until the other button
        // shows. It then runs the main looper so the list's updates are done before the caller
        // counts rows.
        ServerRule.row(teammates, username).performClick();
        Activity profile = ServerRule.open(ServerRule.nextStartedActivity());
        profile.findViewById(button).performClick();
        ServerRule.await(() -> ProfileActivityTest.shown(profile, then));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myTeammatesAndCallUpsAcceptedOrRefused() throws Exception {
        rule.logIn("ana");
        JsonObject ana = rule.account("ana");
        // One invite is accepted (a teammate) and three are left open (call-ups); the later counts
        // start from these.
        SocialRoutes.answer(rule.server, ana, invitedBy("bob", ana), true);
        JsonObject cid = invitedBy("cid", ana);
        invitedBy("dan", ana);
        JsonObject eve = invitedBy("eve", ana);
        Activity home = ServerRule.startApp();
        ProfileActivityTest.header(home).findViewById(R.id.teammates_shortcut).performClick();
        Activity teammates = ServerRule.open(ServerRule.nextStartedActivity());

        // Each row call finds the row for the name, so these two lines check that a teammate and a
        // call-up are both listed.
        ServerRule.row(teammates, "bob");
        ServerRule.row(teammates, "eve");
        RecyclerView callUps = (RecyclerView) teammates.findViewById(R.id.following_list);
        // Following cid back leaves his call-up to answer; once he takes it back, it leaves the list.
        fromProfile(teammates, "cid", R.id.profile_info_follow_friend, R.id.profile_info_unfollow_friend);
        // Following a user back does not remove the call-up; it drops off only once the inviter's
        // invites are emptied on the server and the profile is visited again.
        assertEquals(3, callUps.getAdapter().getItemCount());
        cid.add("invites", new JsonArray());
        fromProfile(teammates, "cid", R.id.profile_info_unfollow_friend, R.id.profile_info_follow_friend);
        assertEquals(2, callUps.getAdapter().getItemCount());

        // Accepting a call-up leaves one row. Refusing needs the confirm dialog, and is checked by
        // the inviter's invites becoming empty.
        ServerRule.row(teammates, "dan").findViewById(R.id.btn_accept).performClick();
        ServerRule.await(() -> callUps.getAdapter().getItemCount() == 1);
        ServerRule.row(teammates, "eve").findViewById(R.id.btn_refuse).performClick();
        ProfileActivityTest.confirm();
        ServerRule.await(() -> eve.getAsJsonArray("invites").size() == 0);
        // Only the accepted invites become friends, in the order they were answered.
        assertEquals("[\"bob\",\"dan\"]", ana.getAsJsonArray("friends").toString());
    }

    @Test
    public void anotherUsersTeammatesFromTheirProfile() throws Exception {
        rule.logIn("ana");
        JsonObject bob = rule.account("bob");
        // The other user has an accepted teammate and follows this user, so their profile can be
        // opened from the followers list.
        SocialRoutes.answer(rule.server, bob, invitedBy("cid", bob), true);
        SocialRoutes.follow(rule.server, bob, rule.account("ana"));
        Activity profile = ProfileActivityTest.profileOfFollower(ServerRule.startApp(), "bob");

        profile.findViewById(R.id.profile_counters_cell_teammates).performClick();
        Activity teammates = ServerRule.open(ServerRule.nextStartedActivity());

        ServerRule.row(teammates, "cid");
    }

    @Test
    public void inviteTeammatesFromTheList() throws Exception {
        rule.logIn("ana");
        JsonObject ana = rule.account("ana");
        ana.addProperty("premium", true);
        ana.addProperty("availableInvites", 1);
        SocialRoutes.follow(rule.server, ana, rule.account("bob"));
        // Follows thirty users, numbered 10 to 39, besides the one that gets invited; the list is
        // then checked after scrolling past its first screen.
        for (int i = 10; i < 40; i++) {
            SocialRoutes.follow(rule.server, ana, rule.account("u" + i));
        }
        Activity home = ServerRule.startApp();
        ProfileActivityTest.header(home).findViewById(R.id.teammates_shortcut).performClick();
        Activity teammates = ServerRule.open(ServerRule.nextStartedActivity());
        teammates.findViewById(R.id.btn_invite_teammate).performClick();
        Activity invite = ServerRule.open(ServerRule.nextStartedActivity());

        // Inviting needs the confirm dialog. It uses up the single invite, so an alert then says
        // none are left.
        ServerRule.row(invite, "bob").findViewById(R.id.state_remove).performClick();
        ProfileActivityTest.confirm();

        AlertDialog zero = ServerRule.nextAlert();
        assertEquals(invite.getString(R.string.invitation_count_zero), String.valueOf(shadowOf(zero).getMessage()));
        assertEquals("[\"bob\"]", ana.getAsJsonArray("invites").toString());
        // Scrolled down, the users left keep their invite button.
        RecyclerView list = (RecyclerView) ServerRule.row(invite, "u10").getParent();
        // Waits for thirty rows with no running animation, so the scroll below reaches the real
        // end of the list.
        ServerRule.await(() -> list.getAdapter().getItemCount() == 30 && !list.isAnimating());
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        // Every row still on screen after the scroll must show its action button.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.action_button).getVisibility());
        }
        zero.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the zero-invites alert closes the invite screen.
        ServerRule.await(invite::isFinishing);
    }

    @Test
    public void inviteListComesBackFromAPullThatFails() throws Exception {
        rule.logIn("ana");
        rule.account("ana").addProperty("availableInvites", 1);
        SocialRoutes.follow(rule.server, rule.account("ana"), rule.account("bob"));
        Activity home = ServerRule.startApp();
        ProfileActivityTest.header(home).findViewById(R.id.teammates_shortcut).performClick();
        ServerRule.open(ServerRule.nextStartedActivity()).findViewById(R.id.btn_invite_teammate).performClick();
        Activity invite = ServerRule.open(ServerRule.nextStartedActivity());
        ServerRule.row(invite, "bob");
        // Runs the main looper one second ahead, so the first page has already hidden its own
        // spinner and cannot stop the refresh checked below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first page's own hide of the spinner has run

        rule.server.stop(); // no network
        SwipeRefreshBugless swipe = invite.findViewById(R.id.refresh);
        long now = SystemClock.uptimeMillis();
        // A drag at x=100: down at y=10, move to y=200, up at y=400, all with one timestamp, is
        // enough to start a refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // The refresh fails because the server is stopped, and the spinner must stop and the view
        // be enabled again.
        ServerRule.await(() -> !swipe.isRefreshing() && swipe.isEnabled());
    }
}
