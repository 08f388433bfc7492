/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. The app's own WebViewClient, at the end of the chain.
 */
package com.just.agentweb;


public class WebViewClient extends MiddlewareWebClientBase {
}
