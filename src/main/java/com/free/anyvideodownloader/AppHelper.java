package com.free.anyvideodownloader;

import android.content.Context;

public class AppHelper {

    /**
     * Does nothing with either argument; calling it has no effect.
     */
    public static void init(Context applicationContext, String baseUrl) {
    }
}
