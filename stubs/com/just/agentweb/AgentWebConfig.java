// Stand-in for AgentWeb's AgentWebConfig: debug() turns on WebView contents debugging.
package com.just.agentweb;

import android.webkit.WebView;

public final class AgentWebConfig {
    private AgentWebConfig() {
    }

    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
