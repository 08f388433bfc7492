/*
 * Base activity for the app's screens. In onCreate it applies the saved app locale, sets the
 * layout from layoutId(), picks fullscreen or ImmersionBar bar styling by orientation, screen name
 * and Global.gThemeSelectValue, then registers with AppManager, EventBus and the news data feed.
 * The lifecycle callbacks forward to an optional BaseModel and hold a bright-screen wake lock
 * while the activity is resumed, and onDestroy undoes the registrations and cancels pending
 * timers. News notifications arrive through update() and are delayed two seconds: KNOW and
 * FILLED_MAIL items queue in knowList and are shown one at a time through handler message 0 and
 * putKnow(), while other items are batched in beanList and shown together by message 1 after three
 * seconds. EventBus subscribers handle trade logouts, conditional-order fills and the alerts that
 * follow a trade login.
 */
package com.dalverix.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.dialog.job.MarginExpiredDialogTask;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.password.PasswordUtils;
import com.dalverix.android.common.business.trade.TradeLoginUtil;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.businessmodel.http.BaseModel;
import com.dalverix.android.common.event.BaseEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.FloatWindowUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.gsonutils.NullStringToEmptyAdapterFactory;
import com.dalverix.android.common.view.dialog.FilledMailDialog;
import com.dalverix.android.common.view.popup.CloudOrderTouchedNoticePop;
import com.dalverix.android.common.view.popup.KnowPopupWindow;
import com.dalverix.android.common.view.popup.NewsPopupWindow;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.drateren.beans.Constants;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderResponseInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements java.util.Observer so the news data feed can push NotificationBean objects into
 * update(); the activity is added as an observer in onCreate and removed in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements Observer {
    /**
     * Read from the runtime class, so each subclass gets its own simple name.
     */
    protected String TAG = getClass().getSimpleName();
    protected AppManager mAppManager;
    public Gson mGson;
    private PowerManager pm;
    private PowerManager.WakeLock mWakeLock;

    private CompositeDisposable mCompositeDisposable;
    /**
     * Time in epoch milliseconds of the last press that showed the quit toast in exit(); starting
     * at 0 makes the first press always show the toast.
     */
    private long time = 0;

    //baseActivity
    public static BaseActivity baseActivity;

    /**
     * The activity that the current news or know popup was built for; it is compared with
     * AppManager's current activity to decide whether a popup must be rebuilt.
     */
    private Activity activity;
    private NewsPopupWindow mNewsPopupWindow;
    /**
     * Returns the instance last assigned in onCreate or onResume, or null if no instance has
     * reached that point.
     */
    public static BaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * Optional handler for subclasses; onDestroy removes all of its callbacks and messages and
     * then nulls it.
     */
    protected Handler baseHandler;
    private KnowPopupWindow knowPopupWindow;

    /**
     * True from onResume until onPause; EventBusMainThread uses it so only the foreground screen
     * shows the login alerts.
     */
    protected boolean isOnResume;
    /**
     * Set only when onCreate runs in landscape; onCreate and onNewIntent then skip ImmersionBar
     * styling entirely.
     */
    private boolean isLandScreen;

    /**
     * Several branches compare this simple name with fixed strings such as "MainActivity" or
     * "WelcomeActivity", so renaming a subclass changes which branch it takes.
     */
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    private BaseModel baseModel;
    /**
     * Once set, onStart, onStop and onDestroy forward to this model; set it in onCreate to receive
     * the first onStart.
     */
    protected void setBaseModel(BaseModel baseModel) {
        this.baseModel = baseModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects ARouter-annotated fields first so subclass code run later in onCreate can read
        // them.
        ARouter.getInstance().inject(this);
        LogUtils.i(getActivityName(), "onCreate");

        // requestWindowFeature must run before setContentView below, or Android throws, which is
        // why the landscape check comes first.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScreen = true;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //语言变更
        //该变量表示修改后的去设置语言
        Locale appLocale = LanguagesManager.getAppLanguage(this);
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // The resources configuration and the default Locale are both switched to the app language
        // before the layout is inflated, so inflated strings use that language.
        config.locale = appLocale;
        Locale.setDefault(appLocale);
        getBaseContext().getResources().updateConfiguration(config, res.getDisplayMetrics());

        // A layoutId of 0 means the subclass sets its content view itself.
        if (layoutId() != 0) {
            setContentView(layoutId());
        }
        mCompositeDisposable = new CompositeDisposable();


        if (isLandScreen) {
            LogUtils.i("baseActivity...news...MainActivity");
        } else if (TextUtils.equals(getActivityName(), "WelcomeActivity")) {
            // On API 28 and later the welcome screen lays out under the status bar and extends
            // into the short-edge display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                //Set the content to appear under the system bars so that the
                //content doesn't resize when the system bars hide and show.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                //Turn on the cutout flag
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                //设置刘海区为：允许刘海区显示内容
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } else if (TextUtils.equals(getActivityName(), "MainActivity")) {
            // Theme value 0 gives white bars with dark status icons; any other value gives black
            // bars. MainActivity, unlike the final branch, does not use fitsSystemWindows.
            if (Global.gThemeSelectValue == 0) {
                ImmersionBar.with(this)
                        .navigationBarEnable(false)
                        .barColor(R.color.colorWhite)
                        .statusBarDarkFont(true)
                        .init();
            }else{
                ImmersionBar.with(this)
                        .navigationBarEnable(false)
                        .barColor(R.color.base_bg_theme_color_black)
                        .init();
            }
        } else {
            // Other screens use fitsSystemWindows so content sits below the status bar; only the
            // dark theme enables styling of the navigation bar.
            if (Global.gThemeSelectValue == 0) {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .navigationBarEnable(false)
                        .barColor(R.color.colorWhite)
                        .statusBarDarkFont(true)
                        .init();

            } else {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .navigationBarEnable(true)
                        .barColor(R.color.base_bg_theme_color_black)
                        .init();
            }

        }


        mAppManager = AppManager.getInstance();
        // When AppManager reports an abnormal state the app is restarted and onCreate returns
        // here, so none of the registrations below happen for this instance.
        if (!mAppManager.isNormal()) {
            Log4a.e("后台杀死监控" , "BaseActivity > 强杀运行");
            restartApp(this);
            return;
        }
        // Paired with popActivity in onDestroy.
        mAppManager.pushActivity(this);
        baseActivity = this;

        // One Gson per activity with NullStringToEmptyAdapterFactory registered, exposed to
        // subclasses as mGson.
        mGson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                .create();
        // The wake lock is only created here; onResume acquires it and onPause releases it.
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        }


        // Enables the @Subscribe methods of this class and its subclasses; onDestroy unregisters.
        EventBus.getDefault().register(this);

        //消息管理
        if(!TextUtils.equals(getActivityName(), "WelcomeActivity")) {
            // The welcome screen never observes the news feed; onDestroy checks the same condition
            // so add and delete stay matched.
            NewsDataFeedFactory.getInstances().addObserver(this);
        }
        //-------------------------------------------------------------------------------
        //加入多语言变量
        ClassicsHeader.REFRESH_HEADER_PULLDOWN  = getString(R.string.header_pulldown);
        // These header and footer text fields are static, so each activity creation rewrites them
        // from the current locale and every refresh layout created afterwards uses these strings.
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.header_refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.header_loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.header_release);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.header_failed);
        ClassicsHeader.REFRESH_HEADER_LASTTIME = getString(R.string.header_lasttime);

        // Footer strings are assigned the same way as the header strings above.
        ClassicsFooter.REFRESH_FOOTER_PULLUP  = getString(R.string.footer_pullup);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.footer_refreshing);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.footer_loading);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.footer_release);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.footer_finish);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.footer_failed);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = getString(R.string.footer_allfinish);

        // Playback state is observed with this activity as lifecycle owner, so the observer stops
        // when the activity is destroyed. PLAYING maps to float window state 1, PAUSE to 2, and
        // ERROR is only logged; any exception during setup is caught so onCreate still finishes.
        try {
            StarrySky.with().playbackState().observe(this, new androidx.lifecycle.Observer<PlaybackStage>() {
                @Override
                public void onChanged(PlaybackStage playbackStage) {
                    if ("PLAYING".equals(playbackStage.getStage())) {
                        // 播放中
                        LogUtils.e("StarrySky----------PlaybackStage.PLAYING");
                        FloatWindowUtils.updatePlayState(1);
                    } else if ("PAUSE".equals(playbackStage.getStage())) {
                        LogUtils.e("StarrySky----------PlaybackStage.PAUSE");
                        FloatWindowUtils.updatePlayState(2);
                    } else if ("ERROR".equals(playbackStage.getStage())) {
                        //播放错误
                        LogUtils.e("StarrySky----------PlaybackStage.ERROR");
                    }
                }
            });
        }catch(Exception e){
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(getActivityName(), "onStart");
        if (baseModel != null) {
            baseModel.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resumed activity becomes baseActivity again, so returning from a child screen points
        // it back at this one.
        baseActivity = this;
        LogUtils.i(getActivityName(), "onResume");
        // Global.isScreenBright is read on every resume; each acquire here, which has no timeout,
        // is matched by the single release in onPause.
        if (mWakeLock != null) {
            if (Global.isScreenBright) {
                mWakeLock.acquire();
            } else {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        }
        isOnResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(getActivityName(), "onPause");
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        isOnResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(getActivityName(), "onStop");
        if(!ToastUtil.areNotificationsEnabled()){
            ToastUtil.reset();
        }
        if (baseModel != null) {
            baseModel.onStop();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's stack, mirroring pushActivity in onCreate.
        mAppManager.popActivity(this);
        LogUtils.i(getActivityName(), "onDestroy");
        EventBus.getDefault().unregister(this);
        if(!TextUtils.equals(getActivityName(), "WelcomeActivity")) {
            NewsDataFeedFactory.getInstances().deleteObserver(this);
        }
        // Cancels the pending timers started by update() and EventBusMainThread so their callbacks
        // do not run after destruction.
        clearDisposable();
        if (baseHandler != null) {
            // Passing null removes every pending callback and message of this handler.
            baseHandler.removeCallbacksAndMessages(null);
            baseHandler = null;
        }
        if (baseModel != null) {
            baseModel.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i(getActivityName(), "onRestart");
    }

    /**
     * Returns the layout resource to inflate in onCreate, or 0 to skip setContentView.
     */
    protected abstract int layoutId();

    /**
     * Receives String events on the main thread and does nothing here; subclasses may override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
    }

    /**
     * 添加订阅者
     */
    protected void addDisposable(Disposable mDisposable) {
        // Recreated on demand, so a disposable added after clearDisposable still gets tracked.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(mDisposable);
    }


    /**
     * 清除订阅者
     */
    private void clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear() disposes every tracked subscription; nulling the field makes addDisposable
            // build a new container.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }


    /**
     * 触摸屏幕隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN hides the keyboard; the event still goes to super, so default handling
        // is unchanged. This only sees touches not consumed by child views.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CommonUtils.hideInputMethod(this);
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 双击退出
     */
    public void exit() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a second press at 11500
        // ms (1500 is not over 2000) exits, while one at 12500 ms would show the toast again and
        // store 12500.
        if (System.currentTimeMillis() - time > 2000) {
            time = System.currentTimeMillis();
            ToastUtil.showLong(R.string.mainactivity_quitapp);
        } else {
            // The market index is saved before every activity is popped, the log is released and
            // the process is ended.
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "current_market_index", Global.CURRENT_MARKET_INDEX);
            mAppManager.popAllActivity();
            Log4a.release();
            System.exit(0);
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent event) {
        // A StockTraderDataFeed event with object "10" means a stock logout, and a TraderDataFeed
        // event with "00" means a futures logout; each one shows a toast.
        if (event.getSendName().equals(StockTraderDataFeed.class.getName()) && event.getObject().equals("10")) {
            ToastUtil.showShort(R.string.systemset_stock_out);
            // The stack is popped only when the stock order contract passes MarketUtils.isStock.
            if(MarketUtils.isStock(Global.gContractInfoForOrder_stock)) {
                popUntillOne();
            }
        } else if (event.getSendName().equals(TraderDataFeed.class.getName()) && event.getObject().equals("00")) {
            ToastUtil.showShort(R.string.systemset_futures_out);
            // For futures the stack is also popped when this screen is ZhiYingSunSetActivity.
            if (MarketUtils.isGlobalFuture(Global.gContractInfoForOrder) || TextUtils.equals(getActivityName(), "ZhiYingSunSetActivity")) {
                popUntillOne();
            }
        }
    }

    /**
     * With Global.OUT_FUTURES 1 every activity is popped unless this is MainActivity, with 2
     * unless this is ContractDetail3Activity, and any other value does nothing. Each registered
     * activity handles the event on its own.
     */
    private void popUntillOne() {
        if (Global.OUT_FUTURES == 1) {
            if (!TextUtils.equals(getActivityName(), "MainActivity")) {
                AppManager.getInstance().popAllActivity();
            }
        } else if (Global.OUT_FUTURES == 2) {
            if (!TextUtils.equals(getActivityName(), "ContractDetail3Activity")) {
                AppManager.getInstance().popAllActivity();
            }
        }
    }

    /**
     * 后台杀死用到
     */
    public void restartApp(Context context) {
        Log4a.e("后台杀死监控" , "BaseActivity > restartApp");
        // Builds the package launch intent in a new, cleared task, starts it, then kills the
        // current process.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only NotificationBean arguments are handled; the feed may call in from any thread, so
        // after a two-second timer the work moves to the main thread, and the tracked disposable
        // lets onDestroy cancel it.
        if (arg instanceof NotificationBean) {
            Disposable d = io.reactivex.Observable
                    .timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Long aLong) -> {
                        handleMsg(arg);
                    });
            addDisposable(d);
        }
    }


    private void handleMsg(Object arg){
        // Login and welcome screens drop notifications.
        if( TextUtils.equals(getActivityName(), "TraderLoginActivity") || TextUtils.equals(getActivityName(), "WelcomeActivity")){
            return;
        }

            NotificationBean bean = (NotificationBean) arg;
            // KNOW and FILLED_MAIL beans are deduplicated by msgID under this lock; message 0 is
            // sent even for a duplicate, but it is ignored while a display chain is running.
            if (bean.getMsgType().equals(Constant.KNOW) || bean.getMsgType().equals(Constant.FILLED_MAIL)) {
                synchronized (this){
                    boolean alreadyQueued =false;
                    for (int i=0;i<knowList.size();i++){
                        if (knowList.get(i).getMsgID().equals(bean.getMsgID())){
                            alreadyQueued=true;
                            break;
                        }
                    }
                    if (!alreadyQueued){
                        knowList.add(bean);
                    }
                    handler.sendEmptyMessage(0);
                }
            } else {
                // Other beans join the current batch; only the first bean of a batch starts the
                // thread, which sends message 1 after three seconds, so beans arriving in that
                // window are shown together.
                beanList.add(bean);
                if (thread == null) {
                    thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                Looper.prepare();
                                handler.sendEmptyMessage(1);
                                Looper.myLooper().quit();
                                Looper.loop();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            }
    }
    /**
     * Non-null while a news batch is waiting for its three-second thread; message 1 resets it.
     */
    private Thread thread;
    /**
     * Pending non-KNOW notifications for the next news popup.
     */
    List<NotificationBean> beanList = new LinkedList<>();
    /**
     * Queue of KNOW and FILLED_MAIL notifications shown one by one.
     */
    List<NotificationBean> knowList = new LinkedList<>();
    /**
     * Index in knowList of the next item putKnow will show.
     */
    int count = 0;
    /**
     * True while a know display chain is running; it keeps message 0 from starting a second chain.
     */
    boolean isKonw = false;
    /**
     * Created when the activity is constructed on the main thread, so it runs on the main looper
     * and both message kinds are handled on the UI thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // While a chain runs, new knowList items are still shown because putKnow rechecks
                // the list size each time.
                if (isKonw) return;
                isKonw = true;
                // The first know item appears one second after message 0.
                postDelayed(() -> {
                    putKnow();
                }, 1000);

            }
            if (msg.what == 1) {
                // An empty batch shows nothing.
                if (beanList.size() == 0) return;
                LogUtils.i("baseActivity...news.", AppManager.getInstance().currentActivity());
                // The popup is rebuilt when the foreground activity differs from the one it was
                // built for.
                if (mNewsPopupWindow == null) {
                    activity = AppManager.getInstance().currentActivity();
                    mNewsPopupWindow = new NewsPopupWindow(activity);
                } else {
                    if (AppManager.getInstance().currentActivity() != activity){
                        mNewsPopupWindow = null;
                        mNewsPopupWindow = new NewsPopupWindow(AppManager.getInstance().currentActivity());
                    }
                }

                // One bean shows its details; several show only a count, so for 3 beans it calls
                // setView(true, 3, null).
                if (beanList.size() == 1) {
                    mNewsPopupWindow.setView(false, 0, beanList.get(0));
                } else {
                    mNewsPopupWindow.setView(true, beanList.size(), null);
                }
                mNewsPopupWindow.showPopupWindow();
                // Clearing the batch and the thread lets the next bean start a new batch.
                beanList.clear();
                thread = null;
            }
        }
    };

    /**
     * Each dismissal calls putKnow again. Example with 2 items: the first call shows item 0 and
     * sets count to 1, closing it shows item 1 and sets count to 2, and closing that finds count
     * equal to size, so the list, popup, count and flag are reset.
     */
    private void putKnow() {
        if (count < knowList.size()) {
            NotificationBean bean = knowList.get(count);
            showKnow(bean);
            count += 1;
        } else {
            knowList.clear();
            knowPopupWindow = null;
            count = 0;
            isKonw = false;
        }
    }

    private void showKnow(NotificationBean bean) {
        // handleMsg only queues these two types, so one branch always runs and the chain keeps
        // moving.
        if (bean.getMsgType().equals(Constant.KNOW)) {
            showKnowNews(bean);
        } else if (bean.getMsgType().equals(Constant.FILLED_MAIL)) {
            showFilledMailNews(bean);
        }
    }

    private void showFilledMailNews(NotificationBean bean) {
        // The dialog is shown on the current foreground activity, and dismissing it advances the
        // chain.
        FilledMailDialog filledMailDialog = new FilledMailDialog(AppManager.getInstance().currentActivity(), bean);
        filledMailDialog.setOnDismissListener(dialog -> putKnow());
        filledMailDialog.show();
    }

    private void showKnowNews(NotificationBean bean) {
        if (knowPopupWindow == null) {
            activity = AppManager.getInstance().currentActivity();
            knowPopupWindow = new KnowPopupWindow(activity);
        } else {
            if (AppManager.getInstance().currentActivity() != activity) {
                knowPopupWindow = null;
                knowPopupWindow = new KnowPopupWindow(AppManager.getInstance().currentActivity());
            }

        }
        knowPopupWindow.setChecked();
        knowPopupWindow.setNotificationBean(bean);
        // The close button is shown only when confirmed is "2"; outside touches and back press are
        // disabled below in every case.
        if (bean.getConfirmed().equals("2")) {
            knowPopupWindow.getCloseButton().setVisibility(View.VISIBLE);
        } else {
            knowPopupWindow.getCloseButton().setVisibility(View.GONE);
        }
        knowPopupWindow.setDismissWhenTouchOutside(false);
        knowPopupWindow.setOnBeforeShowCallback((view, view1, isShowing) -> {
            knowPopupWindow.setBackPressEnable(false);
            return true;
        });
        // Dismissal advances the know chain.
        knowPopupWindow.setCall(new KnowPopupWindow.Call() {
            @Override
            public void Dismiss() {
                putKnow();
            }
        });
        knowPopupWindow.showPopupWindow();
    }

    /**
     * 条件单成交的通知
     */
    private CloudOrderTouchedNoticePop touchedNoticePop;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConditionFilledEvent(EventBusUtil.ConditionFilledEvent event) {
        // Created lazily once per activity and reused for later fills.
        if (touchedNoticePop == null) {
            touchedNoticePop = new CloudOrderTouchedNoticePop(this);
        }
        NetInfo netInfo = event.getNetInfo();
        // On success the order is decoded from infoT. Example: code X, buy side, priceType "1",
        // orderPrice 12.5, orderNumber 3 gives "X  <buy text>  12.5  3<suffix>"; priceType "2"
        // puts the market-price text in place of the price.
        if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
            touchedNoticePop.setTvStart(getString(R.string.conditionorder_remind7) + "  ");
            OrderResponseInfo info = new OrderResponseInfo();
            info.MyReadString(netInfo.infoT);
            String action = info.buySale.equals(Constants.TRADE_BUYSALE_BUY) ? getString(R.string.conditionorder_remind9) :
                    getString(R.string.conditionorder_remind10);
            String price = info.priceType.equals("2") ? getString(R.string.orderpage_shijia) :
                    info.orderPrice;
            touchedNoticePop.setTvContent((new StringBuilder().append(info.code).append("  ").append(action)
                    .append("  ").append(price).append("  ").append(info.orderNumber)
                    .append(getString(R.string.orderpage_zhiyingsun_dialog_show4))).toString());
        } else {
            // On failure the event's own message is shown with the failure prefix.
            touchedNoticePop.setTvStart(getString(R.string.conditionorder_remind8) + "  ");
            touchedNoticePop.setTvContent(event.getFilledMsg());
        }
        // An already showing popup is refreshed in place rather than shown twice.
        if (touchedNoticePop.isShowing()) {
            touchedNoticePop.update();
        } else {
            touchedNoticePop.showPop();
        }

    }

    /**
     * 重写getResources()方法，让个人中心中设置的字体大小不再使项目中的字体大小收到影响
     * */
    @Override
    public Resources getResources() {
        // Font scale is capped on every call. Example: a system scale of 1.3 becomes 1.2, while
        // 1.1 is left as it is.
        Resources resources = super.getResources();     //获取新的resources
        Configuration mConfiguration = resources.getConfiguration();    //获取设置对象
        if (mConfiguration.fontScale>1.20f){
            //大于1.20的时候限制为1.20
            mConfiguration.fontScale = 1.20f;
            resources.updateConfiguration(mConfiguration, resources.getDisplayMetrics());   //必须加这口代码，否则无效
        }
        return resources;
    }

    /**
     * Same value as getBaseActivity().
     */
    public static BaseActivity getInstance() {
        return baseActivity;
    }

    protected String getAppLanguage() {
        // Returns the value stored under the "app_language_pref_key" preference.
        return SharePrefUtil.get(this, "app_language_pref_key");
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LanguagesManager before the activity attaches to it; this
        // runs before onCreate.
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Reapplies the bar styling for a reused instance; unlike onCreate there is no
        // WelcomeActivity branch, and MainActivity's dark theme sets light status icons
        // explicitly.
        super.onNewIntent(intent);
        //重新设置状态栏
        if (isLandScreen) {
            LogUtils.i("baseActivity...news...MainActivity");
        } else if (TextUtils.equals(getActivityName(), "MainActivity")) {
            if (Global.gThemeSelectValue == 0) {
                ImmersionBar.with(this)
                        .navigationBarEnable(false)
                        .barColor(R.color.colorWhite)
                        .statusBarDarkFont(true)
                        .init();
            }else{
                ImmersionBar.with(this)
                        .navigationBarEnable(false)
                        .barColor(R.color.base_bg_theme_color_black)
                        .statusBarDarkFont(false)
                        .init();
            }
        } else {
            if (Global.gThemeSelectValue == 0) {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .navigationBarEnable(false)
                        .barColor(R.color.colorWhite)
                        .statusBarDarkFont(true)
                        .init();

            } else {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .navigationBarEnable(true)
                        .barColor(R.color.base_bg_theme_color_black)
                        .init();

            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(EventBusUtil.TradeLogin event) {
        // After one second, trade type 0 checks the futures login flags with GeneralType.FUTURE,
        // type 1 checks the stock flags with GeneralType.STOCK, and type 3 checks
        // Global.isUnifiedLogin and shows both multi-login alerts.
        Disposable d = io.reactivex.Observable
                .timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long aLong) -> {
                    // Every registered activity receives this event, so only the resumed one shows
                    // these alerts.
                    if ( isOnResume ) {      // 当前作用域是当前显示的activity  才弹出修改密码提醒
                        if (event.getTradeType() ==0){
                            if(Global.ispasswdOverdue && Global.isLogin){
                                if( PasswordUtils.needShow(MarketTpye.GeneralType.FUTURE))
                                    TradeLoginUtil.showPwOverdurAlert(this, true);
                            }
                            if (Global.isLogin) {
                                TradeLoginUtil.showHKEXMutilLoginAlert(this, TraderDataFeedFactory.getInstances(this));
                            }
                            LogUtils.i("baseactivity...", "行情收费。。。");
                        }else if(event.getTradeType() ==1){
                            if(Global.isStockpasswdOverdue && Global.isStockLogin ){
                                if( PasswordUtils.needShow(MarketTpye.GeneralType.STOCK))
                                    TradeLoginUtil.showPwOverdurAlert(this,false);
                            }

                            if (Global.isStockLogin) {
                                TradeLoginUtil.showNASDMutilLoginAlert(this, StockTraderDataFeedFactory.getInstances(this));
                                TradeLoginUtil.showTraderIdWebActivity(this);
                            }
                        }else if(event.getTradeType() ==3){
                            if (Global.isUnifiedLogin){
                                TradeLoginUtil.showHKEXMutilLoginAlert(this, TraderDataFeedFactory.getInstances(this));
                                TradeLoginUtil.showNASDMutilLoginAlert(this, StockTraderDataFeedFactory.getInstances(this));
                                TradeLoginUtil.showTraderIdWebActivity(this);
                            }
                        }
                    }
                    // For types 1 and 3 the margin-expired task runs whenever checkHandle accepts
                    // this activity, whether or not it is resumed.
                    if( (event.getTradeType() ==3 || event.getTradeType() ==1) && MarginExpiredDialogTask.getInstance().checkHandle(this))
                    {
                        MarginExpiredDialogTask.getInstance().execute(this,null);
                    }
                });
        // Tracked so onDestroy cancels the timer if the activity is destroyed first.
        addDisposable(d);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With AccessConfig.isDebugOn, volume down opens the BackdoorListActivity route and
        // returns false without calling super.
        if (AccessConfig.isDebugOn && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {//按音量减键弹出 后门
            ARouter.getInstance().build("/backdoor/BackdoorListActivity").navigation();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Drawable generateDrawable(int imgId) {//选择不同的资源图片
        // Goes through the overridden getResources, so the font-scale cap is applied first.
        return (getResources().getDrawable(imgId));
    }
}
