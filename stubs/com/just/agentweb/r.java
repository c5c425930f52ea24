// Stand-in for AgentWeb's settings: b_2 is the mixed-content mode.
package com.just.agentweb;

import android.webkit.WebSettings;

public final class r {
    private r() {
    }

    public enum b_2 {
        DISALLOW(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        final int mode;

        b_2(int mode) {
            this.mode = mode;
        }
    }
}
