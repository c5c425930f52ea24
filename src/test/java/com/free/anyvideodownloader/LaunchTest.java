/*
 * Resolves the launcher intent from the package manager and starts the splash with it. It checks
 * that the app name is the splash's first text and that nothing has opened yet. It then advances
 * the main looper one second and expects MainTabActivity to be started and the splash to be
 * finishing. firstText searches the content view depth first.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.free.anyvideodownloader.ui.MainTabActivity;
import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the manifest's launcher shows the splash, then opens the main tabs after one second. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenOpensMainTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lightday.anydownloader");
        // The manifest's application class is AppController.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(splash.getString(R.string.app_name), firstText(splash.findViewById(android.R.id.content)));
        // Before the delay elapses, no activity has been started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Advances Robolectric's main looper clock by exactly the splash delay, which runs the
        // posted launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static String firstText(android.view.View v) {
        // Returns the first TextView's text in depth-first order, even when that text is empty;
        // null means the tree holds no TextView.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = firstText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
