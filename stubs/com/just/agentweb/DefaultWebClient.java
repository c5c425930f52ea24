// Stand-in for AgentWeb's DefaultWebClient: OpenOtherPageWays says whether pages may open other apps.
package com.just.agentweb;

public final class DefaultWebClient {
    private DefaultWebClient() {
    }

    /**
     * Only DISALLOW here; AgentWeb also has ASK.
     */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}
