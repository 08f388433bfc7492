/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. Loads URLs into the WebView.
 */
package com.just.agentweb;


public interface IUrlLoader {
    void loadUrl(String url);

    void reload();

    void stopLoading();
}
