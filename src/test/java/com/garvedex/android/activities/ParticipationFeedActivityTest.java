/*
 * Tests the participation feed against the stub server behind ServerRule, which starts with three
 * participations. openFeed and tapCell are package-visible so that ParticipationActivityTest can
 * reach participations the same way. The tests cover paging, the friends, following and challenge
 * filters, pull-to-refresh, the one-time help overlay and the upload explanation dialog.
 * addParticipation changes the server data directly, and the feed only sees the change on its next
 * load.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.views.SwipeRefreshBugless;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.testing.ServerRule;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParticipationFeedActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Starts the app logged in and opens the feed as the drawer's item does (with a challenge, as an invite does). */
    static Activity openFeed(ServerRule rule, String username, ChallengeDTO challenge) throws Exception {
        Activity home = rule.openHome(username);
        // The builder starts the feed as a new task that clears the existing one, and the next
        // started Intent is then opened by hand.
        ParticipationFeedActivity_.intent(home).challenge(challenge)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        return ServerRule.open(ServerRule.nextStartedActivity());
    }

    /** Taps the feed's cell at the position, once its image shows, and gives the Intent of the participation it opens. */
    static Intent tapCell(Activity feed, int position) throws Exception {
        RecyclerView grid = feed.findViewById(R.id.recycler_participation);
        ServerRule.await(() -> {
            // A cell is skipped while a layout is pending or no holder is bound at that position,
            // since a stale holder would give a wrong or null view.
            View cell = grid.isLayoutRequested() || grid.findViewHolderForAdapterPosition(position) == null ? null
                    : grid.findViewHolderForAdapterPosition(position).itemView;
            // The tap waits for a click listener and a loaded image, so it lands on a fully bound
            // cell.
            return cell != null && cell.findViewById(R.id.participation_parent).hasOnClickListeners()
                    && ((ImageView) cell.findViewById(R.id.image_view)).getDrawable() != null;
        });
        // The holder is looked up again, because the one from the wait loop is not kept.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.participation_parent).performClick();
        Intent next = ServerRule.nextStartedActivity();
        assertEquals(ParticipationActivity_.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String tapCellId(Activity feed, int position) throws Exception {
        // The opened participation's id travels in the Intent as a serialized
        // PublicParticipationsDTO.
        return ((PublicParticipationsDTO) tapCell(feed, position).getSerializableExtra("publicParticipationDTO")).id;
    }

    private static int count(Activity feed) {
        // This counts the adapter's items, which can differ from the number of participations on
        // the server.
        return ((RecyclerView) feed.findViewById(R.id.recycler_participation)).getAdapter().getItemCount();
    }

    private static void pick(Activity feed, int filter) throws Exception {
        ((Toolbar) feed.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(filter, 0);
    }

    /** A new participation on the server, the newest, as the first seeded one. */
    private void addParticipation(String id) {
        JsonArray all = rule.server.data.getAsJsonArray("participations");
        // A deep copy is needed so that changing the id does not also change the seeded entry.
        JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
        copy.addProperty("id", id);
        all.add(copy);
    }

    @Test
    public void browsesThePagesAndOpensAParticipation() throws Exception {
        // Twenty-two added plus three seeded gives 25 participations, newest first: x21 at 0, x20
        // at 1 and the oldest, p1, at 24.
        for (int i = 0; i < 22; i++) {
            addParticipation("x" + i);
        }
        Activity feed = openFeed(rule, "ana", null);
        RecyclerView grid = feed.findViewById(R.id.recycler_participation);

        assertEquals("x20", tapCellId(feed, 1));
        // The adapter first reports 100 items, then settles at exactly the 25 server entries once
        // position 24 is scrolled to.
        assertEquals(100, count(feed));
        grid.scrollToPosition(24);
        ServerRule.await(() -> count(feed) == 25);
        assertEquals("p1", tapCellId(feed, 24));
    }

    @Test
    public void filtersByFriendsFollowingAndAll() throws Exception {
        Activity feed = openFeed(rule, "ana", null);
        // The lists are changed after the feed has loaded, so the filters below read them on their
        // next requests.
        rule.server.accounts.get("ana").add("friends", new Gson().toJsonTree(new String[]{"carla"}));
        rule.server.accounts.get("ana").add("following", new Gson().toJsonTree(new String[]{"bruno", "dora"}));
        ServerRule.await(() -> count(feed) == 3);

        pick(feed, R.id.action_filter_friends);
        // With carla as the only friend, the friends filter leaves one cell, p2.
        ServerRule.await(() -> count(feed) == 1);
        assertEquals("p2", tapCellId(feed, 0));
        // The active filter's menu item is disabled, so it cannot be picked again.
        assertFalse(((Toolbar) feed.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_filter_friends).isEnabled());

        pick(feed, R.id.action_filter_following);
        // Following bruno and dora leaves two cells, with p3 first.
        ServerRule.await(() -> count(feed) == 2);
        assertEquals("p3", tapCellId(feed, 0));

        pick(feed, R.id.action_filter_all);
        ServerRule.await(() -> count(feed) == 3);
    }

    @Test
    public void removesTheChallengeFilterAndRefreshesOnAPull() throws Exception {
        ChallengeDTO challenge = new ChallengeDTO();
        challenge.id = "c2";
        challenge.publicName = "Draw your street";
        // Opening with challenge c2 filters the feed to that challenge's single participation and
        // shows its public name as the filter label.
        Activity feed = openFeed(rule, "ana", challenge);
        ServerRule.await(() -> count(feed) == 1);
        assertEquals("Draw your street", ((TextView) feed.findViewById(R.id.filter_text)).getText().toString());

        // Removing the filter brings back all three participations.
        feed.findViewById(R.id.remove_filter).performClick();
        ServerRule.await(() -> count(feed) == 3);

        addParticipation("p4");
        SwipeRefreshBugless swipe = feed.findViewById(R.id.swipe_refresh_participation_feed);
        long now = SystemClock.uptimeMillis();
        // A pull at x = 100 from y 10 through 200 to 400; every event shares the same time, so
        // only the distance triggers the refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // The clock goes 1 ms a step, so the swipe's own hide after 1 s can't be what stops the spinner: the page can.
        for (long end = System.currentTimeMillis() + 10000; count(feed) != 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertEquals(4, count(feed));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void showsTheHelpOnceAndTheSubscriptionEntry() throws Exception {
        Activity feed = openFeed(rule, "ana", null);
        // The help overlay shows on the first open, and its second button opens the tutorial web
        // page.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.help_overlay).getVisibility());
        feed.findViewById(R.id.second_button).performClick();
        Intent tutorial = ServerRule.nextStartedActivity();
        assertEquals(WebActivity_.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("tutorial", tutorial.getStringExtra("slug"));

        Activity again = ServerRule.open(new Intent(feed, ParticipationFeedActivity_.class));
        // On a second open the overlay stays hidden, and the subscription entry is visible in the
        // toolbar menu.
        assertEquals(View.GONE, again.findViewById(R.id.help_overlay).getVisibility());
        assertTrue(((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_subscription).isVisible());
        pick(again, R.id.action_subscription);
        assertEquals(SubscriptionActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUploadExplanationStopsOnceAskedTo() throws Exception {
        ChallengeDTO challenge = new ChallengeDTO();
        challenge.id = "c2";
        // get() builds the Intent without starting it, so the same upload Intent can be opened
        // twice.
        Intent upload = ParticipationFeedActivity_.intent(rule.openHome("ana")).challenge(challenge)
                .showSuccessDialog(true).get();
        ServerRule.open(upload);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getContext().getString(R.string.uploading_participation_explanation),
                shadowOf(dialog).getMessage().toString());
        ((CheckBox) dialog.findViewById(R.id.cb_dont_show_again)).setChecked(true);
        dialog.dismiss();

        // Resetting the shadow's dialog history makes a null latest dialog below mean that no new
        // one was shown.
        ShadowAlertDialog.reset();
        ServerRule.open(upload);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
