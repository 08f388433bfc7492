/*
 * Main trading screen that hosts the single home fragment and performs app start-up work. onCreate
 * loads saved settings from shared preferences and the local dictionary database, starts the news
 * feed, requests server addresses and margin terms, and schedules an hourly main-contract refresh.
 * On every resume it registers the push token (only once, guarded by httpAPI), syncs the alert
 * list, and consumes any pending push click stored in preferences, routing it to an activity or to
 * processURL, which posts tab-change events on EventBus. Storage-dependent setup (logging, welcome
 * image download, WebView cache clearing) runs only once storage is granted or on API 33 and
 * above. onDestroy stops every data feed and ends the process.
 */
package com.drateren.newmtrader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.dialog.AccessDialogJob;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.BaseEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.FrontBackSwitchEvent;
import com.dalverix.android.common.event.GoToUrlEvent;
import com.dalverix.android.common.event.HomeTabChangeOptionEvent;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.HttpAll;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.FrescoUtils;
import com.dalverix.android.common.utils.Log4aInit;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StarrySkyUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.common.view.DataCleanManagerUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.market.markets.MarketHKStockFragment;
import com.drateren.newmtrader.fragment.market.markets.MarketUSStockFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseAllFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseFuturesFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseHKStockFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseUSStockFragment;
import com.drateren.newmtrader.services.MainActivityHelpModel;
import com.drateren.newmtrader.services.MainActivityHelpModelFactory;
import com.drateren.newmtrader.services.bean.JPushBean;
import com.drateren.newmtrader.three.HomeFragment;
import com.drateren.newmtrader.utils.JPushUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under the ARouter path "/shell/MainActivity" so other modules can open it by route
 * string rather than by class.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/MainActivity")
public class MainActivity extends BaseActivity {
    /**
     * One request code used both for the runtime permission request and in onActivityResult, where
     * an OK result with this code is forwarded to the fragment tagged "tag_tab1".
     */
    private static final int PERMISSION_REQUESTCODE = 1;
    /**
     * Returned by getActivityName and used as the log tag for welcome-image messages.
     */
    private String TAG = "MainActivity";


    /**
     * The only tab fragment; initView looks it up by tag "tag_tab0" first so that, after the
     * activity is recreated, the restored fragment is reused instead of a second copy being added.
     */
    private HomeFragment homeFragment;

    private FragmentManager mFragmentManager;
    private MainActivityHelpModel helpModel;
    private int CLICK_COUNT = 0;



    /**
     * Index of the selected tab, written to the saved-state bundle under "index" and read back in
     * onRestoreInstanceState.
     */
    private int mIndex = 0;
    /**
     * onTabSelected copies the previous value of position here before storing the new one.
     */
    private int oldPosition;
    private int position;
    /**
     * Becomes non-null the first time LoginTuiSong runs; from then on LoginTuiSong returns at
     * once, so the push token is sent at most once per activity instance even though onResume
     * calls it every time.
     */
    private HttpAPI httpAPI;
    /** The running main screen, or null; the push and scheme entries check it. */
    private static MainActivity instance;

    /**
     * Returns null before onCreate has run and after onDestroy, so callers must check for null.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the rest of setup so that code reached during onCreate can already find
        // this activity through getInstance.
        instance = this;

        // initView must come first: it sets mFragmentManager, which onTabSelected uses to begin
        // its transaction.
        initView();
        onTabSelected(0);
        // Until the privacy policy flag is stored as true, no permission is requested and the
        // storage-dependent setup in initPermissions does not run from here.
        if (SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), "privacy_policy_agreed", false)) {
            initPermissions();
        }

        //如果显示过登录页面，再次进入应用不需要再显示，只有登录账号或切换账号再显示
        Global.isShowLoginDialog = (Boolean) SharePrefUtil.get(GlobalBaseApp.getInstance(), "show_dialog_login", false);
        AccessDialogJob accessDialogJob = new AccessDialogJob();
        accessDialogJob.execute(this);
        // The first refresh fires one hour from now, not immediately; see initMaincontractSet.
        initMaincontractSet();


        //极光推送 reg id
        String regID = JPushInterface.getRegistrationID(getApplicationContext());
        if (!CommonUtils.isEmpty(regID)) {
            LogUtils.e("sky----------JPush getRegistrationID = " + regID);
        } else {
            LogUtils.e("sky----------JPush getRegistrationID is null");
        }

        // app 参数下载
        initData();


        //升级前是旧版本（pre_version_code < 80）的token时清除用户信息，否则刷新token
        boolean isFirstInstallAndLaunch = SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), "first_install_and_launch", false);
        // Example: a user upgrading from version code 79 who holds an app token and is not on a
        // first launch loses the stored user info and VIP records; a fresh install, or an upgrade
        // from 80 or later, keeps them and refreshes the token instead.
        if (Global.PRE_VERSION_CODE < 80 && WordUtils.isAppToken(GlobalBaseApp.getInstance()) && !isFirstInstallAndLaunch) {
            PreferenceManager.getInstance().removeCurrentUserInfo();
            MarketUtils.removeVips();
        } else {
            HttpAll.refreshToken(getApplicationContext(), null);
        }

        //启动资讯websocket
        NewsDataFeedFactory.getInstances().start();

        //读取下单界面保存的手数
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type so Gson
        // can build a typed map; both saved order-quantity maps below are read with it.
        Type mapType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        String orderNumSaveMap = SharePrefUtil.get(GlobalBaseApp.getInstance(), "order_num_save");
        if (!CommonUtils.isEmpty(orderNumSaveMap)) {
            LogUtils.e("sky----------orderNumMapStr = " + orderNumSaveMap);
            // The global map is replaced only when the preference holds text; with nothing saved,
            // whatever Global.gOrderNumSaveMap already holds stays in place.
            Global.gOrderNumSaveMap = gson.fromJson(orderNumSaveMap, mapType);
        }
        String pointOrderNumSaveMap = SharePrefUtil.get(GlobalBaseApp.getInstance(), "point_order_num_save");
        if (!CommonUtils.isEmpty(pointOrderNumSaveMap)) {
            LogUtils.e("sky----------pointOrderNumMapStr = " + pointOrderNumSaveMap);
            Global.gPointOrderNumSaveMap = gson.fromJson(pointOrderNumSaveMap, mapType);
        }

        //请求最优IP地址
        requestIPs();

        //强平期限
        requestMarginTerms();

        //调试，行情回放
        if (AccessConfig.marketDebug) marketReplay1();
        StarrySkyUtils.init(getApplication());
    }


    /**
     * 推离过来时处理
     */
    public void processURL(int type, String redirect) {
        //资讯，{classify}字段：6-宏观，7-资讯，8-课堂
        if (!TextUtils.isEmpty(redirect)) {
            // Only the text after the first "link=" is used; for "x?link=abc" the value is "abc".
            // A non-empty redirect with no "link=" does nothing.
            String key = "link=";
            int locatedLink = redirect.indexOf(key);
            if (locatedLink != -1) {
                locatedLink += key.length();
                String value = redirect.substring(locatedLink);


                // Type 6 posts HomeTabChangeOptionEvent(2, 2) carrying the parsed date, type 7
                // posts (2, 1) and type 8 posts (2, 0); any other type posts nothing.
                if (type == 6) {
                    //宏观经济，value为日期
                    String date = value;
                    // The value must begin with a yyyy-MM-dd date; if it cannot be parsed, the
                    // ParseException is printed and no event is posted.
                    SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
                    Date selectDate = null;
                    try {
                        selectDate = smf.parse(date);

                        HomeTabChangeOptionEvent m = new HomeTabChangeOptionEvent(2, 2);
                        m.selectDate = selectDate;
                        EventBus.getDefault().post(m);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (type == 7) {
                    //资讯
                    HomeTabChangeOptionEvent m = new HomeTabChangeOptionEvent(2, 1);
                    EventBus.getDefault().post(m);
                } else if (type == 8) {
                    //课堂
                    HomeTabChangeOptionEvent m = new HomeTabChangeOptionEvent(2, 0);
                    EventBus.getDefault().post(m);
                }
            }
        }
    }


    /**
     * Waits 120000 ms (2 * 60 * 1000), toggles the futures market feed (stop if connected, start
     * otherwise), then hands over to marketReplay1, which does the same; the two together repeat
     * the toggle every two minutes.
     */
    private void marketReplay2() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean bConnect = MarketDataFeedFactory.getInstances().isConnected();
                if (bConnect) {
                    MarketDataFeedFactory.getInstances().stop();
                } else {
                    MarketDataFeedFactory.getInstances().start();
                }
                marketReplay1();
            }
        }, 2 * 60 * 1000);
    }

    /**
     * Mirror of marketReplay2. The Handler is created on the main thread, so each toggle runs on
     * the main looper.
     */
    private void marketReplay1() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean bConnect = MarketDataFeedFactory.getInstances().isConnected();
                if (bConnect) {
                    MarketDataFeedFactory.getInstances().stop();
                } else {
                    MarketDataFeedFactory.getInstances().start();
                }
                marketReplay2();
            }
        }, 2 * 60 * 1000);
    }

    /**
     * 强平期限
     */
    private void requestMarginTerms() {
        // A cached JSON list under "borrow_day_list" replaces Global.BorrowDays outright. Without
        // a cache, the default array entries are inserted at indexes 0 to n-1, ahead of anything
        // already in the list.
        String listString = SharePrefUtil.get(GlobalBaseApp.getInstance(), "borrow_day_list");
        if (!CommonUtils.isEmpty(listString)) {
            Gson gson = new Gson();
            Type objType = new TypeToken<List<String>>() {}.getType();
            Global.BorrowDays = gson.fromJson(listString, objType);
        } else {
            String[] jsonArray = getResources().getStringArray(R.array.margin_default_terms);
            for (int i = 0; i < jsonArray.length; i++) {
                Global.BorrowDays.add(i, jsonArray[i]);
            }
        }
        // The server request is made whether or not a cached list existed; hasEnterApp is set only
        // after the margin terms have been loaded.
        HttpAll.requestFinanceCycle();
        Global.hasEnterApp = true;
    }

    private void requestIPs() {
        // The best-IP request is sent at once; the server-list request follows 5000 ms later on
        // the main looper.
        HttpAll.requestBestIp();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpAll.requestServerList();
            }
        },5000);
    }

    private void initData() {
        // Three COMMON dictionary entries are read from the local database. Each one overrides its
        // global only when it is non-empty, so the built-in defaults remain otherwise.
        String subscribe_ip = AccessDbManager.create(SysDictDao.class).getDescriptionByType("member_buy_market_addr",
                "COMMON");
        if (!CommonUtils.isEmpty(subscribe_ip)) {
            BaseUrl.HTTPHOST_SUBSCRIBE = subscribe_ip;
        }

        String trade_calendar_ip = AccessDbManager.create(SysDictDao.class).getTradeCalendarIP("COMMON");
        if (!CommonUtils.isEmpty(trade_calendar_ip)) {
            BaseUrl.HTTPHOST_TRADECALENDAR = trade_calendar_ip;
        }
        String pointOrderRate = AccessDbManager.create(SysDictDao.class).getDescriptionByType("pointorder_market_refresh_rate",
                "COMMON");
        if (!CommonUtils.isEmpty(pointOrderRate)) {
            try {
                // Surrounding spaces are trimmed first, so " 3 " gives a refresh rate of 3; text
                // that is not an integer is ignored and the previous rate is kept.
                Global.gPointOrderRefreshRate = Integer.parseInt(pointOrderRate.trim());
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reset every time the main screen becomes visible again.
        Global.OUT_FUTURES = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppManager mAppManager = AppManager.getInstance();

        // Each time this activity stops, a WelcomeActivity still tracked by AppManager is popped
        // from its stack.
        if (mAppManager.isContains(WelcomeActivity.class)) {
            mAppManager.popActivity(WelcomeActivity.class);
        }
    }

    private void initView() {
        mFragmentManager = this.getSupportFragmentManager();
        // Non-null only when the fragment manager restored a fragment added earlier under this
        // tag.
        homeFragment = (HomeFragment) mFragmentManager.findFragmentByTag("tag_tab0");

        if (helpModel == null) {
            // Created only once per activity instance; onDestroy stops it and sets the field back
            // to null.
            helpModel = MainActivityHelpModelFactory.getInstances(this);
        }

        // 是否有期货权限
        SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
        // The futures-permission result is stored in a global so other screens can read it without
        // querying the database again.
        Global.isFuturesNoPermission = sysDictDao.checkFuturesPermisssion();

        // 没有自选分组时添加默认分组
        OptionalGroupDao optionalGroupDao = AccessDbManager.create(OptionalGroupDao.class);
        long size = optionalGroupDao.getListNumber();
        // When the group count is zero, one group named by the text_zixuan string is inserted, so
        // there is at least one optional group after this runs.
        if (size <= 0) {
            optionalGroupDao.add(new OptionalGroupBean((GlobalBaseApp.getInstance()).getString(R.string.text_zixuan)));
        }


    }

    private void onTabSelected(int position){
        // Stores the current position as oldPosition before replacing it with the new one.
        this.oldPosition = this.position;
        this.position = position;

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Every tab is hidden first, then only the chosen one is added or shown. Only position 0
        // has a case, so any other position just hides the home fragment.
        hideFragments(transaction);
        switch (position) {
            case 0:
                // 1 只有没有此Fragment，才执行下面的方法
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                    transaction.add(R.id.fl_view, homeFragment, "tag_tab0");

                } else {

                    // 2 否则，直接重新显示Fragment
                    transaction.show(homeFragment);
                }
                break;



        }
        mIndex = position;
        // commitAllowingStateLoss lets the transaction commit even after the state has been saved,
        // as can happen when onNewIntent arrives; the cost is that the change may be lost if that
        // saved state is later restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 隐藏所有的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab index under the same "index" key that onRestoreInstanceState
        // reads back.
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mIndex = savedInstanceState.getInt("index");
    }


    @Override
    protected void onDestroy() {



        //停止接收行情
        MarketDataFeedFactory.getInstances().stop();
        // All five socket feeds (futures and stock market, futures and stock charts, news) are
        // stopped before the help model and the base class are torn down.
        StockMarketDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().stop();
        StockChartsDataFeedFactory.getInstances().stop();
        NewsDataFeedFactory.getInstances().stop();
        if (helpModel != null) {
            helpModel.onStop();
            helpModel = null;
        }

        super.onDestroy();
        // Cleared so getInstance returns null once this screen is gone.
        instance = null;
        if (mAppManager != null) {
            mAppManager.popAllActivity();
        }

        // Kills the whole process after the activity stack is popped, so static state, pending
        // Handler callbacks and the replay cycle do not outlive the main screen.
        System.exit(0);
    }

    @Override
    public void onBackPressed() {

        // Back is routed to the base class's exit() instead of the default finish.
        exit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (homeFragment != null) {
            // The existing home fragment is removed and the field cleared, so onTabSelected(0)
            // builds a fresh HomeFragment and re-launching the activity resets the home screen.
            mFragmentManager.beginTransaction().remove(homeFragment).commitAllowingStateLoss();
            homeFragment = null;
        }
        onTabSelected(0);
    }

    private void afterClickHWPush() {

        try {
            // The stored action is cleared before the intent is built, so each pending push click
            // is handled only once.
            String action = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "tuisong_hw_turnto", "");
            LogUtils.e("MainActivity...afterClickHWPush...", "oncreate...action:::" + action);
            if (!CommonUtils.isEmpty(action)) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "tuisong_hw_turnto", "");
                Intent intent = new Intent();

                // "1" opens early-warning alerts, "2" the IPO screen, "3" and "4" the news screen
                // with showPage 1, and "5" the IPO screen with from set to "daishangshi". Any
                // exception, including from startActivity, is caught and printed.
                if (action.equals("1")) {
                    //预警
                    intent.setAction("android.intent.action.ZDTriggeredEarlyWarningActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                } else if (action.equals("2")) {
                    //ipo
                    intent.setAction("android.intent.action.ZDIPOActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                } else if (action.equals("3") || action.equals("4")) {
                    //新闻或研报
                    intent.putExtra("showPage", 1);
                    intent.setAction("android.intent.action.ZDNewsActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                } else if (action.equals("5")) {
                    //待上市
                    intent.putExtra("from", "daishangshi");
                    intent.setAction("android.intent.action.ZDIPOActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                }

                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void afterClickJPush() {

        try {
            // The pending push is stored as JSON by the push receiver and read on every onResume;
            // it is cleared right after reading so that it fires only once.
            String pushmessage = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "tuisong_jg_turnto", "");
            LogUtils.e("MainActivity", "afterClickJPush onCreate pushmessage = " + pushmessage);
            Log4a.e("MainActivity", "afterClickJPush onCreate pushmessage = " + pushmessage);

            if (!CommonUtils.isEmpty(pushmessage)) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "tuisong_jg_turnto", "");
                Gson gson = new Gson();
                JPushBean bean = gson.fromJson(pushmessage, JPushBean.class);

                Intent intent = new Intent();
                String classify = bean.getClassify();

                // A null classify throws here, which the outer catch absorbs, so nothing is
                // opened.
                if (classify.equals("1")) {      //预警
                    intent.setAction("android.intent.action.ZDTriggeredEarlyWarningActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                } else if (classify.equals("2")) {  //ipo
                    intent.setAction("android.intent.action.ZDIPOActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                } else if (classify.equals("3") || classify.equals("4")) {  //新闻 或者研报
                    intent.putExtra("showPage", 1);
                    intent.setAction("android.intent.action.ZDNewsActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                } else if (classify.equals("5")) {  //ipo 第三页
                    // Classify "5" opens the IPO screen with selection 2, where "2" opens it with
                    // no extra.
                    intent.putExtra("selection", 2);
                    intent.setAction("android.intent.action.ZDIPOActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                } else if (classify.equals("6")) {//6-宏观，7-资讯，8-课堂，9-广告
                    // Classify "6" rebuilds the "link=" form so that processURL treats the push
                    // URL as a yyyy-MM-dd date for the macro tab.
                    String redirect = "link=" + bean.getUrl();
                    processURL(6, redirect);
                } else if (classify.equals("7")) {
                    // Classify "7", "8" and "9" are opened by JPushUtils directly and leave the
                    // intent without an action.
                    JPushUtils.openNews(this, bean);
                } else if (classify.equals("8")) {
                    JPushUtils.openClass(this, bean);
                } else if (classify.equals("9")) {
                    JPushUtils.openBanner(this, bean);
                }

                // The intent is started only when one of the branches above set an action, so
                // classify "6" to "9" and any unknown value start nothing here.
                if (!CommonUtils.isEmpty(intent.getAction())) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onBaseEvent(BaseEvent baseEvent) {
        super.onBaseEvent(baseEvent);

        // 更新自选

        MyChooseAllFragment.newInstance().updateClean();

        // "10" also refreshes the HK and US stock watchlists and market lists; "00" refreshes the
        // futures watchlist.
        if (baseEvent.getObject().equals("10")) {

            MyChooseHKStockFragment.newInstance().updateClean();
            MyChooseUSStockFragment.newInstance().updateClean();
            MarketHKStockFragment.newInstance().updateClean();
            MarketUSStockFragment.newInstance().updateClean();
        } else if (baseEvent.getObject().equals("00")) {
            //期货
            MyChooseFuturesFragment.newInstance().updateClean();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Global.isLogin || Global.isChinaFuturesLogin || Global.isStockLogin) {
        }


        // The soft keyboard is hidden each time the main screen resumes.
        CommonUtils.hideInputMethod(this);

        // Runs on every resume but does real work only the first time, because of the httpAPI
        // guard in LoginTuiSong.
        LoginTuiSong("jiguang");

        //新版本推送
        afterClickJPush();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * 每小时更新一次主力合约
     */
    private void initMaincontractSet() {
        ReqSqliteDataUtil reqSqliteDataUtil = ReqSqliteDataUtil.getInstance(this);

        // interval(1, 1, HOURS) emits first after one hour and then every hour; emissions are
        // delivered on the main thread.
        Observable<Long> interval = Observable.interval(1, 1, TimeUnit.HOURS);
        // Registered through addDisposable rather than kept in a field; updateForeBackSwitch also
        // triggers an immediate refresh on return to the foreground.
        addDisposable(interval.observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Log4a.i("更新主力合约", "定时开始更新主力合约");
                    reqSqliteDataUtil.reqMainContractData();
                }));
    }

    private void getWelcomeImage() {
        // 处理启动图 launch_image_1124*2436
        String launchImageUrl = AccessDbManager.create(SysDictDao.class).getWelcomeImageTime("launch_image_1124*2436");
        String launchImageUrlLocal = SharePrefUtil.get(this, "launch_image_1124*2436");
        String localFilePath = SharePrefUtil.get(this, "welcome_image_path");

        // Because && binds before ||, a missing local file path alone is enough to start a
        // download. Otherwise a download starts only when the server URL and the stored URL are
        // both present and differ.
        if (!CommonUtils.isEmpty(launchImageUrl) &&
                !CommonUtils.isEmpty(launchImageUrlLocal) &&
                !launchImageUrl.equals(launchImageUrlLocal)
                || CommonUtils.isEmpty(localFilePath)) {
            startDownload(launchImageUrl,false);
            LogUtils.d(TAG, "welcomeImageUrl->=" + launchImageUrl);
        }

        // 处理横屏启动图 launch_image_2224*2496
        String launchImageUrlPad = AccessDbManager.create(SysDictDao.class).getWelcomeImageTime("launch_image_2224*2496");
        String launchImageUrlPadLocal = SharePrefUtil.get(this, "launch_image_2224*2496");
        String localFilePathPad = SharePrefUtil.get(this, "welcome_image_pad_path");

        // Same rule for the landscape image, which uses its own URL key and its own stored path
        // key.
        if (!CommonUtils.isEmpty(launchImageUrlPad) &&
                !CommonUtils.isEmpty(launchImageUrlPadLocal) &&
                !launchImageUrlPad.equals(launchImageUrlPadLocal)
                || CommonUtils.isEmpty(localFilePathPad)) {
            startDownload(launchImageUrlPad,true);
            LogUtils.d(TAG, "welcomeImageUrl pad->=" + launchImageUrlPad);
        }
    }

    /* *
     *
     * 手机记录的需要清除的次数为clearFlag，数据库的需要清除的次数为serverFlag，serverFlag大于clearFlag时清除WebView缓存(并将clearFlag置为serverFlag)
     */
    void webviewClearCache() {
        //当前手机记录的需要清除的CacheFlag
        int clearCacheFlag = (int) SharePrefUtil.get(GlobalBaseApp.getInstance(), "webview_clear_cache", 0);
        //后台配置的需要清除的CacheFlag
        int serverCacheFlag = AccessDbManager.create(SysDictDao.class).getWebviewClearCache();
        Log4a.e("webviewClearCache", "webviewClearCache-----clearFlag = " + clearCacheFlag + " serverFlag = " + serverCacheFlag);
        // Example: stored flag 2 and server flag 3 clears everything and stores 3; on the next run
        // the server still says 3, so nothing is cleared. A server value equal to or below the
        // stored one never clears.
        if (serverCacheFlag > clearCacheFlag) {
            Log4a.e("webviewClearCache", "webviewClearCache-----clear");
            // The CookieSyncManager instance is created before CookieManager is used, because the
            // pre-Lollipop branch syncs through CookieSyncManager.getInstance().
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager instance = CookieManager.getInstance();
            // From Lollipop on, flush() writes the cookie removal to disk; older versions rely on
            // CookieSyncManager.sync() instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                instance.removeSessionCookies(null);
                instance.removeAllCookie();
                instance.flush();
            } else {
                instance.removeSessionCookies(null);
                instance.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            WebStorage.getInstance().deleteAllData();
            Log4a.e("webviewClearCache", "webviewClearCache-----getTotalCacheSize = " + DataCleanManagerUtils.getTotalCacheSize(this));
            DataCleanManagerUtils.clearAllCache(this);
            // The flag is stored only after cookies, web storage and the app caches have been
            // cleared.
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "webview_clear_cache", serverCacheFlag);
        }
    }

    private void startDownload(String launchImageUrl, boolean isPad) {
        String launchImage = isPad ? "launch_image_2224*2496" : "launch_image_1124*2436";
        // Example: the phone image is saved as <filesDir>/welcome/launch_image_1124*2436.png and
        // the pad image as <filesDir>/welcome/launch_image_2224*2496.png.
        String imageFilePath = getFilesDir().getAbsolutePath() + "/welcome/"+launchImage+".png";
        LogUtils.d(TAG, "welcomeImageUrl->=frescoDownloadImg " + "filePath = " + imageFilePath);
        String filePath = imageFilePath;
        String imageUrl = launchImageUrl;
        FrescoUtils.frescoDownloadImg(this, imageUrl, imageFilePath, new FrescoUtils.OnGetFrescoImgListener() {

            @Override
            public void getFrescoImgByteSuccess(File file) {
                if (file != null) {
                    LogUtils.d(TAG, "welcomeImageUrl->=frescoDownloadImg " + "getFrescoImgByteSuccess filePath = " + filePath + " imageUrl = " + imageUrl);
                    // On success, both the file path and the URL are stored under the keys
                    // getWelcomeImage compares, so the same image is not downloaded again. On
                    // failure nothing is stored, so the next check tries again.
                    if (isPad) {
                        SharePrefUtil.put(MainActivity.this, "welcome_image_pad_path", filePath);
                        SharePrefUtil.put(MainActivity.this, "launch_image_2224*2496", imageUrl);
                    }else{
                        SharePrefUtil.put(MainActivity.this, "welcome_image_path", filePath);
                        SharePrefUtil.put(MainActivity.this, "launch_image_1124*2436", imageUrl);
                    }

                }
            }

            @Override
            public void getFrescoImgByteFail() {
                LogUtils.d(TAG, "welcomeImageUrl->=frescoDownloadImg " + "getFrescoImgByteFail");
            }
        });
    }

    /**
     * 页面返回结果处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped before the request code is examined.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PERMISSION_REQUESTCODE:
                // Forwards the result to the fragment registered under "tag_tab1", which must have
                // been added by that tag.
                mFragmentManager.findFragmentByTag("tag_tab1").onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void LoginTuiSong(String phoneType) {

        // After the first call has set httpAPI, both onResume and the AfterGetToken event return
        // here without resending the token.
        if (this.httpAPI != null)
            return;

        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        Global.phoneType = phoneType;
        TuiSongHttpUtil.tuiSongSendToken(MainActivity.this, phoneType, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object o) {
                // "tuisong_is_first" defaults to true, so the first successful token send triggers
                // the local-to-server alert merge in getTuiSongWarnList. If the send fails,
                // nothing is stored and no alerts are synced.
                boolean is_first = SharePrefUtil.getBoolean(MainActivity.this, "tuisong_is_first", true);
                LogUtils.i("http..........111...", is_first);
                getTuiSongWarnList(is_first);
            }

            @Override
            protected void tuisongOnFail(String exception) {

            }
        });
    }

    public void getTuiSongWarnList(boolean is_first) {
        if (is_first){
            List<RemindContractBean> list = RemindUtils.getAll();

            // With no local alerts, the first-run flag is cleared at once and the server list is
            // fetched, replacing local data.
            if (list == null || list.isEmpty()) {
                //如果没有本地，直接查询
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "tuisong_is_first", false);
                sendGetWarnList();

            } else {
                //本地有预警时先上传到服务器，再用返回的列表更新本地
                TuiSongHttpUtil.putWarnListFromLocal(list, new TuiSongHttpUtil.AfterTuiSongLogin() {
                    @Override
                    protected void tuisongOnSuccess(Object o) {
                        if (o instanceof TuiSongGetWarnList) {
                            TuiSongGetWarnList cc = (TuiSongGetWarnList) o;
                            RemindUtils.addWarnList(cc.getData());

                        }
                        SharePrefUtil.put(MainActivity.this, "tuisong_is_first", false);
                    }

                    @Override
                    protected void tuisongOnFail(String exception) {
                        ToastUtil.showShort(exception);
                    }
                });
            }
        }else{
            sendGetWarnList();
        }
    }

    private void sendGetWarnList() {

        // On success, all local alerts are deleted and replaced with the server list. On failure a
        // toast is shown and the local alerts are left untouched.
        TuiSongHttpUtil.getWarnList("0", new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object o) {
                if (o instanceof TuiSongGetWarnList) {
                    TuiSongGetWarnList cc = (TuiSongGetWarnList) o;
                    RemindUtils.deleteAllLocale();
                    RemindUtils.addWarnList(cc.getData());
                }
            }

            @Override
            protected void tuisongOnFail(String exception) {
                ToastUtil.showShort("预警列表拉取失败:" + exception);
            }
        });
    }

    /**
     * A newly obtained push token triggers registration with that token's type, but only if
     * LoginTuiSong has not already run for this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventbusMainThread(EventBusUtil.AfterGetToken event) {
        LoginTuiSong(event.getType());
    }

    private void initPermissions() {
        List<String> permissionList = new ArrayList<>();
        // With storage already granted, or from API 33 where it is never granted, logging, the
        // welcome image and the WebView cache are set up now. Otherwise that work is left to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Global.LOGFILEPATH = "/NewMtrader_zhida/commonLog";
            CommonUtils.updateExternalStorageState(this);
            Log4aInit.init(getApplicationContext());
            getWelcomeImage();
            webviewClearCache();
        }
        if (Build.VERSION.SDK_INT >= 33) {//Android 13才有新增的通知权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        // All missing permissions go out in a single request; the results come back to
        // onRequestPermissionsResult under PERMISSION_REQUESTCODE.
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUESTCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUESTCODE:
                // An empty result array, which the system returns when the request is cancelled,
                // handles nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        switch (permission) {
                            // Granting storage runs the same setup as the already-granted path in
                            // initPermissions; denial only shows a toast, so logging, the welcome
                            // image and WebView cache clearing stay skipped until a later grant.
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                    ToastUtil.showShort(getString(R.string.permission_error_storage));
                                } else {
                                    Global.LOGFILEPATH = "/NewMtrader_zhida/commonLog";
                                    CommonUtils.updateExternalStorageState(this);
                                    Log4aInit.init(getApplicationContext());
                                    getWelcomeImage();
                                    webviewClearCache();
                                }
                                break;
                            case Manifest.permission.POST_NOTIFICATIONS:
                                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                    ToastUtil.showShort("通知权限未获取");
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

    public void openDrawerLayout() {
    }

    /**
     * On each return to the foreground, main contracts are refreshed immediately instead of
     * waiting for the next hourly tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateForeBackSwitch(FrontBackSwitchEvent event) {
        if (event.isFront()) {

            ReqSqliteDataUtil reqSqliteDataUtil = ReqSqliteDataUtil.getInstance(this);
            Log4a.i("更新主力合约", "从后台返回前台更新主力合约");
            reqSqliteDataUtil.reqMainContractData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotificationBean(NotificationBean event) {

    }

    /**
     * Delegates to the home fragment; returns 0 while no home fragment exists.
     */
    public int getOgId() {
        if (homeFragment != null) {
            return homeFragment.getOgId();
        }
        return 0;
    }

    /**
     * 推离过来时处理
     * @param goToUrlEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoToUrl(GoToUrlEvent goToUrlEvent) {
        // The event's URL must contain "link=" for processURL to act, and its classify must be 6,
        // 7 or 8.
        processURL(goToUrlEvent.getClassify(), goToUrlEvent.getUrl());
    }
}
