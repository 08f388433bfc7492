/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb), which no reachable registry serves; it works over
 * android.webkit.WebView. AgentWeb.with(activity or fragment) builds a WebView (or takes the app's),
 * puts it in a FrameLayout with a progress line and the app's error page, adds that to the parent the
 * app names, applies the settings, and chains the WebViewClients (app middleware, then DefaultWebClient,
 * then the app's client) and WebChromeClients (app middleware, then the progress line, then the app's
 * client). ready().go(url) loads the first page. Only the builder steps and members the app calls are
 * here.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final Activity mActivity;
    private final WebView mWebView;
    private final FrameLayout mWebParentLayout;
    private final WebIndicator mIndicator;
    private View mErrorView;
    private final PermissionInterceptor mPermissionInterceptor;
    /**
     * Stored but never read in this stub, so STRICT_CHECK changes nothing here; in AgentWeb it
     * decides how strictly added JavaScript interfaces are checked.
     */
    private final SecurityType mSecurityType;

    private AgentWeb(CommonBuilder b) {
        mActivity = b.mActivity;
        mPermissionInterceptor = b.mPermissionInterceptor;
        mSecurityType = b.mSecurityType;
        AgentWebConfig.applyDebug();
        mWebView = b.mWebView != null ? b.mWebView : new WebView(mActivity);
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }

        mWebParentLayout = new FrameLayout(mActivity);
        mWebParentLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.mErrorLayoutId != 0) {
            mErrorView = LayoutInflater.from(mActivity).inflate(b.mErrorLayoutId, mWebParentLayout, false);
            mErrorView.setVisibility(View.GONE);
            mWebParentLayout.addView(mErrorView);
            View reloadView = b.mReloadViewId == -1 ? mErrorView : mErrorView.findViewById(b.mReloadViewId);
            if (reloadView != null) {
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showErrorPage(false);
                        mWebView.reload();
                    }
                });
            }
        }
        if (b.mIndicatorEnabled) {
            mIndicator = new WebIndicator(mActivity, b.mIndicatorColor);
            float density = mActivity.getResources().getDisplayMetrics().density;
            mWebParentLayout.addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * density)));
        } else {
            mIndicator = null;
        }
        if (b.mIndex >= 0) {
            b.mParent.addView(mWebParentLayout, Math.min(b.mIndex, b.mParent.getChildCount()), b.mLayoutParams);
        } else {
            b.mParent.addView(mWebParentLayout, b.mLayoutParams);
        }

        IAgentWebSettings settings = b.mAgentWebSettings;
        if (settings == null) {
            settings = new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
        }
        settings.toSetting(mWebView);
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWeb(this);
        }
        WebListenerManager listeners = settings instanceof WebListenerManager
                ? (WebListenerManager) settings
                : new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };

        // WebViewClient chain: middleware ... -> DefaultWebClient -> the app's client
        android.webkit.WebViewClient client = new DefaultWebClient(mActivity, this, b.mWebViewClient,
                b.mOpenOtherPageWays, b.mInterceptUnknownUrl);
        for (int i = b.mWebClientMiddlewares.size() - 1; i >= 0; i--) {
            MiddlewareWebClientBase middleware = b.mWebClientMiddlewares.get(i);
            middleware.setDelegate(client);
            client = middleware;
        }
        // WebChromeClient chain: middleware ... -> progress line -> the app's client
        android.webkit.WebChromeClient chrome = new WebChromeClientDelegate(b.mWebChromeClient) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mIndicator != null) {
                    mIndicator.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        for (int i = b.mWebChromeMiddlewares.size() - 1; i >= 0; i--) {
            MiddlewareWebChromeBase middleware = b.mWebChromeMiddlewares.get(i);
            middleware.setDelegate(chrome);
            chrome = middleware;
        }
        listeners.setWebViewClient(mWebView, client);
        listeners.setWebChromeClient(mWebView, chrome);
        listeners.setDownloader(mWebView, new DefaultDownloadImpl(mActivity, mWebView, mPermissionInterceptor));
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new AgentBuilder(activity);
    }

    void showErrorPage(boolean show) {
        if (mErrorView != null) {
            mErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return mPermissionInterceptor;
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return mWebView;
            }

            @Override
            public FrameLayout getWebParentLayout() {
                return mWebParentLayout;
            }
        };
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void reload() {
                mWebView.reload();
            }

            @Override
            public void stopLoading() {
                mWebView.stopLoading();
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                mWebView.stopLoading();
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            }
        };
    }

    // ------------------------------------------------------------------ builder

    public static final class AgentBuilder {
        private final Activity mActivity;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return setAgentWebParent(parent, -1, lp);
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            if (parent == null) {
                throw new NullPointerException("ViewGroup is null,Please check your parameters .");
            }
            CommonBuilder b = new CommonBuilder(mActivity);
            b.mParent = parent;
            b.mIndex = index;
            b.mLayoutParams = lp;
            return new IndicatorBuilder(b);
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder mBuilder;

        IndicatorBuilder(CommonBuilder builder) {
            mBuilder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color) {
            mBuilder.mIndicatorEnabled = true;
            mBuilder.mIndicatorColor = color;
            return mBuilder;
        }

        public CommonBuilder useDefaultIndicator() {
            return useDefaultIndicator(Color.parseColor("#1aad19"));
        }

        public CommonBuilder closeIndicator() {
            mBuilder.mIndicatorEnabled = false;
            return mBuilder;
        }
    }

    public static final class CommonBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex = -1;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicatorEnabled = true;
        private int mIndicatorColor = Color.parseColor("#1aad19");
        private android.webkit.WebViewClient mWebViewClient;
        private android.webkit.WebChromeClient mWebChromeClient;
        private IAgentWebSettings mAgentWebSettings;
        private PermissionInterceptor mPermissionInterceptor;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        private int mErrorLayoutId;
        private int mReloadViewId = -1;
        private final List<MiddlewareWebClientBase> mWebClientMiddlewares = new ArrayList<>();
        private final List<MiddlewareWebChromeBase> mWebChromeMiddlewares = new ArrayList<>();
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays;
        private boolean mInterceptUnknownUrl;
        private WebView mWebView;

        CommonBuilder(Activity activity) {
            mActivity = activity;
        }

        public CommonBuilder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(android.webkit.WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings agentWebSettings) {
            mAgentWebSettings = agentWebSettings;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            mPermissionInterceptor = permissionInterceptor;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            mSecurityType = type;
            return this;
        }

        /** @param clickViewId the view of the error page that reloads, or -1 for the whole page */
        public CommonBuilder setMainFrameErrorView(int errorLayoutId, int clickViewId) {
            mErrorLayoutId = errorLayoutId;
            mReloadViewId = clickViewId;
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            if (middleware != null) {
                mWebClientMiddlewares.add(middleware);
            }
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            if (middleware != null) {
                mWebChromeMiddlewares.add(middleware);
            }
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            mOpenOtherPageWays = openOtherPageWays;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** The built AgentWeb before its first page. */
    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * Does nothing in this stub because the constructor has already applied the settings and
         * clients, whereas AgentWeb runs that setup in ready(); go() works here with or without
         * it.
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            mAgentWeb.getUrlLoader().loadUrl(url);
            return mAgentWeb;
        }
    }

    /** The progress line over the top of the page, gone once the page has loaded. */
    private static final class WebIndicator extends View {
        private final Paint mPaint = new Paint();
        private int mProgress;

        WebIndicator(Context context, int color) {
            super(context);
            mPaint.setColor(color);
            setVisibility(GONE);
        }

        void setProgress(int progress) {
            mProgress = Math.max(0, Math.min(100, progress));
            setVisibility(mProgress >= 100 ? GONE : VISIBLE);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        }
    }
}
