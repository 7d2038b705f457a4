/*
 * Walks the chain of screens the app opens by itself. Each pass builds the current activity, waits
 * through ServerRule for the Intent it starts, and moves on to the class that Intent names. The
 * walk ends after five screens, or when ServerRule's 10 s wait finds nothing started.
 */
package com.garvedex.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garvedex.android.activities.SplashActivity_;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app as Android would, SplashActivity_ from the launcher through the Application
 * the manifest names, against the stub server; prints each screen it reaches and saves its screenshot under
 * target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void start() throws Exception {
        Class<? extends Activity> screen = SplashActivity_.class;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The cap of five ends the walk even if screens keep starting one another.
        for (int shown = 0; screen != null && shown < 5; shown++) {
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            try {
                // await's timeout AssertionError means the screen started nothing; that screen is
                // the last one.
                intent = ServerRule.nextStartedActivity();
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (AssertionError nothingStarted) {
                screen = null;
            }
            // The screenshot is taken after the wait, so it shows what the screen drew while the
            // looper ran.
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> " + save(activity));
        }
    }

    private static File save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // With the configured qualifiers, 360x640 dp at xhdpi's 2x density, a full-screen window
        // is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by class, so a screen reached twice overwrites its earlier file.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
