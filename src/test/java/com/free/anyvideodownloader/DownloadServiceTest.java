/*
 * Runs DownloadService under Robolectric against a local HTTP server and follows its progress
 * through notification id 1. The first test completes one download into the Video Downloader
 * folder. It then holds back a second task's background work so the notification's cancel action
 * arrives before anything is read. The second test points the service at a server that answers 301
 * with a page, and expects a failure text and no file. It then sends a cancel with nothing
 * running. start builds each service with the URL and title extras.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lightday.anydownloader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 14: DownloadService downloads one file with a progress notification; its cancel action stops it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private Context app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        // Marks external storage as mounted, since the service saves into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void downloadsIntoFolderWithProgressAndCancelActionStopsIt() throws Exception {
        // The title holds a slash and a newline; both are dropped, so the file and the
        // notification read MyClip.mp4.
        ServiceController<DownloadService> run = start("muxed.mp4", "My/Clip\n");
        Notification first = notifications.getNotification(1);
        // Progress is shown out of 100 and starts at 0 before any byte arrives.
        assertEquals(100, first.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(0, first.extras.getInt(Notification.EXTRA_PROGRESS));

        List<String> texts = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String done = app.getString(R.string.download_complete);
        // Polls up to 200 times at 50 ms, about ten seconds, until the completion text appears.
        for (int k = 0; k < 200 && !texts.contains(done); k++) {
            Thread.sleep(50);
            while (!main.isIdle()) {
                // Tasks run one at a time with a read after each, since a later posted update
                // would overwrite one that was never seen.
                main.runOneTask();
                texts.add(String.valueOf(notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        }
        // The 100% text must come before the completion text; the collected list becomes the
        // failure message.
        assertTrue(texts.toString(), texts.contains("100%") && texts.indexOf("100%") < texts.indexOf(done));
        assertEquals("MyClip.mp4", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        File saved = new File(Environment.getExternalStorageDirectory(), "Video Downloader/MyClip.mp4");
        assertArrayEquals(LinkFlow.served("muxed.mp4"), Files.readAllBytes(saved.toPath()));
        // After finishing, the service stops itself.
        assertTrue(shadowOf(run.get()).isStoppedBySelf());

        // The task's background work is held back so the cancel comes before any byte is read.
        List<Runnable> held = new ArrayList<>();
        // Background work is added to a list instead of running.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ServiceController<DownloadService> cancelled = start("video_only.mp4", "Other");
        Notification.Action cancel = notifications.getNotification(1).actions[0];
        assertEquals(app.getString(R.string.cancel), cancel.title.toString());
        Intent action = shadowOf(cancel.actionIntent).getSavedIntent();
        assertTrue(shadowOf(cancel.actionIntent).isServiceIntent());
        // The cancel intent is delivered to the same service as start id 2.
        cancelled.withIntent(action).startCommand(0, 2);
        assertTrue(shadowOf(cancelled.get()).isStoppedBySelf());
        // Cancelling removes the notification at once.
        assertNull(notifications.getNotification(1));
        // Running the held work afterward must neither post the notification again nor leave a
        // file behind.
        held.forEach(Runnable::run);
        main.idle();
        assertNull(notifications.getNotification(1));
        assertFalse(new File(saved.getParentFile(), "Other.mp4").exists());
    }

    @Test
    public void redirectPageIsNotSavedAndSaysFailedAndALateCancelOnlyStops() throws Exception {
        // Answers every request with a redirect to https and a page, as a site that moved does.
        HttpServer moved = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        moved.createContext("/", exchange -> {
            byte[] page = "<html>Moved</html>".getBytes();
            exchange.getResponseHeaders().add("Location", "https://localhost/clip.mp4");
            exchange.sendResponseHeaders(301, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        moved.start();
        try {
            start("http://localhost:" + moved.getAddress().getPort() + "/clip.mp4", "Moved");
            String failed = app.getString(R.string.downloadFailed);
            LinkFlow.until(() -> failed.equals(String.valueOf(notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));
        } finally {
            // Stopped in finally so the server goes away even if the wait times out.
            moved.stop(0);
        }
        // The redirect page's body is never saved as the clip.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Video Downloader/Moved.mp4").exists());

        // A fresh service gets only the cancel action, with no download running.
        ServiceController<DownloadService> late = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).setAction("com.free.anyvideodownloader.cancelAction")).create().startCommand(0, 1);
        assertTrue(shadowOf(late.get()).isStoppedBySelf());
        // The failure notification is removed as well.
        assertNull(notifications.getNotification(1));
    }

    private ServiceController<DownloadService> start(String media, String title) {
        // Names that are not URLs resolve against the test server's media path.
        String url = media.startsWith("http") ? media : TestServer.BASE + "/media/" + media;
        Intent intent = new Intent(app, DownloadService.class).putExtra("urlExtra", url).putExtra("titleExtra", title);
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }
}
