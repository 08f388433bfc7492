/*
 * Opens one of two web pages in an in-app web view, chosen by the intent's type. onCreate sets the
 * title, looks the address up through SysDictDao, and closes early when none is found. Otherwise
 * it configures the web view, hooks its progress bar and loads the address. Back presses first
 * step back through the page history.
 */
package com.drateren.newmtrader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.ProgressWebView;
import com.drateren.newmtrader.R;

/**
 * 在线业务: the futures ("type" = "futures") or stock ("stock") online-business web page, at the
 * address the dictionary holds (future_online_business_addr / stock_online_business_addr).
 * Without an address it says so and closes.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/OnlineBusinessActivity")
public class OnlineBusinessActivity extends BaseActivity {

    private ProgressWebView progresswebview;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;

    @Override
    protected int layoutId() {
        return R.layout.activity_online_business;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        // Only the exact value "stock" picks the stock page. A missing type, or any other value,
        // is treated as futures.
        boolean isFutures = !"stock".equals(getIntent().getStringExtra("type"));
        tvActionbarTitle.setText(getString(isFutures ? R.string.online_business_title_futures : R.string.online_business_title_stock));
        String url = AccessDbManager.create(SysDictDao.class).getOnlineBusinessUrl(isFutures);
        // With no address the toast explains why, and the return skips the web view setup that
        // would have nothing to load.
        if (CommonUtils.isEmpty(url)) {
            ToastUtil.showShort(getString(R.string.online_business_no_address));
            finish();
            return;
        }
        WebSettings webSettings = progresswebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient makes followed links open inside this view instead of being handed
        // to an external browser.
        progresswebview.setWebViewClient(new WebViewClient());
        progresswebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the bar and any lower value shows it. For example, a page at
                // 40 shows the bar at 40, and one finished at 100 hides it.
                if (progresswebview != null && progresswebview.progressbar != null) {
                    progresswebview.progressbar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                    progresswebview.progressbar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        progresswebview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web page history first and leaves the screen only when there is
        // no earlier page.
        if (progresswebview != null && progresswebview.canGoBack()) {
            progresswebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void bindView() {
        progresswebview = findViewById(R.id.progresswebview);
        ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        // The action bar arrow closes the screen directly, without going back through page history
        // as the back key does.
        ivActionbarLeft.setOnClickListener(v -> finish());
    }
}
