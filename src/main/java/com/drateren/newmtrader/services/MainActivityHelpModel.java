/*
 * Routes pushes from the app's market, chart and trading data feeds to user-facing alerts. It
 * registers itself as an Observer on each feed singleton, and update turns each pushed object into
 * a Message. ServiceHandler handles those messages on the thread that built this object, where it
 * shows toasts, plays sounds, posts notifications or checks price reminders. Prices reach
 * compareRemindPrice through notifyRemind, which fires and clears one-shot low, high and
 * pending-order-count reminders kept in Global.remindMap. Meanwhile a Timer runs
 * NetworkMonitorTask every 3 seconds and reports bad, restored or unavailable network through
 * networkMonitorHandler and EventBus. The constructor starts all of this, onStop undoes it, and
 * several Global flags read and written here are shared with other code.
 */
package com.drateren.newmtrader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.RemindPlay;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDateFeed;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDateFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.OldClosePrice;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.tuisong.GuadanNumUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.YingSunSetStatusInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.TraderAlertDialog2;
import com.drateren.newmtrader.utils.PingNetUtil;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * As a java.util.Observer, every feed subscribed in initModel delivers its pushes to update,
 * possibly on that feed's own thread. update itself only builds messages, posts EventBus events or
 * starts a worker thread, and leaves toasts and sounds to the handlers.
 */
public class MainActivityHelpModel implements Observer {

    /**
     * Used for string resources, system services and starting activities. It is held strongly for
     * the life of this object, while ServiceHandler holds this object only weakly.
     */
    private Context context;

    /**
     * Chart feeds are subscribed in initModel and unsubscribed in onStop. update dispatches only
     * on the runtime type of the pushed object, so their pushes go through the same checks as any
     * other feed's.
     */
    private ChartsDateFeed chartsDateFeed;

    /**
     * Refreshed on a worker thread whenever a feed pushes a String containing GETPRICE.
     */
    private OldClosePrice oldClosePrice;//结算价

    /**
     * 消息管理器
     */
    private NotificationManager notificationManager;

    /**
     * 通知渠道ID
     */
    private final String CHANNEL_ID_LOCATION = "drateren";

    /**
     * Runs NetworkMonitorTask on the Timer's own background thread. onStop cancels it and sets
     * this field to null.
     */
    private Timer networkMonitorTimer;

    /**
     * 交易数据
     */
    private TraderDataFeed traderDataFeed;
    /**
     * Trade feed singletons are kept in fields, while the market feeds are fetched again from
     * their factories. This lets onStop unregister from the same instances that initModel
     * obtained.
     */
    private StockTraderDataFeed stockTraderDataFeed;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private UnifiedTraderDataFeed unifiedTraderDataFeed;

    /**
     * 交易反馈信息提示框
     */
    private TraderAlertDialog2 traderAlertDialog;

    private StockChartsDateFeed stockChartsDateFeed;

    /**
     * Assigned in initModel and set to null in onStop. update checks it for null before most
     * sends, so callbacks that arrive after onStop do not queue new work there.
     */
    private ServiceHandler handler;

    /**
     * Owned by NetworkMonitorTask and changed only on the Timer thread. cycletimes counts
     * foreground ticks with network available in the current cycle, and failtimes counts slow
     * pings in it. Both reset once cycletimes reaches ONE_CYCLE_TIMES.
     */
    private int cycletimes = 0;
    private int failtimes = 0;
    //一个检测周期的次数,周期结束后计数清零
    private static final int ONE_CYCLE_TIMES = 30;
    //每个周期内ping网络的次数
    private static final int ONE_CYCLE_PING_TIMES = 10;//检测的次数

    /**
     * 网络监控结果的提示
     */
    private Handler networkMonitorHandler = new Handler() {
        // Built with the no-argument Handler constructor during field initialization, so it is
        // bound to the Looper of the thread running the constructor. NetworkMonitorTask sends from
        // the Timer thread, and this method then runs on that Looper thread, where toasts can be
        // shown.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The toast appears only while the app is in the foreground, but the EventBus
                // event with the same code is posted in either case.
                case 20://网络较差
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(context.getString(R.string.network_bad));
                    }
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(20));
                    break;
                // Code 21 is sent both when reachability returns and when a bad-ping state clears.
                // In both cases it only posts the event and shows no toast.
                case 21://网络恢复
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(21));
                    break;
                case 22://网络不可用
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(context.getString(R.string.network_fail));
                    }
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(22));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 默认构造函数
     *
     * @param context
     */
    public MainActivityHelpModel(Context context) {
        // Construction starts everything at once: observers are registered and the timer's first
        // run fires immediately. The caller must therefore be on a Looper thread and must later
        // call onStop.
        this.context = context;
        initModel();
    }

    /**
     * Subscribes to two market feeds, four trade feeds and two chart feeds, then prepares
     * notifications, the message handler and the network timer. onStop reverses each of these
     * steps.
     */
    private void initModel() {
        this.oldClosePrice = new OldClosePrice(context);

        MarketDataFeedFactory.getInstances().addObserver(this);
        StockMarketDataFeedFactory.getInstances().addObserver(this);
        // Trade feed factories receive the application context instead of the context passed to
        // the constructor.
        traderDataFeed = TraderDataFeedFactory.getInstances(context.getApplicationContext());
        traderDataFeed.addObserver(this);
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(context.getApplicationContext());
        stockTraderDataFeed.addObserver(this);
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(context.getApplicationContext());
        chinaFuturesTradeDataFeed.addObserver(this);
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(context.getApplicationContext());
        unifiedTraderDataFeed.addObserver(this);


        chartsDateFeed = ChartsDataFeedFactory.getInstances();
        chartsDateFeed.addObserver(this);

        stockChartsDateFeed = StockChartsDataFeedFactory.getInstances();
        stockChartsDateFeed.addObserver(this);


        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel again with an existing
        // id does not add a second one, so building this object repeatedly keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_LOCATION, "止盈止损", NotificationManager.IMPORTANCE_HIGH));
        }
        // Like networkMonitorHandler, ServiceHandler is bound to the Looper of the thread that
        // calls the constructor.
        handler = new ServiceHandler(this);
        networkMonitorTimer = new Timer();
        // First run at once, then every 3000 ms with fixed delay. A Timer uses one thread, so a
        // slow ping pushes the next run back rather than overlapping it.
        networkMonitorTimer.schedule(new NetworkMonitorTask(), 0, 3000);


    }

    /**
     * Observers are removed first so no new pushes arrive, then handler is nulled so callbacks
     * already in flight skip their sends where update checks it. Messages already queued still
     * reach ServiceHandler as long as this object is reachable.
     */
    public void onStop() {
        MarketDataFeedFactory.getInstances().deleteObserver(this);
        StockMarketDataFeedFactory.getInstances().deleteObserver(this);
        traderDataFeed.deleteObserver(this);
        stockTraderDataFeed.deleteObserver(this);
        chinaFuturesTradeDataFeed.deleteObserver(this);
        unifiedTraderDataFeed.deleteObserver(this);
        chartsDateFeed.deleteObserver(this);
        stockChartsDateFeed.deleteObserver(this);

        handler = null;

        // cancelAll removes the notifications this app posted, including the ones shown by
        // notifyYingsunStatus.
        if (notificationManager != null)
            notificationManager.cancelAll();

        // Timer.cancel lets a run already in progress finish but starts no further runs. The null
        // check keeps a repeated onStop from failing here.
        if (networkMonitorTimer != null)
            networkMonitorTimer.cancel();
        networkMonitorTimer = null;
    }

    /**
     * 根据数据推送结果给出提示
     */
    private static class ServiceHandler extends Handler {

        /**
         * A static class with a weak reference means queued messages, which hold the handler, do
         * not keep this model or its context from being collected.
         */
        private WeakReference<MainActivityHelpModel> weakReference;

        ServiceHandler(MainActivityHelpModel mainActivityHelpModel) {
            weakReference = new WeakReference<>(mainActivityHelpModel);
        }


        /**
         * Queued messages run on the handler's Looper thread, but update calls this directly for
         * what 15 and 16, so those two run on the caller's thread. The what codes are chosen in
         * update, so this switch and update must change together.
         */
        @Override
        public void handleMessage(Message msg) {
            // Once the model has been collected, pending messages are dropped without any output.
            if (null == weakReference || weakReference.get() == null) {
                return;
            }
            MainActivityHelpModel helpModel = weakReference.get();

            switch (msg.what) {
                // obj is the MarketInfo set by update. Only contracts present in Global.remindMap
                // go on to the price comparison.
                case 0://行情更新
                    helpModel.notifyRemind((MarketInfo) msg.obj);//检查价格提醒
                    break;
                case 1://市场断开
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showShort(helpModel.context.getString(R.string.service_marketbreak));
                    }
                    break;
                // After a reconnect, previous settlement prices are requested only when
                // Global.gIsNeedReloadOldClose is set. The toast depends on foreground state, but
                // the request does not.
                case 2://市场连接成功
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showShort(helpModel.context.getString(R.string.service_marketconnect));
                    }
                    if (Global.gIsNeedReloadOldClose) {
                        LogUtils.e("", "sky----------请求前结算");
                        //请求前结算
                        MarketDataFeedFactory.getInstances().doreqMarketOldClose();
                    }
                    break;
                case 5://市场重连失败
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_market_reconnect_failed));
                    }
                    break;
                // Order feedback text arrives in obj. Empty means plain success; otherwise the
                // text is checked against two fixed markers before it is shown as-is. The entrust
                // sound plays first in every case.
                case 6://报单成功
                    // The try means a failure in playback, the String cast or the dialog only
                    // prints a stack trace and does not propagate out of the Looper.
                    try {
                        RemindPlay.play(helpModel.context.getApplicationContext(),
                                Global.EntrustSound, Global.EntrustVibrator);
                        if (CommonUtils.isEmpty((String) msg.obj)) {
                            ToastUtil.showShort(helpModel.context.getString(R.string.service_order_success));
                        } else {
                            String ErrorCode = (String) msg.obj;
                            // The first marker opens an AccessDialog on the current base activity.
                            // Its confirm button starts ACTION_DIAL, which opens the dialer with a
                            // number filled in and does not place the call.
                            if (ErrorCode.contains("请联系客服开通")) {
                                AccessDialog.getInstance().build(BaseActivity.getBaseActivity())
                                        .title(BaseActivity.getBaseActivity().getResources()
                                                .getString(R.string.trader_alert))
                                        .message(helpModel.context.getResources()
                                                .getString(R.string.trader_alert_message))
                                        .setConfirmBtnListener(helpModel.context.getResources()
                                                        .getString(R.string.trader_alert_call),
                                                new AccessDialog.ConfirmBtnListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                                                Uri.parse("tel:4000000000"));
                                                        helpModel.context.startActivity(intent);
                                                    }
                                                })
                                        .show();
                            } else if (ErrorCode.contains("rongquanzhong")) {
                                // The second marker replaces the feed's text with a localized
                                // margin-in-progress message.
                                ToastUtil.showLong(helpModel.context.getString(R.string.app_order_state_margin_in_progress));
                            } else {
                                ToastUtil.showLong(ErrorCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Cancel feedback plays the cancel sound, then follows the same
                // empty-means-success rule as case 6.
                case 7://撤单成功
                    try {
                        RemindPlay.play(helpModel.context.getApplicationContext(),
                                Global.CancleSound, Global.CancleVibrator);
                        if (CommonUtils.isEmpty((String) msg.obj)) {
                            ToastUtil.showShort(helpModel.context.getString(R.string.service_cancelorder_success));
                        } else {
                            ToastUtil.showLong((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Modify feedback uses the same empty-means-success rule as cases 6 and 7, but
                // plays no sound.
                case 8://改单成功
                    try {
                        if (CommonUtils.isEmpty((String) msg.obj)) {
                            ToastUtil.showShort(helpModel.context.getString(R.string.service_modityorder_success));
                        } else {
                            ToastUtil.showLong((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Generic trade text from mType 200, 300 or 500. It is shown only when non-empty
                // and has no default wording.
                case 9:
                    try {
                        if (!CommonUtils.isEmpty((String) msg.obj)) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Plays the fill sound only. The text update put in obj is not displayed.
                case 10://成交提示音
                    try {
                        RemindPlay.play(helpModel.context.getApplicationContext(),
                                Global.DealSound, Global.DealVibrator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Both cancel and set feedback clear Global.gYingSunHasSet before reporting,
                // whether or not the feed's text is empty.
                case 11://取消止盈止损
                    Global.gYingSunHasSet = false;
                    try {
                        if (CommonUtils.isEmpty((String) msg.obj)) {
                            ToastUtil.showShort(helpModel.context.getString(R.string.service_cancel_zhiyinsun_success));
                        } else {
                            ToastUtil.showLong((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12://设置止盈止损
                    Global.gYingSunHasSet = false;
                    try {
                        if (CommonUtils.isEmpty((String) msg.obj)) {
                            // A Global.gWhereSetYingSun of 0 selects the set wording; any other
                            // value selects the modify wording.
                            if (Global.gWhereSetYingSun == 0) {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_set_zhiyinsun_success));
                            } else {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_modity_zhiyinsun_success));
                            }
                        } else {
                            ToastUtil.showLong((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13://止盈止损状态

                    try {
                        // obj comes from update's mType 221 branch. The title is the
                        // service_zhiyinsun string, and the content joins the contract name, that
                        // string and statusCHS.
                        YingSunSetStatusInfo yingsunstatus = (YingSunSetStatusInfo) msg.obj;
                        helpModel.notifyYingsunStatus(yingsunstatus.status,
                                helpModel.context.getString(R.string.service_zhiyinsun),
                                yingsunstatus.contractName + helpModel.context.getString(R.string.service_zhiyinsun) + yingsunstatus.statusCHS,
                                yingsunstatus.yingsunNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 15://上次登录IP
                    // arg1 carries the original mType: 223 selects the futures login info and 323
                    // the stock one. Any other arg1 does nothing.
                    if (msg.arg1 == 223) {
                        helpModel.showLoginLastIpDialog(MarketTpye.GeneralType.FUTURE);
                    } else if (msg.arg1 == 323) {
                        helpModel.showLoginLastIpDialog(MarketTpye.GeneralType.STOCK);
                    }
                    break;
                case 16://同时登录IP
                    // Same selection as case 15 for the same-time login list, keyed on 224 and
                    // 324.
                    if (msg.arg1 == 224) {
                        helpModel.showLoginSameIpDialog(MarketTpye.GeneralType.FUTURE);
                    } else if (msg.arg1 == 324) {
                        helpModel.showLoginSameIpDialog(MarketTpye.GeneralType.STOCK);
                    }
                    break;
                case 17:
                    // Codes 17 and 18 come from TraderTag mType 334 and 335 respectively.
                    ToastUtil.showShort(helpModel.context.getString(R.string.koufei_success));
                    break;
                case 18:
                    ToastUtil.showShort(helpModel.context.getString(R.string.koufei_failed));
                    break;
                case 19: { //登录失败
                    // Empty text falls back to a generic login error string. Text equal to
                    // ErrorCode.ERR_LOGIN_0001 shows no toast at all.
                    String errMsg = (String) msg.obj;
                    if (CommonUtils.isEmpty(errMsg)) {
                        errMsg = helpModel.context.getString(R.string.tab2fragment_toast_logining_error);
                    }
                    if (!errMsg.equals(ErrorCode.ERR_LOGIN_0001)) {
                        ToastUtil.showShort(errMsg);
                    }
                    break;
                }
                case 20://登录成功
                    // obj stays null when update found no text, which gives the default success
                    // toast. arg1 is the login mType and selects the extra hints below.
                    if (msg.obj == null) {
                        ToastUtil.showShort(helpModel.context.getString(R.string.tradelogin_success));
                    } else {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    try {
                        // 201 is the futures login and 301 the stock login. Each can show up to
                        // two more toasts, one per Global notify flag that is set.
                        if (msg.arg1 == 201) {
                            if (Global.isNeedNotifyHKEXMarket) {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_permission_check1));
                            }
                            if (Global.isNeedNotifyEurexMarket) {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_permission_check4));
                            }
                        } else if (msg.arg1 == 301) {
                            if (Global.isNeedNotifyStockHKEXMarket) {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_permission_check2));
                            }
                            if (Global.isNeedNotifyStockSGXQMarket) {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_permission_check3));
                            }
                        } else if (msg.arg1 == 600 && helpModel.unifiedTraderDataFeed.getIsNeedReconnect()) {
                            if (helpModel.unifiedTraderDataFeed.getIsStockReconnect()) {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_globalunified_stock_login_fail));
                            } else {
                                ToastUtil.showShort(helpModel.context.getString(R.string.service_globalunified_futures_login_fail));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    // Codes 21, 22 and 24 show obj directly with no empty check. They carry the
                    // condition-order set and delete texts and the mType 532 text.
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 22:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 23:
                    // Comes from mType 503. It plays the entrust sound and shows the text only
                    // when the text is non-empty.
                    try {
                        if (!CommonUtils.isEmpty((String) msg.obj)) {
                            RemindPlay.play(helpModel.context.getApplicationContext(),
                                    Global.EntrustSound, Global.EntrustVibrator);
                            ToastUtil.showShort((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 24:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 224:
                    // The codes 224 to 226, 324 to 326 and 427 to 429 each show their own string,
                    // and only in the foreground. update produces them from TraderTag mType
                    // values: futures and stock codes are one less than the mType, and unified
                    // codes come from 612, 603 and 604.
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalfutures_tradeip_success));
                    }
                    break;
                case 225:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalfutures_tradeip_break));
                    }
                    break;
                case 226:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalfutures_tradeip_reconnect_fail));
                    }
                    break;
                case 324:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalstock_tradeip_success));
                    }
                    break;
                case 325:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalstock_tradeip_break));
                    }
                    break;
                case 326:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalstock_tradeip_reconnect_fail));
                    }
                    break;
                case 427:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalunified_tradeip_success));
                    }
                    break;
                case 428:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalunified_tradeip_break));
                    }
                    break;
                case 429:
                    if (!CommonUtils.isApplicationToBackground()) {
                        ToastUtil.showLong(helpModel.context.getString(R.string.service_globalunified_tradeip_reconnect_fail));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by every observed feed, possibly off the main thread. Dispatch is on the pushed
     * object's runtime type: MarketInfo for prices, String for settlement refresh, Integer for
     * market connection state, TraderTag for trade events. Any other type does nothing.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (data instanceof MarketInfo) {//数据更新
            MarketInfo mi = (MarketInfo) data;
            // obtainMessage takes a Message from the global pool instead of allocating a new one.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = mi;
            handler.sendMessage(msg);
        } else if (data instanceof String) {//报价更新
            final String exCodeSymbol = (String) data;
            // Only strings containing GETPRICE trigger work. UpdateOldPrice runs on a new thread
            // each time, and what 4 is sent afterwards only if handler has not been cleared by
            // then.
            if (exCodeSymbol.contains("GETPRICE")) {
                new Thread(() -> {
                    oldClosePrice.UpdateOldPrice(exCodeSymbol);
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                    }
                }).start();
            }
        } else if (data instanceof Integer) {//连接状态更新
            // Connection codes map to a handler message and an EventBus monitor code. 1 sends
            // message 1 and event 2; 0 sends message 2 and event 1; 2 sends message 5 and event 2.
            // 4, 3 and 5 send 101, 102 and 103 with events 6, 5 and 6. Codes 10 to 15 post events
            // 3, 4, 4, 7, 8 and 8 only. All of these need handler to be non-null.
            if (handler != null) {
                if (((Integer) data).intValue() == 1) {//市场断开
                    handler.sendEmptyMessage(1);
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(2));
                } else if (((Integer) data).intValue() == 0) {//市场重新连接成功
                    handler.sendEmptyMessage(2);
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(1));
                } else if (((Integer) data).intValue() == 2) {//市场重新尝试连接，尝试次数过多，提示
                    handler.sendEmptyMessage(5);
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(2));
                } else if (((Integer) data).intValue() == 4) {
                    handler.sendEmptyMessage(101);
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(6));
                } else if (((Integer) data).intValue() == 3) {
                    handler.sendEmptyMessage(102);
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(5));
                } else if (((Integer) data).intValue() == 5) {
                    handler.sendEmptyMessage(103);
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(6));
                } else if (((Integer) data).intValue() == 10) {
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(3));
                } else if (((Integer) data).intValue() == 11) {
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(4));
                } else if (((Integer) data).intValue() == 12) {
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(4));
                } else if (((Integer) data).intValue() == 13) {
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(7));
                } else if (((Integer) data).intValue() == 14) {
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(8));
                } else if (((Integer) data).intValue() == 15) {
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(8));
                }

            }

        } else if (data instanceof TraderTag) {
            // One try covers the whole TraderTag dispatch, so an exception from one tag is only
            // printed and does not reach the feed's notify loop. In the grouped branches the text
            // comes from TRADER_TYPE_ERROR_MSG for 2xx, STOCK_TRADER_TYPE_ERROR_MSG for 3xx and
            // CF_TRADER_TYPE_ERROR_MSG for 5xx.
            try {
                TraderTag traderTag = (TraderTag) data;

                // Here the EventBus posts do not depend on handler, so monitoring subscribers
                // still see connect and break tags after onStop. The reconnect-failure tags 227,
                // 327, 527 and 604 post no event.
                if (traderTag.mType == 225) {
                    if (handler != null) {
                        handler.sendEmptyMessage(224);
                    }

                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(9));
                } else if (traderTag.mType == 226) {
                    if (handler != null) {
                        handler.sendEmptyMessage(225);
                    }

                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(10));
                } else if (traderTag.mType == 227) {
                    if (handler != null) {
                        handler.sendEmptyMessage(226);
                    }
                } else if (traderTag.mType == 325) {
                    if (handler != null) {
                        handler.sendEmptyMessage(324);
                    }
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(13));
                } else if (traderTag.mType == 326) {
                    if (handler != null) {
                        handler.sendEmptyMessage(325);
                    }
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(14));
                } else if (traderTag.mType == 327) {
                    if (handler != null) {
                        handler.sendEmptyMessage(326);
                    }
                } else if (traderTag.mType == 525) {
                    if (handler != null) {
                        handler.sendEmptyMessage(424);
                    }
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(11));
                } else if (traderTag.mType == 526) {
                    if (handler != null) {
                        handler.sendEmptyMessage(425);
                    }
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(12));
                } else if (traderTag.mType == 527) {
                    if (handler != null) {
                        handler.sendEmptyMessage(426);
                    }
                } else if (traderTag.mType == 612) {
                    if (handler != null) {
                        handler.sendEmptyMessage(427);
                    }
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(15));
                } else if (traderTag.mType == 603) {
                    if (handler != null) {
                        handler.sendEmptyMessage(428);
                    }
                    //网络监控
                    EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(16));
                } else if (traderTag.mType == 604) {
                    if (handler != null) {
                        handler.sendEmptyMessage(429);
                    }
                } else if (traderTag.mType == 201
                        || traderTag.mType == 301
                        || traderTag.mType == 501
                        || traderTag.mType == 600) { //登录成功
                    // On login success, obj takes the first non-empty text in the order stock,
                    // futures, CF, or stays null. For example, a stock login tag with only
                    // TRADER_TYPE_ERROR_MSG set still sends that text, and case 20 shows it
                    // instead of the default.
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 20;
                        message.arg1 = traderTag.mType;
                        if (!CommonUtils.isEmpty(traderTag.STOCK_TRADER_TYPE_ERROR_MSG)) {
                            message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                        } else if (!CommonUtils.isEmpty(traderTag.TRADER_TYPE_ERROR_MSG)) {
                            message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        } else if (!CommonUtils.isEmpty(traderTag.CF_TRADER_TYPE_ERROR_MSG)) {
                            message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                        }
                        handler.sendMessage(message);
                    }
                    //网络监控
                    if (traderTag.mType == 201) {
                        // 201 posts event 9 and 301 posts event 13, the same codes as the futures
                        // and stock connect tags 225 and 325. Both 501 and 600 fall through to
                        // event 11, the code used for 525.
                        EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(9));
                    } else if (traderTag.mType == 301) {
                        EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(13));
                    } else {
                        EventBus.getDefault().post(new EventBusUtil.NetworkMonitorEvent(11));
                    }
                } else if (traderTag.mType == 204
                        || traderTag.mType == 304
                        || traderTag.mType == 504) {
                    if (handler != null) {
                        // Order-related tags 204, 304 and 504 send what 3 and carry no text.
                        handler.sendEmptyMessage(3);
                    }
                } else if (traderTag.mType == 203 || traderTag.mType == 303) { //报单成功
                    if (handler != null) {
                        // 203 takes the futures text and 303 the stock text. Case 6 treats an
                        // empty text as plain success.
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        if (traderTag.mType == 203) {
                            message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        } else {
                            message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                        }
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 208
                        || traderTag.mType == 308
                        || traderTag.mType == 508) { //撤单成功
                    if (handler != null) {
                        // Cancel tags map to what 7 with the text chosen by the hundreds digit.
                        // The modify, generic and fill groups below follow the same pattern with
                        // what 8, 9 and 10.
                        Message message = handler.obtainMessage();
                        message.what = 7;
                        if (traderTag.mType == 208) {
                            message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        } else if (traderTag.mType == 308) {
                            message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                        } else {
                            message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                        }
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 209
                        || traderTag.mType == 309
                        || traderTag.mType == 509) { //改单成功
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 8;
                        if (traderTag.mType == 209) {
                            message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        } else if (traderTag.mType == 309) {
                            message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                        } else {
                            message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                        }
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 200
                        || traderTag.mType == 300
                        || traderTag.mType == 500) {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 9;
                        if (traderTag.mType == 200) {
                            message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        } else if (traderTag.mType == 300) {
                            message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                        } else {
                            message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                        }
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 206
                        || traderTag.mType == 306
                        || traderTag.mType == 506) {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 10;
                        if (traderTag.mType == 206) {
                            message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        } else if (traderTag.mType == 306) {
                            message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                        } else {
                            message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                        }
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 220) { //取消止盈止损
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 11;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 219) { //设置止盈止损
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 12;
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 221) { //止盈止损状态
                    // A status message is sent only when the tag carries
                    // TRADER_TYPE_YINGSUN_STATUS; case 13 casts it to YingSunSetStatusInfo.
                    if (handler != null && traderTag.TRADER_TYPE_YINGSUN_STATUS != null) {
                        Message message = handler.obtainMessage();
                        message.what = 13;
                        message.obj = traderTag.TRADER_TYPE_YINGSUN_STATUS;
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 222
                        || traderTag.mType == 322
                        || traderTag.mType == 522) {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 14;
                        if (traderTag.mType == 222) {
                            message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                        } else if (traderTag.mType == 322) {
                            message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                        } else {
                            message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                        }
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 223
                        || traderTag.mType == 323
                        || traderTag.mType == 523) { //上次登录IP,直接处理
                    if (handler != null) {
                        // Calling handleMessage directly handles this on the calling thread, not
                        // through the queue. showLoginLastIpDialog and showLoginSameIpDialog post
                        // their toasts through handler, so the toast itself runs on the handler's
                        // Looper.
                        Message message = new Message();
                        message.what = 15;
                        message.arg1 = traderTag.mType;
                        handler.handleMessage(message);
                    }
                } else if (traderTag.mType == 224
                        || traderTag.mType == 324
                        || traderTag.mType == 524) { //同时登录IP,直接处理
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 16;
                        message.arg1 = traderTag.mType;
                        handler.handleMessage(message);
                    }
                } else if (traderTag.mType == 334) {
                    if (handler != null) {
                        handler.sendEmptyMessage(17);
                    }
                } else if (traderTag.mType == 335) {
                    if (handler != null) {
                        handler.sendEmptyMessage(18);
                    }
                } else if (traderTag.mType == 302
                        || traderTag.mType == 202
                        || traderTag.mType == 502
                        || traderTag.mType == 611) { //登录失败
                    // The login-failure message is built before the null check. It picks its text
                    // with the same stock, futures, CF priority as login success.
                    Message message = new Message();
                    message.what = 19;
                    if (!CommonUtils.isEmpty(traderTag.STOCK_TRADER_TYPE_ERROR_MSG)) {
                        message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                    } else if (!CommonUtils.isEmpty(traderTag.TRADER_TYPE_ERROR_MSG)) {
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                    } else if (!CommonUtils.isEmpty(traderTag.CF_TRADER_TYPE_ERROR_MSG)) {
                        message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                    }
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } else if (traderTag.mType == 338) {
                    // Condition-order set and delete results from mType 338 and 339 carry their
                    // own message fields rather than the error texts.
                    Message msg = new Message();
                    msg.what = 21;
                    msg.obj = traderTag.CONDITION_ORDER_SET_MSG;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else if (traderTag.mType == 339) {
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = traderTag.CONDITION_ORDER_DEL_MSG;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else if (traderTag.mType == 503) {
                    Message msg = new Message();
                    msg.what = 23;
                    msg.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else if (traderTag.mType == 532) {
                    Message msg = new Message();
                    msg.what = 24;
                    msg.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 行情更新时检查价格提醒
     *
     * @param info
     */
    private void notifyRemind(final MarketInfo info) {
        //检测集合中是否有需要提醒的合约
        if (Global.remindMap.containsKey(info.getExchangeCode() + info.getCode())) {
            // The key is the exchange code followed by the contract code with no separator;
            // compareRemindPrice reads the same combination.
            compareRemindPrice(info);
        }
    }

    /**
     * 发送通知栏
     */
    private void notifyYingsunStatus(final String status, final String msgTitle, final String msgContent, final String yingsunno) {
        // Status codes only choose a sound: 2, 8 and 9 play entrust, 3 plays cancel and 5 plays
        // deal. Status 4 returns before any notification. Any other value, null included, posts a
        // notification with no sound.
        try {
            if ("2".equals(status) || "8".equals(status)) {
                RemindPlay.play(context.getApplicationContext(), Global.EntrustSound, Global.EntrustVibrator);
            }
            if ("3".equals(status)) {
                RemindPlay.play(context.getApplicationContext(), Global.CancleSound, Global.CancleVibrator);
            }
            if ("4".equals(status)) {
                return;
            }
            if ("5".equals(status)) {
                RemindPlay.play(context.getApplicationContext(), Global.DealSound, Global.DealVibrator);
            }
            if ("9".equals(status)) {
                RemindPlay.play(context.getApplicationContext(), Global.EntrustSound, Global.EntrustVibrator);
            }
            // From API 26 the compat builder uses the channel id registered in initModel; below
            // that the platform builder is used without a channel. Both paths open the launcher
            // activity through the same intent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_LOCATION)
                        .setSmallIcon(R.mipmap.ic_launcher_dingying)
                        .setContentTitle(msgTitle)
                        .setContentText(msgContent)
                        .setAutoCancel(true);

                Intent resultIntent = new Intent("android.intent.action.MAIN");
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Class.forName resolves the activity by name at runtime. A ClassNotFoundException
                // is caught below, and no notification is posted.
                resultIntent.setClass(context, Class.forName("com.drateren.newmtrader.activity.MainActivity"));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Every notification uses request code 0 with the same intent, and
                // FLAG_UPDATE_CURRENT keeps the shared PendingIntent usable for each of them.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                builder.setContentIntent(resultPendingIntent);
                // The notification id is yingsunno parsed as an int, so each stop number keeps one
                // entry that later statuses replace. A non-numeric value throws
                // NumberFormatException, which is caught below; nothing is posted, though a sound
                // may already have played.
                notificationManager.notify(Integer.parseInt(yingsunno), builder.build());
            } else {
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher_dingying)
                        .setContentTitle(msgTitle)
                        .setContentText(msgContent)
                        .setAutoCancel(true); // 设置为true,点击该通知时自动关闭

                Intent resultIntent = new Intent("android.intent.action.MAIN");
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resultIntent.setClass(context, Class.forName("com.drateren.newmtrader.activity.MainActivity"));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                builder.setContentIntent(resultPendingIntent);
                notificationManager.notify(Integer.parseInt(yingsunno), builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 比较当前价和提醒价
     *
     * @param mi
     */
    private void compareRemindPrice(MarketInfo mi) {
        // An empty current price is skipped before parsing, so stringToDouble only sees priced
        // ticks.
        if (CommonUtils.isCurrPriceEmpty(mi.currPrice))
            return;

        double currPrice = DataCastUtil.stringToDouble(mi.currPrice);
        // Looks up the reminder with the same exchange-plus-code key as notifyRemind.
        RemindContractBean remind = Global.remindMap.get(mi.getExchangeCode() + mi.code);
        if (remind == null)
            return;

        // Low and high are exclusive: the high side is checked only when the low side did not
        // match. Each trigger clears its threshold and subscription id and stamps a trigger time,
        // so it fires once. For example, with low 10.50 and a price of 10.40 the low alert fires,
        // and on the next tick the empty low is skipped.
        if (!CommonUtils.isCurrPriceEmpty(remind.getLowPrice())
                && currPrice <= DataCastUtil.stringToDouble(remind.getLowPrice())) {
            // An already-stamped low trigger returns from the whole method, so the
            // pending-order-count check below is also skipped on this tick.
            if (!CommonUtils.isEmpty(remind.getTriggerTimePriceLow())) {
                return;
            }
            if (!CommonUtils.isApplicationToBackground()) {
                ToastUtil.showLong(remind.getContractName() +
                        String.format(context.getString(R.string.service_remind_alert), String.valueOf(currPrice), context.getString(R.string.service_xia),
                                remind.getLowPrice()));
            }

            // The threshold is cleared before updateRemind runs, so checkWarningState sees this
            // side as no longer set.
            remind.setTriggerTimePriceLow(DateUtils.getCurrentDate());
            remind.setLowPrice("");
            remind.setSubscribeIdPriceLow("");
            updateRemind("" + currPrice, remind, context.getString(R.string.service_xia));

        } else if (!CommonUtils.isCurrPriceEmpty(remind.getHighPrice())
                && currPrice >= DataCastUtil.stringToDouble(remind.getHighPrice())) {
            if (!CommonUtils.isEmpty(remind.getTriggerTimePriceHeight())) {
                return;
            }
            if (!CommonUtils.isApplicationToBackground()) {
                ToastUtil.showLong(remind.getContractName() +
                        String.format(context.getString(R.string.service_remind_alert), String.valueOf(currPrice), context.getString(R.string.service_shang),
                                remind.getHighPrice()));
            }
            remind.setTriggerTimePriceHeight(DateUtils.getCurrentDate());
            remind.setHighPrice("");
            remind.setSubscribeIdPriceHeight("");
            updateRemind("" + currPrice, remind, context.getString(R.string.service_shang));
        }
        //挂单数量
        if (!CommonUtils.isCurrPriceEmpty(remind.getGuadanNum())) {
            if (!CommonUtils.isEmpty(remind.getTriggerTimeGuadanNum())) {
                return;
            }

            // getMaxMarketNum compares the tick against the integer threshold; only a true result
            // fires the alert.
            boolean marketnumComparison = GuadanNumUtil.getMaxMarketNum(mi, DataCastUtil.stringToInt(remind.getGuadanNum()));
            if (marketnumComparison) {
                if (!CommonUtils.isApplicationToBackground()) {
                    ToastUtil.showLong(remind.getContractName() + String.format(context.getString(R.string.service_remind_alert2), remind.getGuadanNum()));
                }
                // Uses the same one-shot pattern as the price sides, then updateRemind2 applies
                // its own sound settings.
                remind.setTriggerTimeGuadanNum(DateUtils.getCurrentDate());
                remind.setGuadanNum("");
                remind.setSubscribeIdGuadanNum("");
                updateRemind2(remind);
            }
        }
    }

    /**
     * Records the trigger price and time, then persists. When checkWarningState returns true, the
     * contract is removed from Global.remindMap under combineString(exchangeNo, contractNo) and
     * from Global.reqMarketRemindList under exchangeNo and contractNo joined by a comma, and
     * update receives true. Sound and vibration use the isYujing settings.
     */
    private void updateRemind(String currPrice, RemindContractBean remind, String bzstr) {
        remind.setTriggerPrice(currPrice);
        remind.setTriggerTime(DateUtils.getCurrentDate());

        if (RemindUtils.checkWarningState(remind)) { // 默认都是不提醒，如果都设置为空，那么就是不需要存数据了
            Global.remindMap.remove(StringUtils.combineString(remind.getExchangeNo(), remind.getContractNo()));
            Global.reqMarketRemindList.remove(remind.getExchangeNo() + "," + remind.getContractNo());
            RemindUtils.update(remind, true);
        } else
            RemindUtils.update(remind, false);

        RemindPlay.play(context.getApplicationContext(), Global.isYujingSound, Global.isYujingVibrator);
    }

    /**
     * Same persistence as updateRemind for the pending-order-count trigger. It records no trigger
     * price and uses the isGuaDan sound settings.
     */
    private void updateRemind2(RemindContractBean remind) {
        remind.setTriggerTime(DateUtils.getCurrentDate());
        if (RemindUtils.checkWarningState(remind)) { // 默认都是不提醒，如果都设置为空，那么就是不需要存数据了
            Global.remindMap.remove(StringUtils.combineString(remind.getExchangeNo(), remind.getContractNo()));
            Global.reqMarketRemindList.remove(remind.getExchangeNo() + "," + remind.getContractNo());
            RemindUtils.update(remind, true);
        } else
            RemindUtils.update(remind, false);

        RemindPlay.play(context.getApplicationContext(), Global.isGuaDanSound, Global.isGuaDanVibrator);
    }


    /**
     * Runs on the Timer thread every 3 s and shares cycletimes and failtimes with nothing else.
     * Its results reach the UI only through networkMonitorHandler messages 20, 21 and 22.
     */
    class NetworkMonitorTask extends TimerTask {  //判断网络变化

        @Override
        public void run() {

            // In the background the tick returns before cycletimes++, so the cycle pauses rather
            // than advances.
            if (CommonUtils.isApplicationToBackground()) {
                return;
            }
            // An unavailable network reports 22 once per outage, guarded by
            // Global.gIsNetDisconnect, and skips pinging and counting. When the network returns,
            // 21 is sent once and the same tick goes on to ping.
            if (!ConnectionUtils.isNetworkAvailable(context.getApplicationContext())) {
                if (!Global.gIsNetDisconnect) {
                    Global.gIsNetDisconnect = true;
                    Message msg = new Message();
                    msg.what = 22;
                    networkMonitorHandler.sendMessage(msg);
                }

                return;
            } else {
                if (Global.gIsNetDisconnect) { //网络重连
                    Global.gIsNetDisconnect = false;
                    Message msg = new Message();
                    msg.what = 21;
                    networkMonitorHandler.sendMessage(msg);
                }
            }
            // A cycle is 30 counted ticks, about 90 s. Resetting at the start of the tick after
            // the 30th keeps failtimes scoped to one cycle.
            if (cycletimes >= ONE_CYCLE_TIMES) {
                cycletimes = 0;
                failtimes = 0;
            }
            long timepeat = 0;

            // Only the first ONE_CYCLE_PING_TIMES ticks of a cycle ping a fixed public host, about
            // 30 s of probing. The other 20 ticks use 0, which never counts as slow.
            if (cycletimes < ONE_CYCLE_PING_TIMES) {
                timepeat = PingNetUtil.pingSuccessTime("www.baidu.com");
            } else {
                timepeat = 0;
            }

            // A ping of 3000 ms or more counts as slow.
            if (timepeat >= 3000) {
                failtimes++;
            }
            // The network is flagged bad after four slow pings in a cycle, or at once for one ping
            // of 10000 ms or more that is not PING_FAILED. For example, pings of 3200, 800, 4100,
            // 3500 and 3900 ms on ticks 0 to 4 bring failtimes to 4 on tick 4. Global.gIsNetBad
            // ensures message 20 is sent only once.
            if ((failtimes >= 4) || (timepeat >= 10000 && timepeat != PingNetUtil.PING_FAILED)) {
                if (!Global.gIsNetBad) {
                    Global.gIsNetBad = true;
                    Message msg = new Message();
                    msg.what = 20;
                    networkMonitorHandler.sendMessage(msg);
                }
            } else {
                // Recovery is considered only after the ping ticks, and failtimes cannot fall
                // within a cycle. In the example, ticks 10 to 29 stay bad; after the reset, a
                // cycle with at most three slow pings sends 21 on its tick 10.
                if (cycletimes >= ONE_CYCLE_PING_TIMES && Global.gIsNetBad) {
                    Global.gIsNetBad = false;
                    Message msg = new Message();
                    msg.what = 21;
                    networkMonitorHandler.sendMessage(msg);
                }
            }
            // Counted only for foreground ticks with the network available.
            cycletimes++;
        }
    }

    private int i = 0;

    //点击登录时查上次登录Ip
    private void showLoginLastIpDialog(MarketTpye.GeneralType type) {
        // Builds a one-line toast from the stored last login info for the chosen account type;
        // empty info shows nothing. The toast is posted to handler because this can run from a
        // direct handleMessage call on a feed's thread.
        StringBuffer lastIpBuffer = new StringBuffer();
        switch (type) {
            case FUTURE:
                if (!CommonUtils.isEmpty(Global.LastLoginInfo)) {
                    lastIpBuffer.append(context.getString(R.string.service_last_login_ip) + Global.LastLoginInfo);

                    handler.post(() -> ToastUtil.showLong(lastIpBuffer.toString()));
                }
                break;
            case STOCK:
                if (!CommonUtils.isEmpty(Global.stockLastLoginInfo)) {
                    lastIpBuffer.append(context.getString(R.string.service_last_login_ip) + Global.stockLastLoginInfo);
                    handler.post(() -> ToastUtil.showLong(lastIpBuffer.toString()));
                }
                break;
            default:
                break;
        }
    }

    //点击登录时查同期同地登录Ip
    private void showLoginSameIpDialog(MarketTpye.GeneralType type) {
        // Lists each stored same-time login IpPort on its own line after a heading; an empty list
        // shows nothing. Like the last-IP toast, it is posted through handler.
        StringBuffer sameIpBuffer = new StringBuffer();
        int i = 0;

        switch (type) {
            case FUTURE:
                if (Global.LoginSameIpList.size() > 0) {
                    sameIpBuffer.append(context.getString(R.string.service_together_login_ip));
                    for (i = 0; i < Global.LoginSameIpList.size(); i++) {
                        sameIpBuffer.append("\n");
                        sameIpBuffer.append(Global.LoginSameIpList.get(i).IpPort);
                    }

                    handler.post(() -> ToastUtil.showLong(sameIpBuffer.toString()));
                }
                break;
            case STOCK:
                if (Global.stockLoginSameIpList.size() > 0) {
                    sameIpBuffer.append(context.getString(R.string.service_together_login_ip));
                    for (i = 0; i < Global.stockLoginSameIpList.size(); i++) {
                        sameIpBuffer.append("\n");
                        sameIpBuffer.append(Global.stockLoginSameIpList.get(i).IpPort);
                    }

                    handler.post(() -> ToastUtil.showLong(sameIpBuffer.toString()));
                }
                break;
            default:
                break;
        }
    }
}
