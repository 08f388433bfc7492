/*
 * Runs one feed of delayed international futures quotes. start() builds a shared MarketClient from
 * the stored or overridden host and port, then launches a worker thread. That thread blocks on the
 * client's dataQueue, parses each raw message, merges it into Global.contractDelayMarketMap and
 * notifies Observable observers with a DelayMarketInfo. The client calls back
 * onConnectStateChange: on connect it sends a subscription built from several Global contract
 * lists, and on failure it may switch host and call stop() then start(). The client, the
 * connection flag and the request list are static or global, so stop() must null the client before
 * start() can build another, and the request methods send nothing until the connect callback sets
 * the flag.
 */
package com.dalverix.android.common.socketserver.market.future.interfuture;

import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.jumper.provider.IBackdoorService;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LogWriteFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.drateren.Utils;
import com.drateren.beans.MarketInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.MarketClient;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import me.pqpo.librarylog4a.Log4a;

/**
 * 描述: 国际（海外）期货延时行情服务
 */

public class DelayMarketDataFeed extends Observable implements Runnable, ConnectionStateListener {
    /**
     * Static, so every instance shares one client. start() returns at once while it is non-null,
     * and stop() sets it back to null so a later start() can connect again.
     */
    private static MarketClient marketClient = null;
    /**
     * Static and checked by doreqMarket, doreqMarketOneType and doreqMarketTenType, which return
     * without sending while it is false. Only the state-2 callback sets it true; stop(), start()
     * and states 1 and 3 clear it.
     */
    private static boolean isDelayMarketConnected = false; //延时行情是否连接上服务器
    private static String TAG = "DelayMarketDataFeed-----";
    /**
     * Loop flag for run(); volatile so the worker thread sees stop() clearing it.
     */
    private volatile boolean isStillRunning = false;
    private volatile Thread thread = null;
    private TimerTask task;
    private boolean isTimeout = true; //行情服务器是否连接超时
    /**
     * Holds epoch milliseconds. State 3 only tries another host when more than 30000 ms have
     * passed since this value, and state 2 resets it to 0.
     */
    public long endtime = 0; //开始重连的时间
    private Timer timer = new Timer();
    private Gson gson = new Gson();

    public DelayMarketDataFeed() {
    }

    /**
     * Connects only when no client exists, so repeated calls do nothing while one is held. Any
     * exception is logged and swallowed, so callers get no error back.
     */
    public void start() {
        try {
            if (marketClient != null)
                return;
            if (CommonUtils.isEmpty(Global.gBestIpDelayFutureMarket)) {
                // The value stored under "sp_best_ip_key_delayfuturemarket" is used, and the
                // literal is the default when nothing is stored.
                Global.gBestIpDelayFutureMarket = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "sp_best_ip_key_delayfuturemarket", "203.0.113.10:7989");
            }
            // Splits "host:port" on ':', so "h:9000" gives host "h" and port "9000". Without a
            // colon neither field is assigned, and the previously held gDelayMarketIp and
            // gDelayMarketPort are used. Non-empty temp_gDelayMarketIp and temp_gDelayMarketPort
            // take precedence over the split parts.
            if (!CommonUtils.isEmpty(Global.gBestIpDelayFutureMarket) && Global.gBestIpDelayFutureMarket.contains(":")) {
                Log4a.e(TAG, "Global.gBestIpDelayFutureMarket = " + Global.gBestIpDelayFutureMarket);
                Global.gDelayMarketIp = StringUtils.isNotEmpty(Global.temp_gDelayMarketIp) ? Global.temp_gDelayMarketIp : Global.gBestIpDelayFutureMarket.split(":")[0].trim();
                Global.gDelayMarketPort = StringUtils.isNotEmpty(Global.temp_gDelayMarketPort) ? Global.temp_gDelayMarketPort : Global.gBestIpDelayFutureMarket.split(":")[1].trim();
            }
            LogUtils.e(TAG + "创建国际期货延时行情连接 IP = " + Global.gDelayMarketIp + " PORT = " + Global.gDelayMarketPort);
            Log4a.i(TAG, "DelayMarketDataFeed-----创建国际期货延时行情连接 IP = " + Global.gDelayMarketIp + " PORT = " + Global.gDelayMarketPort);
            // A log writer is passed only when Global.WriteLog is true; otherwise the client gets
            // null.
            marketClient = new MarketClient(Global.gDelayMarketIp, Global.gDelayMarketPort, Global.WriteLog ? LogWriteFactory.getInstances() : null);
            // The listener is registered before marketClient.start(), so the first state change
            // already reaches onConnectStateChange.
            marketClient.setConnectionStateListener(this);
            isDelayMarketConnected = false; // before the client's thread can report the connection
            marketClient.start();

            System.out.println("kkkkkk-----DelayMarketDataFeed-----start");
            // The old timer is cancelled and replaced, because a cancelled java.util.Timer cannot
            // accept new tasks.
            timer.cancel();
            timer = new Timer();
            // Must be true before thread.start(); otherwise run() would read false and return at
            // once.
            isStillRunning = true;
            thread = new Thread(this);
            thread.start();
        } catch (Exception e) {
            // The failure is only reported to the logs and to the backdoor message queue; no retry
            // is scheduled from here.
            LogUtils.e(TAG + "创建国际期货延时行情连接异常");
            Log4a.i(TAG, "DelayMarketDataFeed-----创建国际期货延时行情连接异常");
            addMessageToQueue("创建国际期货延时行情连接异常");
            e.printStackTrace();
        }
    }

    /**
     * 结束应用时或者重连的时候
     */
    public void stop() {
        // Clears the connected flag first, so the request methods stop sending even while the rest
        // of the shutdown is in progress.
        try {
            isDelayMarketConnected = false;
            timer.cancel();
            // The client and thread are torn down only when a worker thread exists, that is, after
            // a start() that reached thread creation.
            if (thread != null) {
                // Clearing the loop flag before the interrupt lets run() leave its loop whether it
                // is blocked in take() or between messages.
                isStillRunning = false;
                if (marketClient != null) {
                    LogUtils.e(TAG + "国际期货延时行情线程停止");
                    Log4a.i(TAG, "DelayMarketDataFeed-----国际期货延时行情线程停止");
                    addMessageToQueue("国际期货延时行情线程停止");
                    System.out.println("kkkkkk-----DelayMarketDataFeed-----stop");
                    marketClient.stop();
                    // Nulling the static client is what lets the next start() pass its guard; the
                    // state-3 reconnect relies on this.
                    marketClient = null;
                }
                // The interrupt wakes a take() waiting on an empty queue, and run() treats the
                // InterruptedException as the signal to exit.
                thread.interrupt();
                thread = null;
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG + "国际期货延时行情线程停止异常:\n" + e.getMessage());
            Log4a.i(TAG, "DelayMarketDataFeed-----国际期货延时行情线程停止异常:\n" + e.getMessage());
            addMessageToQueue("国际期货延时行情线程停止异常:" + e.getMessage());
        }
    }

    /**
     * Worker loop: takes one raw byte message at a time and dispatches on its header. Each message
     * is handled fully on this thread, observer notification included, before the next one is
     * taken.
     */
    @Override
    public void run() {
        while (isStillRunning) {
            try {
                // Blocks until the client queues a message.
                byte[] rawMsg = marketClient.dataQueue.take();
                // Every raw message is copied as text to the backdoor log queue before any
                // parsing.
                addMessageToQueue("国际期货延迟行情数据：" + new String(rawMsg));
                // Both checks read from byte offset 8: head is bytes 8-9 and pid is bytes 8-15. A
                // message shorter than 16 bytes throws and is dropped by the generic catch below.
                String head = new String(rawMsg, 8, 2);
                String pid = new String(rawMsg, 8, 8);
                // "X@" messages use the '@'-separated format parsed by readStringNewMarket and
                // merged by handleNewMarket.
                if (head.equals("X@")) {
                    MarketInfo marketInfo = new MarketContract();
                    readStringNewMarket(marketInfo, rawMsg);
                    handleNewMarket(marketInfo);

                    // A quote under Constant.CF_NY_INE is published a second time, with everything
                    // up to the first '-' removed from both exchange and code, so "AA-BB" becomes
                    // "BB". This mirrors the "NY-" prefix that the request methods add to CF_INE
                    // contracts.
                    if (marketInfo.exchangeCode.equals(Constant.CF_NY_INE)) {
                        //进口原油
                        MarketInfo marketInfo2 = new MarketContract();
                        // The copy is parsed afresh rather than by editing marketInfo, because
                        // handleNewMarket may have just stored marketInfo itself in the cache.
                        readStringNewMarket(marketInfo2, rawMsg);
                        marketInfo2.exchangeCode = marketInfo.exchangeCode.substring(marketInfo.exchangeCode.indexOf("-") + 1);
                        marketInfo2.code = marketInfo.code.substring(marketInfo.code.indexOf("-") + 1);
                        handleNewMarket(marketInfo2);
                    } else if (marketInfo.exchangeCode.equals(Constant.CF_DCE) && marketInfo.code.startsWith("DS-i")) {
                        //铁矿石指数
                        MarketInfo marketInfo2 = new MarketContract();
                        // Quotes from Constant.CF_DCE whose code starts with "DS-i" are also
                        // published under Constant.CF_DLDCE, with every "DS" replaced by "DL", so
                        // "DS-i2409" becomes "DL-i2409". The request methods apply the reverse
                        // rename.
                        readStringNewMarket(marketInfo2, rawMsg);
                        marketInfo2.exchangeCode = Constant.CF_DLDCE;
                        marketInfo2.code = marketInfo.code.replace("DS", "DL");
                        handleNewMarket(marketInfo2);
                    }

                } else if (pid.equals(MarketInfo.TAG_MARKET01)) {

                    // For MARKET01 the int from Utils.byteArrayToInt is the payload length counted
                    // from offset 8, so len 40 means the text is bytes 8 to 47.
                    int len = Utils.byteArrayToInt(rawMsg);
                    String data = new String(rawMsg, 8, len);
                    // A payload containing GETPRICE clears isTimeout and is skipped with no parse
                    // and no observer notification.
                    if (data.contains("GETPRICE")) {
                        isTimeout = false;
                        continue;
                    }
                    MarketInfo marketInfo = new MarketContract();
                    // MARKET01 payloads are parsed by MarketInfo.MyReadString and merged by
                    // handleMarket, which also folds in hidden prices.
                    marketInfo.MyReadString(data);
                    handleMarket(marketInfo);

                    // Same dual publishing as for "X@" messages. CF_NY_INE copies lose the part up
                    // to the first '-', and CF_DCE "DS-i" codes are republished under CF_DLDCE
                    // with DS replaced by DL.
                    if (marketInfo.exchangeCode.equals(Constant.CF_NY_INE)) {
                        //进口原油
                        MarketInfo marketInfo2 = new MarketContract();
                        marketInfo2.MyReadString(data);
                        marketInfo2.exchangeCode = marketInfo.exchangeCode.substring(marketInfo.exchangeCode.indexOf("-") + 1);
                        marketInfo2.code = marketInfo.code.substring(marketInfo.code.indexOf("-") + 1);
                        handleMarket(marketInfo2);
                    } else if (marketInfo.exchangeCode.equals(Constant.CF_DCE) && marketInfo.code.startsWith("DS-i")) {
                        //铁矿石指数
                        MarketInfo marketInfo2 = new MarketContract();
                        marketInfo2.MyReadString(data);
                        marketInfo2.exchangeCode = Constant.CF_DLDCE;
                        marketInfo2.code = marketInfo.code.replace("DS", "DL");
                        handleMarket(marketInfo2);
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt comes from stop(); breaking here ends the thread.
                LogUtils.e("sky----------DelayMarketDataFeed----------InterruptedException e = " + e.toString());
                e.printStackTrace();
                break;
            } catch (Exception e) {
                // Any other failure, such as a short message or a parse error, drops only the
                // current message, and the loop carries on with the next one.
                LogUtils.e("sky----------DelayMarketDataFeed----------Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析单档报价行情
     *
     * @param marketInfo
     */
    private void readStringNewMarket(MarketInfo marketInfo, byte[] rawMsg) {
        // The market type is the one byte after "X@" and a one-byte gap, at offset 8 + 2 + 1 = 11.
        // "A", "B" and "C" select the parsers below; any other value leaves marketInfo with only
        // the type and time set.
        marketInfo.marketType = new String(rawMsg, 8 + "X@".length() + 1, "A".length());
        // Read the same way as in run(), as a length counted from offset 8.
        int dataLen = Utils.byteArrayToInt(rawMsg);
        // The time comes from CommonUtils.byteToLong over the raw message and is formatted by
        // DateUtils.
        marketInfo.time = DateUtils.parseLongToDate(CommonUtils.byteToLong(rawMsg));
        // The payload starts at offset 22, which is 14 bytes past offset 8, so its length is
        // dataLen - 14 and it ends at 8 + dataLen, the same end as a MARKET01 payload. With
        // dataLen 114 it spans bytes 22 to 121.
        String data = new String(rawMsg, 22, dataLen - 14);
        // The -1 limit keeps trailing empty fields, so "EX@CODE@" yields three parts with an empty
        // last one instead of two.
        String[] datas = data.split("@", -1);
        if (marketInfo.marketType.equals("A")) {
            // Returns with exchangeCode and code unset when there are fewer than three fields, but
            // run() still passes the object on to handleNewMarket.
            if (datas.length < 3) {
                return;
            }
            marketInfo.exchangeCode = datas[0];
            marketInfo.code = datas[1];
            // The third field holds comma-separated details: the last price first, then two values
            // that choose one of three parsers.
            String[] details = datas[2].split(",", -1);

            // Also returns early when there are fewer than three details; exchangeCode and code
            // are already set by then.
            if (details.length < 3) {
                return;
            }

            String lastPrice = details[0];

            // If either the second or the third detail is empty, the plain parser runs with only
            // the last price.
            if (CommonUtils.isEmpty(details[1]) || CommonUtils.isEmpty(details[2])) {
                marketInfo.MyReadStringNewMarket(datas, lastPrice);
            } else {
                // When the second detail is not "X", both details are read as integers and passed
                // with the last price to MyReadStringNewMarket2.
                if (!details[1].equals("X")) {
                    int num = DataCastUtil.stringToInt(details[1]);
                    int position = DataCastUtil.stringToInt(details[2]);
                    // A count of zero returns before any parse, so details "12.5,0,3" leave the
                    // object with only exchange, code, type and time.
                    if (num == 0) {
                        return;
                    }
                    marketInfo.MyReadStringNewMarket2(datas, lastPrice, position, num);
                } else {
                    // When the second detail is "X", the third is passed as it stands to
                    // MyReadStringNewMarket3.
                    marketInfo.MyReadStringNewMarket3(datas, details[2], lastPrice);
                }
            }
            // Hidden bid/ask values held by the cached entry for exchangeCode + code are copied
            // onto this object and checked with checkHidePrice. Observers receive a
            // DelayMarketInfo built from this object, and handleNewMarket does not merge hidden
            // fields, so this copy is how they reach observers.
            if (Global.contractDelayMarketMap.containsKey(marketInfo.exchangeCode + marketInfo.code)) {
                MarketInfo marketInfo1 = Global.contractDelayMarketMap.get(marketInfo.exchangeCode + marketInfo.code);
                // The copy happens when the cached entry has either a hidden bid or a hidden ask
                // that is not empty by CommonUtils.isCurrPriceEmpty.
                if (!CommonUtils.isCurrPriceEmpty(marketInfo1.hideBuyPrice) || !CommonUtils.isCurrPriceEmpty(marketInfo1.hideSalePrice)) {
                    marketInfo.hideBuyPrice = marketInfo1.hideBuyPrice;
                    marketInfo.hideBuyNumber = marketInfo1.hideBuyNumber;
                    marketInfo.hideSalePrice = marketInfo1.hideSalePrice;
                    marketInfo.hideSaleNumber = marketInfo1.hideSaleNumber;
                    marketInfo.checkHidePrice();
                }
            }
        } else if (marketInfo.marketType.equals("C")) {
            // Types "C" and "B" hand the whole '@' split to their own parsers and skip the
            // hidden-price copy.
            marketInfo.MyReadStringNewMarket4(datas);
        } else if (marketInfo.marketType.equals("B")) {
            marketInfo.MyReadStringNewMarket5(datas);
        }
    }

    /**
     * 合并 MARKET01 行情到缓存并通知观察者
     *
     * @param marketInfo
     */
    private void handleMarket(MarketInfo marketInfo) {
        // Hidden prices carried by the message are folded in through mergeHidePrice("") before the
        // cache is touched.
        if (!marketInfo.hideBuyPrice.equals("") || !marketInfo.hideSalePrice.equals("")) {
            marketInfo.mergeHidePrice("");
        }
        // The cache key is exchangeCode and code joined with no separator. When an entry exists,
        // each field of the new quote replaces the cached one only if it is not empty by
        // CommonUtils.isCurrPriceEmpty, so a partial update keeps the earlier values.
        if (Global.contractDelayMarketMap.containsKey(marketInfo.exchangeCode + marketInfo.code)) {
            MarketInfo marketInfo1 = Global.contractDelayMarketMap.get(marketInfo.exchangeCode + marketInfo.code);
            // A missing previous close is filled from Global.oldCloseMap, keyed by code alone,
            // before it is merged. This happens only for contracts already cached.
            if (CommonUtils.isCurrPriceEmpty(marketInfo.oldClose) && Global.oldCloseMap.containsKey(marketInfo.code)) {
                marketInfo.oldClose = Global.oldCloseMap.get(marketInfo.code);
            }
            //行情
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice)) {
                marketInfo1.buyPrice = marketInfo.buyPrice;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber)) {
                marketInfo1.buyNumber = marketInfo.buyNumber;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice)) {
                marketInfo1.salePrice = marketInfo.salePrice;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber)) {
                marketInfo1.saleNumber = marketInfo.saleNumber;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                marketInfo1.currPrice = marketInfo.currPrice;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.currNumber)) {
                marketInfo1.currNumber = marketInfo.currNumber;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.high)) {
                marketInfo1.high = marketInfo.high;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.low)) {
                marketInfo1.low = marketInfo.low;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.open)) {
                marketInfo1.open = marketInfo.open;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.oldClose)) {
                marketInfo1.oldClose = marketInfo.oldClose;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.filledNum)) {
                marketInfo1.filledNum = marketInfo.filledNum;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.holdNum)) {
                marketInfo1.holdNum = marketInfo.holdNum;
            }
            // Levels 2 to 10 of bid prices, bid sizes, ask prices and ask sizes merge under the
            // same non-empty rule as level 1.
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice2)) {
                marketInfo1.buyPrice2 = marketInfo.buyPrice2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice3)) {
                marketInfo1.buyPrice3 = marketInfo.buyPrice3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice4)) {
                marketInfo1.buyPrice4 = marketInfo.buyPrice4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice5)) {
                marketInfo1.buyPrice5 = marketInfo.buyPrice5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice6)) {
                marketInfo1.buyPrice6 = marketInfo.buyPrice6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice7)) {
                marketInfo1.buyPrice7 = marketInfo.buyPrice7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice8)) {
                marketInfo1.buyPrice8 = marketInfo.buyPrice8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice9)) {
                marketInfo1.buyPrice9 = marketInfo.buyPrice9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice10)) {
                marketInfo1.buyPrice10 = marketInfo.buyPrice10;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber2)) {
                marketInfo1.buyNumber2 = marketInfo.buyNumber2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber3)) {
                marketInfo1.buyNumber3 = marketInfo.buyNumber3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber4)) {
                marketInfo1.buyNumber4 = marketInfo.buyNumber4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber5)) {
                marketInfo1.buyNumber5 = marketInfo.buyNumber5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber6)) {
                marketInfo1.buyNumber6 = marketInfo.buyNumber6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber7)) {
                marketInfo1.buyNumber7 = marketInfo.buyNumber7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber8)) {
                marketInfo1.buyNumber8 = marketInfo.buyNumber8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber9)) {
                marketInfo1.buyNumber9 = marketInfo.buyNumber9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber10)) {
                marketInfo1.buyNumber10 = marketInfo.buyNumber10;
            }

            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice2)) {
                marketInfo1.salePrice2 = marketInfo.salePrice2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice3)) {
                marketInfo1.salePrice3 = marketInfo.salePrice3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice4)) {
                marketInfo1.salePrice4 = marketInfo.salePrice4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice5)) {
                marketInfo1.salePrice5 = marketInfo.salePrice5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice6)) {
                marketInfo1.salePrice6 = marketInfo.salePrice6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice7)) {
                marketInfo1.salePrice7 = marketInfo.salePrice7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice8)) {
                marketInfo1.salePrice8 = marketInfo.salePrice8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice9)) {
                marketInfo1.salePrice9 = marketInfo.salePrice9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice10)) {
                marketInfo1.salePrice10 = marketInfo.salePrice10;
            }

            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber2)) {
                marketInfo1.saleNumber2 = marketInfo.saleNumber2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber3)) {
                marketInfo1.saleNumber3 = marketInfo.saleNumber3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber4)) {
                marketInfo1.saleNumber4 = marketInfo.saleNumber4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber5)) {
                marketInfo1.saleNumber5 = marketInfo.saleNumber5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber6)) {
                marketInfo1.saleNumber6 = marketInfo.saleNumber6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber7)) {
                marketInfo1.saleNumber7 = marketInfo.saleNumber7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber8)) {
                marketInfo1.saleNumber8 = marketInfo.saleNumber8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber9)) {
                marketInfo1.saleNumber9 = marketInfo.saleNumber9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber10)) {
                marketInfo1.saleNumber10 = marketInfo.saleNumber10;
            }
        } else {
            // For the first quote of a key, this object is stored as it stands, and later merges
            // mutate this same instance.
            Global.contractDelayMarketMap.put(marketInfo.exchangeCode + marketInfo.code, marketInfo);
        }
        // Observers get a DelayMarketInfo built from the incoming object, not from the merged
        // cache entry. setChanged() is needed because Observable.notifyObservers does nothing
        // unless the changed flag is set.
        DelayMarketInfo delayMarketInfo = new DelayMarketInfo(marketInfo);
        setChanged();
        notifyObservers(delayMarketInfo);
    }

    /**
     * 合并单档报价行情到缓存并通知观察者
     *
     * @param marketInfo
     */
    private void handleNewMarket(MarketInfo marketInfo) {
        // Same merge rules as handleMarket but without the mergeHidePrice step. For type "A"
        // quotes, hidden prices were already copied in readStringNewMarket.
        if (Global.contractDelayMarketMap.containsKey(marketInfo.exchangeCode + marketInfo.code)) {
            MarketInfo marketInfo1 = Global.contractDelayMarketMap.get(marketInfo.exchangeCode + marketInfo.code);
            if (CommonUtils.isCurrPriceEmpty(marketInfo.oldClose) && Global.oldCloseMap.containsKey(marketInfo.code)) {
                marketInfo.oldClose = Global.oldCloseMap.get(marketInfo.code);
            }
            //行情
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice)) {
                marketInfo1.buyPrice = marketInfo.buyPrice;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber)) {
                marketInfo1.buyNumber = marketInfo.buyNumber;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice)) {
                marketInfo1.salePrice = marketInfo.salePrice;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber)) {
                marketInfo1.saleNumber = marketInfo.saleNumber;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                marketInfo1.currPrice = marketInfo.currPrice;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.currNumber)) {
                marketInfo1.currNumber = marketInfo.currNumber;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.high)) {
                marketInfo1.high = marketInfo.high;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.low)) {
                marketInfo1.low = marketInfo.low;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.open)) {
                marketInfo1.open = marketInfo.open;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.oldClose)) {
                marketInfo1.oldClose = marketInfo.oldClose;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.filledNum)) {
                marketInfo1.filledNum = marketInfo.filledNum;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.holdNum)) {
                marketInfo1.holdNum = marketInfo.holdNum;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice2)) {
                marketInfo1.buyPrice2 = marketInfo.buyPrice2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice3)) {
                marketInfo1.buyPrice3 = marketInfo.buyPrice3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice4)) {
                marketInfo1.buyPrice4 = marketInfo.buyPrice4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice5)) {
                marketInfo1.buyPrice5 = marketInfo.buyPrice5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice6)) {
                marketInfo1.buyPrice6 = marketInfo.buyPrice6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice7)) {
                marketInfo1.buyPrice7 = marketInfo.buyPrice7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice8)) {
                marketInfo1.buyPrice8 = marketInfo.buyPrice8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice9)) {
                marketInfo1.buyPrice9 = marketInfo.buyPrice9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyPrice10)) {
                marketInfo1.buyPrice10 = marketInfo.buyPrice10;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber2)) {
                marketInfo1.buyNumber2 = marketInfo.buyNumber2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber3)) {
                marketInfo1.buyNumber3 = marketInfo.buyNumber3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber4)) {
                marketInfo1.buyNumber4 = marketInfo.buyNumber4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber5)) {
                marketInfo1.buyNumber5 = marketInfo.buyNumber5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber6)) {
                marketInfo1.buyNumber6 = marketInfo.buyNumber6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber7)) {
                marketInfo1.buyNumber7 = marketInfo.buyNumber7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber8)) {
                marketInfo1.buyNumber8 = marketInfo.buyNumber8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber9)) {
                marketInfo1.buyNumber9 = marketInfo.buyNumber9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.buyNumber10)) {
                marketInfo1.buyNumber10 = marketInfo.buyNumber10;
            }

            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice2)) {
                marketInfo1.salePrice2 = marketInfo.salePrice2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice3)) {
                marketInfo1.salePrice3 = marketInfo.salePrice3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice4)) {
                marketInfo1.salePrice4 = marketInfo.salePrice4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice5)) {
                marketInfo1.salePrice5 = marketInfo.salePrice5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice6)) {
                marketInfo1.salePrice6 = marketInfo.salePrice6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice7)) {
                marketInfo1.salePrice7 = marketInfo.salePrice7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice8)) {
                marketInfo1.salePrice8 = marketInfo.salePrice8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice9)) {
                marketInfo1.salePrice9 = marketInfo.salePrice9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.salePrice10)) {
                marketInfo1.salePrice10 = marketInfo.salePrice10;
            }

            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber2)) {
                marketInfo1.saleNumber2 = marketInfo.saleNumber2;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber3)) {
                marketInfo1.saleNumber3 = marketInfo.saleNumber3;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber4)) {
                marketInfo1.saleNumber4 = marketInfo.saleNumber4;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber5)) {
                marketInfo1.saleNumber5 = marketInfo.saleNumber5;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber6)) {
                marketInfo1.saleNumber6 = marketInfo.saleNumber6;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber7)) {
                marketInfo1.saleNumber7 = marketInfo.saleNumber7;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber8)) {
                marketInfo1.saleNumber8 = marketInfo.saleNumber8;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber9)) {
                marketInfo1.saleNumber9 = marketInfo.saleNumber9;
            }
            if (!CommonUtils.isCurrPriceEmpty(marketInfo.saleNumber10)) {
                marketInfo1.saleNumber10 = marketInfo.saleNumber10;
            }
        } else {
            Global.contractDelayMarketMap.put(marketInfo.exchangeCode + marketInfo.code, marketInfo);
        }
        // Observable calls each observer synchronously on the calling thread, here the worker
        // thread that runs run().
        DelayMarketInfo delayMarketInfo = new DelayMarketInfo(marketInfo);
        setChanged();
        notifyObservers(delayMarketInfo);
    }

    /**
     * State codes as this method treats them: 2 connected, 1 disconnected, 3 connection failed.
     * Any other code changes nothing.
     */
    @Override
    public void onConnectStateChange(final int stateCode, final String ip) {
        if (stateCode == 2) {
            Log4a.i(TAG, "DelayMarketDataFeed-----国际期货延时行情已连接");
            addMessageToQueue("国际期货延时行情已连接");
            // Set before the requests below, because doreqMarketOneType and doreqMarketTenType
            // return at once while it is false.
            isDelayMarketConnected = true;
            // Nothing is subscribed when Global.reqMarketContractList is null, since every list
            // request method clears and refills that list.
            if (Global.reqMarketContractList != null) {
                // With Global.userNewMarket, a one-level subscription of type "+T" goes out for
                // all tracked contracts. A ten-level one of type "+" is added for the selected
                // contract when Global.gContractInfoIndex is inside Global.gContractInfoList and
                // MarketUtils.isGlobalFuture accepts it.
                if (Global.userNewMarket) {
                    doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
                    if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
                        ContractInfo contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
                        if (MarketUtils.isGlobalFuture(contractInfo)) {
                            doreqMarketTenType(contractInfo, Global.MARKETTIMEINTERVAL, "+");
                        }
                    }
                } else {
                    // Otherwise the request without a type or depth argument is sent.
                    doreqMarketConnected(Global.MARKETTIMEINTERVAL);
                }
            }
            // Resetting to 0 makes the next state-3 failure eligible for a host switch at once.
            endtime = 0;
        } else if (stateCode == 1) {
            Log4a.i(TAG, "DelayMarketDataFeed-----国际期货延时行情已断开");
            addMessageToQueue("国际期货延时行情已断开");
            isDelayMarketConnected = false;
        } else if (stateCode == 3) {
            LogUtils.e(TAG + "国际期货延时行情连接创建失败！");
            addMessageToQueue("国际期货延时行情连接创建失败！");
            // Attempts are spaced more than 30 s apart. With endtime 0 the difference is the whole
            // clock value, so the first failure always qualifies; a failure 10 s after an attempt
            // only logs and clears the flag.
            if ((System.currentTimeMillis() - endtime) > 30 * 1000) {
                Log4a.e(TAG, "DelayMarketDataFeed-----国际期货延时行情连接创建失败,尝试重连Global.gReconnectCountDelayFutureMarket = " + Global.gReconnectCountDelayFutureMarket);
                addMessageToQueue("国际期货延时行情连接创建失败,尝试重连 = " + Global.gReconnectCountDelayFutureMarket);
                // The counter selects a candidate host. An empty result makes counting restart at
                // 1, and the lookup is tried once more.
                String ip_temp = CommonUtils.getReconnectIPByTypeAndCount("DelayFutureMarket", Global.gReconnectCountDelayFutureMarket);
                //没有可用的重连IP时，从第一个IP重新开始
                if (CommonUtils.isEmpty(ip_temp)) {
                    Global.gReconnectCountDelayFutureMarket = 1;
                    ip_temp = CommonUtils.getReconnectIPByTypeAndCount("DelayFutureMarket", Global.gReconnectCountDelayFutureMarket);
                }
                // The feed is rebuilt only when the candidate differs from the current host.
                // stop() must come before start(), because start() returns while the static client
                // is still set.
                if (!CommonUtils.isEmpty(ip_temp) && !ip_temp.equals(Global.gBestIpDelayFutureMarket)) {
                    Global.gBestIpDelayFutureMarket = ip_temp;
                    Log4a.e(TAG, "国际期货延时行情连接创建失败,开始重连");
                    addMessageToQueue("国际期货延时行情连接创建失败,开始重连");
                    stop();
                    start();
                }
                // Incremented after every attempt, whether or not a restart happened, so the next
                // failure asks for the following candidate.
                Global.gReconnectCountDelayFutureMarket++;
                // Records this attempt so the 30 s spacing starts from now.
                endtime = System.currentTimeMillis();
            }
            // Cleared on every failure, including those that arrive inside the 30 s window.
            isDelayMarketConnected = false;
        }
    }

    /**
     * 行情连接上时一次性请求
     *
     * @param timeInterval
     */
    private void doreqMarketConnected(int timeInterval) {
        // Unlike the public request methods, it does not check the connected flag; its shown
        // caller is the state-2 callback, after the flag is set.
        try {
            // Rebuilt from scratch on every call. Only the first list is added without a duplicate
            // check; the next four go through addReqContractList, and the order contract is
            // appended unchecked.
            Global.reqMarketContractList.clear();
            //订阅自选详情的合约行情
            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);
            //订阅首页主列表和自选详情列表的合约行情
            addReqContractList(Global.reqMarketRemindList);
            //订阅T+D交易账户的持仓合约行情
            addReqContractList(Global.reqholdContractList);
            //订阅期货账户的持仓合约行情
            addReqContractList(Global.reqholdContractList_cf);
            //订阅模拟交易的持仓合约行情
            addReqContractList(Global.reqTraderMarketDataList);
            //订阅我的挂单合约行情
            if (!Global.reqO2FContract.equals("")) {
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }
            // "EXCHANGE,CODE" entries are renamed in place: CF_INE gets "NY-" on both parts, and
            // CF_DLDCE codes have every "DL" replaced by "DS", so "DL-i2409" becomes "DS-i2409".
            // Entries without a comma are sent unchanged. Because the list is global, other
            // readers see the renamed form afterwards.
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String ContractNo = Global.reqMarketContractList.get(i);
                if (ContractNo.contains(",")) {
                    String[] product_code = ContractNo.split(",");
                    if (product_code[0].equals(Constant.CF_INE)) {
                        String ExchangeNo = "NY-" + product_code[0];
                        String InstrumentID = "NY-" + product_code[1];
                        Global.reqMarketContractList.set(i, ExchangeNo + "," + InstrumentID);
                    } else if (product_code[0].equals(Constant.CF_DLDCE)) {
                        String ExchangeNo = product_code[0];
                        String InstrumentID = product_code[1].replace("DL", "DS");
                        Global.reqMarketContractList.set(i, ExchangeNo + "," + InstrumentID);
                    }
                }
            }
            // Nothing is sent for an empty list. Messages already queued are discarded before the
            // new request, so run() only sees what arrives afterwards.
            if (Global.reqMarketContractList.size() > 0) {
                LogUtils.e("DelayMarketDataFeed  国际期货延时行情请求列表 > " + Global.reqMarketContractList.toString());
                marketClient.dataQueue.clear();
                marketClient.reqMarket(Global.reqMarketContractList, timeInterval);
                Log4a.i(TAG, "DelayMarketDataFeed  国际期货延时行情请求列表 > " + Global.reqMarketContractList.toString());
                addMessageToQueue("国际期货延时行情请求列表 > " + Global.reqMarketContractList.toString());
            }
        } catch (Exception e) {
            LogUtils.e("doreqMarketConnected-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            Log4a.i(TAG, "doreqMarketConnected-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            LogWriteFactory.getInstances().log(1, "DelayMarketDataFeed", "doreqMarket", "国际期货延时行情请求失败 > " + e.toString());
            addMessageToQueue("国际期货延时行情请求失败 > " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 请求行情
     *
     * @param timeInterval
     */
    public void doreqMarket(int timeInterval) {
        // Rebuilds and resends the same list as doreqMarketConnected, but does nothing while
        // disconnected.
        if (!isDelayMarketConnected) {
            return;
        }
        try {
            Global.reqMarketContractList.clear();
            //订阅自选详情的合约行情
            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);
            //订阅首页主列表和自选详情列表的合约行情
            addReqContractList(Global.reqMarketRemindList);
            //订阅T+D交易账户的持仓合约行情
            addReqContractList(Global.reqholdContractList);
            //订阅期货账户的持仓合约行情
            addReqContractList(Global.reqholdContractList_cf);
            //订阅模拟交易的持仓合约行情
            addReqContractList(Global.reqTraderMarketDataList);
            //订阅我的挂单合约行情
            if (!Global.reqO2FContract.equals("")) {
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }
            // Same in-place CF_INE and CF_DLDCE renaming as in doreqMarketConnected.
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String ContractNo = Global.reqMarketContractList.get(i);
                if (ContractNo.contains(",")) {
                    String[] product_code = ContractNo.split(",");
                    if (product_code[0].equals(Constant.CF_INE)) {
                        String ExchangeNo = "NY-" + product_code[0];
                        String InstrumentID = "NY-" + product_code[1];
                        Global.reqMarketContractList.set(i, ExchangeNo + "," + InstrumentID);
                    } else if (product_code[0].equals(Constant.CF_DLDCE)) {
                        String ExchangeNo = product_code[0];
                        String InstrumentID = product_code[1].replace("DL", "DS");
                        Global.reqMarketContractList.set(i, ExchangeNo + "," + InstrumentID);
                    }
                }
            }
            if (Global.reqMarketContractList.size() > 0) {
                LogUtils.e("DelayMarketDataFeed 国际期货延时行情请求列表 > " + Global.reqMarketContractList.toString());
                marketClient.dataQueue.clear();
                marketClient.reqMarket(Global.reqMarketContractList, timeInterval);
                Log4a.i(TAG, "DelayMarketDataFeed 国际期货延时行情请求列表 > " + Global.reqMarketContractList.toString());
                addMessageToQueue("国际期货延时行情请求列表 > " + Global.reqMarketContractList.toString());
            }
        } catch (Exception e) {
            LogUtils.e("doreqMarket-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            Log4a.i(TAG, "doreqMarket-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            LogWriteFactory.getInstances().log(1, "DelayMarketDataFeed", "doreqMarket", "国际期货延时行情请求失败 > " + e.toString());
            addMessageToQueue("国际期货延时行情请求失败 > " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 订阅首页主列表和自选详情列表的合约行情 一档
     */
    public void doreqMarketOneType(int timeInterval, String type) {
        if (!isDelayMarketConnected) {
            return;
        }
        try {
            // Same rebuild order and duplicate rules as doreqMarketConnected.
            Global.reqMarketContractList.clear();
            //订阅自选详情的合约行情
            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);
            //订阅首页主列表和自选详情列表的合约行情
            addReqContractList(Global.reqMarketRemindList);
            //订阅T+D交易账户的持仓合约行情
            addReqContractList(Global.reqholdContractList);
            //订阅期货账户的持仓合约行情
            addReqContractList(Global.reqholdContractList_cf);
            //订阅模拟交易的持仓合约行情
            addReqContractList(Global.reqTraderMarketDataList);
            //订阅我的挂单合约行情
            if (!Global.reqO2FContract.equals("")) {
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String ContractNo = Global.reqMarketContractList.get(i);
                if (ContractNo.contains(",")) {
                    String[] product_code = ContractNo.split(",");
                    if (product_code[0].equals(Constant.CF_INE)) {
                        String ExchangeNo = "NY-" + product_code[0];
                        String InstrumentID = "NY-" + product_code[1];
                        Global.reqMarketContractList.set(i, ExchangeNo + "," + InstrumentID);
                    } else if (product_code[0].equals(Constant.CF_DLDCE)) {
                        String ExchangeNo = product_code[0];
                        String InstrumentID = product_code[1].replace("DL", "DS");
                        Global.reqMarketContractList.set(i, ExchangeNo + "," + InstrumentID);
                    }
                }
            }
            if (Global.reqMarketContractList.size() > 0) {
                LogUtils.e("DelayMarketDataFeed 国际期货延时行情请求列表 一档行情> " + Global.reqMarketContractList.toString());
                marketClient.dataQueue.clear();
                // The caller's type string and depth "1" go to MarketClient.reqMarket; the state-2
                // callback passes type "+T".
                marketClient.reqMarket(Global.reqMarketContractList, type, "1", timeInterval);
                Log4a.i(TAG, "DelayMarketDataFeed 国际期货延时行情请求列表 一档行情> " + Global.reqMarketContractList.toString());
                addMessageToQueue("国际期货延时行情请求列表 一档行情> " + Global.reqMarketContractList.toString());
            }
        } catch (Exception e) {
            LogUtils.e("doreqMarketOneType-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            Log4a.i(TAG, "doreqMarketOneType-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            LogWriteFactory.getInstances().log(1, "DelayMarketDataFeed", "doreqMarketOneType", "国际期货延时行情请求失败 > " + e.toString());
            addMessageToQueue("国际期货延时行情请求失败 > " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 订阅单个合约的十档行情
     */
    public void doreqMarketTenType(ContractInfo contractInfo, int timeInterval, String type) {
        // Also returns for a null contract. It leaves Global.reqMarketContractList untouched and
        // sends one "EXCHANGE,CODE" pair built from the contract's exchange and
        // MarketUtils.getMainContractCode.
        if (!isDelayMarketConnected || contractInfo == null) {
            return;
        }
        try {
            //交易所编号和主力合约代码
            String ExchangeNo = contractInfo.getExchangeNo();
            String InstrumentID = MarketUtils.getMainContractCode(contractInfo);
            // Same renaming as for list entries, applied to the single pair: CF_INE gains "NY-" on
            // both parts and CF_DLDCE codes change DL to DS.
            if (ExchangeNo.equals(Constant.CF_INE)) {
                ExchangeNo = "NY-" + ExchangeNo;
                InstrumentID = "NY-" + InstrumentID;
            } else if (ExchangeNo.equals(Constant.CF_DLDCE)) {
                InstrumentID = InstrumentID.replace("DL", "DS");
            }
            LogUtils.e("DelayMarketDataFeed 国际期货延时行情请求列表 十档行情> " + ExchangeNo + "  " + InstrumentID);
            // Clearing the queue also drops one-level messages that the worker has not yet taken.
            marketClient.dataQueue.clear();
            marketClient.reqMarket(ExchangeNo + "," + InstrumentID, type, "10", timeInterval);
            Log4a.i(TAG, "DelayMarketDataFeed 国际期货延时行情请求列表 十档行情> " + ExchangeNo + "  " + InstrumentID);
            addMessageToQueue("国际期货延时行情请求列表 十档行情> " + ExchangeNo + "  " + InstrumentID);
        } catch (Exception e) {
            LogUtils.e("doreqMarketTenType-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            Log4a.i(TAG, "doreqMarketTenType-----DelayMarketDataFeed 国际期货延时行情请求失败 > " + e.toString());
            LogWriteFactory.getInstances().log(1, "DelayMarketDataFeed", "doreqMarketTenType", "国际期货延时行情请求失败 > " + e.toString());
            addMessageToQueue("国际期货延时行情请求失败 > " + e.toString());
            e.printStackTrace();
        }
    }

    // 把列表中尚未加入的合约加入请求合约列表
    private void addReqContractList(ArrayList<String> Contractlist) {
        // Skips contracts already present, compared by equals, so insertion order is kept and each
        // is added at most once. A null list throws, and the callers' catch blocks report it.
        for (int i = 0; i < Contractlist.size(); i++) {
            String ContractNo = Contractlist.get(i);
            if (!Global.reqMarketContractList.contains(ContractNo)) {
                Global.reqMarketContractList.add(ContractNo);
            }
        }
    }

    /**
     * Looks up the backdoor service through ARouter on every call and adds msg under the
     * "log_future_delay_market" key. It is called both from the worker thread and from whichever
     * thread calls the other methods.
     */
    private void addMessageToQueue(String msg) {
        IBackdoorService backdoorImlService = ((IBackdoorService) ARouter.getInstance().build("/backdoor/BackdoorImlService").navigation());
        backdoorImlService.addMsg("log_future_delay_market", msg);
    }
}
