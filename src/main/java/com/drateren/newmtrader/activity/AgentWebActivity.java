/*
 * Shows a web page inside an AgentWeb view under a custom action bar, set up from intent extras: a
 * required url, an optional title, a type that picks the right-hand action icons, and a flag that
 * shows a bottom bar of feedback, hotline and online-service buttons. onCreate reads the extras,
 * binds the views, adds common query parameters to the url unless type is 1, then builds the
 * AgentWeb and loads the url. Lifecycle callbacks and the back key are passed to the AgentWeb.
 * Every click goes through one handler that switches on the view id.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.jsonbean.ClassesBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.jumper.provider.IShareService;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.popup.HotlinePopupWindow;
import com.alibaba.android.arouter.launcher.ARouter;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.my.FeedbackActivity;

public class AgentWebActivity extends BaseActivity {

    /**
     * Page variant from the "type" extra. 1 shows the feedback and hotline icons and skips the
     * extra query parameters, 2 shows a share icon, and any other value shows neither.
     */
    private int mType = 0;
    private String mTitle = "";
    private String mUrl = "";
    /**
     * The bottom bar is shown only when this equals 1.
     */
    private int mHasBottom = 0;
    private TextView mTitleTextView;
    /**
     * Stays null until onCreate builds it, and remains null when the url extra is empty and the
     * activity finishes early.
     */
    protected AgentWeb mAgentWeb;
    private ImageView ivActionbarRight1, ivActionbarRight, ivActionbarLeft, tvClose;
    private AppCompatRadioButton rbFeedback, rbServiceHotline, rbOnlineCustomer;
    private LinearLayoutCompat llBottom;
    /**
     * Created on the first hotline tap and then reused by both the bottom-bar button and the
     * type-1 action-bar icon.
     */
    private HotlinePopupWindow popupWindow;
    /**
     * Online-service address, read from the system dictionary table in onCreate and passed to
     * BaseUrl.kefu on tap.
     */
    private String online_service_addr;
    /**
     * Supplies the name, description and avatar for sharing when type is 2. It may be null, and
     * then the share tap does nothing.
     */
    private ClassesBean classBean;

    @Override
    protected int layoutId() {
        return R.layout.activity_agentweb;
    }

    /**
     * Parent container that AgentWeb fills with its WebView at match-parent size.
     */
    private LinearLayout mLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mUrl = intent.getStringExtra("url");
            mType = intent.getIntExtra("type", 0);
            mHasBottom = intent.getIntExtra("hasbottom", 0);
            classBean = (ClassesBean) intent.getSerializableExtra("classbean");
        }
        // An empty or missing url ends the activity before any view binding or AgentWeb setup.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        // Must run before the title, bottom bar and icons are set below, because it assigns those
        // fields.
        bindView();
        online_service_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("online_service_addr");
        // With no title extra, the TextView is left for mWebChromeClient to fill with the page
        // title.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
        }
        if (mHasBottom == 1) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
        if (mType == 1) {
            ivActionbarRight1.setVisibility(View.VISIBLE);
            ivActionbarRight.setVisibility(View.VISIBLE);
            ivActionbarRight1.setImageResource(R.mipmap.ic_feedback);
            ivActionbarRight.setImageResource(R.mipmap.ic_hotline);
        } else if (mType == 2) {
            ivActionbarRight.setVisibility(View.VISIBLE);
            ivActionbarRight.setImageResource(R.mipmap.icon_share_new);
        }
        //类型不为1时，给网页链接加通用参数
        if (mType != 1) {
            StringBuilder paramsUrl = new StringBuilder(mUrl);
            String spellMark;
            // Picks the separator so the url stays well formed. For example, "x.html" becomes
            // "x.html?source=app", while "x.html?a=1" becomes "x.html?a=1&source=app".
            if (mUrl.contains("?")) {
                spellMark = "&";
            } else {
                spellMark = "?";
            }
            paramsUrl.append(spellMark).append("source=app");
            if (AccessConfig.webDarkModel) {
                // Appends true only when the selected theme value is 1, and false otherwise.
                paramsUrl.append("&darkModel=").append(Global.gThemeSelectValue == 1 ? true : false);
            }
            //如果url没有携带language参数，则追加
            if (!paramsUrl.toString().contains("&language") && !paramsUrl.toString().contains("?language")) {
                String str = !Global.appUseUSLanguage ? "cn" : "en";
                paramsUrl.append("&language=").append(str);
            }
            mUrl = paramsUrl.toString();
        }
        long startTimer = System.currentTimeMillis();
        // Builds the web view with a progress indicator, the two clients below, an error page
        // layout, strict security checking and a prompt before leaving for another app, then loads
        // the final url. The time taken is logged afterwards.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件

                .useDefaultIndicator(Color.parseColor("#2072CF"))// 使用默认进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)// 加载失败页

                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(mUrl);

        long endTimer = System.currentTimeMillis();
        LogUtils.i("Info", "init used time:" + (endTimer - startTimer));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets AgentWeb consume the key first, for example going back through web history. Only
        // keys it does not handle reach the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses the web view before the activity pauses. onResume resumes it in the same order,
        // before calling super.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate when no url was given.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    /**
     * Leaves loading decisions to the AgentWeb default behaviour. The page-started override does
     * not call super and does nothing.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when no title extra was given, so an explicit title is
            // never overwritten.
            if (mTitleTextView != null && TextUtils.isEmpty(mTitle)) {
                mTitleTextView.setText(title);
            }
        }
    };

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                // The back arrow steps back through web history and closes the activity only when
                // AgentWeb has no page to go back to.
                if (mAgentWeb != null && !mAgentWeb.back()) {
                    finish();
                }
                break;
            case com.dalverix.android.me.R.id.iv_close:
                finish();
                break;
            case R.id.rb_feedback:
            case R.id.iv_actionbar_right_1:
                // Feedback opens only if the write/read permission check passes. Otherwise a toast
                // is shown and nothing opens.
                if (ActivityUtils.checkWriteReadPermission(this)) {
                    FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_feedback_suggestions);
                    startActivity(new Intent(this, FeedbackActivity.class));
                } else {
                    ToastUtil.showShort(getString(R.string.mainsetactivity_nowrite_permission));
                }
                break;
            case R.id.rb_service_hotline:
                //服务热线 --电话
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_service_hotline);
                if (popupWindow == null) {
                    popupWindow = new HotlinePopupWindow(this);
                }
                // Gravity and auto-locate are set again on each tap, because the type-1 action-bar
                // path shares this popup and reconfigures it to show below its anchor.
                popupWindow.setPopupGravity(Gravity.NO_GRAVITY);
                popupWindow.setAutoLocatePopup(true);
                popupWindow.showPopupWindow(rbServiceHotline);
                break;

            case R.id.iv_actionbar_right: { // 分享 -- 客服
                // The same icon serves two roles, chosen by mType. Other types do nothing here.
                switch (mType) {
                    case 1: //客服
                        if (popupWindow == null) {
                            popupWindow = new HotlinePopupWindow(this);
                        }
                        popupWindow.setShowBellowAnchor();
                        popupWindow.showPopupWindow(ivActionbarRight);
                        break;
                    case 2: //分享
                        if (classBean != null) {
                            // The share service is looked up by route at tap time. It shows a
                            // picture share built from classBean and the final url, including the
                            // appended parameters.
                            IShareService iShareService = (IShareService) ARouter.getInstance().build("/shell/ShareImplService").navigation();
                            iShareService.showPic(this,
                                    classBean.getName(), classBean.getDescription(), classBean.getAvatar(), mUrl);
                        }
                        break;
                }
            }
            break;
            case R.id.rb_online_customer:
                //在线客服
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_online_customer_service);
                BaseUrl.kefu(getApplicationContext(), online_service_addr);
                break;
        }
    }

    /**
     * Binds the action bar, container and bottom-bar views, then wires the click listeners. The
     * ids come from several modules' R classes and match the case labels in onViewClicked.
     */
    private void bindView() {
        mLinearLayout = (LinearLayout) this.findViewById(R.id.container);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvClose = (ImageView) findViewById(com.dalverix.android.me.R.id.iv_close);
        mTitleTextView = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        ivActionbarRight1 = (ImageView) findViewById(R.id.iv_actionbar_right_1);
        llBottom = (LinearLayoutCompat) findViewById(R.id.ll_bottom);
        rbFeedback = (AppCompatRadioButton) findViewById(R.id.rb_feedback);
        rbServiceHotline = (AppCompatRadioButton) findViewById(R.id.rb_service_hotline);
        rbOnlineCustomer = (AppCompatRadioButton) findViewById(R.id.rb_online_customer);
        initClickListeners();
    }

    private View mIvActionbarLeft;
    private View mIvClose;
    private View mIvActionbarRight;
    private View mIvActionbarRight1;
    private View mRbFeedback;
    private View mRbServiceHotline;
    private View mRbOnlineCustomer;

    /**
     * Looks up the same views again as plain Views and routes every click to onViewClicked.
     */
    private void initClickListeners() {
        mIvActionbarLeft = (View) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvClose = (View) findViewById(com.dalverix.android.me.R.id.iv_close);
        mIvActionbarRight = (View) findViewById(R.id.iv_actionbar_right);
        mIvActionbarRight1 = (View) findViewById(R.id.iv_actionbar_right_1);
        mRbFeedback = (View) findViewById(R.id.rb_feedback);
        mRbServiceHotline = (View) findViewById(R.id.rb_service_hotline);
        mRbOnlineCustomer = (View) findViewById(R.id.rb_online_customer);

        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mIvClose.setOnClickListener(view -> onViewClicked(view));
        mIvActionbarRight.setOnClickListener(view -> onViewClicked(view));
        mIvActionbarRight1.setOnClickListener(view -> onViewClicked(view));
        mRbFeedback.setOnClickListener(view -> onViewClicked(view));
        mRbServiceHotline.setOnClickListener(view -> onViewClicked(view));
        mRbOnlineCustomer.setOnClickListener(view -> onViewClicked(view));
    }

}
