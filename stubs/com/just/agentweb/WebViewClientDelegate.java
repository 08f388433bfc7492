/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. A WebViewClient that passes each call on to the next client of the chain (or does the platform's default at its end).
 */
package com.just.agentweb;


import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Only the seven callbacks below reach the delegate; any other WebViewClient callback, such as
 * onReceivedSslError or onLoadResource, gets the platform default and the chain never sees it,
 * unlike AgentWeb's delegate, which forwards those too.
 */
public class WebViewClientDelegate extends android.webkit.WebViewClient {
    private android.webkit.WebViewClient mDelegate;

    public WebViewClientDelegate(android.webkit.WebViewClient client) {
        mDelegate = client;
    }

    protected android.webkit.WebViewClient getDelegate() {
        return mDelegate;
    }

    protected void setDelegate(android.webkit.WebViewClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mDelegate != null) {
            return mDelegate.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (mDelegate != null) {
            return mDelegate.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mDelegate != null) {
            mDelegate.onPageStarted(view, url, favicon);
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mDelegate != null) {
            mDelegate.onPageFinished(view, url);
            return;
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mDelegate != null) {
            mDelegate.onReceivedError(view, request, error);
            return;
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (mDelegate != null) {
            mDelegate.onReceivedHttpError(view, request, errorResponse);
            return;
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mDelegate != null) {
            return mDelegate.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
