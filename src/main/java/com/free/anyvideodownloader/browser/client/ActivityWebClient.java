/*
 * A middleware web client that overrides nothing, so it behaves exactly as MiddlewareWebClientBase
 * does.
 */
package com.free.anyvideodownloader.browser.client;

import android.app.Activity;

import com.just.agentweb.MiddlewareWebClientBase;

/**
 * The browser's middleware web client: every event goes on to the page's own web client.
 */
public class ActivityWebClient extends MiddlewareWebClientBase {

    public ActivityWebClient(Activity activity) {
    }
}
