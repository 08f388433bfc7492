/*
 * Shows the IPO booking list page from Constant.IpoBaseUrl in a ProgressWebView and keeps it in
 * step with the trading login state held in Global. The same three-way URL choice appears in
 * initView, onShow and the TradeLogin event handler. A stock login sends clientNo, the password
 * run through DesEncrypt.encrypt and isMemberAccount=F. A unified login with a stock account sends
 * the same values with isMemberAccount=T. Any other state loads the page with only language and
 * exchangeNo. The chrome client drives the progress bar and turns two page alerts into app
 * navigation, while needWebReload and needClearHistory carry state between the lifecycle
 * callbacks, onShow and goBack.
 */
package com.drateren.newmtrader.fragment.market.markets.ipo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.ProgressWebView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.IPOActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约中
 */

public class YuyueZhongFragment extends BaseFragment {

    /**
     * Bound in bindView during onCreateView and set to null in onDestroy, which is why the
     * callbacks check it before use.
     */
    private ProgressWebView webview;
    /**
     * Holds the URL built by the TradeLogin handler until the single load call at its end.
     */
    private String Url;
    /**
     * Sent as the language query parameter on every page load; it is set only through newInstance
     * or setLanguage.
     */
    private String Language;
    /**
     * Set to true only when the page was loaded without credentials. goBack reads it to hand the
     * back press to the host at the first history entry after the start page.
     */
    private Boolean needClearHistory = false;
    /**
     * Starts true. onPause clears it and onShow sets it again after checking it, so the first
     * onShow after a pause skips the reload and later ones reload.
     */
    private boolean needWebReload=true;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * language must then come from setLanguage.
     */
    public YuyueZhongFragment() {
    }

    public static YuyueZhongFragment newInstance(String Language) {
        YuyueZhongFragment fragment = new YuyueZhongFragment();
        fragment.setLanguage(Language);
        return fragment;
    }

    public void setLanguage(String Language) {
        this.Language = Language;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_yuyuezhong;
    }


    /**
     * Binds the web view from the base class's view and configures and loads it before returning,
     * so webview is non-null for every later callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        return view;
    }

    private void initView() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Images stay blocked until onProgressChanged reaches 100 and unblocks them, so the page
        // text renders first.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android5.0以后默认不允许加载 http与https混合内容，需要设置webview允许其加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages loaded from file URLs may not read other file or cross-origin content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyChromeWebClient());
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);//硬件加速
        // Downloads are not handled in the view: http and https URLs go to an external ACTION_VIEW
        // activity, and any other scheme is ignored.
        webview.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        LogUtils.i("rougouzhongfragment.....", Constant.IpoBaseUrl + "  " + Global.stockUserAccount);
        // The URL is chosen here by login state. The same rules are repeated in onShow and
        // OnEventBusMainThread, so all three places must change together.
        if (Global.isStockLogin)
            webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=F&exchangeNo=HKEX");
        else {
            if (Global.isUnifiedLogin) {
                // A unified login without a stock account shows a reminder toast and loads the
                // page without credentials.
                if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                    ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                    webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?language=" + Language + "&exchangeNo=HKEX");
                } else
                    webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=T&exchangeNo=HKEX");
            } else {
                webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?language=" + Language + "&exchangeNo=HKEX");
                // Marks the page as loaded without credentials so that goBack can stop at the
                // first page after it.
                needClearHistory = true;
            }
        }
    }

    /**
     * Mirrors the page's load progress on the view's own progress bar and maps specific alert
     * texts to app actions.
     */
    public class MyChromeWebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webview != null) {
                // At 100 the bar is hidden and images are unblocked. Any other value, such as 40,
                // makes the bar visible again if needed and sets it to 40.
                if (newProgress == 100) {
                    webview.progressbar.setVisibility(View.GONE);
                    webview.getSettings().setBlockNetworkImage(false);
                } else {
                    if (webview.progressbar.getVisibility() == View.GONE)
                        webview.progressbar.setVisibility(View.VISIBLE);
                    webview.progressbar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returns true, so the WebView shows no dialog of its own.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (message != null) {
                // The login screen opens only when neither the unified nor the stock login flag is
                // set. The other message needs the host activity to be an IPOActivity, because of
                // the cast.
                if (message.equals("请先登录")) {
                    if (!Global.isUnifiedLogin && !Global.isStockLogin) {

                        Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
                        intent.putExtra("from", "twoStock");
                        intent.putExtra("showType", 1);
                        intent.putExtra("loginType", 0);
                        startActivity(intent);
                    }
                } else if (message.equals("前往历史纪录")) {
                    ((IPOActivity) getActivity()).goRenGouJiLu();
                }
                // Confirming the result lets the page script continue after the alert.
                result.confirm();
            }
            return true;
        }
    }

    /**
     * Keeps http and https navigation inside the view and sends PDFs to the bundled pdf.js viewer.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any link that is not http or https is consumed by returning true, and nothing is
            // loaded.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return true;
            }
            if (url.endsWith(".pdf")) {
                // The PDF URL is passed through Uri.encode, so its colons and slashes become
                // escapes and reach the viewer as one file query value.
                view.loadUrl("file:///android_asset/pdf_js/web/viewer.html" + "?file=" + Uri.encode(url));
            } else
                view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


    }


    /**
     * Pauses the web view and clears needWebReload, so the next onShow does not reload the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();

        }
        needWebReload=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
           webview.onResume();

        }

    }

    @Override
    public void onShow() {
        super.onShow();
        // The reload uses the same URL rules as initView and runs only when no onPause has
        // happened since the last onShow.
        if (webview != null&&needWebReload) {
            if (Global.isStockLogin)
                webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=F&exchangeNo=HKEX");
            else {
                if (Global.isUnifiedLogin) {
                    if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                        ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                        webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?language=" + Language + "&exchangeNo=HKEX");
                    } else {
                        webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=T&exchangeNo=HKEX");
                    }
                } else {
                    webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?language=" + Language + "&exchangeNo=HKEX");
                    needClearHistory = true;
                }
            }

        }
        // Rearmed after every show, so only the first show after a pause skips the reload.
        needWebReload=true;
    }

    /*
       释放WebView
   */
    @Override
    public void onDestroy() {
        // Loads a blank page and clears history, then detaches the view from its parent before
        // destroying it. Setting the field to null makes the null-checked callbacks skip it
        // afterwards.
        if (webview != null) {
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();

            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true when it handled the back press inside the page history and false when the host
     * should handle it. With needClearHistory set and the current index at 1, it clears the flag
     * and returns false without going back. For example, at index 2 it goes back to 1 and returns
     * true, and the next press returns false.
     */
    public Boolean goBack() {
        if (webview != null && webview.canGoBack()) {
            if (needClearHistory) {
                if (webview.copyBackForwardList().getCurrentIndex() == 1) {
                    needClearHistory = false;
                    return false;
                } else {
                    webview.goBack();
                }
            } else {
                webview.goBack();
            }
            return true;
        } else return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventBusMainThread(EventBusUtil.TradeLogin tradeLogin) {
        // Trade type 1 reloads only when the stock login flag is set. Type 3 reloads only under a
        // unified login, and any other type leaves the page as it is.
        if (tradeLogin.getTradeType() == 1) {
            if (Global.isStockLogin)
                Url = Constant.IpoBaseUrl + "ipo/mobile_bookingList?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=F&exchangeNo=HKEX";
            else
                return;
        } else if (tradeLogin.getTradeType() == 3) {
            if (Global.isUnifiedLogin) {
                if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                    // With no stock account, the page is loaded without credentials right away and
                    // the handler returns before the shared load below.
                    ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                    webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_bookingList?language=" + Language + "&exchangeNo=HKEX");
                    return;
                } else
                    Url = Constant.IpoBaseUrl + "ipo/mobile_bookingList?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=T&exchangeNo=HKEX";
            } else
                return;
        } else
            return;
        webview.loadUrl(Url);
    }

    /**
     * The view must contain R.id.progresswebview as a ProgressWebView, because the cast depends on
     * it.
     */
    private void bindView(View view) {
        webview = (ProgressWebView) view.findViewById(R.id.progresswebview);
    }
}
