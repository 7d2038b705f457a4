package com.garvedex.testing;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.SplashActivity_;
import com.garvedex.android.activities.ThemeListActivity_;
import com.garvedex.android.activities.ThemeUnitsActivity_;
import com.garvedex.android.adapters.ThemeListPageAdapter;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.utils.UserAccess;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stub API server in-process on the port that e4l_api_url names, and waits for OkHttp's answers.
 */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.e4l_api_url)).getPort();
        // Other checkouts on this machine may be testing on the same port: wait for it to be free.
        long end = System.currentTimeMillis() + 600000;
        while (server == null) {
            try {
                server = new StubServer().start(port);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
        // Each test is a new start of the app: the remembered values' singleton holds the last test's Application.
        Field memoryCard = MemoryCard_.class.getDeclaredField("instance_");
        memoryCard.setAccessible(true);
        memoryCard.set(null, null);
        // Animations end at once, as with the developer option "animator duration scale: off": the home screen's
        // unread halo turns for ever, which would keep the looper busy.
        ValueAnimator.setDurationScale(0);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (answers arrive on OkHttp's threads),
     * 10 s at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits for the app to start its next activity and gives that Intent. */
    public static Intent nextStartedActivity() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A new account on the server with the password "secret12", logged in on the device as the app stores it. */
    public String logIn(String username) {
        AuthenticationDTO auth = new AuthenticationDTO();
        auth.token = server.createAccount(username, username + "@example.com", "secret12", "en").get("token").getAsString();
        UserAccess.saveUserToken(RuntimeEnvironment.getApplication(), auth);
        return auth.token;
    }

    /** Logs a new account in and starts the app from its launcher: the home screen, once it shows the server's themes. */
    public ThemeListActivity_ home(String username) throws Exception {
        logIn(username);
        Robolectric.buildActivity(SplashActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ThemeListActivity_ home = (ThemeListActivity_) open(nextStartedActivity());
        await(() -> findText(home.getWindow().getDecorView(), "Curiosity") != null);
        return home;
    }

    /** Moves the home screen on to the named theme and taps its button: its units, once they show. */
    public static ThemeUnitsActivity_ openTheme(ThemeListActivity_ home, String name) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.theme_list_pager_info);
        ThemeListPageAdapter themes = (ThemeListPageAdapter) pager.getAdapter();
        while (!themes.getItem(pager.getCurrentItem()).name.equals(name)) {
            home.onRightClicked();
        }
        View page = (View) findText(pager, name).getParent();
        ((ThemeListPageAdapter.ThemeViewHolderInfo) page.getTag()).checkChallenges.performClick();
        ThemeUnitsActivity_ units = (ThemeUnitsActivity_) open(nextStartedActivity());
        await(() -> ((ViewGroup) units.findViewById(R.id.theme_units)).getChildCount() > 0);
        return units;
    }

    /** Creates, starts and shows the activity that the Intent names, as Android would. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first shown TextView under the view whose text is the given one, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
