package com.dalverix.android.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.dalverix.android.backdoor.BackdoorManager;
import com.dalverix.android.common.event.FrontBackSwitchEvent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.http.HttpAll;
import com.dalverix.android.common.jumper.PushJumpPageReader;
import com.dalverix.android.common.jumper.bridge.URLInfoImpl;
import com.dalverix.android.common.jumper.page.CommonWebJumppage;
import com.dalverix.android.common.jumper.page.ContractListJumpPage;
import com.dalverix.android.common.jumper.page.DLCListJumpPage;
import com.dalverix.android.common.jumper.page.OptionJumpPage;
import com.dalverix.android.common.jumper.page.ScreenerJumpPage;
import com.dalverix.android.common.jumper.page.SecurityStockListJumpPage;
import com.dalverix.android.common.jumper.page.StockFutureJumpPage;
import com.dalverix.android.common.jumper.page.StockMarketRankListJunpPage;
import com.dalverix.android.common.jumper.page.StockOptionJumpPage;
import com.dalverix.android.common.jumper.page.TurbineJumpPage;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.FloatWindowUtils;
import com.dalverix.android.common.utils.FrescoUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.me.bridge.jumppage.AboutUsJumppage;
import com.dalverix.android.me.bridge.jumppage.CloudOrderJumpPage;
import com.dalverix.android.me.bridge.jumppage.CloudZhiSunJumpPage;
import com.dalverix.android.me.bridge.jumppage.CommonFaqJumpPage;
import com.dalverix.android.me.bridge.jumppage.FeedbackAdviceJumppage;
import com.dalverix.android.me.bridge.jumppage.FutureShopJumpPage;
import com.dalverix.android.me.bridge.jumppage.MyChooseJumpPage;
import com.dalverix.android.me.bridge.jumppage.PasswordModifiedJumpPage;
import com.dalverix.android.me.bridge.jumppage.PreAlarmJumpPage;
import com.dalverix.android.me.bridge.jumppage.QuitAppJumppage;
import com.dalverix.android.me.bridge.jumppage.RiskAssessmentJumpPage;
import com.dalverix.android.me.bridge.jumppage.ServiceOnlineJumppage;
import com.dalverix.android.me.bridge.jumppage.StockShopJumpPage;
import com.dalverix.android.me.bridge.jumppage.SystemSetAccountManageJumpPage;
import com.dalverix.android.me.bridge.jumppage.SystemSetJumpPage;
import com.dalverix.android.service.bridge.jumppage.CashInAndOutJumpPage;
import com.dalverix.android.service.bridge.jumppage.CashTreasureJumpPage;
import com.dalverix.android.service.bridge.jumppage.ContractDetailJumppage;
import com.dalverix.android.service.bridge.jumppage.IntegratedQueryJumppage;
import com.dalverix.android.service.bridge.jumppage.MarginCenterJumpPage;
import com.dalverix.android.service.bridge.jumppage.NewStockJumpPage;
import com.dalverix.android.service.bridge.jumppage.OpenAccountJumpPage;
import com.dalverix.android.service.bridge.jumppage.OptionSubscribeJumpPage;
import com.dalverix.android.service.bridge.jumppage.OverseaCardJumppage;
import com.dalverix.android.service.bridge.jumppage.PermissionApplyJumpPage;
import com.dalverix.android.service.bridge.jumppage.ProgressCheckJumppage;
import com.drateren.newmtrader.appbase.MobConfig;
import com.mob.MobSDK;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The Application. getInstance gives the app context to code without one (string lookups,
 * preferences, the database helpers). onCreate sets up the preferences (SharePrefUtil, which must
 * come first), the backdoor server addresses kept from the last run, the routes and jump pages,
 * the record of uncaught crashes, image loading, the floating player window, the debug log
 * service and the foreground / background tracking.
 */
public class GlobalBaseApp extends Application {

    private static final String ROUTES = "com.alibaba.android.arouter.routes.";

    private static GlobalBaseApp instance;

    /** The uncaught-exception handler the process had before the app's own (see recordCrashes). */
    private static Thread.UncaughtExceptionHandler systemCrashHandler;
    /** Whether systemCrashHandler was taken (it may be null), so a later Application never takes its own. */
    private static boolean systemCrashHandlerTaken;

    /** Started activities; 0 means the app is in the background. */
    private int startedActivities = 0;

    public static Context getInstance() {
        return instance;
    }

    /**
     * The application's resources take the night mode the app sets (AppCompatDelegate, 夜间模式) as its pages do, so
     * colours looked up through the application (ThemeChangeUtil, getInstance().getResources()) match the page.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        int mode = AppCompatDelegate.getDefaultNightMode();
        int night = mode == AppCompatDelegate.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES
                : mode == AppCompatDelegate.MODE_NIGHT_NO ? Configuration.UI_MODE_NIGHT_NO
                : Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Configuration config = res.getConfiguration();
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != night) {
            Configuration changed = new Configuration(config);
            changed.uiMode = night | (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
            res.updateConfiguration(changed, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the build's version, read by the about page, the update check and the logs
        Global.VERSION_NAME = com.drateren.newmtrader.BuildConfig.VERSION_NAME;
        Global.VERSION_CODE = com.drateren.newmtrader.BuildConfig.VERSION_CODE;

        SharePrefUtil.init(this);
        loadTempServerAddresses();

        // ARouter finds its route classes by scanning the installed dex files. Where there are none
        // (a JVM host such as Robolectric), the groups that arouter-compiler made for this module
        // ("app") are registered by hand: arouter-api's own group before init (init looks up its
        // interceptor service there), the app's groups and its provider index after it. A process
        // that makes a second Application (one per Robolectric test) re-inits ARouter with it.
        if (AccessConfig.isDebugOn) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notInitializedYet) {
            // first Application of this process
        }
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);

        // arouter-compiler makes the module's root and provider index at build time: found by name.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        try {
            ((IRouteRoot) Class.forName(ROUTES + "ARouter$$Root$$app").getConstructor().newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
            }
            // navigation(Class) looks providers up in Warehouse.providersIndex, which only ARouter's
            // own start-up fills and which is package-private: fill it through reflection.
            Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providersIndex");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, RouteMeta> providersIndex = (Map<String, RouteMeta>) field.get(null);
            ((IProviderGroup) Class.forName(ROUTES + "ARouter$$Providers$$app").getConstructor().newInstance()).loadInto(providersIndex);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The server list for reconnecting: the one kept from the last best-IP answer, else the
        // bundled assets/local_server_ip.json.
        HttpAll.initServerListMap();
        // The zdgj:// page names of URLInfoImpl and the jump pages that open them.
        PushJumpPageReader reader = PushJumpPageReader.getInstance();
        // app trade
        reader.registerJumpPage(URLInfoImpl.TYPE_RISK_ASSESSMENT, RiskAssessmentJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_PERMISSION_APPLY, PermissionApplyJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_QUIT_APP, QuitAppJumppage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_SERVICE_ONLINE, ServiceOnlineJumppage.class);
        // shops and lists
        reader.registerJumpPage(URLInfoImpl.TYPE_FUTURE_SHOP, FutureShopJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_STOCK_SHOP, StockShopJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_CLOUD_ORDER, CloudOrderJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_STOCKOPTION_LIST, StockOptionJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_STOCKFUTURE_LIST, StockFutureJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_TURBINE_LIST, TurbineJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_SCREENER_LIST, ScreenerJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_SECURITY_STOCK_LIST, SecurityStockListJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_STOCKMARKETRANKLIST_LIST, StockMarketRankListJunpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_OPTION_LIST, OptionJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_DLC_LIST, DLCListJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_CONTRACT_LIST, ContractListJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_MYCHOOSE_MANAGEMENT, MyChooseJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_MARGIN_CENTER, MarginCenterJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_CONTRACT_DETAIL, ContractDetailJumppage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_CLOUD_ZHISUN, CloudZhiSunJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_COMMON_FAQ, CommonFaqJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_COMMON_WEB, CommonWebJumppage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_ABOUT_US, AboutUsJumppage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_CASH_TREASURE, CashTreasureJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_SYSTEM_SET, SystemSetJumpPage.class);
        // newer modules
        reader.registerJumpPage(URLInfoImpl.TYPE_SYSTEM_SET_ACCOUNT_MANAGE, SystemSetAccountManageJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_NEW_STOCK, NewStockJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_PROGRESS_CHECK, ProgressCheckJumppage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_INTEGRATED_QUERY, IntegratedQueryJumppage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_FEEDBACK_ADVICE, FeedbackAdviceJumppage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_CASH_IN_AND_OUT, CashInAndOutJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_PASSWORD_MODIFIED, PasswordModifiedJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_PREALARM_MANAGEMENT, PreAlarmJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_OPTION_SUBSCRIBE, OptionSubscribeJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_OPEN_ACCOUNT, OpenAccountJumpPage.class);
        reader.registerJumpPage(URLInfoImpl.TYPE_OVERSEA_CARD, OverseaCardJumppage.class);
        // Push, analytics and share SDKs. The share SDK's privacy grant is only submitted once the
        // user has agreed to the privacy policy (PrivacyPolicyDialogTask stores the answer).
        JPushInterface.setDebugMode(AccessConfig.isDebugOn);
        JPushInterface.init(this);
        FirebaseAnalyticsInstance.init(this);
        MobSDK.init(this);
        if (SharePrefUtil.getBoolean(this, "privacy_policy_agreed", false)) {
            MobConfig.init();
        }
        recordCrashes();

        try {
            FrescoUtils.initialize(this);
        } catch (Exception e) {
            LogUtils.e("GlobalBaseApp", "image loading not set up: " + e);
        }
        try {
            FloatWindowUtils.init(this);
        } catch (Exception e) {
            LogUtils.e("GlobalBaseApp", "float window not set up: " + e);
        }
        if (AccessConfig.isDebugOn) {
            BackdoorManager.init(this);
        }
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    /**
     * An uncaught crash is kept for the back door's crash log pages (CrashLogListActivity): its
     * stack trace under the crash time, and that time added to "crash_log_time_keys". The handler
     * found at the first start then handles the crash as before.
     */
    private void recordCrashes() {
        if (!systemCrashHandlerTaken) {
            systemCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            systemCrashHandlerTaken = true;
        }
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            String key = DateUtils.parseLongToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            String keys = SharePrefUtil.get(this, "crash_log_time_keys");
            SharePrefUtil.put(this, key, Log.getStackTraceString(e));
            SharePrefUtil.put(this, "crash_log_time_keys", StringUtils.isNotEmpty(keys) ? keys + "," + key : key);
            if (systemCrashHandler != null) {
                systemCrashHandler.uncaughtException(thread, e);
            }
        });
    }

    /**
     * The server addresses typed in the backdoor page are kept in the preferences under the names
     * of their Global fields; an empty value means "not set".
     */
    private void loadTempServerAddresses() {
        Global.temp_gMarketIp = storedAddress("temp_gMarketIp");
        Global.temp_gMarketPort = storedAddress("temp_gMarketPort");
        Global.temp_gDelayMarketIp = storedAddress("temp_gDelayMarketIp");
        Global.temp_gDelayMarketPort = storedAddress("temp_gDelayMarketPort");
        Global.temp_gStockMarketIp = storedAddress("temp_gStockMarketIp");
        Global.temp_gStockMarketPort = storedAddress("temp_gStockMarketPort");
        Global.temp_gStockDelayMarketIp = storedAddress("temp_gStockDelayMarketIp");
        Global.temp_gStockDelayMarketPort = storedAddress("temp_gStockDelayMarketPort");
        Global.temp_gTraderIp = storedAddress("temp_gTraderIp");
        Global.temp_gTraderPort = storedAddress("temp_gTraderPort");
        Global.temp_gStockTraderIp = storedAddress("temp_gStockTraderIp");
        Global.temp_gStockTraderPort = storedAddress("temp_gStockTraderPort");
        Global.temp_gUnifiedTraderIp = storedAddress("temp_gUnifiedTraderIp");
        Global.temp_gUnifiedTraderPort = storedAddress("temp_gUnifiedTraderPort");
    }

    private String storedAddress(String key) {
        Object value = SharePrefUtil.get(this, key, "");
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * Tracks whether any activity is started. Going to the background records the time
     * ("current_time", "current_time_falg") that WelcomeActivity compares with
     * StoreConstants.DIFFER; both switches are posted as FrontBackSwitchEvent.
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (startedActivities == 1 && Global.gIsInBackGround) {
                Global.gIsInBackGround = false;
                EventBus.getDefault().post(new FrontBackSwitchEvent(true));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
            if (startedActivities == 0) {
                Global.gIsInBackGround = true;
                SharePrefUtil.put(GlobalBaseApp.this, "current_time", System.currentTimeMillis());
                SharePrefUtil.put(GlobalBaseApp.this, "current_time_falg", true);
                EventBus.getDefault().post(new FrontBackSwitchEvent(false));
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
