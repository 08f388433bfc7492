/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. A link of the app's WebChromeClient chain (useMiddlewareWebChrome): calling super passes the call on.
 */
package com.just.agentweb;


public class MiddlewareWebChromeBase extends WebChromeClientDelegate {
    private MiddlewareWebChromeBase mMiddlewareWebChromeBase;

    public MiddlewareWebChromeBase() {
        super(null);
    }

    final MiddlewareWebChromeBase enq(MiddlewareWebChromeBase middlewareWebChromeBase) {
        setDelegate(middlewareWebChromeBase);
        mMiddlewareWebChromeBase = middlewareWebChromeBase;
        return middlewareWebChromeBase;
    }

    final MiddlewareWebChromeBase next() {
        return mMiddlewareWebChromeBase;
    }

    @Override
    protected void setDelegate(android.webkit.WebChromeClient delegate) {
        super.setDelegate(delegate);
    }
}
