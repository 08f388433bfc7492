/*
 * Shows a web page in a ProgressWebView and adds native features the page can call on: credential
 * query strings, login and account-opening flows, news favouriting, sharing, file upload and a
 * bundled PDF viewer. onCreate runs bindView, initData and initView in that order, and initView
 * loads the first URL. After that, MyWebViewClient and MyChromeWebClient drive the screen: page
 * navigations, alert() messages and file choosers come back through them. Those flows finish in
 * onActivityResult and onRequestPermissionsResult. The upload callback fields, videoFlag,
 * mCleanHistoryFlag and the title fields are state shared between the clients and the result
 * handlers.
 */
package com.dalverix.android.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.businessmodel.http.entity.NewsLiveEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.jumper.provider.IShareService;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.SelectPhotoUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.common.view.ProgressWebView;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.BaseDialog;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.common.view.popup.HotlinePopupWindow;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * webview
 */

@Route(path = "/common/MyWebViewActivity")
public class MyWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Route extra injected by ARouter under "WebActivityTitle"; when non-empty it is a fixed title
     * that page titles never replace.
     */
    @Autowired(name = "WebActivityTitle")
    String mTitle;
    /**
     * Start address from the route; initView overwrites it when a NewsBean extra is present.
     */
    @Autowired(name = "url")
    String mUrl;
    /**
     * Only the exact string "1" shows the bottom bar; any other value or null hides it.
     */
    @Autowired(name = "showbottomlayout")
    String showbottomlayout;
    /**
     * Defaults to "" so an absent extra still passes the null checks and follows the general path;
     * "WelcomeActivity", "aboutus" and "traderid" each change behaviour.
     */
    @Autowired(name = "from")
    String from = "";

    private TextView tvActionbarTitle;
    private AppCompatTextView tvTitle;
    private String title;

    private View bottomLayout;
    // 横线
    private View line;
    // 关闭按钮
    private ImageView tvClose;
    /**
     * The page view; onDestroy sets it to null, and the client callbacks check for null so late
     * callbacks after teardown do nothing.
     */
    private ProgressWebView webview;

    private RelativeLayout rlActionbar;
    private View mIvClose, mIvActionbarLeft;
    private ImageView ivActionbarLeft;


    //选择上传文件
    private SelectPhotoUtil selectPhotoUtil;
    /**
     * Pending multi-URI file chooser callback from onShowFileChooser; it is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending single-URI callback from the openFileChooser overloads; it is answered and cleared
     * the same way.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by shouldOverrideUrlLoading from the last navigated address; when true, a file chooser
     * records video instead of showing the image picker.
     */
    private boolean videoFlag = false;
    /**
     * Permission request code used by initPermission and checked in onRequestPermissionsResult; it
     * is not an activity request code.
     */
    private final int REQUECT_CODE_CAMERA = 1;

    private HttpAPI httpAPI;
    private NewsBean newsBean;
    private Dialog dialog;
    private ImageView ivAddCollect;
    private ImageView ivActionbarRight;
    /**
     * Mirrors the server's favourite state for newsBean and chooses add or cancel in collection().
     */
    private boolean isCollect = false;

    /**
     * Distance back from the current history entry used by goBack; it restarts at 1 in initData
     * and grows by one on each goBack.
     */
    private int gobackstep = 1;

    /**
     * Read from the system dictionary in initData; loadUrl() uses it as the subscription page base
     * and loads nothing when it is null.
     */
    private String market_subscribe_addr;
    private String openaccount_online_addr;
    private String online_service_addr;

    private HotlinePopupWindow popupWindow;
    private ScreenShotPopup screenShotPopup;
    private AppCompatRadioButton rbFeedback;
    private AppCompatRadioButton rbServiceHotline;
    private AppCompatRadioButton rbOnlineCustomer;

    /**
     * Set just before loading a re-authenticated URL so that onPageFinished clears the history
     * once that page is done.
     */
    private boolean mCleanHistoryFlag = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_mywebview;
    }

    /**
     * bindView must run first because initData sets bottomLayout visibility; initData must come
     * before initView because initView reads newsBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initData();
        initView();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // With no intent, the news extra, bottom bar setup, photo helper and dictionary addresses
        // are all skipped.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        newsBean = (NewsBean) intent.getSerializableExtra("news");
        // The caller is given RESULT_OK up front, so it sees OK however this screen is later
        // closed.
        if (from != null && from.equals("WelcomeActivity")) {
            setResult(Activity.RESULT_OK);
        }
        if (showbottomlayout != null && TextUtils.equals("1", showbottomlayout)) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        selectPhotoUtil = new SelectPhotoUtil(this, this);
        gobackstep = 1;

        // Both addresses come from the local dictionary table; only the subscription lookup passes
        // the extra "COMMON" argument.
        market_subscribe_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("market_subscribe_addr", "COMMON");
        openaccount_online_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("openaccount_online_addr");

    }

    /**
     * Wires the bottom bar and action bar icons, configures the WebView and its clients, and then
     * loads the start URL. A news item switches on the favourite and share icons, rebuilds mUrl
     * from the news host and asks the server for the favourite state.
     */
    private void initView() {
        online_service_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("online_service_addr");
        rbFeedback = findViewById(R.id.rb_feedback);
        rbServiceHotline = findViewById(R.id.rb_service_hotline);
        rbOnlineCustomer = findViewById(R.id.rb_online_customer);
        rbFeedback.setOnClickListener(this);
        rbServiceHotline.setOnClickListener(this);
        rbOnlineCustomer.setOnClickListener(this);
        ivAddCollect = findViewById(R.id.iv_add_collect);
        ivActionbarRight = findViewById(R.id.iv_actionbar_right);
        ivAddCollect.setOnClickListener(this);
        ivActionbarRight.setOnClickListener(this);
        // A single loading dialog is reused for every favourite request.
        dialog = (new CustomDialog(this)).createLoadDialog(getString(R.string.loading), false);
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        if (newsBean != null) {
            ivAddCollect.setVisibility(View.VISIBLE);
            ivActionbarRight.setVisibility(View.VISIBLE);
            ivAddCollect.setImageResource(R.mipmap.ic_collection_false);
            ivActionbarRight.setImageResource(R.mipmap.ic_share);
            // A news item always replaces any routed url with the live host plus the item's path.
            mUrl = BaseUrl.HTTP_HOST_LIVE + newsBean.getWebUrl();
            collectionStatus();
        }
        ivActionbarLeft.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mTitle)) {
            tvActionbarTitle.setVisibility(View.VISIBLE);
            tvActionbarTitle.setText(mTitle);
        } else {
            tvActionbarTitle.setVisibility(View.INVISIBLE);
        }
        WebSettings webSettings = webview.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(true);
        //设置出现缩放工具 是否使用WebView内置的缩放组件，
        webSettings.setDisplayZoomControls(false);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBlockNetworkImage(false);
        // On API 21 and up, mixed-content loading is set to compatibility mode so https pages can
        // still pull some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyChromeWebClient());
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A one-shot global flag: the first page view to see it clears the cache and resets it, so
        // later screens keep their cache.
        if (Global.gClearWebCache) {
            webview.clearCache(true);
            Global.gClearWebCache = false;
        }
        /**
         * 添加下载监听
         */
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https downloads are passed to an external viewer through
                // ACTION_VIEW; other schemes are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        // An empty url falls back to a fixed default address, which is loaded without the app
        // parameters.
        if (TextUtils.isEmpty(mUrl)) {
            /**
             * 默认链接
             */
            webview.loadUrl("https://www.brokerage.example/");
        } else {
            LogUtils.e("MyWebViewActivity----------url = " + mUrl);
            String urlToLoad = mUrl;
            // Only the "aboutus" source loads its address as given. Every other source gets
            // source, darkModel and language appended by loadUrlAppendParam.
            if (from == null || !from.equals("aboutus")) {
                urlToLoad = loadUrlAppendParam(mUrl);
            }
            webview.loadUrl(urlToLoad);
        }
    }

    /**
     * Goes back gobackstep entries from the current index and finishes the activity when that
     * would reach before the start. If the target entry carried credentials, it is reloaded with a
     * freshly built credential query instead of the stale one. Example: current index 3 with
     * gobackstep 1 targets index 2, and after the call gobackstep is 2, so the next call from
     * index 3 targets 1.
     */
    public void goBack() {
        WebBackForwardList webBackForwardList = webview.copyBackForwardList();
        /**
         * webview中有历史栈
         */
        int backIndex = webBackForwardList.getCurrentIndex() - gobackstep;

        // When the current index is 0 or backIndex is negative, there is no history to reuse and
        // the screen closes.
        if (webBackForwardList.getCurrentIndex() > 0 && backIndex >= 0) {
            WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(backIndex);
            /**
             * 获取返回栈中可返回的历史链接
             */
            String historyUrl = webHistoryItem.getUrl();
            LogUtils.e("goBack----------historyUrl = " + historyUrl);
            /**
             * 返回历史页面携带的参数链接
             */
            String url = null;
            // The futures part is added only for a real, non-simulated login; the stock part is
            // then appended after it or starts the query.
            if (Global.isLogin && !Global.isMoniAccount) {
                url = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
            }

            if (Global.isStockLogin && !Global.isMoniAccount_stock) {
                if (url == null) {
                    url = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                } else {
                    url = url + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                }
            }

            // Unified login rebuilds the futures part from scratch, replacing what was built
            // above, and then appends the stock part if both stock fields are present.
            if (Global.isUnifiedLogin && !Global.isUnifiedMoniAccount) {
                if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                    url = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                }
                if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                    if (url == null) {
                        url = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                    } else {
                        url = url + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                    }
                }
            }

            if (url != null) {
                url = loadUrlAppendParam(url);
            }
            // The old entry is reloaded only if its query already held ClientNo= and Password=
            // parameters and fresh credentials exist; otherwise it is a plain history step.
            if (!TextUtils.isEmpty(historyUrl) && historyUrl.indexOf("?") > 0 && historyUrl.indexOf("ClientNo=") > 0 && historyUrl.indexOf("Password=") > 0 && url != null) {
                String arrHistoryUrl[] = historyUrl.split("\\?");
                LogUtils.e("goBack historyUrl_url arrUrl[0]-->" + arrHistoryUrl[0] + "<--");
                // url begins with "?", hence the +1. Example: old query "a=1" gives 4, so any
                // fresh query longer than 4 characters replaces it on the old path.
                if (url.length() > arrHistoryUrl[1].length() + 1)
                {
                    webview.loadUrl(arrHistoryUrl[0] + url);
                } else {
                    webview.goBack();
                }
            } else {
                webview.goBack();
            }
            gobackstep++;

        } else {
            finish();
        }
    }


    /**
     * The back arrow steps one WebView history entry, unlike goBack's growing step; the close icon
     * always finishes.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_actionbar_left) {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.iv_close) {
            finish();
        }
    }


    /**
     * Key handling only runs when from is non-null and not "traderid"; otherwise every key is
     * reported as unhandled. An open screenshot popup takes the first back press only to close
     * itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (from != null && !from.equals("traderid")) {
            if (screenShotPopup != null && screenShotPopup.isShowing()) {
                screenShotPopup.dismiss();
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                    return true;
                }
                // With no page history left, back closes the screen, and the method still returns
                // false.
                finish();
            }
        }
        return false;
    }

    /**
     * Handles the bottom bar buttons and the action bar favourite and share icons, choosing the
     * branch by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_feedback) {
            // Feedback opens only if the read/write storage check passes; otherwise a toast
            // explains why.
            if (ActivityUtils.checkWriteReadPermission(this)) {
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_feedback_suggestions);
                ARouter.getInstance().build("/shell/FeedbackActivity").navigation();
            } else {
                ToastUtil.showShort(getString(R.string.mainsetactivity_nowrite_permission));
            }
        } else if (v.getId() == R.id.rb_service_hotline) {
            FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_service_hotline);
            // The hotline popup is created once and reused for later clicks.
            if (popupWindow == null) {
                popupWindow = new HotlinePopupWindow(this);
            }
            popupWindow.setPopupGravity(0);
            popupWindow.setAutoLocatePopup(true);
            popupWindow.showPopupWindow(rbServiceHotline);
        } else if (v.getId() == R.id.rb_online_customer) {
            FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_online_customer_service);
            BaseUrl.kefu(getApplicationContext(), online_service_addr);
        } else if (v.getId() == R.id.iv_add_collect) {
            collection();
        } else if (v.getId() == R.id.iv_actionbar_right) {
            // News pages share through the routed share service using the item and its URL; other
            // pages open a screenshot popup, which is created once with its download option
            // enabled.
            if (newsBean != null) {
                ((IShareService)ARouter.getInstance().build("/shell/ShareImplService").navigation()).showPic(this, newsBean, mUrl);
            } else {
                if (screenShotPopup == null) {
                    screenShotPopup = new ScreenShotPopup(this);
                    screenShotPopup.setDownVisibility(true);
                }
                screenShotPopup.showPopup(ivActionbarLeft, webview, true);
            }
        }
    }

    /**
     * Without a token, opens the app login with request code 0 and does nothing else. With a token
     * and a news item, it sends cancel or add depending on isCollect. The loading dialog stays up
     * until either callback dismisses it.
     */
    private void collection() {
        String token = PreferenceManager.getInstance().getCurrentToken();
        if (token == null) {
            ARouter.getInstance().build("/me/AppLoginActivity").withBoolean("isLogin", true).navigation(this, 0);
        } else if (token != null && newsBean != null) {
            dialog.show();
            Call<BaseBean> call = isCollect ? httpAPI.cancelCollectNews(BaseUrl.HTTP_HOST_LIVE + BaseUrl.NEWS_CANCEL_COLLECT, "bearer " + token, new NewsLiveEntity(new String[]{"" + newsBean.getNewId()})) : httpAPI.addCollectNews(BaseUrl.HTTP_HOST_LIVE + BaseUrl.NEWS_ADD_COLLECT, "bearer " + token, new NewsLiveEntity("" + newsBean.getNewId()));
            call.enqueue(new BaseCallback<BaseBean>() {
                public void onSuccess(BaseBean baseBean) {
                    LogUtils.e("teset", baseBean);
                    MyWebViewActivity.this.dialog.dismiss();
                    // Only code 0 flips isCollect and the icon; a non-zero code leaves both
                    // unchanged with no message.
                    if (baseBean.getCode() == 0) {
                        if (isCollect) {
                            ToastUtil.showLong(getBaseContext().getString(R.string.personal_collection_fail));
                            isCollect = false;
                            ivAddCollect.setImageResource(R.mipmap.ic_collection_false);
                        } else {
                            ivAddCollect.setImageResource(R.mipmap.ic_collection_true);
                            ToastUtil.showLong(getBaseContext().getString(R.string.personal_collection_success));
                            isCollect = true;
                        }
                    }

                }

                public void onFail(String message) {
                    MyWebViewActivity.this.dialog.dismiss();
                    LogUtils.e("teset", message);
                }
            });
        }
    }

    /**
     * Loads the initial favourite state for the news item; it needs a stored user id and sends
     * nothing without one. A failure only logs, so the icon stays at the not-favourited image set
     * in initView.
     */
    private void collectionStatus() {
        String userId = PreferenceManager.getInstance().getCurrentUserId();
        if (userId != null && newsBean != null) {
            Call<BaseBean<Boolean>> call = httpAPI.collectStatus(BaseUrl.HTTP_HOST_LIVE + BaseUrl.COLLECT_STATUS, userId, "" + newsBean.getNewId());
            call.enqueue(new BaseCallback<BaseBean<Boolean>>() {
                public void onSuccess(BaseBean<Boolean> baseBean) {
                    LogUtils.e("teset", baseBean);
                    if (baseBean.getCode() == 0) {
                        if (baseBean.getData()) {
                            ivAddCollect.setImageResource(R.mipmap.ic_collection_true);
                            isCollect = true;
                        } else {
                            ivAddCollect.setImageResource(R.mipmap.ic_collection_false);
                            isCollect = false;
                        }
                    }

                }

                public void onFail(String message) {
                    LogUtils.e("teset", message);
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle to the WebView so the page is paused while the screen is
        // hidden.
        webview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page and clears history before detaching and destroying the view. Nulling
        // the field afterwards makes the clients' null checks stop any late callbacks.
        if (webview != null) {
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
            selectPhotoUtil = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the account query and loads the subscription page. The futures part carries
     * fIsSimulate 1 or 0 from the demo flag. The stock part is added only for a real stock login.
     * Unified login replaces the futures part and sends 0 for both flags. Example: a real futures
     * login alone gives "?fClientNo=A&fPassword=E&fIsSimulate=0", which is appended to
     * market_subscribe_addr before the app parameters.
     */
    private void loadUrl() {
        String mClientNo = null;
        if (Global.isLogin) {
            String isSimulate = "0";
            if (Global.isMoniAccount) {
                isSimulate = "1";
            }
            mClientNo = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd) + "&fIsSimulate=" + isSimulate;
        }

        if (Global.isStockLogin && !Global.isMoniAccount_stock) {
            String sIssimulate = "0";
            if (Global.isMoniAccount_stock) {
                sIssimulate = "1";
            }
            if (mClientNo == null) {
                mClientNo = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&sIsSimulate=" + sIssimulate;
            } else {
                mClientNo = mClientNo + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&sIsSimulate=" + sIssimulate;
            }
        }

        if (Global.isUnifiedLogin && !Global.isUnifiedMoniAccount) {
            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                mClientNo = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd) + "&fIsSimulate=0";
            }
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                if (mClientNo == null) {
                    mClientNo = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&sIsSimulate=0";
                } else {
                    mClientNo += "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd) + "&sIsSimulate=0";
                }
            }
        }
        if(market_subscribe_addr == null)
            return ;

        String url = market_subscribe_addr + (mClientNo == null ? "" : mClientNo);
        url = loadUrlAppendParam(url);
        LogUtils.e("MyWebViewActivity----------loadUrl = " + market_subscribe_addr);

        webview.loadUrl(url);
    }

    /**
     * Request codes 1 and 3 are treated as file-chooser results and 4 as a single-file pick. Code
     * 10 comes from the trader login opened by alert messages, and code 11 from the login opened
     * before subscribing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 && requestCode != 3) {
            if (requestCode == 4) {
                // A pick result arriving with no pending chooser is dropped.
                if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                    return;
                }
                // The returned URI is null when the result is not OK or carries no data.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (mUploadCallbackAboveL != null) {
                    if (resultCode == RESULT_OK) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                        mUploadCallbackAboveL = null;
                    } else {
                        // On cancel, the array callback gets an empty array and the single
                        // callback gets Uri.EMPTY, so the page's chooser is always answered.
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                    }
                } else if (mUploadMessage != null) {
                    if (resultCode == RESULT_OK) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(Uri.EMPTY);
                        mUploadMessage = null;
                    }
                }
                return;
            }
            // After a trader login, the current page is reopened with fresh credentials. The
            // credential query is built with the same rules as in goBack.
            if (requestCode == 10 && resultCode == RESULT_OK) {
                String mClientNo = null;
                if (Global.isLogin && !Global.isMoniAccount) {
                    mClientNo = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                }
                if (Global.isStockLogin && !Global.isMoniAccount_stock) {
                    if (mClientNo == null) {
                        mClientNo = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                    } else {
                        mClientNo = mClientNo + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                    }
                }

                if (Global.isUnifiedLogin && !Global.isUnifiedMoniAccount) {
                    if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                        mClientNo = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                    }
                    if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                        if (mClientNo == null) {
                            mClientNo = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                        } else {
                            mClientNo = mClientNo + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                        }
                    }
                }

                String url = TextUtils.isEmpty(mUrl) ? "https://www.brokerage.example/" : mUrl;
                if (mClientNo != null) {
                    mClientNo = loadUrlAppendParam(mClientNo);
                }
                // An address with a query has that query swapped for the credential one and its
                // history is marked to be cleared once the page finishes. An address without "?"
                // is reloaded unchanged.
                if (url.indexOf("?") > 0 && mClientNo != null) {
                    String[] arrUrl = url.split("\\?");
                    Log.e("webview_url_arg=>>", arrUrl[0]);

                    LogUtils.e("登录：" + arrUrl[0] + "-----" + mUrl);

                    mCleanHistoryFlag = true;
                    webview.loadUrl(arrUrl[0] + mClientNo);
                } else {
                    webview.loadUrl(url);
                }
            } else if (requestCode == 11 && resultCode == RESULT_OK) {
                loadUrl();
            }
        } else if (mUploadMessage != null || mUploadCallbackAboveL != null) {
            // The array callback is handled by onActivityResultAboveL. The single callback falls
            // back to the helper's capture URI when the result brings no data, as with a camera
            // shot.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                if (result == null) {
                    result = selectPhotoUtil.headUri;
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Turns a chooser result into the URI array for the pending callback. A non-OK result, or a
     * request code other than 1 or 3, delivers null. Both cases end the callback and clear the
     * field.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (mUploadCallbackAboveL == null) {
            return;
        }
        LogUtils.i("onActivityResultAboveL", "data:" + data + "   headUri:" + selectPhotoUtil.headUri);
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == 1
                    || requestCode == 3) {
                // No data means a camera capture, so the helper's stored capture URI is returned.
                if (data == null) {
                    results = new Uri[]{selectPhotoUtil.headUri};
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When both are present, the single data string is used, because it is
                    // assigned after the clip items.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Both action bar fields point at the same views as ivActionbarLeft and tvClose; clicks from
     * them go to onViewClicked.
     */
    private void bindView() {
        rlActionbar = findViewById(R.id.rl_actionbar);
        ivActionbarLeft = findViewById(R.id.iv_actionbar_left);
        tvClose = findViewById(R.id.iv_close);
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        webview = findViewById(R.id.progresswebview);
        line = findViewById(R.id.line);
        bottomLayout = findViewById(R.id.linearLayout);
        mIvActionbarLeft = findViewById(R.id.iv_actionbar_left);
        mIvClose = findViewById(R.id.iv_close);

        mIvActionbarLeft.setOnClickListener(v -> this.onViewClicked(v));
        mIvClose.setOnClickListener(v -> this.onViewClicked(v));
    }

    /**
     * 展示头像对话框
     */
    private void imageHead() {
        // Offers camera, gallery and cancel. Camera goes through the permission check, gallery
        // through the photo helper, and cancel answers the array callback with null.
        ViewDialog.imagePickerDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                initPermission();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从相册选择
                selectPhotoUtil.selectFromPhoto();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
        });
    }


    /**
     * 检查相机权限
     */
    private void initPermission() {
        // Only CAMERA is checked, but storage read/write are requested as well.
        // onRequestPermissionsResult needs all three granted before taking a photo.
        if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    REQUECT_CODE_CAMERA);

        } else {
            // Permission already held, so the photo is taken straight away with the "zd_idcard"
            // tag.
            selectPhotoUtil.takephotos("zd_idcard");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUECT_CODE_CAMERA) {
            // Starts false when grantResults is empty, so an interrupted request counts as denied.
            boolean permissionMatch = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionMatch = false;
                }
            }
            if (permissionMatch) {
                //从相机拍照上传
                selectPhotoUtil.takephotos("zd_idcard");
            } else {
                ToastUtil.showShort(getString(R.string.welcomeactivity_need_camera_permission));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on the main thread for every posted String event; only "finishActivity" closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(String event) {
        if ("finishActivity".equals(event))
            finish();
    }

    /**
     * Handles page alert() calls as commands from the page. Each recognized message answers the
     * JsResult itself and returns true, so no native alert is shown. It also tracks loading
     * progress and page titles, and opens the file chooser for both callback styles.
     */
    public class MyChromeWebClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // An empty message closes the screen; unrecognized text falls through to the default
            // alert handling.
            if (!TextUtils.isEmpty(message)) {
                // The futures and stock login prompts open the trader login with loginType 1 or 2
                // and request code 10. The OK result is handled in onActivityResult. The plain
                // login prompt is just acknowledged.
                if (message.equals("请先登录期货账户")) {
                    result.confirm();
                    ARouter.getInstance().build("/shell/TraderLoginActivity")
                            .withString("from", "PersonalActivity").withInt("showType", 1).withInt("loginType", 1).navigation(MyWebViewActivity.this, 10);
                    return true;
                } else if (message.equals("请先登录")) {
                    result.confirm();
                    return true;
                } else if (message.equals("请先登录股票账户")) {
                    result.confirm();
                    ARouter.getInstance().build("/shell/TraderLoginActivity").withString("from", "PersonalActivity")
                            .withInt("showType", 1).withInt("loginType", 2).navigation(MyWebViewActivity.this, 10);
                    return true;
                } else if (message.contains("当前号码开户未完成") || message.contains("当前号码暂无申请开户记录,去开户?")) {
                    result.cancel();
                    new BaseDialog(MyWebViewActivity.this)
                            .setTitle(getString(R.string.conditionorder_remind11))
                            .setMessage(message)
                            .setNegativeButton(getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton(getString(R.string.dialog_button_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    String online_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("openaccount_online_addr");
                                    mTitle = getString(R.string.tab3_fragment_open_online_account);
                                    tvActionbarTitle.setText(mTitle);
                                    tvActionbarTitle.setVisibility(View.VISIBLE);
                                    String openAccountUrl =  online_addr;
                                    StringBuilder urlSB = new StringBuilder(openAccountUrl);
                                    // Chooses "&" or "?" depending on whether the address already
                                    // has a query, then adds source and, when enabled, the
                                    // darkModel flag. The same pattern is used for the
                                    // open-account loads below.
                                    urlSB.append(openAccountUrl.contains("?") ? "&" : "?");
                                    urlSB.append("source=app");
                                    if (com.dalverix.android.common.base.AccessConfig.webDarkModel) {
                                        urlSB.append("&darkModel=");
                                        urlSB.append(Global.gThemeSelectValue == 1 ? true : false);
                                    }
                                    webview.loadUrl(urlSB.toString());
                                }
                            }).setCancelable(false).show();
                    return true;
                } else if (message.equals("去实盘账户订阅")) {
                    result.confirm();
                    // Demo accounts are offered account opening instead. A real logged-in user
                    // gets the subscription page at once. Anyone else logs in first with request
                    // code 11, whose OK result runs loadUrl().
                    if (Global.isMoniAccount || Global.isMoniAccount_stock) {
                        AccessDialog.getInstance().build(MyWebViewActivity.this).title(getString(R.string.option_reminder)).message(getString(R.string.accounts_from_moni_openaccount)).setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                                String openAccountUrl =  openaccount_online_addr;
                                StringBuilder urlSB = new StringBuilder(openAccountUrl);
                                urlSB.append(openAccountUrl.contains("?") ? "&" : "?");
                                urlSB.append("source=app");
                                if (com.dalverix.android.common.base.AccessConfig.webDarkModel) {
                                    urlSB.append("&darkModel=");
                                    urlSB.append(Global.gThemeSelectValue == 1 ? true : false);
                                }
                                webview.loadUrl(urlSB.toString());
                            }
                        }).show();
                        return true;
                    }

                    if (Global.isLogin || Global.isStockLogin || Global.isUnifiedLogin) {
                        loadUrl();
                    } else {
                        ARouter.getInstance().build("/shell/TraderLoginActivity").withString("from", "PersonalActivity").withInt("showType", 1).withInt("loginType", 0).navigation(MyWebViewActivity.this, 11);
                    }
                    return true;
                } else if (message.equals("加入股份收益计划申请成功")) {
                    result.confirm();
                    // A success message records the new permission in a global flag and closes the
                    // page.
                    Global.gIsTradeLoan = "1";
                    finish();
                    return true;
                } else if (message.equals("粉单交易权限开通成功")) {
                    result.confirm();
                    Global.gIsPinkSheet = "1";
                    finish();
                    return true;
                } else if (message.equals("请登录")) {
                    result.confirm();
                    ARouter.getInstance().build("/shell/TraderLoginActivity").withString("from", "PersonalActivity").withInt("showType", 1).withInt("loginType", 0).navigation(MyWebViewActivity.this, 11);
                    return true;
                } else if (message.equals("请登录实盘账户")) {
                    result.confirm();
                    AccessDialog.getInstance().build(MyWebViewActivity.this).title(getString(R.string.option_reminder)).message(getString(R.string.accounts_from_moni_openaccount)).setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                        @Override
                        public void onConfirm() {
                            String openAccountUrl =  openaccount_online_addr;
                            StringBuilder urlSB = new StringBuilder(openAccountUrl);
                            urlSB.append(openAccountUrl.contains("?") ? "&" : "?");
                            urlSB.append("source=app");
                            if (com.dalverix.android.common.base.AccessConfig.webDarkModel) {
                                urlSB.append("&darkModel=");
                                urlSB.append(Global.gThemeSelectValue == 1 ? true : false);
                            }
                            webview.loadUrl(urlSB.toString());
                        }
                    }).show();
                    return true;
                } else if (message.equals("关闭窗口")) {
                    result.confirm();
                    finish();
                    return true;
                } else if (message.equals("closeExit")) {
                    result.confirm();
                    // Logs out on the server. Only code 0 clears local user data, refreshes
                    // listeners with the "option" event, opens the app login and finishes. A
                    // failure just finishes, and a non-zero code keeps the page open.
                    String token = PreferenceManager.getInstance().getCurrentToken();
                    Call<com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean> call = httpAPI.logout(com.dalverix.android.common.http.BaseUrl.HTTP_HOST_LIVE + com.dalverix.android.common.http.BaseUrl.LOGOUT, "bearer " + token);
                    call.enqueue(new com.dalverix.android.common.http.BaseCallback<com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean>() {
                        public void onSuccess(com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean data) {
                            if (data.getCode() == 0) {
                                OptionalHttpAll.mergeVipData();
                                PreferenceManager.getInstance().removeCurrentUserInfo();
                                MarketUtils.removeVips();
                                EventBus.getDefault().post("option");
                                (ARouter.getInstance().build("/me/AppLoginActivity").withBoolean("isLogin", true)).navigation(MyWebViewActivity.this, 0);
                                finish();
                            }
                        }

                        public void onFail(String message) {
                            finish();
                        }
                    });
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            } else {
                finish();
                return true;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webview != null) {
                // The bar hides at 100 and reappears when a new load starts reporting lower
                // progress.
                if (newProgress == 100) {
                    webview.progressbar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (webview.progressbar.getVisibility() == View.GONE) {
                        webview.progressbar.setVisibility(View.VISIBLE);
                    }
                    webview.progressbar.setProgress(newProgress);//设置进度值
                }
            }
            super.onProgressChanged(view, newProgress);

        }

        //获取网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.e("test*****::" + title + "---" + view.getTitle());
            // Titles that are part of the address are skipped, so a URL shown as a temporary title
            // never reaches the action bar.
            if (title != null && !view.getUrl().contains(title)) {
                if ("开户进度查询".equals(title)) {
                    tvActionbarTitle.setText(title);
                }
                webview.setmTitle(title);

                String url = view.getUrl();
                // Contract detail and search pages keep the current action bar title. Elsewhere, a
                // page title shows only when no fixed mTitle was routed in.
                if (url.indexOf("?") > 0) {
                    String[] arrUrl = url.split("\\?");
                    //在合约详情页时，不能获取网页标题
                    if (!arrUrl[0].endsWith("optionContractDetail") && !arrUrl[0].endsWith("contractSearch")) {
                        if (TextUtils.isEmpty(mTitle)) {
                            tvActionbarTitle.setText(title);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(mTitle)) {
                        tvActionbarTitle.setText(title);
                    }
                }
            }
        }


        /**
         * The three overloads all store the single-URI callback here; videoFlag then chooses video
         * recording or the image picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogUtils.i(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            mUploadMessage = uploadMsg;
            if (videoFlag) {
                selectPhotoUtil.recordVideo();
            } else {
                imageHead();
            }

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            LogUtils.i(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogUtils.i(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            openFileChooser(uploadMsg);
        }

        /**
         * Returning true means this activity now owns filePathCallback and must answer it, which
         * onActivityResult or the cancel button of the picker does.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            LogUtils.i(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

            mUploadCallbackAboveL = filePathCallback;
            if (videoFlag) {
                selectPhotoUtil.recordVideo();
            } else {
                imageHead();
            }
            return true;
        }
    }

    /**
     * Takes over every navigation and returns true, so each address is either handed off or loaded
     * explicitly. On page finish it updates the title, the share icon from the query and the
     * one-time history clearing.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("shouldOverrideUrlLoading", "url:" + url);
            if (!TextUtils.isEmpty(url)) {
                // Recomputed on each navigation, so the latest address decides whether an upload
                // is a video.
                videoFlag = url.contains("uploadvideo");
            }
            // tel addresses go to an external handler through ACTION_VIEW.
            if (url.trim().startsWith("tel")) {
                Intent callIntent = new Intent(
                        Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse(url));
                MyWebViewActivity.this.startActivity(callIntent);
            } else if (url.trim().startsWith("image:")) {//长按图片保存功能
                // "image:" addresses come from long-pressing a picture; the text after the prefix
                // opens full screen with saving enabled.
                String imageUrl[] = url.split("image:");
                LogUtils.e("MyWebViewActivity", "imageUrl[0]" + imageUrl[0] + "----------imageUrl[1]" + imageUrl[1]);
                if (!TextUtils.isEmpty(imageUrl[1]))
                    ARouter.getInstance().
                        build("/shell/FullScreenActivity").
                        withString("imageUrl",imageUrl[1]).
                        withBoolean("longPressSave",true).
                        navigation();
            } else if (String.valueOf(Uri.parse(url).getPort()).equals("808")) {
                Intent callIntent = new Intent(
                        Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse(url));
                MyWebViewActivity.this.startActivity(callIntent);
            } else if (url.startsWith("http://crm2.qq.com/page/portalpage/wpa.php")) {
                LogUtils.e("resr");
            } else if (url.endsWith(".pdf") && (url.startsWith("http://") || url.startsWith("https://"))) {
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
            if (webview == null) {
                return;
            }
            // The page's title is used only when no fixed title was routed in and the view
            // recorded a non-empty one.
            if (TextUtils.isEmpty(mTitle)) {
                if (!TextUtils.isEmpty(webview.getmTitle())) {
                    tvActionbarTitle.setVisibility(View.VISIBLE);
                    tvActionbarTitle.setText(webview.getmTitle());
                }
            }

            LogUtils.e("test::" + url + "---" + view.getTitle() + "----" + view.getUrl());
            // Splits the query into key/value pairs and skips any pair without "=". Only shareFlag
            // exactly "true" shows the share icon. Because this runs after every load, it decides
            // the icon's final visibility, replacing the initial setting made in initView.
            if (url.indexOf("?") > 0) {
                String arrUrl[] = url.split("\\?", -1);

                String arrParam[] = arrUrl[1].split("&");

                if (arrUrl[0].endsWith("optionContractDetail")
                        || arrUrl[0].endsWith("contractSearch")) {//在合约详情页时，不能获取网页标题
                    tvActionbarTitle.setText(mTitle);
                }

                Log.e("webview_url_arg=>>", arrUrl[0]);

                Map<String, String> mapParam = new HashMap<>();
                for (int i = 0; i < arrParam.length; i++) {
                    String param[] = arrParam[i].split("=");
                    if (param.length > 1) {
                        String key = param[0];
                        String value = param[1];
                        mapParam.put(key, value);
                    }
                }

                Log.i("mapinfo=>>", mapParam.keySet().toString());

                String shareFlag = mapParam.get("shareFlag");
                if (shareFlag != null && !TextUtils.isEmpty(shareFlag) && TextUtils.equals(shareFlag, "true")) {
                    ivActionbarRight.setImageResource(R.mipmap.ic_share);
                    ivActionbarRight.setVisibility(View.VISIBLE);
                } else {
                    ivActionbarRight.setVisibility(View.INVISIBLE);
                }
            } else {
                ivActionbarRight.setVisibility(View.INVISIBLE);
            }

            //加载完后是否清空历史栈，true 清空，false 不清空
            if (mCleanHistoryFlag) {
                webview.clearHistory();
                mCleanHistoryFlag = false;
            }
        }
    }

    String loadUrlAppendParam(String loadUrl) {
        StringBuilder urlSB = new StringBuilder(loadUrl);

        urlSB.append(loadUrl.contains("?") ? "&" : "?");
        urlSB.append("source=app");
        if (com.dalverix.android.common.base.AccessConfig.webDarkModel) {
            urlSB.append("&darkModel=");
            urlSB.append(Global.gThemeSelectValue == 1 ? true : false);
        }

        // source has already been added, so "&" is always a valid separator; an existing language
        // parameter is left alone.
        if (!urlSB.toString().contains("&language") && !urlSB.toString().contains("?language")) {
            String language = !Global.appUseUSLanguage ? "cn" : "en";
            urlSB.append("&language=");
            urlSB.append(language);
        }

        return urlSB.toString();
    }

}
