/*
 * Collects the helpers the Robolectric tests share: setUp prepares the server, storage and network
 * client, and until drives the main looper while polling a condition. The dialog, download,
 * saved-tab and Fetch helpers all wait through until. choices and choose read and press the latest
 * AlertDialog, and requests and uri read what the app queued with the shadow DownloadManager.
 * fetched matches finished Fetch downloads against the media files on disk. get and set reach
 * private static fields by reflection so tests can clear singletons between cases; no state is
 * kept here between calls.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.free.anyvideodownloader.network.RetrofitClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the link-to-download flows (jobs 4, 6, 7, 11, 12), polling, and static fields. */
public final class LinkFlow {
    /**
     * Served from the same media directory that served() reads, so fetched("muxed.mp4") can match
     * a download of this URL byte for byte.
     */
    static final String MEDIA = TestServer.BASE + "/media/muxed.mp4";
    static final String YOUTUBE = "https://www.youtube.com/watch?v=standinClip01";

    /** Server up, storage granted, and RetrofitClient built afresh in this test's process state. */
    static void setUp() throws Exception {
        // Calling this more than once is harmless, since TestServer ignores a port already bound
        // and rewrites the yt_fetch_link preference each time.
        TestServer.start(RuntimeEnvironment.getApplication());
        // Granted before any screen is built, so the app's storage check passes without opening
        // the permission screen; the step after it drops RetrofitClient's singleton so the next
        // getRetrofit call builds a new one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        set(RetrofitClient.class, "instance", null);
    }

    /**
     * Polls at most 200 times, idling the main looper before each check so callbacks posted to the
     * main thread run, then sleeping 50 ms so background threads can progress. That gives about 10
     * seconds of sleep before the test fails with "timed out". A condition already true returns
     * after the first idle without sleeping.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * Blocks on the calling thread with a fresh OkHttpClient and returns the body of /pages/<name>
     * as text; the status code is not checked, so an error page's body is returned as well.
     */
    static String page(String name) throws Exception {
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(TestServer.BASE + "/pages/" + name)
                .build()).execute().body().string();
    }

    /** The latest dialog's choices, once one is showing. */
    static List<String> choices() throws InterruptedException {
        // Only a showing dialog that has a list view counts, so message-only dialogs are not taken
        // as the choice dialog.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> items = new ArrayList<>();
        // Each item's toString is taken in adapter order, so a list of plain strings yields the
        // labels as displayed.
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i).toString());
        return items;
    }

    /**
     * Selects the item at that position, then presses the positive button, so the dialog must have
     * one, as after choices() has waited for it. The final idle runs work posted by the click
     * before the caller checks the results.
     */
    static void choose(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads every request the shadow DownloadManager holds; with nothing enqueued the list is
     * empty.
     */
    static List<DownloadManager.Request> requests() {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        List<DownloadManager.Request> list = new ArrayList<>();
        // Stops at the first id with no request, so this relies on ids being handed out
        // consecutively from 0.
        for (long id = 0; shadowOf(dm).getRequest(id) != null; id++) list.add(shadowOf(dm).getRequest(id));
        return list;
    }

    /**
     * Gives the URL that the request downloads, as a string for direct comparison with MEDIA.
     */
    static String uri(DownloadManager.Request r) {
        return shadowOf(r).getUri().toString();
    }

    /** Waits until a completed Fetch download holds the served media file's bytes; gives that file's path. */
    public static String fetched(String media) throws Exception {
        // Read once before polling, so every poll compares against the same expected bytes.
        byte[] served = served(media);
        // A one-slot array lets the lambdas, which may only capture effectively final locals,
        // record the matching path.
        String[] file = {null};
        until(() -> {
            // The status query answers through a callback, and the idle below delivers it within
            // the same poll. An unreadable file gives null from bytes(), which never equals the
            // served bytes.
            AppController.getInstance().fetch.getDownloadsWithStatus(Arrays.asList(Status.COMPLETED), (List<Download> list) -> {
                // If several completed downloads hold the same bytes, the last one listed is the
                // path returned.
                for (Download d : list) if (Arrays.equals(served, bytes(d.getFile()))) file[0] = d.getFile();
            });
            shadowOf(Looper.getMainLooper()).idle();
            return file[0] != null;
        });
        return file[0];
    }

    /** The bytes the stand-in server serves as /media/<media>. */
    public static byte[] served(String media) throws IOException {
        // The path is relative to the working directory, so tests must run from the project root.
        return Files.readAllBytes(Paths.get("stubs/standin/data/media", media));
    }

    /**
     * Returns null instead of throwing, so a completed download whose file is gone simply fails to
     * match.
     */
    static byte[] bytes(String file) {
        try {
            return Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads a static field declared directly on owner, not an inherited one. Reflection failures
     * such as a wrong name become IllegalStateException, so callers need not declare checked
     * exceptions.
     */
    public static Object get(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a static field declared directly on owner; tests use it to null out cached
     * singletons. A missing or final field gives IllegalStateException, while a value of the wrong
     * type throws IllegalArgumentException unwrapped.
     */
    public static void set(Class<?> owner, String name, Object value) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start the SAVED tab (MainTabActivity with selTab 3). */
    static void savedTabOpened(Activity from) throws InterruptedException {
        Intent[] next = {null};
        // Each poll takes the next started intent, so intents for other screens are consumed and
        // skipped until one for MainTabActivity appears. The assignment inside the condition keeps
        // that intent for the extra check.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().endsWith(".ui.MainTabActivity"));
        // A missing selTab extra reads as 0 and fails this check.
        assertTrue(next[0].getIntExtra("selTab", 0) == 3);
    }

    /** Answers the script the web view last evaluated with the given result, as JSON, the way a page would. */
    static void answer(android.webkit.WebView web, Object result) {
        // Gson encoding matches what evaluateJavascript hands its callback, so a string result
        // arrives quoted. Only the last evaluated script's callback is answered, and the idle runs
        // whatever the app posts in reply.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(new com.google.gson.Gson().toJson(result));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
