// Stand-in for AgentWeb's permission interceptor: true stops the page's request for those permissions.
package com.just.agentweb;

public interface ar {
    boolean a(String url, String[] permissions, String action);
}
