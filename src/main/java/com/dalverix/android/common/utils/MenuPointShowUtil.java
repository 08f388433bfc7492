/*
 * Keeps menu badges in step with the trade data. The badges cover active condition orders, active
 * stop-profit/stop-loss orders, notification count and a bad-network label. The constructor used
 * decides which views or callback get updated; unset views are skipped. startBind() observes the
 * international futures trade feed and registers on EventBus after computing every count once, and
 * stopBind() undoes both. Feed updates are routed through a Handler, and EventBus login, logout,
 * notification and network events run recounts on the main thread. The three counts are summed
 * into the red dot.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.drateren.beans.ConditionResponseInfo;
import com.drateren.beans.YingSunListResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuPointShowUtil implements Observer {

    private TextView tvRedPoint;
    private TextView tvBadNet;
    private TextView tvYingsun;
    private TextView tvCondition;
    private TextView tvNews;
    private TraderDataFeed traderDataFeed;
    /**
     * These three counts are summed by getMenuPointCount(). The first two drop to 0 whenever
     * neither Global.isLogin nor Global.isUnifiedLogin is set.
     */
    private int conditionCount;
    private int yingsunCount;
    private int newsCount;
    private Context context;
    /**
     * Created in init(), so feed updates before startBind() are ignored by update().
     */
    private MyHandler myHandler;

    private MenuPointCallback callback;

    /**
     * Drives the red dot and the bad-network label only; the per-menu views stay null.
     */
    public MenuPointShowUtil(Context context, TextView tvRedPoint, TextView tvBadNet) {
        this.context = context;
        this.tvRedPoint = tvRedPoint;
        this.tvBadNet = tvBadNet;
    }

    /**
     * Drives the three per-menu count labels; the red dot and bad-network label stay null and are
     * skipped.
     */
    public MenuPointShowUtil(Context context, TextView tvYingsun, TextView tvCondition, TextView tvNews) {
        this.context = context;
        this.tvYingsun = tvYingsun;
        this.tvCondition = tvCondition;
        this.tvNews = tvNews;
    }

    /**
     * With no views, condition and stop-profit/stop-loss counts go to the callback; the news count
     * goes nowhere.
     */
    public MenuPointShowUtil(Context context, MenuPointCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Must run before any badge updates: it creates the handler, attaches to the feed, computes
     * the counts and registers on EventBus last.
     */
    public void startBind() {
        init();
    }

    /**
     * Detaches from EventBus and the feed. The handler is kept, but update() stops receiving feed
     * notifications.
     */
    public void stopBind() {
        EventBus.getDefault().unregister(this);
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed = null;
        }
    }


    private void init() {
        myHandler = new MyHandler();
        traderDataFeed = TraderDataFeedFactory.getInstances(context);
        traderDataFeed.addObserver(this);
        //获取条件单记录数量
        getConditionCount();
        //获取止盈止损记录数量
        getZhiYingSunCount();
        //获取消息数量
        getNewsCount();
        setbadNetShow();

        EventBus.getDefault().register(this);
    }

    /**
     * Sums the counts and shows them on the red dot. For example, 3 + 2 + 94 = 99 shows "99" at
     * size 8. 3 + 2 + 95 = 100 shows "99+" at size 6, and 0 hides the dot.
     */
    private void getMenuPointCount(){
        int allCount=conditionCount+yingsunCount+newsCount;
        if (tvRedPoint == null) {
            return;
        }
        if (allCount > 0) {
            tvRedPoint.setVisibility(View.VISIBLE);
            if (allCount <= 99) {
                tvRedPoint.setTextSize(8);
                tvRedPoint.setText(allCount + "");
            } else {
                tvRedPoint.setTextSize(6);
                tvRedPoint.setText("99+");
            }
        } else {
            tvRedPoint.setVisibility(View.GONE);
        }
    }
    /**
     * Counts entries in the feed's condition list whose tjStatus is "1". The label shows "(n)" and
     * hides at 0; with the callback constructor it gets the count as a string, including "0".
     */
    private void getConditionCount() {
        if ((Global.isLogin||Global.isUnifiedLogin) && traderDataFeed != null) {
            List<ConditionResponseInfo> conditionResponseInfoList = traderDataFeed.getConditionResponseInfoList();
            int count = 0;
            for (int i = 0; i < conditionResponseInfoList.size(); i++) {
                ConditionResponseInfo conditionResponseInfo = conditionResponseInfoList.get(i);
                if (conditionResponseInfo.tjStatus.equals("1")) {
                    count++;
                }
            }
            conditionCount=count;
            // The red dot is only refreshed here when logged in. A logged-out reset to 0 shows
            // once getNewsCount() or getMenuPointCount() runs, which is why every caller runs one last.
            getMenuPointCount();
        }else {
            conditionCount=0;
        }
        if (tvCondition != null) {
            if (conditionCount == 0){
                tvCondition.setVisibility(View.GONE);
            } else {
                tvCondition.setVisibility(View.VISIBLE);
                tvCondition.setText("("+String.valueOf(conditionCount)+")");
            }
        }else if (callback != null){
            callback.menuConditionCallback(String.valueOf(conditionCount));
        }
    }

    /**
     * Same scheme as getConditionCount(), counting stop-profit/stop-loss entries whose status is
     * "1".
     */
    private void getZhiYingSunCount() {
        if ((Global.isLogin||Global.isUnifiedLogin) && traderDataFeed != null) {
            ArrayList<YingSunListResponseInfo> yingsunInfoList = traderDataFeed.getYingSunInfoList();
            int count = 0;
            for (int i = 0; i < yingsunInfoList.size(); i++) {
                YingSunListResponseInfo yingSunListResponseInfo = yingsunInfoList.get(i);
                if (yingSunListResponseInfo.status.equals("1")) {
                    count++;
                }
            }
            yingsunCount=count;
            getMenuPointCount();
        }else {
            yingsunCount=0;
        }
        if (tvYingsun != null) {
            if (yingsunCount == 0) {
                tvYingsun.setVisibility(View.GONE);
            } else {
                tvYingsun.setVisibility(View.VISIBLE);
                tvYingsun.setText("("+String.valueOf(yingsunCount)+")");
            }
        }else if (callback != null){
            callback.menuYinsunCallback(String.valueOf(yingsunCount));
        }
    }

    /**
     * Not gated on login: the count always comes from NotificationDao.getDataCount(null). For
     * example, 99 shows "99" at size 12, and 100 or more shows "99+" at size 8.
     */
    private void getNewsCount(){
        newsCount= AccessDbManager.create(NotificationDao.class).getDataCount(null);
        getMenuPointCount();
        if (tvNews != null) {
            if (newsCount == 0) {
                tvNews.setVisibility(View.GONE);
            } else {
                tvNews.setVisibility(View.VISIBLE);
                if (newsCount < 100) {
                    tvNews.setTextSize(12);
                    tvNews.setText(String.valueOf(newsCount));
                } else {
                    tvNews.setTextSize(8);
                    tvNews.setText("99+");
                }
            }
        }
    }

    /**
     * 接收网络状态event
     *
     * @param netWorkMonitorEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNetworkStateUI(EventBusUtil.NetworkMonitorEvent netWorkMonitorEvent) {
        setbadNetShow();
    }

    /**
     * 来新消息通知，更新未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotificationBean(NotificationBean notificationBean) {
        getNewsCount();
    }

    /**
     * 接收退出登录event
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread2(EventBusUtil.TradeQuitLogin message) {
        // On trade logout every count is recomputed, so the two trade counts fall to 0 and the
        // badges follow.
        getConditionCount();
        getZhiYingSunCount();
        getNewsCount();
    }

    /**
     * 交易登录成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(CheckTradeLoginEvent event) {
        // Only futures, unified or stock login successes trigger a recount. The counts are still
        // read from the international futures feed in every case.
        if (event.isFuturesLogin() || event.isUnifiedLogin()|| event.isStockLogin()) {
            getConditionCount();
            getZhiYingSunCount();
            getNewsCount();
        }
    }

    private void setbadNetShow() {
        // Only the first constructor sets tvBadNet, so the other two never show the label.
        if (tvBadNet == null) {
            return;
        }
        // Any single disconnected feed (a trade feed only while its account is logged in), or a
        // bad or lost network, shows the label.
        if (Global.gIsNetBad || Global.gIsNetDisconnect || !Global.isMarketDataConnect || !Global.isChartsDataConnect
                || !Global.isStockMarketDataConnect || !Global.isStockChartsDataConnect
                || (Global.isChinaFuturesLogin && !Global.isChinaFuturesTradeDataConnect) || (Global.isLogin && !Global.isTradeDataConnect) || (Global.isStockLogin && !Global.isStockTradeDataConnect)) {
            tvBadNet.setVisibility(View.VISIBLE);
        } else {
            tvBadNet.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Feed notifications are not handled directly but passed to myHandler as message 0
        // (condition-order codes) or 1 (stop-profit/stop-loss codes). Other codes and arguments
        // that are not a TraderTag are ignored.
        if (arg instanceof TraderTag) {
            switch (((TraderTag) arg).mType) {
                // 条件单相关
                case 336:
                case 338:
                case 339:
                    if(myHandler!=null){
                        myHandler.sendEmptyMessage(0);
                    }
                    break;
                // 止盈止损相关
                case 218:
                case 219:
                case 220:
                case 221:
                    if(myHandler!=null){
                        myHandler.sendEmptyMessage(1);
                    }
                    break;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that called startBind().
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    getConditionCount();
                    // Refreshes the red dot again, since getConditionCount() does so only in its
                    // logged-in branch.
                    getMenuPointCount();
                    break;
                case 1:
                    getZhiYingSunCount();
                    getMenuPointCount();
                    break;
            }
        }
    }

    /**
     * Used by the callback constructor in place of the count views; counts arrive as decimal
     * strings.
     */
    public interface MenuPointCallback {
        void menuConditionCallback(String pointCount);

        void menuYinsunCallback(String pointCount);
    }
}
