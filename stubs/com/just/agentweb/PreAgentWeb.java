// Stand-in for AgentWeb's PreAgentWeb: what createAgentWeb() makes, made ready, then sent to its first URL.
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    /**
     * Does nothing, since the WebView is already made.
     */
    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        return agentWeb.go(url);
    }
}
