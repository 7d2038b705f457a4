/*
 * Tests the fans screen's following and followers lists and the user search opened from its
 * toolbar, with server data made through SocialRoutes and ServerRule. The action helper reads the
 * MultiStateActionButton state of a user's row, which tells whether ana follows that user. The
 * fans helper reaches the screen from home's followers shortcut. The last test stops and restarts
 * the stub server so both lists fail, then reloads one and checks that its adapter holds only
 * normal rows.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.UserListAdapter;
import com.garvedex.android.views.MultiStateActionButton;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialRoutes;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static MultiStateActionButton.Action action(Activity activity, String username) throws Exception {
        return ((MultiStateActionButton) ServerRule.row(activity, username).findViewById(R.id.action_button)).getAction();
    }

    private static Activity fans(Activity home) throws Exception {
        ProfileActivityTest.header(home).findViewById(R.id.followers_shortcut).performClick();
        return ServerRule.open(ServerRule.nextStartedActivity());
    }

    @Test
    public void followingAndFollowersTabsShowTheServersListsAlsoAfterTurning() throws Exception {
        rule.logIn("ana");
        // Ana follows bob and cid follows ana, so bob's row shows FOLLOWING, while cid, whom ana
        // does not follow back, shows FOLLOW.
        SocialRoutes.follow(rule.server, rule.account("ana"), rule.account("bob"));
        SocialRoutes.follow(rule.server, rule.account("cid"), rule.account("ana"));
        ProfileActivityTest.header(ServerRule.startApp()).findViewById(R.id.followers_shortcut).performClick();
        // Built with an ActivityController instead of opened, so the test can recreate the screen
        // later.
        ActivityController<FansActivity_> fans = Robolectric.buildActivity(FansActivity_.class, ServerRule.nextStartedActivity()).setup();

        assertEquals(MultiStateActionButton.Action.FOLLOWING, action(fans.get(), "bob"));
        assertEquals(MultiStateActionButton.Action.FOLLOW, action(fans.get(), "cid"));

        fans.recreate(); // the device turns: the screen is made again from its saved state
        assertEquals(MultiStateActionButton.Action.FOLLOW, action(fans.get(), "cid"));
    }

    @Test
    public void searchUsersFromTheFansScreen() throws Exception {
        rule.logIn("ana");
        rule.account("bob");
        Activity fans = fans(ServerRule.startApp());
        ((FansActivity) fans).getToolbar().getMenu().performIdentifierAction(R.id.action_search, 0);
        SearchUserActivity search = (SearchUserActivity) ServerRule.open(ServerRule.nextStartedActivity());
        SearchView query = (SearchView) search.getToolbar().getMenu().findItem(R.id.action_search).getActionView();

        // Two letters are too short: the search shows a toast and leaves the list empty.
        query.setQuery("bo", true);
        // Idling the main looper runs the posted work, so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.minimum_length_search), ShadowToast.getTextOfLatestToast());
        assertEquals("no search started", 0, ((RecyclerView) search.findViewById(R.id.followers_list)).getAdapter().getItemCount());

        query.setQuery("bob", true);
        assertEquals(MultiStateActionButton.Action.FOLLOW, action(search, "bob"));
    }

    /**
     * Counts the visible error views in the tree: the view itself first, then each child
     * recursively, and a non-ViewGroup has no children to visit. With both lists failed, the decor
     * view gives 2.
     */
    private static int errorsShown(View view) {
        int shown = view.getId() == R.id.error && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += errorsShown(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    /** The lists fail to load (no connection); bob is followed from the search meanwhile, then the lists are loaded again. */
    @Test
    public void aListLoadedAgainAfterAFollowKeepsNoStatusRow() throws Exception {
        rule.logIn("ana");
        rule.account("bob");
        Activity home = ServerRule.startApp();
        // Stopping the server after home has loaded makes both fans lists fail to load.
        rule.server.stop();
        Activity fans = fans(home);
        ServerRule.await(() -> errorsShown(fans.getWindow().getDecorView()) == 2);
        // Restarts the server on the port of the app's API address, so the app's later calls reach
        // it again.
        rule.server.start(Uri.parse(fans.getString(R.string.e4l_api_url)).getPort());

        ((FansActivity) fans).getToolbar().getMenu().performIdentifierAction(R.id.action_search, 0);
        SearchUserActivity search = (SearchUserActivity) ServerRule.open(ServerRule.nextStartedActivity());
        ((SearchView) search.getToolbar().getMenu().findItem(R.id.action_search).getActionView()).setQuery("bob", true);
        ServerRule.row(search, "bob").findViewById(R.id.state_follow).performClick();
        // The RecyclerView holding bob's row on the fans screen is the list that is reloaded
        // below.
        RecyclerView following = (RecyclerView) ServerRule.row(fans, "bob").getParent();
        UserListAdapter adapter = (UserListAdapter) following.getAdapter();

        // Clicking the list's error view reloads it, and the status HIDE_LOADING marks the reload
        // as done.
        following.findViewById(R.id.error).performClick();
        ServerRule.await(() -> adapter.getStatus() == ViewHolderStatus.Status.HIDE_LOADING);
        // Every item must be of the normal view type, so no error or loading row is left in the
        // list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertEquals(UserListAdapter.ViewType.NORMAL.id, adapter.getItemViewType(i));
        }
    }
}
