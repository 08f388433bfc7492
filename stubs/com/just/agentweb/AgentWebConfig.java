/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. Global settings: DEBUG (WebView contents debugging) and cookies.
 */
package com.just.agentweb;


import android.webkit.CookieManager;
import android.webkit.WebView;

public class AgentWebConfig {
    public static boolean DEBUG = false;

    static void applyDebug() {
        try {
            WebView.setWebContentsDebuggingEnabled(DEBUG);
        } catch (RuntimeException ignored) {
        }
    }

    /** Sets a cookie ("name=value") for the URL's host in the WebView cookie store. */
    public static void syncCookie(String url, String cookies) {
        if (url == null || cookies == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
        cookieManager.flush();
    }
}
