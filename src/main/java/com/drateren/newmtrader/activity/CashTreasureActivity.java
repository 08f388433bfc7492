/*
 * Shows a web page in a ProgressWebView whose base url comes from the system dictionary table,
 * falling back to the value already held in Constant; the activity finishes when neither is set.
 * init configures WebSettings and installs three handlers: a page client that routes http(s) pdf
 * links into a bundled pdf viewer, a chrome client that drives the progress bar, shortens titles
 * and reacts to JavaScript alerts, and a download listener. loadUrl builds the start url from
 * login state and app language, and runs again when the login screen opened from an alert returns
 * OK. Back handling walks web history, and needClearHistory stops it at the first page for
 * logged-out visits.
 */
package com.drateren.newmtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.ProgressWebView;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.search.R;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Locale;

import me.pqpo.librarylog4a.Log4a;

/**
 * 现金宝界面
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/CashTreasureActivity")
public class CashTreasureActivity extends BaseActivity {

    /**
     * Null until bindView runs. Its settings, clients and progress bar are all driven from this
     * activity.
     */
    private ProgressWebView progresswebview;
    private ImageView ivActionbarLeft, ivActionbarLeft2;
    private TextView tvActionbarTitle, tvActionbarClose;
    /**
     * Set after a logged-out load. It makes goBack report no history when the list is at index 1,
     * so back leaves the activity instead of going to entry 0. It is cleared once used.
     */
    private boolean needClearHistory;

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.activity_cash_treasure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft2.setVisibility(View.VISIBLE);
        // A non-empty dictionary value replaces the shared Constant url for the whole process, so
        // later readers of that field see the same base.
        SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
        String cashTreasureBaseUrl = sysDictDao.getCashTreasureBaseUrl();
        if (!CommonUtils.isEmpty(cashTreasureBaseUrl)) {
            Log4a.e("CashTreasureActivity", "Constant.CashTreasureUrl read value from db");
            Constant.CashTreasureUrl = cashTreasureBaseUrl;
        }
        // This early return leaves the web view unconfigured and nothing loaded.
        if (CommonUtils.isEmpty(Constant.CashTreasureUrl)) {
            Log4a.e("CashTreasureActivity", "Constant.CashTreasureUrl is null, finish activity");
            finish();
            return;
        }
        WebSettings webSettings = progresswebview.getSettings();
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
        // Images stay blocked until progress reaches 100 in MyChromeWebClient, so page text loads
        // before images.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content. The API check keeps
            // older devices from making this call.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        progresswebview.setWebViewClient(new MyWebViewClient());
        progresswebview.setWebChromeClient(new MyChromeWebClient(this, tvActionbarTitle));

        progresswebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progresswebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //只把http/https下载链接交给外部应用打开
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        // Runs last, after both clients and the download listener are installed, so the first page
        // already goes through them.
        loadUrl();
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_left:
                // The back arrow steps back in history first and closes only when goBack reports
                // nothing to go back to. The second left icon and the close text always close.
                if (!goBack()) {
                    finish();
                }
                break;
            case com.drateren.newmtrader.R.id.iv_actionbar_left2:
            case com.drateren.newmtrader.R.id.tv_actionbar_close:
                finish();
                break;
        }
    }

    /**
     * The title view is passed in, while the progress bar is read from the activity's web view
     * field.
     */
    public class MyChromeWebClient extends WebChromeClient {
        private Context context;
        private TextView tvTitle;

        MyChromeWebClient(Context context, TextView tvTitle) {
            this.context = context;
            this.tvTitle = tvTitle;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progresswebview != null) {
                // At 100 the bar hides and image loading is unblocked. Any lower value shows the
                // bar again if it was hidden and sets its level, so a new navigation brings the
                // bar back.
                if (progress == 100) {
                    progresswebview.progressbar.setVisibility(View.GONE);
                    progresswebview.getSettings().setBlockNetworkImage(false);
                } else {
                    if (progresswebview.progressbar.getVisibility() == View.GONE)
                        progresswebview.progressbar.setVisibility(View.VISIBLE);
                    progresswebview.progressbar.setProgress(progress);
                }
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Each non-null alert is confirmed and handled natively. True is returned in every
            // case, so the WebView shows no dialog of its own; a null message is neither confirmed
            // nor shown.
            if (message != null) {
                LogUtils.e("CashTreasureActivity...", message);
                // These message literals must match the page's alert text exactly. For this one
                // the login screen is opened with request code 10, which onActivityResult listens
                // for to reload.
                if (message.equals("请先登录")) {
                    result.confirm();
                    //未登录时打开交易登录页
                    if (!Global.isUnifiedLogin && !Global.isStockLogin) {
                        ARouter.getInstance().build("/shell/TraderLoginActivity")
                                .withString("from", "twoStock")
                                .withInt("showType", 1)
                                .withInt("loginType", 0)
                                .navigation(CashTreasureActivity.this, 10);
                    }
                } else if (message.equals("非实盘账户")) {
                    // For this message a reminder dialog is shown, and its confirm button routes
                    // to the account-opening screen.
                    result.confirm();
                    AccessDialog.getInstance().build(CashTreasureActivity.this)
                            .title(getString(com.drateren.newmtrader.R.string.option_reminder))
                            .message(getString(com.drateren.newmtrader.R.string.accounts_from_moni_openaccount))
                            .setConfirmBtnListener(() -> ARouter.getInstance().build("/shell/OpenAccountActivity").navigation())
                            .show();
                } else {
                    // Any other alert text is shown as a short toast.
                    result.confirm();
                    ToastUtil.showShort(message);
                }
            }

            return true;
        }

        /**
         * 根据网页的标题设置title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.i("MyChromeWebClient..onReceivedTitle....", title);
            // A title containing either document name is shortened to just that name. Any other
            // title is shown as received.
            if (title.contains("销售说明书")) {
                title = "销售说明书";
            } else if (title.contains("产品资料概要")) {
                title = "产品资料概要";
            }
            tvTitle.setText(title);
        }
    }

    /**
     * Static, so it holds no activity reference. It loads every url itself and returns true.
     */
    private static class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("CashTreasureActivity...", url);
            if (url.endsWith(".pdf") && (url.startsWith("http://") || url.startsWith("https://"))) {
                String myUrl = "file:///android_asset/pdf_js/web/viewer.html?file=" + Uri.encode(url);
                view.loadUrl(myUrl);
            } else {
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

    @Override
    public void onBackPressed() {
        // System back goes through web history first and only leaves the activity when goBack
        // returns false.
        boolean flag = goBack();
        if (!flag) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only after actually going back one page. It returns false when there is no web
     * view, no history, or the logged-out first-page stop applies.
     */
    public Boolean goBack() {
        if (progresswebview != null && progresswebview.canGoBack()) {
            // Example: with history entries 0 and 1 and the current index at 1, this returns false
            // once and clears the flag, so the caller closes the activity instead of showing entry
            // 0.
            if (needClearHistory && progresswebview.copyBackForwardList().getCurrentIndex() == 1) {
                needClearHistory = false;
                return false;
            }
            progresswebview.goBack(); //回退上一个页面
            return true;
        }
        return false;
    }

    private void loadUrl() {
        // Language is en only when the app language equals Locale.US. Every other language gets
        // cn.
        String language = "";
        if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(getApplicationContext()), Locale.US)) {
            language = "en";
        } else {
            language = "cn";
        }
        // Stock login is checked before unified login. Both send the account, the password
        // encrypted by DesEncrypt, and isMemberAccount set to F or T respectively.
        if (Global.isStockLogin) {
            progresswebview.loadUrl(Constant.CashTreasureUrl + "index.html?clientNo=" + Global.stockUserAccount +
                    "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                    + "&isMemberAccount=F&language=" + language);
        } else if (Global.isUnifiedLogin) {
            // Unified login without a stock account shows a reminder toast and loads the plain
            // page without credentials, leaving needClearHistory unchanged.
            if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                ToastUtil.showShort(getString(com.drateren.newmtrader.R.string.tab1fragment_hk_remind));
                progresswebview.loadUrl(Constant.CashTreasureUrl + "index.html?language=" + language);
                return;
            }
            progresswebview.loadUrl(Constant.CashTreasureUrl + "index.html?clientNo=" + Global.stockUserAccount +
                    "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                    + "&isMemberAccount=T&language=" + language);
        } else {
            // A logged-out visit loads the plain page and sets needClearHistory for goBack.
            progresswebview.loadUrl(Constant.CashTreasureUrl + "index.html?language=" + language);
            needClearHistory = true;
        }
        //日志中隐藏密码参数
        String currentUrl = progresswebview.getUrl();
        // WebView loading is asynchronous, so getUrl may still return the previous url or null
        // here. The pwd value is masked in either case.
        LogUtils.e("CashTreasureActivity...", currentUrl == null ? null : currentUrl.replaceAll("pwd=[^&]*", "pwd=***"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录页返回
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // Reloads only for the login started from onJsAlert with code 10 and RESULT_OK, so the
            // new login state is written into the url.
            loadUrl();
        }
    }

    /**
     * Binds views from both this module's and the search module's R classes, then wires the
     * clicks.
     */
    private void bindView() {
        progresswebview = (ProgressWebView) findViewById(com.drateren.newmtrader.R.id.progresswebview);
        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        ivActionbarLeft2 = (ImageView) findViewById(com.drateren.newmtrader.R.id.iv_actionbar_left2);
        tvActionbarClose = (TextView) findViewById(com.drateren.newmtrader.R.id.tv_actionbar_close);
        initClickListeners();
    }

    private View mIvActionbarLeft;
    private View mIvActionbarLeft2;
    private View mTvActionbarClose;

    /**
     * Looks up the three action-bar controls again and routes their clicks to onViewClicked.
     */
    private void initClickListeners() {
        mIvActionbarLeft = (View) findViewById(R.id.iv_actionbar_left);
        mIvActionbarLeft2 = (View) findViewById(com.drateren.newmtrader.R.id.iv_actionbar_left2);
        mTvActionbarClose = (View) findViewById(com.drateren.newmtrader.R.id.tv_actionbar_close);

        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mIvActionbarLeft2.setOnClickListener(view -> onViewClicked(view));
        mTvActionbarClose.setOnClickListener(view -> onViewClicked(view));
    }

}
