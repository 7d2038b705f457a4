package com.garvedex.android.activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import com.garvedex.android.R;
import com.garvedex.android.views.MultiStateActionButton;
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
        SocialRoutes.follow(rule.server, rule.account("ana"), rule.account("bob"));
        SocialRoutes.follow(rule.server, rule.account("cid"), rule.account("ana"));
        ProfileActivityTest.header(ServerRule.startApp()).findViewById(R.id.followers_shortcut).performClick();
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

        query.setQuery("bo", true);
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.minimum_length_search), ShadowToast.getTextOfLatestToast());
        assertEquals("no search started", 0, ((RecyclerView) search.findViewById(R.id.followers_list)).getAdapter().getItemCount());

        query.setQuery("bob", true);
        assertEquals(MultiStateActionButton.Action.FOLLOW, action(search, "bob"));
    }
}
