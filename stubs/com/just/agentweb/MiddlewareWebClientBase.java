/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. A link of the app's WebViewClient chain (useMiddlewareWebClient): calling super passes the call on.
 */
package com.just.agentweb;


public class MiddlewareWebClientBase extends WebViewClientDelegate {
    private MiddlewareWebClientBase mMiddlewareWebClientBase;

    public MiddlewareWebClientBase() {
        super(null);
    }

    final MiddlewareWebClientBase enq(MiddlewareWebClientBase middlewareWebClientBase) {
        setDelegate(middlewareWebClientBase);
        mMiddlewareWebClientBase = middlewareWebClientBase;
        return middlewareWebClientBase;
    }

    final MiddlewareWebClientBase next() {
        return mMiddlewareWebClientBase;
    }

    @Override
    protected void setDelegate(android.webkit.WebViewClient delegate) {
        super.setDelegate(delegate);
    }
}
