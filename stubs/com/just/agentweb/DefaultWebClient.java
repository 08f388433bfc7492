/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. The client AgentWeb puts between the app's middleware and the app's own
 * WebViewClient: http(s), file, data, about and javascript URLs load in the page; another scheme opens
 * the app that handles it (asking first, opening directly, or never, as OpenOtherPageWays says), and
 * with interceptUnkownUrl a scheme no app handles is swallowed. A main-frame load error shows the error
 * page; the next load that finishes without error hides it.
 */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class DefaultWebClient extends MiddlewareWebClientBase {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    private final Activity mActivity;
    private final AgentWeb mAgentWeb;
    private final OpenOtherPageWays mOpenOtherPageWays;
    private final boolean mInterceptUnknownUrl;
    private boolean mErrorInThisLoad;

    DefaultWebClient(Activity activity, AgentWeb agentWeb, android.webkit.WebViewClient appClient,
                     OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        mActivity = activity;
        mAgentWeb = agentWeb;
        mOpenOtherPageWays = openOtherPageWays == null ? OpenOtherPageWays.ASK : openOtherPageWays;
        mInterceptUnknownUrl = interceptUnknownUrl;
        setDelegate(appClient);
    }

    private static boolean loadsInPage(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return true;
        }
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "data":
            case "about":
            case "javascript":
                return true;
            default:
                return false;
        }
    }

    /** @return true when the URL is handled here (another app, or swallowed) */
    private boolean handleOtherScheme(String url) {
        if (url == null || loadsInPage(url)) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean handled = mActivity != null
                && mActivity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        if (!handled) {
            return mInterceptUnknownUrl;
        }
        switch (mOpenOtherPageWays) {
            case DERECT:
                startSafely(intent);
                return true;
            case ASK:
                new AlertDialog.Builder(mActivity)
                        .setMessage("是否离开当前页面，打开其他应用？")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startSafely(intent);
                            }
                        })
                        .show();
                return true;
            default:
                return true;
        }
    }

    private void startSafely(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleOtherScheme(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (handleOtherScheme(request.getUrl().toString())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mErrorInThisLoad = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mErrorInThisLoad) {
            mAgentWeb.showErrorPage(false);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame()) {
            mErrorInThisLoad = true;
            mAgentWeb.showErrorPage(true);
        }
        super.onReceivedError(view, request, error);
    }
}
