/*
 * Runs real Fetch downloads through the app's shared Fetch instance and watches them on the first
 * page of SavedActivity's view pager. That page lists one row per download, with title, status and
 * action/cancel buttons. enqueue builds requests with DownloadRequests' path and network type, the
 * way the app does. Rows are found by their title text, so a row counts only while it is laid out;
 * status() returns "" until then, which lets LinkFlow.until poll for a status. The main looper is
 * idled after each action so updates posted to the main thread reach the list before the asserts.
 */
package com.free.anyvideodownloader.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.anyvideodownloader.AppController;
import com.free.anyvideodownloader.LinkFlow;
import com.free.anyvideodownloader.multidownloader.DownloadRequests;
import com.free.anyvideodownloader.TestServer;
import com.free.anyvideodownloader.ui.SavedActivity;
import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Job 8: Fetch downloads from the stand-in server, listed and driven from the SAVED tab's VIDEOS page. */
@RunWith(RobolectricTestRunner.class)
public class SavedDownloadsTest {
    private Fetch fetch;
    private View page;
    private Vibrator vibrator;
    private ActivityController<SavedActivity> saved;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The app-wide Fetch, the same object the SAVED screen listens to, so downloads enqueued
        // here show up in its list.
        fetch = AppController.getInstance().fetch;
        saved = Robolectric.buildActivity(SavedActivity.class).setup();
        // Child 0 of the view pager is the downloads page, and the row lookups search inside it.
        page = ((ViewGroup) saved.get().findViewById(R.id.viewPager)).getChildAt(0);
    }

    @Test
    public void closedPagesHearNoMoreRescansOrDownloads() throws Exception {
        // The recycler is captured before the activity is torn down, so its rows can still be
        // counted afterwards.
        ViewGroup rows = page.findViewById(R.id.recyclerView);
        saved.pause().stop().destroy();
        Intent rescan = new Intent("_key_broadcastcom.lightday.anydownloader_fetch_media");
        // sendBroadcast returns false when no receiver is registered for the action, which proves
        // the destroyed page unregistered its rescan receiver.
        assertFalse(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(rescan));
        enqueue("muxed.mp4", "late");
        // Waits until Fetch has finished the late download; the old list must still gain no row.
        LinkFlow.fetched("muxed.mp4");
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void downloadsRunWithProgressAndRowButtonsPauseResumeCancelRetry() throws Exception {
        // Vibration is turned off first, so the zero-millisecond check after the first download
        // proves the setting is honoured.
        AppPrefs.setBoolean("settingsVibration", false);
        // Holding Fetch's lock keeps the worker from starting, so the row is caught while queued.
        synchronized (fetch) {
            enqueue("muxed.mp4", "clip");
            idle();
            assertEquals("Pause", text(row("clip.mp4"), R.id.download_action));
            // Pause is clicked while the download is still queued, before the worker can start it.
            row("clip.mp4").findViewById(R.id.download_action).performClick();
        }
        idle();
        // Only the prefix is checked, since the status may carry more text after "Paused".
        assertTrue(status("clip.mp4").startsWith("Paused"));
        assertEquals("Resume", text(row("clip.mp4"), R.id.download_action));
        row("clip.mp4").findViewById(R.id.download_action).performClick();
        LinkFlow.until(() -> status("clip.mp4").equals("Completed"));
        assertServed("muxed.mp4", "clip.mp4");
        // A completed row hides its action button, so there is nothing left to pause or retry.
        assertEquals(View.GONE, row("clip.mp4").findViewById(R.id.download_action).getVisibility());
        // The finished file must also appear in the page's videos list, found among all nested
        // TextView texts.
        LinkFlow.until(() -> texts(page.findViewById(R.id.videos_list)).contains("clip.mp4"));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        AppPrefs.setBoolean("settingsVibration", true);
        synchronized (fetch) {
            enqueue("audio_only.m4a", "song.m4a");
            idle();
            // Cancel is clicked while the download is held in the queue, as with Pause above.
            row("song.m4a").findViewById(R.id.download_cancel).performClick();
        }
        idle();
        assertEquals("Cancelled", status("song.m4a"));
        assertEquals(View.GONE, row("song.m4a").findViewById(R.id.download_cancel).getVisibility());
        assertEquals("Retry", text(row("song.m4a"), R.id.download_action));
        row("song.m4a").findViewById(R.id.download_action).performClick();
        LinkFlow.until(() -> status("song.m4a").equals("Completed"));
        assertServed("audio_only.m4a", "song.m4a");
        // With vibration on, a completed download vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // TestServer has no missing.mp4, so the download ends Failed and its row offers Retry.
        enqueue("missing.mp4", "missing");
        LinkFlow.until(() -> status("missing.mp4").equals("Failed"));
        assertEquals("Retry", text(row("missing.mp4"), R.id.download_action));
    }

    /**
     * The result callbacks are empty on purpose: progress and outcome are read only from the rows.
     */
    private void enqueue(String media, String title) {
        Request request = new Request(TestServer.BASE + "/media/" + media, DownloadRequests.getFilePath(title));
        request.setNetworkType(DownloadRequests.NETWORK_TYPE);
        fetch.enqueue(request, r -> { }, e -> { });
    }

    /**
     * Linear scan of the laid-out rows by title text. Returns null when no row matches, such as
     * before the list has bound it.
     */
    private View row(String name) {
        ViewGroup list = page.findViewById(R.id.recyclerView);
        for (int k = 0; k < list.getChildCount(); k++) {
            if (name.equals(text(list.getChildAt(k), R.id.download_title))) return list.getChildAt(k);
        }
        return null;
    }

    private String status(String name) {
        View row = row(name);
        return row == null ? "" : text(row, R.id.download_status);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that collects the text of every TextView, nested ones included, in layout
     * order.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(k)));
        }
        return out;
    }

    /**
     * The saved file must match the served bytes exactly, which rules out partial or duplicated
     * writes.
     */
    private static void assertServed(String media, String saved) throws Exception {
        assertArrayEquals(LinkFlow.served(media), Files.readAllBytes(Paths.get(DownloadRequests.getFilePath(saved))));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
