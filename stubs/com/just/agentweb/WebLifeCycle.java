/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. Pauses, resumes and destroys the WebView with its page.
 */
package com.just.agentweb;


public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
