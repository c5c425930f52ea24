// Stand-in for AgentWeb's PermissionInterceptor: true stops the page's request for those permissions.
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
