/*
 * Shows the risk-assessment questionnaire as a web page and records the risk level the page
 * reports. initView picks the base URL and the language, sets up the ProgressWebView with the two
 * client classes below, and loads the page. Whether the stock account's credentials go into the
 * URL depends on which login flag is set. The page reports back through JavaScript alerts:
 * MyChromeWebClient stores the level in Global.RiskAssessmentLevel and sets isRiskFinish. The back
 * key and the back arrow both read those two values to decide whether to ask for confirmation
 * before closing.
 */
package com.drateren.newmtrader.activity;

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
import android.widget.RelativeLayout;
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
import com.dalverix.android.common.view.dialog.RiskAssessmentDialog;
import com.drateren.newmtrader.R;

import java.util.Locale;

/**
 * 风险评估
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/RiskAssessmentActivity")
public class RiskAssessmentActivity extends BaseActivity {
    /**
     * Set only when the page is loaded with no login. goBack then stops one step short of the
     * first history entry and clears this flag.
     */
    private boolean needClearHistory = false;

    private ProgressWebView progresswebview;
    /**
     * Value of the "from" intent extra; "orderPage" picks a different warning text for the
     * leave-confirmation dialog.
     */
    private String from = null;
    /**
     * Set once the page has reported a risk level through an alert. A non-empty
     * Global.RiskAssessmentLevel also lets the screen close without the dialog.
     */
    private boolean isRiskFinish;
    /**
     * Created on first need and then reused, so repeated back presses share one dialog instance.
     */
    private RiskAssessmentDialog riskAssessmentDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_risk_assessment;}

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    private View mIvActionbarLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initView();
    }

    private void initView() {
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.stockoption_show7));
        from = getIntent().getStringExtra("from");
        // A non-empty base URL from the dictionary table replaces Constant.CashTreasureUrl for
        // this load and for later readers of that field. An empty one leaves the existing value in
        // place.
        String baseUrl = AccessDbManager.create(SysDictDao.class).getCashTreasureBaseUrl();
        String language = "";
        if (!CommonUtils.isEmpty(baseUrl)) {
            Constant.CashTreasureUrl = baseUrl;
        }
        // Only the US locale gets English and "en"; any other app language falls to "cn". In that
        // case the title is read from US-locale resources rather than from the activity's own.
        if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(getApplicationContext()), Locale.US)) {
            tvActionbarTitle.setText(LanguagesManager.getLanguageResources(getApplicationContext(), Locale.US).getString(R.string.stockoption_show7));
            language = "en";
        } else {
            tvActionbarTitle.setText(getString(R.string.stockoption_show7));
            language = "cn";
        }
        WebSettings webSettings = progresswebview.getSettings();
        //支持js脚本
        webSettings.setJavaScriptEnabled(true);
        //支持自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置网页布局类型
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置网络图片二次加载
        webSettings.setBlockNetworkImage(true);
        //Android从API level 21开始默认不允许http和https混合使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // file协议页面：禁止访问其他本地文件，允许跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        progresswebview.setWebViewClient(new RiskAssessmentActivity.MyWebViewClient());
        progresswebview.setWebChromeClient(new RiskAssessmentActivity.MyChromeWebClient());

        progresswebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Download links with an http or https scheme are handed to an external app through
        // ACTION_VIEW; a link with any other scheme is ignored.
        progresswebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        // The URL is built in three ways. Stock login sends clientNo, the DES-encrypted password
        // and isMemberAccount=F. Unified login sends the same with isMemberAccount=T. Otherwise
        // only the language is sent, e.g. English with no login gives CashTreasureUrl +
        // "commonRiskAssessment?language=en".
        if (Global.isStockLogin) { //股票账户登录 带上账号和加密后的密码
            progresswebview.loadUrl(Constant.CashTreasureUrl + "commonRiskAssessment?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&isMemberAccount=F&language=" + language);
        } else if (Global.isUnifiedLogin) { //统一登录 带上股票账号和加密后的密码
            // Under unified login with no stock account, a toast is shown and the page loads
            // without credentials. The early return skips setting needClearHistory, so goBack
            // steps back normally here.
            if (CommonUtils.isEmpty(Global.stockUserAccount)){
                ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                progresswebview.loadUrl(Constant.CashTreasureUrl +"commonRiskAssessment?language=" + language);
                return;
            }
            progresswebview.loadUrl(Constant.CashTreasureUrl + "commonRiskAssessment?clientNo=" + Global.stockUserAccount + "&pwd=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&isMemberAccount=T&language=" + language);
        } else { //未登录
            progresswebview.loadUrl(Constant.CashTreasureUrl +"commonRiskAssessment?language=" + language);
            needClearHistory = true;
        }
    }


    /**
     * Back-arrow handler. Unlike the back key, it does not step back through web history. It
     * closes at once when a level is known and otherwise asks for confirmation first.
     */
    private void onViewClicked() {
        // Confirmation is needed only while no level has been reported on this screen and none is
        // held globally.
        if (!isRiskFinish && CommonUtils.isEmpty(Global.RiskAssessmentLevel)) {
            if (riskAssessmentDialog == null) {
                riskAssessmentDialog = new RiskAssessmentDialog(RiskAssessmentActivity.this);
            }
            String content = "";
            if (from!=null && from.equals("orderPage")) {
                content = LanguagesManager.getLanguageString(this, R.string.stockoption_alert4);
            } else {
                content = LanguagesManager.getLanguageString(this, R.string.stockoption_alert3);
            }
            riskAssessmentDialog.setContentShow(content, LanguagesManager.getLanguageString(this, R.string.stockoption_alert3_3), new RiskAssessmentDialog.AfterClickDialog() {
                @Override
                protected void onClickConfirm() {
                    riskAssessmentDialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void bindView() {
        ivActionbarLeft = findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        ivActionbarRight = findViewById(R.id.iv_actionbar_right);
        rlActionbar = findViewById(R.id.rl_actionbar);
        progresswebview = findViewById(R.id.progresswebview);
        mIvActionbarLeft = findViewById(R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener((View v) -> onViewClicked()
        );
    }

    /**
     * @return true if the web view went back a page, else false.
     */
    public Boolean goBack() {
        Boolean result = false;
        // 未登录时不回退到第一条历史记录
        if (progresswebview != null && progresswebview.canGoBack()) {
            // With exactly one page behind (current index 1), stepping back would return to the
            // first page loaded for a logged-out user. Instead the flag is cleared and false is
            // returned, so onBackPressed treats the key as unhandled. A later call at the same
            // index goes back normally.
            if (needClearHistory && progresswebview.copyBackForwardList().getCurrentIndex() == 1) {
                needClearHistory = false;
                return false;
            }
            progresswebview.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The back key first tries web history. Only when goBack returns false does it show the
        // same confirmation as the back arrow, or fall through to the default back behaviour.
        if (!goBack()) {
            if (!isRiskFinish && CommonUtils.isEmpty(Global.RiskAssessmentLevel)) {
                if (riskAssessmentDialog == null) {
                    riskAssessmentDialog = new RiskAssessmentDialog(RiskAssessmentActivity.this);
                }
                String content = "";
                if (from!=null && from.equals("orderPage")) {
                    content = LanguagesManager.getLanguageString(this, R.string.stockoption_alert4);
                } else {
                    content = LanguagesManager.getLanguageString(this, R.string.stockoption_alert3);
                }
                riskAssessmentDialog.setContentShow(content, LanguagesManager.getLanguageString(this, R.string.stockoption_alert3_3), new RiskAssessmentDialog.AfterClickDialog() {
                    @Override
                    protected void onClickConfirm() {
                        riskAssessmentDialog.dismiss();
                        finish();
                    }
                });
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Inner class, not static, because it reads progresswebview and writes isRiskFinish on this
     * activity.
     */
    public class MyChromeWebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progresswebview != null) {
                // At 100 the bar is hidden and network images are unblocked. Any lower value shows
                // the bar again if it was hidden and sets its progress, so each new navigation
                // shows the bar again.
                if (newProgress == 100) {
                    progresswebview.progressbar.setVisibility(View.GONE);//加载完网页进度条消失
                    progresswebview.getSettings().setBlockNetworkImage(false);
                } else {
                    if (progresswebview.progressbar.getVisibility() == View.GONE) {
                        progresswebview.progressbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    progresswebview.progressbar.setProgress(newProgress);//设置进度值
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are the page's channel to the app. Each non-null message is confirmed so the
            // page script continues, and true is returned so no native alert dialog appears.
            if (message != null) {
                LogUtils.i("MyChromeWebClient...", message);
                if (message.equals("请先登录")) {
                    // A login-required alert opens TraderLoginActivity only when neither login
                    // flag is set; otherwise it is just confirmed.
                    if (!Global.isUnifiedLogin && !Global.isStockLogin) {
                        Intent intent = new Intent(RiskAssessmentActivity.this, TraderLoginActivity.class);
                        intent.putExtra("from", "IPOActivity");
                        intent.putExtra("showType", 1);
                        intent.putExtra("loginType", 0);
                        startActivity(intent);
                    }
                } else if (message.startsWith("风险等级")) {
                    // The level is the last character of the message, e.g. an alert ending in "3"
                    // stores "3". Setting isRiskFinish here lets the back key and back arrow close
                    // without the dialog.
                    Global.RiskAssessmentLevel = message.substring(message.length() - 1);
                    LogUtils.i("MyChromeWebClient...", "Global.RiskAssessmentLevel::"+ Global.RiskAssessmentLevel);
                    isRiskFinish = true;
                }
                result.confirm();
            }

            return true;
        }
    }

    /**
     * Static, so it holds no reference to the activity and works only through the WebView it is
     * given.
     */
    private static class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("MyWebViewClient...", url);
            // An http(s) link ending in .pdf opens in the bundled pdf.js viewer, with the link
            // percent-encoded as the viewer's file parameter so its ':' and '/' are escaped. Any
            // other URL loads in the same view. Returning true stops the WebView from handling the
            // navigation itself.
            if (url.endsWith(".pdf") && (url.startsWith("http://") || url.startsWith("https://"))) {
                view.loadUrl("file:///android_asset/pdf_js/web/viewer.html?file=" + Uri.encode(url));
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
}
