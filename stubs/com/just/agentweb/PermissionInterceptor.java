/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. Asked before a download (or another permission-needing action) starts; true stops it.
 */
package com.just.agentweb;


public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
