/*
 * Tests the profile screen and following, teammate invites and avatar changes, against the stub
 * server behind ServerRule. Each test sets up accounts and relations with SocialRoutes and the
 * server's JSON data before startApp. It then reaches profiles through the drawer header or the
 * followers list, and checks both the views and the server's account objects. The static helpers
 * are package-visible: profileOfFollower chains the drawer shortcut, the fans list and a row tap,
 * and confirm answers the next alert.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.views.MultiStateActionButton;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SocialRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** From the home screen: the drawer's followers shortcut, then the row of that follower, then its profile. */
    static Activity profileOfFollower(Activity home, String username) throws Exception {
        header(home).findViewById(R.id.followers_shortcut).performClick();
        Activity fans = ServerRule.open(ServerRule.nextStartedActivity());
        View row = ServerRule.row(fans, username);
        row.performClick();
        return ServerRule.open(ServerRule.nextStartedActivity());
    }

    static View header(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.menu_navigation_view)).getHeaderView(0);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Answers the next alert with its positive button. */
    static void confirm() throws Exception {
        // ServerRule.nextAlert supplies the alert, and its positive button stands in for the
        // user's confirmation.
        ServerRule.nextAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static boolean follows(JsonObject account, String username) {
        // The name is matched with its quotes in the array's JSON text, so "bob" does not match a
        // longer name such as "bobby".
        return account.getAsJsonArray("following").toString().contains('"' + username + '"');
    }

    @Test
    public void myProfileShowsTheAccountItsParticipationsAndOpensFansAndTeammates() throws Exception {
        rule.logIn("ana");
        SocialRoutes.follow(rule.server, rule.account("bob"), rule.account("ana"));
        JsonObject p1 = rule.server.data.getAsJsonArray("participations").get(0).getAsJsonObject();
        // Making ana the submitter of p1 gives her profile exactly one participation.
        p1.getAsJsonObject("submitter").addProperty("username", "ana");
        Activity home = ServerRule.startApp();

        header(home).findViewById(R.id.avatar_view).performClick();
        Activity profile = ServerRule.open(ServerRule.nextStartedActivity());
        assertEquals("ana", ((TextView) profile.findViewById(R.id.profile_info_username)).getText().toString());
        // bob's follow is her only follower, so the counter reads "1".
        assertEquals("1", ((TextView) profile.findViewById(R.id.profile_counters_followers)).getText().toString());

        profile.findViewById(R.id.profile_info_show_participations).performClick();
        RecyclerView grid = profile.findViewById(R.id.profile_participations_list);
        ServerRule.await(() -> grid.getAdapter().getItemCount() == 2); // her participation, then the list's status row
        // The first grid child is her participation's cell, and its image must load.
        ServerRule.await(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.image_view)).getDrawable() != null);

        profile.findViewById(R.id.profile_counters_cell_followers).performClick();
        Intent fans = ServerRule.nextStartedActivity();
        assertEquals(FansActivity_.class.getName(), fans.getComponent().getClassName());
        assertEquals(FansActivity.TAB_FOLLOWERS, fans.getIntExtra("goToPage", -1));
        profile.findViewById(R.id.profile_counters_cell_teammates).performClick();
        assertEquals(TeammateActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followFromAListAndUnfollowFromTheProfile() throws Exception {
        rule.logIn("ana");
        SocialRoutes.follow(rule.server, rule.account("bob"), rule.account("ana"));
        Activity home = ServerRule.startApp();
        header(home).findViewById(R.id.followers_shortcut).performClick();
        Activity fans = ServerRule.open(ServerRule.nextStartedActivity());

        MultiStateActionButton button = ServerRule.row(fans, "bob").findViewById(R.id.action_button);
        // bob follows ana but ana does not follow him, so his row offers FOLLOW.
        assertEquals(MultiStateActionButton.Action.FOLLOW, button.getAction());
        button.findViewById(R.id.state_follow).performClick();
        ServerRule.await(() -> button.getAction() == MultiStateActionButton.Action.FOLLOWING);
        // The tap must update the server, not just the button's state.
        assertTrue(follows(rule.account("ana"), "bob"));

        ServerRule.row(fans, "bob").performClick();
        Activity profile = ServerRule.open(ServerRule.nextStartedActivity());
        // She now follows bob, so his profile offers unfollow instead of follow.
        assertTrue(shown(profile, R.id.profile_info_unfollow_friend));
        profile.findViewById(R.id.profile_info_unfollow_friend).performClick();
        ServerRule.await(() -> shown(profile, R.id.profile_info_follow_friend));
        assertFalse(follows(rule.account("ana"), "bob"));
    }

    @Test
    public void removeATeammateAndInviteOthersFromTheirProfilesUntilNoInviteIsLeft() throws Exception {
        rule.logIn("ana");
        JsonObject ana = rule.account("ana");
        ana.addProperty("premium", true);
        // The invite to bob uses one invite, and setting the count back to 1 leaves exactly one
        // for the rest of the test.
        ana.addProperty("availableInvites", 1);
        SocialRoutes.invite(rule.server, ana, rule.account("bob"));
        SocialRoutes.answer(rule.server, rule.account("bob"), ana, true);
        ana.addProperty("availableInvites", 1);
        SocialRoutes.follow(rule.server, rule.account("cid"), ana);
        SocialRoutes.follow(rule.server, rule.account("dan"), ana);
        Activity home = ServerRule.startApp();

        Activity bob = profileOfFollower(home, "bob");
        bob.findViewById(R.id.profile_info_remove_friend).performClick();
        confirm();
        ServerRule.await(() -> shown(bob, R.id.profile_info_add_friend));
        // Removing the teammate empties her friends list on the server and shows the add button
        // again.
        assertEquals("[]", ana.getAsJsonArray("friends").toString());

        Activity cid = profileOfFollower(home, "cid");
        cid.findViewById(R.id.profile_info_add_friend).performClick();
        assertEquals(cid.getString(R.string.profile_friend_invite_sent), ServerRule.nextAlertMessage());
        assertTrue(shown(cid, R.id.profile_info_friend_invited));
        // Inviting cid uses her last invite, so the server's count drops from 1 to 0.
        assertEquals(0, ana.get("availableInvites").getAsInt());

        Activity dan = profileOfFollower(home, "dan");
        dan.findViewById(R.id.profile_info_add_friend).performClick();
        // With zero invites left, inviting dan is refused with the subscriber message, and his
        // profile keeps the add button.
        assertEquals(dan.getString(R.string.subscriber_zero_invites), ServerRule.nextAlertMessage());
        assertTrue(shown(dan, R.id.profile_info_add_friend));
    }

    @Test
    public void switchAvatarSavesTheChosenOneAndShowsIt() throws Exception {
        rule.logIn("ana");
        // A second avatar is added, so the avatar pager has two pages and index 1 selects it.
        rule.server.data.getAsJsonArray("avatars").add(JsonParser.parseString(
                "{\"id\": \"2\", \"small\": \"http://localhost:8765/media/avatar2.png\", \"large\": \"http://localhost:8765/media/avatar2.png\"}"));
        Activity home = ServerRule.startApp();
        header(home).findViewById(R.id.avatar_view).performClick();
        ProfileActivity profile = (ProfileActivity) ServerRule.open(ServerRule.nextStartedActivity());

        profile.getToolbar().getMenu().performIdentifierAction(R.id.profile_edit, 0);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) profile.findViewById(R.id.view_pager_avatar);
        ServerRule.await(() -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        profile.findViewById(R.id.btn_switch_avatar).performClick();

        // Both the server's stored avatar and the profile's in-memory account must reflect the
        // switch.
        ServerRule.await(() -> "2".equals(rule.account("ana").getAsJsonObject("avatar").get("id").getAsString())
                && "http://localhost:8765/media/avatar2.png".equals(profile.userAccount.avatar.large));
    }
}
