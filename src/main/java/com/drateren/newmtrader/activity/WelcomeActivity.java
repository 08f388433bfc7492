/*
 * Runs the splash screen that prepares app-wide state before the main screen opens. onCreate first
 * checks whether a relaunch only brought an existing task to the front. Otherwise it copies stored
 * preferences and local dictionary values into the static fields of Global, BaseUrl, Constant and
 * StoreConstants, seeds default menu and filter rows once, starts the local data request and asks
 * the server for its clock. onResume then polls that request on the main-thread handler, applies
 * dictionary-driven addresses once the dictionary table is ready, and schedules the jump to
 * MainActivity. startAct is the single gate for that jump, and isClickedImg holds the automatic
 * paths back while an advert page is open.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.StoreConstants;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.PersonalInformation;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beanHelp.TradeSetListHelp;
import com.dalverix.android.common.db.beandao.FilterDao;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ScreenSizeUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.beans.MarketConst;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.ViewPagerImageAdapter;
import com.drateren.newmtrader.utils.PingNetUtil;
import com.drateren.newmtrader.utils.ReadLogUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import me.pqpo.librarylog4a.Log4a;

import retrofit2.Call;

/**
 * All timers and polls run through the handler field, so they share the main thread with the view
 * callbacks and need no locking.
 */
public class WelcomeActivity extends BaseActivity {
    private String TAG = "WelcomeActivity";
    private TextView tvUse;
    private LinearLayout llView;
    private ViewPager vpView;
    private SeekBar sbLoad;
    private ImageView iv_welcome_bg;
    private View mIvWelcomeBg;

    private Runnable progressRunnable;
    private Runnable dataUpdateRunnable;
    private ReqSqliteDataUtil reqSqliteDataUtil;
    /**
     * Counts ticks of progressRunnable from 0 to 100; it is set back to 0 after each full pass
     * except the last.
     */
    private int progress;
    /**
     * Number of full 0-to-100 passes of progressRunnable; onResume resets it to 0, and the second
     * pass ends the loop.
     */
    private int progressCount;
    private RelativeLayout rl_welcome_bg;
    /**
     * Set only when the advert image opens a web page; while true, the three-second timer and the
     * progress loop leave the jump to onActivityResult or the use button.
     */
    private boolean isClickedImg;
    private boolean isActStarted;

    private Call<String> getServerTimeCall;
    private Call<PersonalInformation> appLoginCall;
    private int partitionIndex;
    private boolean isNetAvailable = false;
    private HttpAPI httpAPI;
    /**
     * Wall-clock millis taken at the start of onCreate, read back in onDestroy to log how long the
     * splash lived.
     */
    long time = 0;
    private PingNetUtil pingNetUtil;
    private String marketIp;
    /**
     * Created during construction on the main thread, so every posted runnable runs there;
     * onDestroy clears all of them.
     */
    private Handler handler = new Handler();

    @Override
    protected int layoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //标志APP初始化
        AppManager.getInstance().setAppInit(1);
        // Taken before super.onCreate so the logged lifetime includes the base class setup.
        time = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        LogUtils.e("WelcomeActivity > onCreate");
        // A launch flagged as brought-to-front means the task already existed, so the splash must
        // not run its full setup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 验证安卓系统是否因为后台杀死进程，而重新启动App
            if (!Global.hasEnterApp) {
                LogUtils.e("WelcomeActivity > 应用进程被后台杀死，重启应用");
                Log4a.e("后台杀死监控", "WelcomeActivity > 应用进程被后台杀死，重启应用");
                // Global.hasEnterApp still false on a brought-to-front launch means the static
                // state was lost, so the app is rebuilt through restartApp instead of showing
                // screens that expect that state.
                restartApp(this);
                return;
            } else {
                // The stored stamp and its flag are cleared on every path below, so each
                // background stamp is judged only once.
                long current_time = (Long) SharePrefUtil.get(this, "current_time", 0L);
                boolean current_time_falg = (Boolean) SharePrefUtil.get(this, "current_time_falg", false);
                //最小化APP距离
                long diffTime = System.currentTimeMillis() - current_time;
                //判断是否超过指定时间
                if (current_time_falg && diffTime > StoreConstants.DIFFER) {
                    // Example: with DIFFER at 300000 ms (a dictionary value of 5 minutes), a stamp
                    // 360000 ms old restarts the app, while one 120000 ms old falls to the else
                    // branch. Popping first leaves only this activity before the restart.
                    AppManager.getInstance().popAllActivityUntillOne(WelcomeActivity.class);
                    SharePrefUtil.put(this, "current_time", 0L);
                    SharePrefUtil.put(this, "current_time_falg", false);
                    Log4a.e("后台杀死监控", "WelcomeActivity > 应用进程超过时间，重启应用");
                    restartApp(this);
                    return;
                } else {
                    SharePrefUtil.put(this, "current_time", 0L);
                    SharePrefUtil.put(this, "current_time_falg", false);
                    // The absence was short, so this extra splash closes and the existing screens
                    // stay as they were.
                    finish();
                }
                return;
            }
        } else {
            // A normal launch clears any stale background stamp so a later brought-to-front launch
            // does not measure from it.
            SharePrefUtil.put(this, "current_time", 0L);
            SharePrefUtil.put(this, "current_time_falg", false);
        }
        //移动后台服务器地址
        if ("release".equals(Constant.BUILDCONFIG_TYPE_RELEASE)) {
            // The build-type constant picks which default server address is used; a value already
            // stored under this key wins over either default.
            Global.gBestIpMobileBackgroundServer = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_mobilebackgroundserver", "http://mobile-server.example:11150/zdtd/");
        } else {
            Global.gBestIpMobileBackgroundServer = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_mobilebackgroundserver", "http://192.168.1.212:8054/zdtd/");
        }
        //初始化控件
        initView();
        //初始化数据
        initData();
        //网络相关初始化
        initNet();
        //本地数据初始化
        initLocal();
        //删除日志
        ReadLogUtils.deleteOldTraderLog2();
        //删除一个月前的消息
        long time = System.currentTimeMillis();
        LogUtils.e(2592000000L);
        // Thirty days is 30 × 86,400,000 = 2,592,000,000 ms, so the cutoff passed to
        // getAllListTime is the time 30 days ago in yyyyMMdd HH:mm. The local time here shadows
        // the field, so the field keeps the onCreate start.
        String endDate = DateUtils.parseLongToDate(time - 2592000000L, "yyyyMMdd HH:mm");
        List<NotificationBean> mData = AccessDbManager.create(NotificationDao.class).getAllListTime(endDate);
        // Delete runs only on a non-empty result, so a null or empty query changes nothing.
        if (mData != null && mData.size() > 0) {
            AccessDbManager.create(NotificationDao.class).delete(mData);
        }
        pingNetUtil = new PingNetUtil(getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

        // getWeb only reads the launch URI and logs; it changes no state.
        getWeb();
    }

    private void getWeb() {
        Uri data = getIntent().getData();
        // The intent data is null for an ordinary launcher start, so the log step runs only when
        // the activity was opened from a link.
        if (data != null) {
            // Only the userName query parameter is read; the second half of the logged text is a
            // fixed mask. Without a userName parameter, the text begins with "null".
            String contentStr = data.getQueryParameter("userName") + "---" + "******";
            LogUtils.e("set", contentStr);
        }
    }

    private void initData() {
        // Sound switches use getBoolean with no explicit default, while each vibrate switch falls
        // back to true when nothing is stored.
        Global.EntrustSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_entrust_sound");
        Global.EntrustVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_entrust_vibrate", true);
        Global.DealSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_deal_sound");
        Global.DealVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_deal_vibrate", true);
        Global.CancleSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_cancel_sound");
        Global.CancleVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_cancel_vibrate", true);
        Global.isYujingSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_yujing_sound");
        Global.isYujingVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_yujing_vibrate", true);
        Global.isGuaDanSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_guadan_sound");
        Global.isGuaDanVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_guadan_vibrate", true);

        Global.isScreenBright = (Boolean) SharePrefUtil.get(getApplicationContext(), "systemset_screenbright", true);
        Global.gNeedOrderComfirm = (Boolean) SharePrefUtil.get(getApplicationContext(), "systemset_orderconfirm", true);
        Global.notice_openAccount = (Boolean) SharePrefUtil.get(getApplicationContext(), "notice_optionaccount", true);
        Global.gCanShowBitcoin = (Boolean) SharePrefUtil.get(getApplicationContext(), "flag_show_bitcoin", false);

        Global.isShowNotification = (Boolean) SharePrefUtil.get(getApplicationContext(), "systemset_notification", true);
        Global.backhand_selected = (Integer) SharePrefUtil.get(getApplicationContext(), "backhand_selected", 0);
        Global.gRedKlineShowStyle = (Integer) SharePrefUtil.get(getApplicationContext(), "systemset_klinetype", 0);
        Global.pointOrderSubPrice = (Integer) SharePrefUtil.get(getApplicationContext(), "pointorder_price_sub", 5);
        Global.chooseCurrency = (Integer) SharePrefUtil.get(getApplicationContext(), "CHOOSE_CURRENCY", 0);
        Global.gTimeCycle = (String) SharePrefUtil.get(getApplicationContext(), "record_time_type", MarketConst.TIME);
        // The time-chart cycle starts equal to the stored time cycle; only the K-line cycle has
        // its own key.
        Global.gTimeKlineCycle = Global.gTimeCycle;
        Global.gKlineCycle = (String) SharePrefUtil.get(getApplicationContext(), "record_kline_type", MarketConst.DAY);
        Global.gShowDealDetails = (Boolean) SharePrefUtil.get(getApplicationContext(), "record_is_show_details", false);
        Global.gBottomDetailTabIndex = (Integer) SharePrefUtil.get(getApplicationContext(), "record_show_details_time_kline", 0);
        Global.gThemeSelectValue = (Integer) SharePrefUtil.get(getApplicationContext(), "theme_select_value", 0);


        // A stored value of 0 selects day mode and any other value selects night mode.
        if (Global.gThemeSelectValue == 0) {
            //日间
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // Read from the local dictionary table before the network refresh;
        // afterSysDictUpdateFinish reads it again once fresh data arrives.
        BaseUrl.HTTP_HOST_LIVE = AccessDbManager.create(SysDictDao.class).getLiveUrl("COMMON");

        //首次使用app初始化
        initFirstTimeData();
        // The start flag makes the language default apply once; after that, the saved language
        // choice is left alone.
        if (!LanguagesManager.getIsStart(this)) {
            //第一次启动
            LanguagesManager.setIsStart(this);
            //切换默认语言
            LanguagesManager.setSystemLanguage(this);
        }
        // The flag is true only when equalsLanguage matches the app language against Locale.US;
        // every other result clears it.
        if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(getApplicationContext()), Locale.US)) {
            Global.appUseUSLanguage = true;
        } else {
            Global.appUseUSLanguage = false;
        }

        // Each address comes from a stored best-IP value and falls back to a built-in default only
        // when nothing was stored; the server address may later be replaced in
        // afterSysDictUpdateFinish.
        BaseUrl.HTTP_HOST_BEST_IP = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_server_address", "http://203.0.113.1:12015/");
        Global.gBestIpSynTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_syntrade", "203.0.113.2:7008");
        Global.gBestIpStockTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_stocktrade", "203.0.113.2:7008");
        Global.gBestIpMoniFutureTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_monifuturetrade", "203.0.113.2:7012");
        Global.gBestIpFutureTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_futuretrade", "203.0.113.2:7008");
        Global.gBestIpMoniStockTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_monistocktrade", "203.0.113.2:7012");
    }

    /**
     * 用户首次启动APP初始化
     */
    private void initFirstTimeData() {
        //首次进入时添加默认交易菜单
        if ((boolean) SharePrefUtil.get(getApplicationContext(), "isFirstTimeEnterApp2", true)) {
            // Each flagged block in this method clears its own preference flag right after adding
            // its rows, so those rows are added once per install.
            AccessDbManager.create(TradeListSetDao.class).add(TradeSetListHelp.Companion.getTradeSetlist());
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "isFirstTimeEnterApp2", false);
        }
        //初始化默认筛选
        if (AccessDbManager.create(FilterDao.class).getListNumber() <= 0) {
            // Unlike the flagged blocks, the default filters are keyed on the table being empty,
            // so they are added again whenever the filter table has no rows.
            AccessDbManager.create(FilterDao.class).add(TradeSetListHelp.Companion.getFilterList());
        }

        //首次添加保证金交易菜单及筛选
        if ((boolean) SharePrefUtil.get(getApplicationContext(), "sp_is_first_time_add_hs_margin", true)) {
            // Adds the margin menu rows and filters once; the fund rows go through addOrUpdate so
            // an existing row is updated rather than added twice.
            AccessDbManager.create(TradeListSetDao.class).add(TradeSetListHelp.Companion.getMarginTradeSetList());
            AccessDbManager.create(TradeListSetDao.class).addOrUpdate(TradeSetListHelp.Companion.addOrUpdateFundTradeSetList());
            AccessDbManager.create(FilterDao.class).add(TradeSetListHelp.Companion.getFilterListHS());
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_is_first_time_add_hs_margin", false);
        }

        //首次更新保证金交易菜单，并同步记住账户的勾选状态
        if ((boolean) SharePrefUtil.get(getApplicationContext(), "sp_is_first_time_add_hs_margin2", true)) {
            // Runs once: updates the margin menu, then brings the remember-name flag of each saved
            // login in line with the account table.
            AccessDbManager.create(TradeListSetDao.class).addOrUpdate(TradeSetListHelp.Companion.updateMarginTradeSetList());
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_is_first_time_add_hs_margin2", false);

            //读取用户所有账户列表
            List<String> accountList = AccessDbManager.create(TradeAccountDao.class).getAccountNameList();
            Gson gson = new Gson();

            // Gson returns null for a null string, so a key that was never written gives null and
            // the null check below skips that list.
            List<ZhiWenUtils.LoginInfo> futureloginInfoList = gson.fromJson(SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_future"), new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                }.getType());
            if (futureloginInfoList != null && !futureloginInfoList.isEmpty()) {
                //如果该账户已有对应的记住密码，则勾选
                for (ZhiWenUtils.LoginInfo user : futureloginInfoList) {
                    if (accountList.contains(user.getUserName())) {
                        user.setIsRemeberName(true);
                    } else {
                        user.setIsRemeberName(false);
                    }
                }
                // The updated list is written back as JSON under the same key; the stock and
                // unified blocks repeat the same steps for their own keys.
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_future", gson.toJson(futureloginInfoList));
            }

            List<ZhiWenUtils.LoginInfo> stockloginInfoList = gson.fromJson(SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_stock"), new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
            }.getType());
            if (stockloginInfoList != null && !stockloginInfoList.isEmpty()) {
                //如果该账户已有对应的记住密码，则勾选
                for (ZhiWenUtils.LoginInfo user : stockloginInfoList) {
                    if (accountList.contains(user.getUserName())) {
                        user.setIsRemeberName(true);
                    } else {
                        user.setIsRemeberName(false);
                    }
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_stock", gson.toJson(stockloginInfoList));
            }

            List<ZhiWenUtils.LoginInfo> unifiedloginInfoList = gson.fromJson(SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_unified"), new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
            }.getType());
            if (unifiedloginInfoList != null && !unifiedloginInfoList.isEmpty()) {
                //如果该账户已有对应的记住密码，则勾选
                for (ZhiWenUtils.LoginInfo user : unifiedloginInfoList) {
                    if (accountList.contains(user.getUserName())) {
                        user.setIsRemeberName(true);
                    } else {
                        user.setIsRemeberName(false);
                    }
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_unified", gson.toJson(unifiedloginInfoList));
            }
        }
    }

    private void initLocal() {
        // Runs last in onCreate, after initData has loaded the remind preferences into Global.
        RemindUtils.initGlobalRemindMap();
    }

    private void initNet() {
        //获取服务器时间
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        getServerTimeCall = httpAPI.getServiceCurrTime();
        getServerTimeCall.enqueue(new BaseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                long serviceTime = DateUtils.parseStringToLong(result);
                long deviceTime = System.currentTimeMillis();
                //与服务器时间相差超过一小时
                if (Math.abs(deviceTime - serviceTime) > 3600000L) {
                    // Example: server 10:00:00 and device 08:00:00 give a gap of 7,200,000 ms,
                    // over the 3,600,000 ms limit, so timeMinus becomes +7,200,000 and device time
                    // plus timeMinus equals server time. Within the hour, timeMinus is left
                    // unchanged.
                    Global.isBeiJingTime = false;
                    Global.timeMinus = serviceTime - deviceTime;
                } else {
                    Global.isBeiJingTime = true;
                }
            }

            // A failed request leaves isBeiJingTime and timeMinus as they were.
            @Override
            public void onFail(String error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the pass count lets progressRunnable run its two full passes again after each
        // resume.
        progressCount = 0;
        // Posted at once, so the first poll happens on the next pass of the main loop rather than
        // 100 ms later.
        handler.post(dataUpdateRunnable);
        AccessDbManager.create(FuturesDao.class).getExchangeNoList();
        AccessDbManager.create(FuturesDao.class).getCFuturesExchangeNoList();
        //未点击图片时，自动跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each resume schedules a new three-second timer; repeats do no harm because
                // startAct lets only its first call through.
                if (!isClickedImg) {
                    startAct();
                }
            }
        }, 3000);

        // The address and dictionary reads wait one second after resume; onDestroy drops them if
        // the activity closes sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //启动行情IP检查
                startMarketChartSocket();
                //获取设置切到后台的时间
                startFetchBackgroundPeriod();
                //获取隐私政策地址
                startFetchPrivacyPolicyAddr();
            }
        }, 1000);
    }

    private void startFetchPrivacyPolicyAddr() {
        // Each dictionary value replaces its Global field only when non-empty, so the existing
        // value stays when the dictionary lacks the row.
        String strValue = AccessDbManager.create(SysDictDao.class).getDescriptionByType("privacy_policy_addr");
        if (StringUtils.isNotEmpty(strValue)) {
            LogUtils.i("testcoffee", "后台隐私政策链接：" + strValue);
            Global.PRIVACY_POLICY_URL = strValue;
        }
        strValue = AccessDbManager.create(SysDictDao.class).getDescriptionByType("yewu_hotline_number");
        if (StringUtils.isNotEmpty(strValue)) {
            LogUtils.i("testcoffee", "客服电话：" + strValue);
            Global.gCustomServicePhone = strValue;
        }
    }

    /**
     * 获取设置切到后台的时间（配置单位：分钟，转换为毫秒）
     */
    private void startFetchBackgroundPeriod() {
        // The dictionary value is in minutes; for example "5" gives 5 × 60 × 1000 = 300000 ms, the
        // DIFFER that onCreate compares against on a later brought-to-front launch. An empty value
        // keeps the current DIFFER.
        String strValue = AccessDbManager.create(SysDictDao.class).getDescriptionByType("background_restart_period");
        if (StringUtils.isNotEmpty(strValue)) {
            StoreConstants.DIFFER = Long.parseLong(strValue) * 60 * 1000;
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        tvUse = (TextView) findViewById(R.id.tv_use);
        llView = (LinearLayout) findViewById(R.id.ll_view);
        vpView = (ViewPager) findViewById(R.id.vp_view);
        sbLoad = (SeekBar) findViewById(R.id.sb_load);
        iv_welcome_bg = (ImageView) findViewById(R.id.iv_welcome_bg);
        rl_welcome_bg = (RelativeLayout) findViewById(R.id.rl_welcome_bg);

        // Same view as iv_welcome_bg, held as a plain View only to attach the advert click.
        mIvWelcomeBg = findViewById(R.id.iv_welcome_bg);
        mIvWelcomeBg.setOnClickListener(view -> onViewClicked());

        //设置广告
        ViewPagerImageAdapter adapter = new ViewPagerImageAdapter(this);
        vpView.setAdapter(adapter);
        vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The use button shows only on the page at index 3, the fourth advert page.
                if (position == 3) {
                    tvUse.setVisibility(View.VISIBLE);
                } else {
                    tvUse.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //点击关闭广告
        tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct();
            }
        });

        // Any non-empty value other than "1" after trimming clears the default-image flag; an
        // empty value or "1" leaves Global.gIsUseDefaultWelcomeImg as it was.
        String is_use_default_welcome_img = AccessDbManager.create(SysDictDao.class).getDescriptionByType("is_use_default_welcome_img");
        if (StringUtils.isNotEmpty(is_use_default_welcome_img) && !"1".equals(is_use_default_welcome_img.trim())) {
            Global.gIsUseDefaultWelcomeImg = false;
        }

        //判断使用default或者本地
        if (Global.gIsUseDefaultWelcomeImg == false) {
            String welcomeImageUrl;
            // Tablets and phones keep separate stored image paths.
            if (ScreenSizeUtil.isPad(this)) {
                welcomeImageUrl = SharePrefUtil.get(this, "welcome_image_pad_path");
            } else {
                welcomeImageUrl = SharePrefUtil.get(this, "welcome_image_path");
            }
            LogUtils.d(TAG, "welcomeImageUrl->=" + welcomeImageUrl);
            File targetfile = null;
            if (!CommonUtils.isEmpty(welcomeImageUrl)) {
                targetfile = new File(welcomeImageUrl);
            }
            // A stored path whose file is gone falls back to the bundled image, picked by the
            // flavor constant.
            if (targetfile != null && targetfile.exists()) {
                iv_welcome_bg.setImageURI(Uri.fromFile(targetfile));
            } else {
                //本地图片不存在时使用默认图片
                if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
                    iv_welcome_bg.setImageResource(R.mipmap.image_welcome_jinshang);
                } else {
                    iv_welcome_bg.setImageResource(R.mipmap.image_welcome);
                }
            }
        }
        reqSqliteDataUtil = ReqSqliteDataUtil.getInstance(getApplicationContext());
        // initView runs on the shared instance before any request is started on it.
        reqSqliteDataUtil.initView();

        sbLoad.setEnabled(false);
        sbLoad.setMax(100);
        // Both checks must pass; if either fails, no request starts and the update poll takes its
        // offline branch.
        if (!ConnectionUtils.isNetworkConnected(getApplicationContext())
                || !ConnectionUtils.isNetworkAvailable(getApplicationContext())) {
            isNetAvailable = false;
        } else {
            isNetAvailable = true;
            reqSqliteDataUtil.requestSqliteData();
        }
        // Each run moves progress up by one and, if not done, posts itself again 20 ms later. If
        // the data request finishes first it stops and jumps at once; otherwise two full passes of
        // 100 ticks, about 200 × 20 ms = 4 s, end it with the jump. The jump is skipped while an
        // advert page is open.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                progress++;
                if (progress >= 100) {
                    progressCount++;
                    if (progressCount == 2) {
                        handler.removeCallbacks(progressRunnable);
                        LogUtils.i(TAG, " 5秒后++++"
                                + "progressCount:" + progressCount);
                        if (!isClickedImg) {
                            startAct();
                        }
                    } else {
                        progress = 0;
                        handler.postDelayed(progressRunnable, 20);
                    }
                } else {
                    if (reqSqliteDataUtil.isReqFinished) {
                        handler.removeCallbacks(progressRunnable);
                        LogUtils.i(TAG, "更新完+++"
                                + "progressCount:" + progressCount
                                + "  progress:" + progress);
                        if (!isClickedImg) {
                            startAct();
                        }
                    } else {
                        //延迟20毫秒
                        handler.postDelayed(progressRunnable, 20);
                    }
                }
            }
        };

        // Polls every 100 ms while online. When the dictionary request completes, its flag is
        // cleared before afterSysDictUpdateFinish runs, so that work happens once per completion;
        // the poll stops when the whole request reports finished. Offline, it makes one reconnect
        // call and stops.
        dataUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isNetAvailable) {
                    //系统字典表请求完成
                    if (reqSqliteDataUtil.isSysDictReqFinished) {
                        reqSqliteDataUtil.isSysDictReqFinished = false;
                        //重连期货的行情服务器
                        afterSysDictUpdateFinish();
                    }
                    //每100毫秒检查一次，直到数据更新完毕
                    if (reqSqliteDataUtil.isReqFinished) {
                        handler.removeCallbacks(dataUpdateRunnable);
                        LogUtils.i(TAG, "数据更新完。。。" + "Thread:" + Thread.currentThread().getName());
                    } else {
                        //延迟100毫秒
                        handler.postDelayed(dataUpdateRunnable, 100);
                    }
                } else {
                    //重连期货的行情服务器
                    restartMarketChartSocket();
                    handler.removeCallbacks(dataUpdateRunnable);
                }
            }
        };
    }

    /**
     * 系统字典更新完成后后续操作
     */
    private void afterSysDictUpdateFinish() {
        // Called from dataUpdateRunnable after the dictionary request completes, so every read
        // below sees the refreshed rows.
        restartMarketChartSocket();
        //查询是否开通股票市场权限
        Global.openStockMarketPermission = AccessDbManager.create(SysDictDao.class).getOpenStockMarketFlag();
        //更新直播地址
        BaseUrl.HTTP_HOST_LIVE = AccessDbManager.create(SysDictDao.class).getLiveUrl("COMMON");
        //更新选股地址
        BaseUrl.httpHost_StockPick = AccessDbManager.create(SysDictDao.class).getStockPickIP("SH");
        //更新推送地址
        BaseUrl.httpHost_TuiSong = AccessDbManager.create(SysDictDao.class).getTuiSongIP();
        //打新股 url
        Constant.IpoBaseUrl = AccessDbManager.create(SysDictDao.class).getIpoBaseUrl("SH");
        //理财详情url
        String cashTreasureUrl = AccessDbManager.create(SysDictDao.class).getCashTreasureBaseUrl();
        // An empty treasure URL keeps the existing Constant value, unlike the lines above, which
        // assign whatever the dictionary returns.
        if (!CommonUtils.isEmpty(cashTreasureUrl)) {
            Constant.CashTreasureUrl = cashTreasureUrl;
        }
        // With AccessConfig.cancelGateway set, a non-empty dictionary IP that differs from the
        // current one after trimming replaces it and is saved, so the next launch starts from it
        // in initData.
        if (AccessConfig.cancelGateway) {
            //更新最佳IP
            String ipUrl = AccessDbManager.create(SysDictDao.class).getBestIPUrl("COMMON");
            if (!CommonUtils.isEmpty(ipUrl) && !BaseUrl.HTTP_HOST_BEST_IP.equals(ipUrl.trim())) {
                BaseUrl.HTTP_HOST_BEST_IP = ipUrl.trim();
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_best_ip_key_server_address", BaseUrl.HTTP_HOST_BEST_IP);
            }
        }
        //最大保持时间
        String timeString = AccessDbManager.create(SysDictDao.class).getMaxKeepTime("COMMON");
        if (!CommonUtils.isEmpty(timeString)) {
            try {
                // Minutes to milliseconds: "30" gives 30 × 60 × 1000 = 1,800,000. A value that is
                // not an integer throws and is dropped by the empty catch, leaving the keep-alive
                // time unchanged.
                int time = Integer.valueOf(timeString);
                RemeberPasswordUtils.INSTANCE.setKeepaliveTime(time * 60 * 1000);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Logs how long the activity lived since the start of onCreate.
        LogUtils.d("耗时","time->="+(System.currentTimeMillis()-time));
        super.onDestroy();
        // Drops every pending timer and poll, so none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void onViewClicked() {
        String url = AccessDbManager.create(SysDictDao.class).getDescriptionByType("advertise_click_url");
        // With no advert URL the click does nothing and the automatic jumps stay active.
        if (!CommonUtils.isEmpty(url)) {
            // Set before the web page opens so timers that fire while it is showing do not open
            // the main screen behind it.
            isClickedImg = true;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("from", "WelcomeActivity");
            intent.putExtra("WebActivityTitle", getString(R.string.app_article_details));
            // Request code 1 is the one onActivityResult maps to startAct.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves the user on the splash; with isClickedImg now true,
        // only the use button then leads on.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                startAct();
                break;
        }
    }

    /**
     * 进入应用，跳转到主界面
     */
    private void startAct() {
        // Every route off the splash screen goes through here: the timer, the use button, the
        // progress loop and the advert return. Only the first opens the main screen. This activity
        // is not finished here: its data polling goes on until MainActivity.onStop finishes it.
        if (isActStarted) {
            return;
        }
        // Set before startActivity so any later path that reaches startAct returns at the guard.
        isActStarted = true;
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 设置行情IP地址
     */
    private void setMarketChartIp() {

    }

    /**
     * 启动行情IP检查
     */
    private void startMarketChartSocket() {
    }

    /**
     * 重设服务器IP
     */
    private void restartMarketChartSocket() {

    }
}
