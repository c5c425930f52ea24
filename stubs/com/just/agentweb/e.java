// Stand-in for AgentWeb's global config: a() turns on WebView contents debugging.
package com.just.agentweb;

import android.webkit.WebView;

public final class e {
    private e() {
    }

    public static void a() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
