package com.garvedex.testing;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import com.garvedex.android.R;
import com.garvedex.android.activities.SplashActivity_;
import com.garvedex.android.activities.ThemeListActivity_;
import com.garvedex.android.activities.ThemeUnitsActivity_;
import com.garvedex.android.adapters.ThemeListPageAdapter;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stub API server in-process on the port that e4l_api_url names, and waits for OkHttp's answers.
 */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // The server binds the port of the app's own API URL, so the app reaches it without
        // changes. A URL with no port gives -1 here.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.e4l_api_url)).getPort();
        server = new StubServer().start(port);
        // Each test is a new start of the app: the remembered values' singleton holds the last test's Application,
        // and the event bus the last test's screens (never stopped, they would answer this test's taps too).
        ReflectionHelpers.setStaticField(MemoryCard_.class, "instance_", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Animations end at once, as with the developer option "animator duration scale: off": the home screen's
        // unread halo turns for ever, which would keep the looper busy.
        ValueAnimator.setDurationScale(0);
    }

    @Override
    protected void after() {
        // Stopping here frees the port for the next test's before().
        server.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (answers arrive on OkHttp's threads),
     * 10 s at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, not the looper's clock, because answers arrive on
        // real OkHttp threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Sleeping lets other threads post their answers. idleFor then advances the main
            // looper 20 ms and runs what is due, delayed posts included. A condition that already
            // holds returns before any wait.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The body of the server's answer to a GET of the URL, which must be 200. */
    public static byte[] get(String url) throws Exception {
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        assertEquals(200, response.code());
        return response.body().bytes();
    }

    /** Waits for the app to start its next activity and gives that Intent. */
    public static Intent nextStartedActivity() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes each intent off Robolectric's queue, so a started activity
        // is given only once. The array carries the value out of the lambda.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A new account on the server with the password "secret12", logged in on the device as the app stores it. */
    public String logIn(String username) {
        AuthenticationDTO auth = new AuthenticationDTO();
        // The device stores the server's own token, so the app's calls authenticate against this
        // account.
        auth.token = server.createAccount(username, username + "@example.com", "secret12", "en").get("token").getAsString();
        UserAccess.saveUserToken(RuntimeEnvironment.getApplication(), auth);
        return auth.token;
    }

    /** The account's answers to the challenges, on the server as participations with their image uploaded. */
    public void answered(String username, String... challenges) {
        for (String challenge : challenges) {
            // JsonParser's lenient parsing accepts the single quotes. The image id is "p" plus the
            // challenge id, and a quote in either name breaks the JSON.
            server.data.getAsJsonArray("participations").add(JsonParser.parseString("{'challenge': {'id': '" + challenge
                    + "'}, 'submitter': {'username': '" + username + "'}, 'image': {'id': 'p" + challenge + "'}}"));
        }
    }

    /** Logs the user in (see logIn), starts the app from the launcher and opens the home screen it goes to. */
    public Activity openHome(String username) throws Exception {
        logIn(username);
        return startApp();
    }

    /** Opens the screen's drawer with the toolbar's navigation button, and waits for its menu to show. */
    public static void openDrawer(Activity activity) throws Exception {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar; the navigation button is among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer counts as open once its settings button is shown.
        await(() -> activity.findViewById(R.id.settings_button) != null && activity.findViewById(R.id.settings_button).isShown());
    }

    /** Logs a new account in and starts the app from its launcher: the home screen, once it shows the server's themes. */
    public ThemeListActivity_ home(String username) throws Exception {
        ThemeListActivity_ home = (ThemeListActivity_) openHome(username);
        // A shown "Curiosity" means the server's themes have loaded into the pager.
        await(() -> findText(home.getWindow().getDecorView(), "Curiosity") != null);
        return home;
    }

    /** Moves the home screen on to the named theme and taps its button: its units, once they show. */
    public static ThemeUnitsActivity_ openTheme(ThemeListActivity_ home, String name) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.theme_list_pager_info);
        ThemeListPageAdapter themes = (ThemeListPageAdapter) pager.getAdapter();
        // The name must belong to one of the themes; otherwise this loop never ends.
        while (!themes.getItem(pager.getCurrentItem()).name.equals(name)) {
            home.onRightClicked();
        }
        // The name's TextView sits directly in the page, whose tag holds that page's view holder.
        View page = (View) findText(pager, name).getParent();
        ((ThemeListPageAdapter.ThemeViewHolderInfo) page.getTag()).checkChallenges.performClick();
        ThemeUnitsActivity_ units = (ThemeUnitsActivity_) open(nextStartedActivity());
        // Units load from the server; wait until at least one is added.
        await(() -> ((ViewGroup) units.findViewById(R.id.theme_units)).getChildCount() > 0);
        return units;
    }

    /** Creates, starts and shows the activity that the Intent names, as Android would. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The account on the server with that username, made with the password "secret12" if new (not logged in). */
    public JsonObject account(String username) {
        // Creates the account only on first use, so repeated calls give the same account.
        if (!server.accounts.containsKey(username)) {
            server.createAccount(username, username + "@example.com", "secret12", "en");
        }
        return server.accounts.get(username);
    }

    /** Starts the app from its launcher, as Android would, and gives the first screen it opens after the splash. */
    public static Activity startApp() throws Exception {
        // The splash chooses and starts the next screen; only that screen is then created from its
        // intent.
        Robolectric.buildActivity(SplashActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
                .setup();
        return open(nextStartedActivity());
    }

    /** Opens the screen's drawer and taps its item with the given title. */
    public static void tapDrawerItem(Activity activity, int title) throws Exception {
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        String text = activity.getString(title);
        TextView[] item = new TextView[1];
        await(() -> (item[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        item[0].performClick();
    }

    /** Waits for the next alert (the loader aside) to show, and gives it. */
    public static AlertDialog nextAlert() throws Exception {
        AlertDialog[] alert = new AlertDialog[1];
        // ProgressDialog is itself an AlertDialog, so the loader is excluded explicitly.
        await(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && alert[0].isShowing()
                && !(alert[0] instanceof ProgressDialog));
        // Reset so that the next call waits for a newer alert instead of returning this one again.
        ShadowAlertDialog.reset();
        return alert[0];
    }

    /** Whether the screen's loader showed and is closed again. */
    public static boolean loaderClosed(Activity screen) {
        ProgressDialog loader = ReflectionHelpers.getField(screen, "mLoaderDialog");
        // True only if the loader was shown at some point and is now dismissed; a loader never
        // shown, or null, gives false.
        return ShadowDialog.getShownDialogs().contains(loader) && !loader.isShowing();
    }

    /** The message of the next alert. */
    public static String nextAlertMessage() throws Exception {
        return String.valueOf(shadowOf(nextAlert()).getMessage());
    }

    /** The list row (a RecyclerView's child) that shows the text, once shown. */
    public static View row(Activity activity, String text) throws Exception {
        View[] row = new View[1];
        await(() -> (row[0] = row(activity.getWindow().getDecorView(), text)) != null);
        return row[0];
    }

    private static View row(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Inside a RecyclerView, the direct child holding the text is the row; elsewhere the
            // search goes deeper. The first match in depth-first order wins.
            View found = view instanceof RecyclerView ? (findText(child, text) != null ? child : null) : row(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown TextView under the view whose text is the given one, or null. */
    public static TextView findText(View view, String text) {
        // contentEquals compares against any CharSequence, styled text included. isShown also
        // checks ancestors, so text under a hidden parent never matches.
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

    /** Waits for an alert dialog with the given message to show, and gives it. */
    public static AlertDialog awaitDialog(String message) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        await(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Shown dialogs include dismissed ones, hence the isShowing check. If several
                // dialogs match, the last in the list wins.
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.contentEquals(shadowOf((AlertDialog) dialog).getMessage())) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
