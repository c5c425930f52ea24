// Stand-in for AgentWeb's WebLifeCycle: resumes, pauses and destroys the WebView with its screen.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
