/*
 * Starts the local server on port 8765 at most once per JVM and points the app's yt_fetch_link
 * preference at BASE on every call, so any test may call start before building screens.
 */
package com.free.anyvideodownloader;

import android.content.Context;

import java.io.IOException;
import java.net.BindException;

import standin.StandInServer;

/**
 * The stand-in server of stubs/standin on the port string_hash0 names, started once per test JVM,
 * and the yt_fetch_link preference pointed at it.
 */
public final class TestServer {
    public static final String BASE = "http://localhost:8765";

    public static void start(Context context) {
        try {
            StandInServer.start(8765);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        } catch (IOException e) {
            // Any other I/O failure stops the test, since nothing could be served.
            throw new IllegalStateException(e);
        }
        // commit writes synchronously, so the preference is in place before the caller builds a
        // screen that reads it; the trailing slash keeps it valid as a Retrofit base URL.
        context.getSharedPreferences("AnyVideoDownloader", Context.MODE_PRIVATE).edit()
                .putString("yt_fetch_link", BASE + "/").commit();
    }
}
