package com.free.anyvideodownloader.browser.client;

import android.app.Activity;

import com.just.agentweb.bg;

/**
 * The browser's middleware web client: every event goes on to the page's own web client.
 */
public class ActivityWebClient extends bg {

    public ActivityWebClient(Activity activity) {
    }
}
