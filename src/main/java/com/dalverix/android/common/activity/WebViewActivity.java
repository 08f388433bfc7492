package com.dalverix.android.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.http.jsonbean.ClassesBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsBean;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.ProgressWebView;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * A plain in-app browser: shows the page of extra "url" (else of a course "classbean" or a news
 * article "news") under the title of extra "WebActivityTitle" (else the page's own title); links
 * stay in the view, back goes back in the page history first. Extras "from" and "scene_type" only say who opened it.
 */
@Route(path = "/common/WebViewActivity")
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "WebActivityTitle";
    /** A course of the school pages (ClassesBean): its page is redirectUrl. */
    public static final String EXTRA_COURSE = "classbean";
    /** A news article (NewsBean): its page is webUrl on the member / news server. */
    public static final String EXTRA_NEWS = "news";

    private ProgressWebView webView;
    private TextView tvTitle;
    private String fixedTitle;

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(17);
        tvTitle.setOnClickListener(v -> onBackPressed());
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 48)));
        webView = new ProgressWebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        fixedTitle = getIntent().getStringExtra(EXTRA_TITLE);
        tvTitle.setText(fixedTitle == null ? "" : fixedTitle);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    webView.progressbar.setVisibility(android.view.View.GONE);
                } else {
                    webView.progressbar.setVisibility(android.view.View.VISIBLE);
                    webView.progressbar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                webView.setmTitle(title);
                if (TextUtils.isEmpty(fixedTitle)) {
                    tvTitle.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        ClassesBean course = (ClassesBean) getIntent().getSerializableExtra(EXTRA_COURSE);
        NewsBean news = (NewsBean) getIntent().getSerializableExtra(EXTRA_NEWS);
        if (TextUtils.isEmpty(url) && course != null) {
            url = course.getRedirectUrl();
        } else if (TextUtils.isEmpty(url) && news != null) {
            // a news article's page lies on the member / news server, as MyWebViewActivity builds it
            url = BaseUrl.HTTP_HOST_LIVE + news.getWebUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Opens another page in this screen (course detail links jump between pages in place). */
    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
