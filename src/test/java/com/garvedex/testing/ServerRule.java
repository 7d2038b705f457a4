package com.garvedex.testing;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garvedex.android.R;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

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
        server = new StubServer().start(port);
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
}
