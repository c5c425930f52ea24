/*
 * Follows the app from its launcher intent. It builds each activity from the intent that led to
 * it, lets it run for a while, and if the activity is finishing, moves on to the activity it
 * started. The last screen that stays open is described by class, title and, for tab screens, tab
 * labels and current child activity. That screen's decor view is then drawn into a bitmap. Native
 * graphics mode gives that bitmap real pixels.
 */
package com.free.anyvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app from the manifest's launcher with the stand-in server
 * running, follows it to the screen it reaches, reports that screen and saves it as a PNG
 * (target/start-screen.png). Not a test (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lightday.anydownloader");
        Activity screen = null;
        // The loop ends when a screen stays open or a finishing screen started nothing; screen
        // then holds the last one built.
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Thirty rounds of 100 ms real sleep plus 100 ms of looper time let background threads
            // and delayed main-thread posts both progress, about three seconds of each.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }
        StringBuilder report = new StringBuilder("Reached ").append(screen.getClass().getName())
                .append(", title \"").append(screen.getTitle()).append('"');
        // Tab screens are recognised by the standard android tabs id, and each tab's label is read
        // from its ivTabTitle view.
        TabWidget tabs = screen.findViewById(android.R.id.tabs);
        if (tabs != null) {
            report.append(", tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                report.append(' ').append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.ivTabTitle)).getText());
            }
            // A screen holding a TabWidget is cast to TabActivity to ask which child activity is
            // current.
            Activity current = ((android.app.TabActivity) screen).getLocalActivityManager().getCurrentActivity();
            report.append(", showing ").append(current == null ? "nothing" : current.getClass().getSimpleName());
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup; PNG is lossless, so the quality
        // argument has no effect, and the target directory must already exist for the file to
        // open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(report.append(", saved target/start-screen.png"));
    }
}
