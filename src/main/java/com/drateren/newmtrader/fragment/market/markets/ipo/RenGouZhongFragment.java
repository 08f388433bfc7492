/*
 * Shows the IPO subscription list in a ProgressWebView and lets guests browse it without
 * credentials. The URL is built the same way as on the history tab. With no login, or a unified
 * login with no stock account, a list URL without clientNo and pwd loads instead. needClearHistory
 * records the guest load so that goBack can hand the back press to the caller. TradeLogin events
 * reload the page with credentials after login. JS alerts either open the login screen or switch
 * IPOActivity to the history tab.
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

public class RenGouZhongFragment extends BaseFragment {

    /**
     * Holds the URL built by the TradeLogin handler just before loading it.
     */
    private String Url;
    /**
     * Set when the plain guest list loads in the no-login branch. goBack reads it and then clears
     * it.
     */
    private Boolean needClearHistory = false;
    private String Language;
    private ProgressWebView webview;
    private boolean needWebReload = true;

    /**
     * Unlike the history tab, each call creates a fresh instance.
     */
    public static RenGouZhongFragment newInstance(String language) {
        RenGouZhongFragment fragment = new RenGouZhongFragment();
        fragment.setLanguage(language);
        return fragment;
    }

    public void setLanguage(String language) {
        this.Language = language;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Must run before initView, which uses webview immediately.
        bindView(view);

        initView();

        return view;
    }

    private void initView(){
        //支持JS
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        //设置显示缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        //缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Images are unblocked again in onProgressChanged once progress reaches 100.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if(android.os.Build.VERSION.SDK_INT >= 16){
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyChromeWebClient());
        //开启硬件加速
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
            }
        });

        LogUtils.i("rougouzhongfragment.....", Constant.IpoBaseUrl + "  " +Global.stockUserAccount);
        // Stock login wins when both flags are set.
        if (Global.isStockLogin){
            webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?clientNo=" + Global.stockUserAccount + "&pwd=" +
                    DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=F" + "&exchangeNo=HKEX");
        }else if (Global.isUnifiedLogin) {
            // Unlike the history tab, this toasts and then still shows the guest list, but it
            // leaves needClearHistory unchanged.
            if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?language=" + Language + "&exchangeNo=HKEX");

                return;
            }
            webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?clientNo=" + Global.stockUserAccount + "&pwd=" +
                    DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=T" + "&exchangeNo=HKEX");
        }else {
            // Neither login is active, so the guest list loads and the flag that goBack checks is
            // set.
            webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?language=" + Language + "&exchangeNo=HKEX");
            needClearHistory = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }
        // Lets the onShow that follows this pause skip the reload.
        needWebReload = false;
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
        // Repeats the URL choice of initView, so edits must be mirrored in both places.
        if (webview != null && needWebReload) {
            if (Global.isStockLogin){
                webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?clientNo=" + Global.stockUserAccount + "&pwd=" +
                        DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=F" + "&exchangeNo=HKEX");
            }else if (Global.isUnifiedLogin) {
                if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                    ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                    webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?language=" + Language + "&exchangeNo=HKEX");

                    return;
                }
                webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?clientNo=" + Global.stockUserAccount + "&pwd=" +
                        DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=T" + "&exchangeNo=HKEX");
            }else {
                webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?language=" + Language + "&exchangeNo=HKEX");
                needClearHistory = true;
            }
        }
        // Set again on every onShow, so only the first onShow after an onPause skips the reload.
        needWebReload = true;
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            // Blanks the page and clears history before removing the view from its parent and
            // destroying it. The cast expects a ViewGroup parent.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_hk_rengouzhong;
    }

    /**
     * Worked example: the guest list is at history index 0 and the user opens a detail page at
     * index 1. The first back press returns false without navigating and clears the flag. A later
     * press at index 1 goes back to index 0 normally.
     */
    public Boolean goBack(){
        if (webview != null && webview.canGoBack()) {
            //未登录时加载的首页不再后退，交给上层处理
            if (needClearHistory && webview.copyBackForwardList().getCurrentIndex() == 1) {
                needClearHistory = false;
                return false;
            }else {
                webview.goBack();
                return true;
            }
        }else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventBusMainThread(final EventBusUtil.TradeLogin msg) {
        // Type 1 with stock login builds the F URL, and type 3 with unified login builds the T
        // URL. Any other type or flag combination returns without loading.
        if (msg.getTradeType() == 1 && Global.isStockLogin) {
            Url = Constant.IpoBaseUrl + "ipo/mobile_list?clientNo=" + Global.stockUserAccount + "&pwd=" +
                    DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=F" + "&exchangeNo=HKEX";
        }else if (msg.getTradeType() == 3 && Global.isUnifiedLogin) {
            // With no stock account, the guest list loads at once and returns, so Url is left
            // unchanged.
            if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                webview.loadUrl(Constant.IpoBaseUrl + "ipo/mobile_list?language=" + Language + "&exchangeNo=HKEX");

                return;
            }
            Url = Constant.IpoBaseUrl + "ipo/mobile_list?clientNo=" + Global.stockUserAccount + "&pwd=" +
                    DesEncrypt.encrypt(Global.stockUserPassWd) + "&language=" + Language + "&isMemberAccount=T" + "&exchangeNo=HKEX";
        }else {
            return;
        }
        // Reached only when one of the first two branches has just assigned Url.
        webview.loadUrl(Url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any non-http(s) scheme is swallowed: returning true without loading means no
            // navigation happens.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return true;
            }
            // A URL ending in .pdf opens in the bundled pdf.js viewer. Uri.encode turns its ':'
            // and '/' into %3A and %2F, so the whole URL travels as one file parameter.
            if (url.endsWith(".pdf")) {
                view.loadUrl("file:///android_asset/pdf_js/web/viewer.html?file=" + Uri.encode(url));
            }else {
                view.loadUrl(url);
            }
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
     * WebChromeClient的主要方法 作用：处理各种通知 & 请求事件
     **/
    public class MyChromeWebClient extends WebChromeClient {
        // 进度的回调
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and network images are unblocked; below 100 the bar is shown
            // and updated.
            if (webview != null) {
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

        // 提示消息在这里处理 注意:super不要调用
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Any non-null message is confirmed whatever its text. Returning true tells the
            // WebView that no native dialog is needed.
            if (message != null) {
                // Exact string match against the page's alert text. It opens the login screen only
                // when neither login flag is set; otherwise the alert is just confirmed.
                if (message.equals("请先登录")){
                    if (!Global.isUnifiedLogin && !Global.isStockLogin){
                        // The extras select how TraderLoginActivity opens; their meaning lies in
                        // that activity.
                        Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
                        intent.putExtra("from", "twoStock");
                        intent.putExtra("showType", 1);
                        intent.putExtra("loginType", 0);
                        startActivity(intent);

                    }
                }else if (message.equals("前往历史纪录")){
                    ((IPOActivity) getActivity()).goRenGouJiLu();
                }
                // 取消对话框
                result.confirm();
            }
            return true;
        }

    }

    private void bindView(View bindSource) {
        // Bound before initView reads it.
        webview = bindSource.findViewById(R.id.progresswebview);
    }
}
