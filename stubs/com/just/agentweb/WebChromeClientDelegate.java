/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. A WebChromeClient that passes each call on to the next client of the chain.
 */
package com.just.agentweb;


import android.webkit.WebView;

public class WebChromeClientDelegate extends android.webkit.WebChromeClient {
    private android.webkit.WebChromeClient mDelegate;

    public WebChromeClientDelegate(android.webkit.WebChromeClient client) {
        mDelegate = client;
    }

    protected android.webkit.WebChromeClient getDelegate() {
        return mDelegate;
    }

    protected void setDelegate(android.webkit.WebChromeClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mDelegate != null) {
            mDelegate.onProgressChanged(view, newProgress);
            return;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mDelegate != null) {
            mDelegate.onReceivedTitle(view, title);
            return;
        }
        super.onReceivedTitle(view, title);
    }
}
