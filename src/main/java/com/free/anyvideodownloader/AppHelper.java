package com.free.anyvideodownloader;

import android.content.Context;
import android.util.Log;

public class AppHelper {

    /**
     * Does nothing with either argument; calling it has no effect.
     */
    public static void init(Context applicationContext, String baseUrl) {
    }

    /**
     * The app has no analytics, so the event is only logged.
     */
    public static void logEvent(Context context, String name) {
        Log.d("AppHelper", "event: " + name);
    }
}
