package com.drateren.newmtrader.fragment.market.markets.ipo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.view.ProgressWebView;
import com.drateren.newmtrader.R;

/**
 * 待上市: the HK new shares waiting for listing, the IPO site's list page (the same H5 list as
 * 认购中, with no account attached) in a web view. {@link #goBack()} walks the web history first.
 */
public class DaiShangShiFragment extends BaseFragment {

    private String language;
    private ProgressWebView webview;

    public static DaiShangShiFragment newInstance(String language) {
        DaiShangShiFragment fragment = new DaiShangShiFragment();
        fragment.language = language;
        return fragment;
    }

    /** The page shown: the IPO list of HKEX in the app's language. */
    public String getUrl() {
        return Constant.IpoBaseUrl + "ipo/mobile_list?language=" + language + "&exchangeNo=HKEX";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        webview = view.findViewById(R.id.progresswebview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(getUrl());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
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

    /** Goes one page back in the web view; false when there is no page to go back to. */
    public Boolean goBack() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }
}
