/*
 * Checks the header and the lifecycle of the side drawer on the home screen. The first test reads
 * the account's name and counts from the header, pulls the header down to refresh after a new
 * follower, follows its profile link and shortcuts, and shares the app from the menu. The second
 * counts receivers registered for AccountNotifier.ACCOUNT_CHANGED across a trip to the background
 * and back, then lets a refresh fail only after the home screen is destroyed. The pull helper
 * finds the SwipeUpRefreshLayout above a view and drives it with raw touch events.
 */
package com.garvedex.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.FansActivity_;
import com.garvedex.android.activities.ProfileActivity_;
import com.garvedex.android.activities.SplashActivity_;
import com.garvedex.android.activities.TeammateActivity_;
import com.garvedex.android.activities.ThemeListActivity_;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.android.views.SwipeUpRefreshLayout;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Reads a header TextView's text as a String, used to compare names and counts.
     */
    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    /**
     * Gives the class name of the next started Intent, to check which screen a tap opened.
     */
    private static String started() throws Exception {
        return ServerRule.nextStartedActivity().getComponent().getClassName();
    }

    /** Pulls the drawer's header down from its top flag. */
    private static void pull(View flag) {
        // The flag's screen coordinates let the touches land one pixel inside its top-left corner.
        int[] at = new int[2];
        flag.getLocationOnScreen(at);
        View refresh = flag;
        // Walks up the parents to the nearest SwipeUpRefreshLayout, which is the view that
        // receives the touches.
        while (!(refresh instanceof SwipeUpRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        long now = SystemClock.uptimeMillis();
        // A down on the flag, a move 400 pixels lower, then an up at that point together make a
        // downward drag.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // All three events use the same time for down time and event time, with meta state 0.
            MotionEvent event = MotionEvent.obtain(now, now, step[0], at[0] + 1, at[1] + 1 + step[1], 0);
            refresh.dispatchTouchEvent(event);
            // Each event is recycled back to the pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void headerShowsTheAccountRefreshesAndOpensItsScreens() throws Exception {
        rule.logIn("ana");
        // bob follows ana before the app starts, so the header's first follower count is 1.
        SocialRoutes.follow(rule.server, rule.account("bob"), rule.account("ana"));
        Activity home = ServerRule.startApp();
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        View header = ((NavigationView) home.findViewById(R.id.menu_navigation_view)).getHeaderView(0);
        ServerRule.await(header::isShown);
        assertEquals("ana", text(header, R.id.username));
        assertEquals("1", text(header, R.id.followers_count));
        assertEquals("3", text(header, R.id.unsolved_challenges_count)); // the units of every theme not done

        // cid follows while the header is shown; the count reaches 2 only after the pull refresh.
        SocialRoutes.follow(rule.server, rule.account("cid"), rule.account("ana"));
        pull(header.findViewById(R.id.view_top_flag));
        ServerRule.await(() -> "2".equals(text(header, R.id.followers_count)));

        TextView seeProfile = header.findViewById(R.id.profile);
        ClickableSpan[] spans = ((Spanned) seeProfile.getText()).getSpans(0, seeProfile.length(), ClickableSpan.class);
        // The first clickable span must run to the end of the profile text.
        assertEquals(seeProfile.length(), ((Spanned) seeProfile.getText()).getSpanEnd(spans[0]));
        // The span's onClick is called directly, as a tap on the link would do.
        spans[0].onClick(seeProfile);
        assertEquals(ProfileActivity_.class.getName(), started());
        header.findViewById(R.id.followers_shortcut).performClick();
        assertEquals(FansActivity_.class.getName(), started());
        header.findViewById(R.id.teammates_shortcut).performClick();
        assertEquals(TeammateActivity_.class.getName(), started());

        ServerRule.tapDrawerItem(home, R.string.share_app);
        // Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND Intent carrying the share
        // text.
        Intent chooser = ServerRule.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The receivers of account changes registered now. */
    private static long accountReceivers() {
        // Counts the registered receivers whose filter has the ACCOUNT_CHANGED action, ignoring
        // all other receivers.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(AccountNotifier.ACCOUNT_CHANGED)).count();
    }

    @Test
    public void drawerListensOnceAcrossReturnsAndOutlivesAReloadThatFailsAfterItsScreenCloses() throws Exception {
        rule.logIn("ana");
        // The splash screen starts as if from the launcher, and the home screen is built from the
        // Intent the splash started.
        Robolectric.buildActivity(SplashActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ActivityController<ThemeListActivity_> home = Robolectric.buildActivity(ThemeListActivity_.class, ServerRule.nextStartedActivity()).setup();
        // This is the count after the first setup, used as the baseline.
        long receivers = accountReceivers();
        home.pause().stop().restart().resume(); // the app goes to the background and comes back
        // The count is the same after restart and resume, so the return did not register a second
        // receiver.
        assertEquals(receivers, accountReceivers());

        ((DrawerLayout) home.get().findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        View header = ((NavigationView) home.get().findViewById(R.id.menu_navigation_view)).getHeaderView(0);
        ServerRule.await(header::isShown);
        rule.server.stop(); // no network: the reload fails, and its answer comes after the screen closed
        pull(header.findViewById(R.id.view_top_flag));
        // The screen is destroyed before the failed reload's answer arrives.
        home.pause().stop().destroy();
        // The error toast must still appear after the screen is gone.
        ServerRule.await(() -> home.get().getString(R.string.dialog_general_message_error).equals(ShadowToast.getTextOfLatestToast()));
        // A short sleep followed by draining the main looper lets any late callback run after
        // destroy; the test passes only if none of them throws.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }
}
