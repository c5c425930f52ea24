package com.free.anyvideodownloader.browser.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.just.agentweb.bg;

import java.net.URISyntaxException;

/**
 * Hands links the web view can't load (intent:, market:, mailto:, tel:) to the activity; other
 * links go on to the page's own web client.
 */
public class ActivityWebClient extends bg {
    private final Activity activity;

    public ActivityWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !scheme.matches("(?i)intent|market|mailto|tel")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            Intent intent = scheme.equalsIgnoreCase("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        return true;
    }
}
