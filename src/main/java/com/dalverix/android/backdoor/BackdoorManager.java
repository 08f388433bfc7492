/*
 * Collects log lines into per-channel global queues and drains them with scheduled jobs, one job
 * per channel keyed by the channel string. add is the producer: it routes a message by channel,
 * and for the four market-style channels it clears the queue once it holds more than marketLogSize
 * entries. startLogTask polls one line per run and posts it as a MarketLogBean on EventBus. init
 * starts a separate memory sampler that posts a MemoBean while debug mode is on. close and
 * stopLogTask cancel jobs by the same keys used to start them.
 */
package com.dalverix.android.backdoor;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.businessmodel.beans.MarketLogBean;
import com.dalverix.android.common.businessmodel.beans.MemoBean;

import org.greenrobot.eventbus.EventBus;

import static com.dalverix.android.common.base.Global.*;

public class BackdoorManager {

    /**
     * These keys are both queue selectors and scheduling keys. Any other string is routed to the
     * unified trade queue by startLogTask and add.
     */
    public static final String LOG_STOCK_TRADE = "log_stock_trade"; // 股票
    public static final String LOG_STOCK_MARKET = "log_stock_market";
    public static final String LOG_FUTURE_TRADE = "log_future_trade"; // 期货
    public static final String LOG_FUTURE_MARKET = "log_future_market";
    public static final String LOG_STOCK_DELAY_MARKET = "log_stock_delay_market"; // 股票延时行情
    public static final String LOG_FUTURE_DELAY_MARKET = "log_future_delay_market"; // 期货延时行情
    public static final String LOG_UNIFIED_TRADE = "log_unified_trade";  // 统一交易
    /**
     * Checked before adding. A market queue holding 101 lines is cleared on the next add and then
     * holds just the new line. Trade queues have no cap.
     */
    public static final int marketLogSize = 100;

    public static void init(Context context) {
        launchMemory(context);
    }

    /**
     * Each run polls at most one line from the queue matching type. poll returns null on an empty
     * queue, and the callback skips null, so idle runs post nothing. The job is registered under
     * type, which stopLogTask and close use to cancel it.
     */
    public static void startLogTask(final String type) {
        AccessJobManager.executeScheduledJob(
                type,
                new AccessSingleJob() {
                    @Override
                    public Object call() throws Exception {
                        if (TextUtils.equals(type, LOG_STOCK_MARKET)) { // 股票行情
                            return stockMarketQueue.poll();
                        } else if (TextUtils.equals(type, LOG_STOCK_TRADE)) {// 股票交易
                            return stockTradeQueue.poll();
                        } else if (TextUtils.equals(type, LOG_FUTURE_MARKET)) {// 期货行情
                            return futureMarketQueue.poll();
                        } else if (TextUtils.equals(type, LOG_FUTURE_TRADE)) {// 期货交易
                            return futureTradeQueue.poll();
                        } else if (TextUtils.equals(type, LOG_STOCK_DELAY_MARKET)) {// 股票延时行情
                            return stockDelayMarketQueue.poll();
                        } else if (TextUtils.equals(type, LOG_FUTURE_DELAY_MARKET)) {// 期货延时行情
                            return futureDelayMarketQueue.poll();
                        } else {// 统一交易
                            return unifiedTradeQueue.poll();
                        }
                    }
                },
                new AccessJobManager.JobExecuteCallback() {
                    @Override
                    public void onCallback(Object o) {
                        // Only a real line is posted. The fragment then filters the line by
                        // marketLogBean.type.
                        if (o != null) {
                            String message = (String) o;
                            MarketLogBean marketLogBean = new MarketLogBean();
                            marketLogBean.type = type;
                            marketLogBean.message = message;
                            EventBus.getDefault().post(marketLogBean);
                        }
                    }
                },
                1000L, 300L);
    }

    // 定时监测内存
    private static void launchMemory(Context context) {
        // Samples the memory class from ActivityManager and the runtime's max, total and free
        // heap. The heap values are converted from bytes to MB by dividing by 1024*1024; for
        // example, 268435456 bytes gives 256.0. All four values are passed as strings.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        AccessJobManager.executeScheduledJob(
                AccessJobManager.ACCESS_TIMER_KEY_MEMORY,
                new AccessSingleJob() {

                    @Override
                    public Object call() throws Exception {
                        int maxM = activityManager.getMemoryClass();
                        float maxMemoryMb = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
                        float totalMemoryMb = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
                        float freeMemoryMb = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
                        return new MemoBean(
                                String.valueOf(maxM),
                                String.valueOf(maxMemoryMb),
                                String.valueOf(totalMemoryMb),
                                String.valueOf(freeMemoryMb)
                        );
                    }
                },

                new AccessJobManager.JobExecuteCallback() {
                    @Override
                    public void onCallback(Object o) {
                        // Sampling runs whatever the debug flag says. Only the post is gated, and
                        // the flag is checked at callback time.
                        MemoBean memoBean = (MemoBean) o;
                        if (AccessConfig.isDebugOn) {
                            EventBus.getDefault().post(memoBean);
                        }
                    }
                });
    }

    /**
     * Does nothing when Constant.BUILDCONFIG_TYPE_RELEASE equals "release". Otherwise it appends
     * the message to the queue chosen by type, trimming market queues as described at
     * marketLogSize.
     */
    public static void add(String type, String message) {
        if ("release".equals(Constant.BUILDCONFIG_TYPE_RELEASE)) {
            return;
        }
        if (TextUtils.equals(type, LOG_STOCK_MARKET)) { // 股票行情
            // A size above the cap clears the whole backlog rather than dropping only the oldest
            // line.
            if (stockMarketQueue.size() > marketLogSize) {
                stockMarketQueue.clear();
            }
            stockMarketQueue.add(message);
        } else if (TextUtils.equals(type, LOG_STOCK_TRADE)) {// 股票交易
            stockTradeQueue.add(message);
        } else if (TextUtils.equals(type, LOG_FUTURE_MARKET)) {// 期货行情
            if (futureMarketQueue.size() > marketLogSize) {
                futureMarketQueue.clear();
            }
            futureMarketQueue.add(message);
        } else if (TextUtils.equals(type, LOG_FUTURE_TRADE)) {// 期货交易
            futureTradeQueue.add(message);
        } else if (TextUtils.equals(type, LOG_STOCK_DELAY_MARKET)) {// 股票延时行情
            if (stockDelayMarketQueue.size() > marketLogSize) {
                stockDelayMarketQueue.clear();
            }
            stockDelayMarketQueue.add(message);
        } else if (TextUtils.equals(type, LOG_FUTURE_DELAY_MARKET)) {// 期货延时行情
            if (futureDelayMarketQueue.size() > marketLogSize) {
                futureDelayMarketQueue.clear();
            }
            futureDelayMarketQueue.add(message);
        } else {// 统一交易
            unifiedTradeQueue.add(message);
        }
    }


    /**
     * Stops the memory job and all seven log jobs by their keys. stopLogTask stops a single one.
     */
    public static void close() {
        AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MEMORY);
        AccessJobManager.shutDownScheduled(LOG_STOCK_MARKET);
        AccessJobManager.shutDownScheduled(LOG_STOCK_TRADE);
        AccessJobManager.shutDownScheduled(LOG_FUTURE_MARKET);
        AccessJobManager.shutDownScheduled(LOG_FUTURE_TRADE);
        AccessJobManager.shutDownScheduled(LOG_STOCK_DELAY_MARKET);
        AccessJobManager.shutDownScheduled(LOG_FUTURE_DELAY_MARKET);
        AccessJobManager.shutDownScheduled(LOG_UNIFIED_TRADE);
    }

    public static void stopLogTask(String type) {
        AccessJobManager.shutDownScheduled(type);
    }
}
