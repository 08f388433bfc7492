/*
 * Receives futures market data from a socket client, turns each raw message into a quote record,
 * fills in fields the message left blank from the last stored quote for the same contract, and
 * publishes the result to observers. start creates the static client and a consumer thread whose
 * run loop takes byte messages off the client queue. The loop sends them through
 * readStringNewMarket and handleNewMarket for the "X@" format, or through handleMarket for the
 * older tagged format. Both paths store the merged quote in Global.contractMarketMap under
 * exchange code plus contract code, and later messages merge against that entry.
 * onConnectStateChange drives the subscription requests, the login message and the reconnect to
 * the next server address, and the doreq methods rebuild the shared request list from the Global
 * lists. Observers receive Integer status codes, GETPRICE reply strings and MarketInfo quotes
 * through the same notifyObservers channel.
 */
package com.dalverix.android.common.socketserver.market.future.interfuture;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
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
import com.drateren.Utils;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.NetInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.MarketClient;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import me.pqpo.librarylog4a.Log4a;

/**
 * Observers get mixed payloads: Integer 0 after a connect, 1 on disconnect, request failure or
 * price timeout, 2 on a reconnect attempt, a String for GETPRICE replies, and a MarketInfo for
 * each quote. Notifications come from the consumer thread, the connection callback, the caller of
 * a doreq method or the Timer thread, depending on the source.
 */
public class MarketDataFeed extends Observable implements Runnable, ConnectionStateListener {
    /**
     * Static, so every instance shares one client. A non-null value makes start return early, and
     * stop sets it back to null so a later start can build a new client.
     */
    private static MarketClient marketClient;
    /**
     * Loop condition for run; volatile because start, stop, pause and resume write it from other
     * threads while the consumer thread reads it.
     */
    private volatile boolean isStillRunning = false;
    /**
     * Static flag set to true only by the status 2 callback and cleared on disconnect, failure and
     * stop; doreqMarket, doreqMarketOneType and doreqMarketTenType return early while it is false.
     */
    private static boolean isMarketConnected;
    /**
     * Holds the last TimerTask scheduled by TimeOut so the next call can cancel it.
     */
    private TimerTask task;
    private static String TAG = "MarketDataFeed-----";

    /**
     * Consumer thread running run; stop uses a non-null value as the sign that there is something
     * to tear down.
     */
    private volatile Thread thread = null;

    /**
     * Only sets the loop flag; if the run loop has already exited, no new thread is started, so
     * this has an effect only while the loop is still blocked or running.
     */
    public void resume() {
        isStillRunning = true;
    }

    /**
     * The run loop is usually blocked in take, so it exits only after the next message arrives and
     * the flag is checked again.
     */
    public void pause() {
        isStillRunning = false;
    }

    public void start() {
        // Runs before the guard below, so the delayed feed is started on every call, even when
        // this feed is already running.
        DelayMarketDataFeedFactory.getInstances().start();
        try {
            // A second start without a stop in between does nothing more here, which keeps one
            // client and one consumer thread.
            if (marketClient != null) {
                return;
            }
            // With no address in memory, the saved preference is used, falling back to the
            // built-in default when nothing was saved.
            if (CommonUtils.isEmpty(Global.gBestIpFutureMarket)) {
                Global.gBestIpFutureMarket = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "sp_best_ip_key_futuremarket", "203.0.113.40:9794");
            }
            // An address such as "host:9000" gives host as gMarketIp and "9000" as gMarketPort,
            // unless temp_gMarketIp or temp_gMarketPort are set, which take priority. Without a
            // colon the previous gMarketIp and gMarketPort are kept.
            if (!CommonUtils.isEmpty(Global.gBestIpFutureMarket) && Global.gBestIpFutureMarket.contains(":")) {
                Log4a.e(TAG, "Global.gBestIpFutureMarket = " + Global.gBestIpFutureMarket);
                Global.gMarketIp = StringUtils.isNotEmpty(Global.temp_gMarketIp)?Global.temp_gMarketIp:Global.gBestIpFutureMarket.split(":")[0].trim();
                Global.gMarketPort = StringUtils.isNotEmpty(Global.temp_gMarketPort)?Global.temp_gMarketPort:Global.gBestIpFutureMarket.split(":")[1].trim();
            }
            LogUtils.e("MarketDataFeed创建国际期货行情连接 IP = " + Global.gMarketIp + " PORT = " + Global.gMarketPort);
            Log4a.e("skymarket_1", "创建国际期货行情连接 IP = " + Global.gMarketIp + " PORT = " + Global.gMarketPort);
            // A log writer is passed to the client only when Global.WriteLog is on.
            marketClient = new MarketClient(Global.gMarketIp, Global.gMarketPort, (Global.WriteLog) ? LogWriteFactory.getInstances() : null);
            marketClient.setConnectionStateListener(this);
            // isMarketConnected stays false until onConnectStateChange reports status 2 (cleared
            // before the client's thread can report it).
            isMarketConnected = false;
            marketClient.start();
            System.out.println("kkkkkk-----MarketDataFeed-----start");
            // The flag is set before the thread starts so the loop condition is already true on
            // its first check.
            isStillRunning = true;
            thread = new Thread(this);
            thread.start();
        } catch (Exception ex) {
            LogUtils.e("创建国际期货行情连接异常");
            Log4a.e("skymarket_1", "创建国际期货行情连接异常");
            ex.printStackTrace();
        }
    }

    public void stop() {
        DelayMarketDataFeedFactory.getInstances().stop();
        try {
            isMarketConnected = false;
            // Teardown runs only when a consumer thread exists. The loop flag is cleared first so
            // the loop does not go back into take after it wakes.
            if (thread != null) {
                isStillRunning = false;
                if (marketClient != null) {
                    LogUtils.e("国际期货行情线程停止");
                    Log4a.e("skymarket_1", "国际期货行情线程停止");
                    addMessageToQueue("国际期货行情线程停止");
                    System.out.println("kkkkkk-----MarketDataFeed-----stop");
                    // The client is stopped and then set to null so the guard in start lets the
                    // next start build a fresh client.
                    marketClient.stop();
                    marketClient = null;
                }
                // Interrupting wakes the thread out of its blocking take; the InterruptedException
                // branch in run then breaks the loop.
                thread.interrupt();
                thread = null;
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log4a.e("skymarket_1", "国际期货行情线程停止异常:\n" + e.getMessage());
        }
    }

    /**
     * Consumer loop: each message taken from the client queue is logged to the backdoor channel,
     * then dispatched by format. A message with no matching type or tag is dropped. An interrupt
     * ends the loop, while any other exception is logged and the loop goes on to the next message.
     */
    public @Override
    void run() {
        String messageType = "";
        String messageTag = "";
        byte[] rawMsg = null;
        MarketInfo temp = null;
        int length;
        while (isStillRunning) {
            try {
                // Blocks until the client queues a message; this wait is what stop's interrupt
                // breaks.
                rawMsg = marketClient.dataQueue.take();
                addMessageToQueue("国际期货行情数据：" + new String(rawMsg));
                // Bytes 8 and 9 hold the two-character format type and bytes 8 to 15 the
                // eight-character tag, so both read from the same offset after the 8-byte header.
                messageType = new String(rawMsg, 8, 2);
                messageTag = new String(rawMsg, 8, 8);
                if (messageType.equals("X@")) {
                    temp = new MarketContract();
                    readStringNewMarket(temp, rawMsg);
                    // Debug-only logging for the listed contract prefixes, printing the gap in
                    // milliseconds between now and the quote's own time.
                    if ((temp.code.startsWith("HSI2205") || temp.code.startsWith("CN2205") || temp.code.startsWith("ES2206") || temp.code.startsWith("ZT2206") || temp.code.startsWith("ZF2206") || temp.code.startsWith("ZN2206") || temp.code.startsWith("ZB2206")) && AccessConfig.marketDebug) {
                        Log4a.e("skymarket_1", "MarketDataFeed > run NewMarketInfo temp = begin-----code = " + temp.code + " time = " + temp.time + " currprice = " + temp.currPrice + " currnum = " + temp.currNumber + " markettype = " + temp.marketType + "-----end" +
                                " timegap = " + (System.currentTimeMillis() - DateUtils.parseStringToLong(temp.time)));
                    }
                    // The parsed quote is merged and published under its own exchange and code
                    // first.
                    handleNewMarket(temp);
                    // For these three exchanges the same message is published a second time under
                    // the alias key. It is parsed into a new object because the first one is now
                    // the stored map entry, and changing it would change that entry.
                    if (temp.exchangeCode.equals(Constant.CF_NY_INE)) {
                        temp = new MarketContract();
                        readStringNewMarket(temp, rawMsg);
                        // Text after the first "-" is kept, so "NY-X" becomes "X"; without a "-",
                        // indexOf gives -1 and the whole string is kept.
                        temp.exchangeCode = temp.exchangeCode.substring(temp.exchangeCode.indexOf("-") + 1);
                        temp.code = temp.code.substring(temp.code.indexOf("-") + 1);
                        handleNewMarket(temp);
                    } else if (temp.exchangeCode.equals(Constant.CF_DCE)) {
                        temp = new MarketContract();
                        readStringNewMarket(temp, rawMsg);
                        temp.exchangeCode = Constant.CF_DLDCE;
                        // Every "DS" in the code becomes "DL", matching the reverse rewrite done
                        // when requests are built.
                        temp.code = temp.code.replace("DS", "DL");
                        handleNewMarket(temp);
                    } else if (temp.exchangeCode.equals(Constant.CF_CZCE)) {
                        temp = new MarketContract();
                        readStringNewMarket(temp, rawMsg);
                        temp.exchangeCode = Constant.CF_ZZCZCE;
                        temp.code = temp.code.replace("ZS", "ZZ");
                        handleNewMarket(temp);
                    }
                } else if (messageTag.equals(MarketInfo.TAG_MARKET01)) { // 行情解析
                    // The length counts the bytes after the 8-byte header, so a length of 50 reads
                    // bytes 8 to 57 as text.
                    length = Utils.byteArrayToInt(rawMsg);
                    String str = new String(rawMsg, 8, length);
                    // A GETPRICE reply clears the timeout flag so the pending TimeOut task does
                    // not report failure, and observers receive the raw string instead of a quote.
                    if (str.contains("GETPRICE")) {
                        isTimeout = false;
                        setChanged();
                        notifyObservers(str);
                    } else {
                        temp = new MarketContract();
                        temp.MyReadString(str);
                        handleMarket(temp);
                        // Same aliasing as the new format, but the alias codes are derived from
                        // the already merged record, whose exchange and code handleMarket does not
                        // change.
                        if (temp.exchangeCode.equals(Constant.CF_NY_INE)) {
                            MarketInfo item2 = new MarketContract();
                            item2.MyReadString(str);
                            item2.exchangeCode = temp.exchangeCode.substring(temp.exchangeCode.indexOf("-") + 1);
                            item2.code = temp.code.substring(temp.code.indexOf("-") + 1);
                            handleMarket(item2);
                        } else if (temp.exchangeCode.equals(Constant.CF_DCE)) {
                            MarketInfo item2 = new MarketContract();
                            item2.MyReadString(str);
                            item2.exchangeCode = Constant.CF_DLDCE;
                            item2.code = temp.code.replace("DS", "DL");
                            handleMarket(item2);
                        } else if (temp.exchangeCode.equals(Constant.CF_CZCE)) {
                            MarketInfo item2 = new MarketContract();
                            item2.MyReadString(str);
                            item2.exchangeCode = Constant.CF_ZZCZCE;
                            item2.code = temp.code.replace("ZS", "ZZ");
                            handleMarket(item2);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interruption comes from stop, so the loop ends here. Other exceptions fall
                // through to the next iteration, which checks isStillRunning again.
                LogUtils.e("sky----------MarketDataFeed----------InterruptedException e = " + e.toString());
                e.printStackTrace();
                break;
            } catch (Exception e) {
                LogUtils.e("sky----------MarketDataFeed----------Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills temp from a new-format message. Bytes 22 onward hold '@'-separated columns, and the
     * market type at byte 11 selects which MarketInfo parser reads them. Type "A" also carries
     * over the hidden prices stored for the same contract. The early returns leave temp partly
     * filled, and run still passes it to handleNewMarket.
     */
    private void readStringNewMarket(final MarketInfo temp, final byte[] rawMsg) {
        // Byte 11 is a single-character market type: "A", "B", "C" or "D" select a parser below,
        // and any other value leaves only type and time set.
        temp.marketType = new String(rawMsg, 11, 1); // 行情类别
        int len = Utils.byteArrayToInt(rawMsg);
        // A formatted time longer than 20 characters after trimming is discarded as empty.
        // handleNewMarket then replaces the empty time with the stored one, because "" sorts
        // before any earlier time.
        temp.time = DateUtils.parseLongToDate(CommonUtils.byteToLong(rawMsg));
        if (temp.time.trim().length() > 20) {
            temp.time = "";
        }
        // The column text starts 14 bytes after the header and ends where the header length says:
        // with len 100 it reads 86 bytes from offset 22, ending at byte 107. The -1 limit keeps
        // trailing empty columns, so positions stay fixed.
        String[] cols = new String(rawMsg, 22, (len - 8 - 6)).split("@", -1);
        if (temp.marketType.equals("A")) {
            if (cols.length < 3) {   // 防止崩溃,按理不应该为空
                return;
            }
            // Column 0 is the exchange code, column 1 the contract code, and column 2 is a comma
            // list of last price, level count and first level.
            temp.exchangeCode = cols[0];
            temp.code = cols[1];
            String[] it = cols[2].split(",", -1);
            if (it.length < 3) { // 防止崩溃,按理不应该为空
                return;
            }
            String lastPrice = it[0];
            // If the level count or first level is empty, the plain parse is used. The marker "X"
            // in the level-count slot selects the variant that takes only the number. Otherwise
            // both are parsed as ints.
            if (CommonUtils.isEmpty(it[1]) || CommonUtils.isEmpty(it[2])) {
                temp.MyReadStringNewMarket(cols, lastPrice);
            } else if (it[1].equals("X")) {
                temp.MyReadStringNewMarket3(cols, it[2], lastPrice);
            } else {
                int levelCount = DataCastUtil.stringToInt(it[1]);
                int firstLevel = DataCastUtil.stringToInt(it[2]);
                // A zero level count ends parsing before the hidden prices are carried over.
                if (levelCount == 0) {
                    return;
                }
                temp.MyReadStringNewMarket2(cols, lastPrice, firstLevel, levelCount);
            }
            // Hidden prices are not taken from this message; if the stored entry has a hidden buy
            // or sale price, all four hidden fields are copied over and checkHidePrice is run on
            // the result.
            if (Global.contractMarketMap.containsKey(temp.exchangeCode + temp.code)) {
                final MarketInfo preMarketInfo = Global.contractMarketMap.get(temp.exchangeCode + temp.code);
                if (!(CommonUtils.isCurrPriceEmpty(preMarketInfo.hideBuyPrice) && CommonUtils.isCurrPriceEmpty(preMarketInfo.hideSalePrice))) {
                    temp.hideBuyPrice = preMarketInfo.hideBuyPrice;
                    temp.hideBuyNumber = preMarketInfo.hideBuyNumber;
                    temp.hideSalePrice = preMarketInfo.hideSalePrice;
                    temp.hideSaleNumber = preMarketInfo.hideSaleNumber;
                    temp.checkHidePrice();
                }
            }
        } else if (temp.marketType.equals("C")) {
            // Types C, B and D are parsed from the whole column array by their own methods, with
            // no hidden price carry-over.
            temp.MyReadStringNewMarket4(cols);
        } else if (temp.marketType.equals("B")) {
            temp.MyReadStringNewMarket5(cols);
        } else if (temp.marketType.equals("D")) {
            temp.MyReadStringNewMarket6(cols);
        }
    }


    /**
     * Merges an old-format quote with the stored one for the same exchange and code, fills the
     * previous settlement price from Global.oldCloseMap, blanks book levels that have no quantity,
     * stores the result and notifies observers. Fields are tested with equals(""), so a field that
     * is null would throw, and the exception ends up in run's catch.
     */
    private void handleMarket(MarketInfo temp) {
        // Hidden prices are merged into the record before any field is compared with the stored
        // quote.
        if (!temp.hideBuyPrice.equals("") || !temp.hideSalePrice.equals("")) {
            temp.mergeHidePrice("");
        }
        // Without a stored quote nothing is filled in and the record goes on with its own values.
        if (Global.contractMarketMap.containsKey(temp.exchangeCode + temp.code)) {
            MarketInfo preTemp = Global.contractMarketMap.get(temp.exchangeCode + temp.code);
            // A key mapped to null makes the method return without storing or notifying.
            if (preTemp == null)
                return;
            if (temp.PriceType.equals("")) {
                temp.PriceType = preTemp.PriceType;
            }
            if (temp.prePrice.equals("")) {
                temp.prePrice = preTemp.prePrice;
            }
            if (temp.afterPrice.equals("")) {
                temp.afterPrice = preTemp.afterPrice;
            }

            if (temp.todayClose.equals("")) {
                temp.todayClose = preTemp.todayClose;
            }
            if (temp.oldClose.equals("")) {
                temp.oldClose = preTemp.oldClose;
            }
            if (temp.currNumber.equals("")) {
                temp.currNumber = preTemp.currNumber;
            }
            if (temp.currPrice.equals("")) {
                temp.currPrice = preTemp.currPrice;
            }
            // A filled quantity of "0" counts as missing, like an empty one, so the stored value
            // is kept.
            if (temp.filledNum.equals("") || temp.filledNum.equals("0")) {
                temp.filledNum = preTemp.filledNum;
            }
            if (temp.high.equals("")) {
                temp.high = preTemp.high;
            }
            if (temp.holdNum.equals("")) {
                temp.holdNum = preTemp.holdNum;
            }
            if (temp.low.equals("")) {
                temp.low = preTemp.low;
            }
            if (temp.open.equals("")) {
                temp.open = preTemp.open;
            }
            if (temp.limitDownPrice.equals("")) {
                temp.limitDownPrice = preTemp.limitDownPrice;
            }
            if (temp.limitUpPrice.equals("")) {
                temp.limitUpPrice = preTemp.limitUpPrice;
            }

            // Only type "Y" records take the stored book, and only per side. A side is copied, all
            // five levels at once, only when both its first price and first quantity are empty.
            if ("Y".equals(temp.type)) {
                if (temp.buyPrice.equals("") && temp.buyNumber.equals("")) {
                    temp.buyNumber = preTemp.buyNumber;
                    temp.buyNumber2 = preTemp.buyNumber2;
                    temp.buyNumber3 = preTemp.buyNumber3;
                    temp.buyNumber4 = preTemp.buyNumber4;
                    temp.buyNumber5 = preTemp.buyNumber5;
                    temp.buyPrice = preTemp.buyPrice;
                    temp.buyPrice2 = preTemp.buyPrice2;
                    temp.buyPrice3 = preTemp.buyPrice3;
                    temp.buyPrice4 = preTemp.buyPrice4;
                    temp.buyPrice5 = preTemp.buyPrice5;
                }
                if (temp.salePrice.equals("") && temp.saleNumber.equals("")) {
                    temp.saleNumber = preTemp.saleNumber;
                    temp.saleNumber2 = preTemp.saleNumber2;
                    temp.saleNumber3 = preTemp.saleNumber3;
                    temp.saleNumber4 = preTemp.saleNumber4;
                    temp.saleNumber5 = preTemp.saleNumber5;
                    temp.salePrice = preTemp.salePrice;
                    temp.salePrice2 = preTemp.salePrice2;
                    temp.salePrice3 = preTemp.salePrice3;
                    temp.salePrice4 = preTemp.salePrice4;
                    temp.salePrice5 = preTemp.salePrice5;
                }
            }
            // 现手为0时，以被覆盖行情的现价现手为准
            if (temp.currNumber.equals("0")) {
                temp.currPrice = preTemp.currPrice;
                temp.currNumber = preTemp.currNumber;
                temp.filledNum = preTemp.filledNum;
            }
        }
        // 收到行情后，首先更新昨结算价
        if (CommonUtils.isEmpty(temp.oldClose)) {
            // The settlement cache is keyed by contract code alone, so the two alias records of
            // one contract share an entry.
            if (Global.oldCloseMap.containsKey(temp.code)) {
                temp.oldClose = Global.oldCloseMap.get(temp.code);
            }
        } else {
            Global.oldCloseMap.put(temp.code, temp.oldClose);
        }
        // 过滤界面显示,以防出现有价无量的情况
        if (CommonUtils.isEmpty(temp.filledNum) || temp.filledNum.equals("0")) {
            temp.filledNum = "";
        }
        // Each level's price is cleared together with its quantity, so a level with quantity "0"
        // shows neither.
        if (CommonUtils.isEmpty(temp.buyNumber) || temp.buyNumber.equals("0")) {
            temp.buyPrice = "";
            temp.buyNumber = "";
        }
        if (CommonUtils.isEmpty(temp.buyNumber2) || temp.buyNumber2.equals("0")) {
            temp.buyPrice2 = "";
            temp.buyNumber2 = "";
        }
        if (CommonUtils.isEmpty(temp.buyNumber3) || temp.buyNumber3.equals("0")) {
            temp.buyPrice3 = "";
            temp.buyNumber3 = "";
        }
        if (CommonUtils.isEmpty(temp.buyNumber4) || temp.buyNumber4.equals("0")) {
            temp.buyPrice4 = "";
            temp.buyNumber4 = "";
        }
        if (CommonUtils.isEmpty(temp.buyNumber5) || temp.buyNumber5.equals("0")) {
            temp.buyPrice5 = "";
            temp.buyNumber5 = "";
        }
        if (CommonUtils.isEmpty(temp.saleNumber) || temp.saleNumber.equals("0")) {
            temp.saleNumber = "";
            temp.salePrice = "";
        }
        if (CommonUtils.isEmpty(temp.saleNumber2) || temp.saleNumber2.equals("0")) {
            temp.saleNumber2 = "";
            temp.salePrice2 = "";
        }
        if (CommonUtils.isEmpty(temp.saleNumber3) || temp.saleNumber3.equals("0")) {
            temp.saleNumber3 = "";
            temp.salePrice3 = "";
        }
        if (CommonUtils.isEmpty(temp.saleNumber4) || temp.saleNumber4.equals("0")) {
            temp.saleNumber4 = "";
            temp.salePrice4 = "";
        }
        if (CommonUtils.isEmpty(temp.saleNumber5) || temp.saleNumber5.equals("0")) {
            temp.saleNumber5 = "";
            temp.salePrice5 = "";
        }

        // #############################temp校验结束#############################//
        if (temp != null && !CommonUtils.isEmpty(temp.code)) {
            Global.contractMarketMap.put(temp.exchangeCode + temp.code, temp);
        }
        // Observers are notified even when the code is empty and nothing was stored.
        setChanged();
        notifyObservers(temp);
    }

    /**
     * Merges a new-format quote with the stored one, using CommonUtils.isCurrPriceEmpty to decide
     * which fields count as missing. It then stores the result under exchange code plus code and
     * notifies observers. As in handleMarket, a key mapped to null returns before anything is
     * stored or published.
     */
    private void handleNewMarket(MarketInfo temp) {
        if (Global.contractMarketMap.containsKey(temp.exchangeCode + temp.code)) {
            MarketInfo preTemp = Global.contractMarketMap.get(temp.exchangeCode + temp.code);
            if (preTemp == null)
                return;

            // Each missing field takes the stored value one at a time, unlike handleMarket, which
            // copies whole book sides.
            if (CommonUtils.isCurrPriceEmpty(temp.currPrice)) {
                temp.currPrice = preTemp.currPrice;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.currNumber)) {
                temp.currNumber = preTemp.currNumber;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.filledNum)) {
                temp.filledNum = preTemp.filledNum;
            }
            // Type "A" quotes keep the book exactly as parsed, so empty levels stay empty. Other
            // types fill each of the ten buy and sale levels from the stored quote.
            if (!temp.marketType.equals("A")) {
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice)) {
                    temp.buyPrice = preTemp.buyPrice;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice2)) {
                    temp.buyPrice2 = preTemp.buyPrice2;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice3)) {
                    temp.buyPrice3 = preTemp.buyPrice3;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice4)) {
                    temp.buyPrice4 = preTemp.buyPrice4;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice5)) {
                    temp.buyPrice5 = preTemp.buyPrice5;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice6)) {
                    temp.buyPrice6 = preTemp.buyPrice6;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice7)) {
                    temp.buyPrice7 = preTemp.buyPrice7;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice8)) {
                    temp.buyPrice8 = preTemp.buyPrice8;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice9)) {
                    temp.buyPrice9 = preTemp.buyPrice9;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyPrice10)) {
                    temp.buyPrice10 = preTemp.buyPrice10;
                }

                if (CommonUtils.isCurrPriceEmpty(temp.salePrice)) {
                    temp.salePrice = preTemp.salePrice;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice2)) {
                    temp.salePrice2 = preTemp.salePrice2;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice3)) {
                    temp.salePrice3 = preTemp.salePrice3;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice4)) {
                    temp.salePrice4 = preTemp.salePrice4;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice5)) {
                    temp.salePrice5 = preTemp.salePrice5;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice6)) {
                    temp.salePrice6 = preTemp.salePrice6;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice7)) {
                    temp.salePrice7 = preTemp.salePrice7;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice8)) {
                    temp.salePrice8 = preTemp.salePrice8;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice9)) {
                    temp.salePrice9 = preTemp.salePrice9;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.salePrice10)) {
                    temp.salePrice10 = preTemp.salePrice10;
                }


                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber)) {
                    temp.buyNumber = preTemp.buyNumber;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber2)) {
                    temp.buyNumber2 = preTemp.buyNumber2;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber3)) {
                    temp.buyNumber3 = preTemp.buyNumber3;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber4)) {
                    temp.buyNumber4 = preTemp.buyNumber4;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber5)) {
                    temp.buyNumber5 = preTemp.buyNumber5;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber6)) {
                    temp.buyNumber6 = preTemp.buyNumber6;
                }

                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber7)) {
                    temp.buyNumber7 = preTemp.buyNumber7;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber8)) {
                    temp.buyNumber8 = preTemp.buyNumber8;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber9)) {
                    temp.buyNumber9 = preTemp.buyNumber9;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.buyNumber10)) {
                    temp.buyNumber10 = preTemp.buyNumber10;
                }

                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber)) {
                    temp.saleNumber = preTemp.saleNumber;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber2)) {
                    temp.saleNumber2 = preTemp.saleNumber2;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber3)) {
                    temp.saleNumber3 = preTemp.saleNumber3;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber4)) {
                    temp.saleNumber4 = preTemp.saleNumber4;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber5)) {
                    temp.saleNumber5 = preTemp.saleNumber5;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber6)) {
                    temp.saleNumber6 = preTemp.saleNumber6;
                }

                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber7)) {
                    temp.saleNumber7 = preTemp.saleNumber7;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber8)) {
                    temp.saleNumber8 = preTemp.saleNumber8;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber9)) {
                    temp.saleNumber9 = preTemp.saleNumber9;
                }
                if (CommonUtils.isCurrPriceEmpty(temp.saleNumber10)) {
                    temp.saleNumber10 = preTemp.saleNumber10;
                }
            }

            // 冰山委托处理
            if (CommonUtils.isCurrPriceEmpty(temp.hideBuyPrice)) {
                temp.hideBuyPrice = preTemp.hideBuyPrice;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.hideBuyNumber)) {
                temp.hideBuyNumber = preTemp.hideBuyNumber;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.hideSalePrice)) {
                temp.hideSalePrice = preTemp.hideSalePrice;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.hideSaleNumber)) {
                temp.hideSaleNumber = preTemp.hideSaleNumber;
            }

            if (CommonUtils.isCurrPriceEmpty(temp.high)) {
                temp.high = preTemp.high;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.low)) {
                temp.low = preTemp.low;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.open)) {
                temp.open = preTemp.open;
            }
            // 更新收盘价
            if (CommonUtils.isCurrPriceEmpty(temp.close)) {
                temp.close = preTemp.close;
            }

            if (CommonUtils.isCurrPriceEmpty(temp.oldClose)) {
                temp.oldClose = preTemp.oldClose;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.limitUpPrice)) {
                temp.limitUpPrice = preTemp.limitUpPrice;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.limitDownPrice)) {
                temp.limitDownPrice = preTemp.limitDownPrice;
            }
            if (CommonUtils.isCurrPriceEmpty(temp.holdNum)) {
                temp.holdNum = preTemp.holdNum;
            }

            // 防止出现时间回退的情况
            if (temp.time.compareTo(preTemp.time) < 0) {
                temp.time = preTemp.time;
            }

        }
        // #############################temp校验结束#############################//
        if (temp != null && !CommonUtils.isEmpty(temp.code)) {
            // Replacing the entry here makes this merged record the base for the next message of
            // the same contract.
            Global.contractMarketMap.put(temp.exchangeCode + temp.code, temp);
        }

        setChanged();
        notifyObservers(temp);
    }

    /**
     * Connection callback: status 2 is handled as connected, status 1 as disconnected and status 3
     * as a failed connection attempt; any other status is ignored.
     */
    @Override
    public void onConnectStateChange(int status, String msg) {
        if (status == 2) {
            Log4a.e("skymarket_1", "国际期货行情已连接");
            addMessageToQueue("国际期货行情已连接");
            // The login message goes out only for accounts listed in Constant.MARKET_ACCOUNT_LIST.
            if (Constant.MARKET_ACCOUNT_LIST.contains(Global.userAccount)) {
                LogUtils.e("MarketDataFeed----------sendLoginMsgServerReq()");
                sendLoginMsgServerReq();
            }
            // Observers get 0 before the flag is set, so an isConnected call made inside that
            // notification still returns false. The flag has to be true before the requests below,
            // since the one-level and ten-level request methods return early otherwise.
            setChanged();
            notifyObservers(0);
            isMarketConnected = true;
            // Subscriptions are sent only when the shared request list exists; these methods then
            // clear and rebuild it.
            if (Global.reqMarketContractList != null) {
                if (Global.userNewMarket) {
                    doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T"); // 一档行情的接收标识为"+T"
                    // The ten-level request goes only to the selected contract, and only when the
                    // index is within the list and the contract is a global future.
                    if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
                        ContractInfo contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
                        if (MarketUtils.isGlobalFuture(contractInfo)) {
                            doreqMarketTenType(contractInfo, Global.MARKETTIMEINTERVAL, "+");
                        }
                    }
                } else {
                    doreqMarketConnected(Global.MARKETTIMEINTERVAL); // 恢复连接立即请求全部行情
                }
            }
            // Resetting endtime lets the first failure after a successful connection start a
            // reconnect at once.
            endtime = 0;
        } else if (status == 1) {
            Log4a.e("skymarket_1", "国际期货行情已断开");
            addMessageToQueue("国际期货行情已断开");
            setChanged();
            notifyObservers(1);
            isMarketConnected = false;
        } else if (status == 3) {
            LogUtils.e("国际期货行情连接创建失败！");
            addMessageToQueue("国际期货行情连接创建失败！");
            // Reconnects at most once every 30 seconds: with endtime 0 any current time passes,
            // and right after an attempt endtime is now, so failures for the next 30000 ms only
            // clear the flag.
            if (System.currentTimeMillis() - endtime > 30000) {
                Log4a.e("skymarket_1", "国际期货行情连接创建失败,尝试重连Global.gReconnectCountFutureMarket = " + Global.gReconnectCountFutureMarket);
                addMessageToQueue("国际期货行情连接创建失败,尝试重连Global.gReconnectCountFutureMarket = " + Global.gReconnectCountFutureMarket);
                // The counter selects the next candidate address; when it returns nothing the
                // counter goes back to 1 and the lookup is repeated once.
                String item = CommonUtils.getReconnectIPByTypeAndCount("FutureMarket", Global.gReconnectCountFutureMarket);
                if (CommonUtils.isEmpty(item)) {
                    Global.gReconnectCountFutureMarket = 1;
                    item = CommonUtils.getReconnectIPByTypeAndCount("FutureMarket", Global.gReconnectCountFutureMarket);
                }
                // The feed restarts only when the candidate differs from the current address. stop
                // clears the client so start's guard lets it connect to the new address.
                if (!CommonUtils.isEmpty(item) && !item.equals(Global.gBestIpFutureMarket)) { // 新IP启动
                    Global.gBestIpFutureMarket = item;
                    Log4a.e(TAG, "国际期货行情连接创建失败,开始重连");
                    addMessageToQueue("国际期货行情连接创建失败,开始重连");
                    stop();
                    start();
                }
                // The counter advances and observers get 2 even when no restart happened, so the
                // next failure past the 30 s window tries the next address.
                Global.gReconnectCountFutureMarket++;
                setChanged();
                notifyObservers(2);
                endtime = System.currentTimeMillis();
            }
            isMarketConnected = false;
        }
    }

    /**
     * Time in milliseconds of the last reconnect attempt, 0 when there is none since the last
     * connect; onConnectStateChange uses it for the 30 s throttle.
     */
    public long endtime = 0;
    /**
     * One Timer per instance; its thread runs the TimeOut tasks.
     */
    private Timer timer = new Timer();

    /**
     * 请求行情
     *
     * @param newtime 请求间隔
     */
    private void doreqMarketConnected(int newtime) {
        // Unlike doreqMarket, this neither checks the connection flag nor forwards to the delayed
        // feed. It is called from the status 2 callback after the flag is set.
        try {
            // The list is rebuilt from scratch each time: the scroll list is added as it is, and
            // the reminder, holding and trader lists only add codes not already present.
            Global.reqMarketContractList.clear();
            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);

            // 增加重要提醒&持仓列表数据
            addReqContractList(Global.reqMarketRemindList);
            addReqContractList(Global.reqholdContractList);
            addReqContractList(Global.reqholdContractList_cf);
            addReqContractList(Global.reqTraderMarketDataList);

            // The single contract in reqO2FContract is appended last without a duplicate check.
            if (!Global.reqO2FContract.equals("")) {
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }
            // 如果其中有INE,DCE,CZCE,需要对合约进行转换
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                // Entries of the form "exchange,contract" are rewritten in place to the server's
                // naming: CF_INE gets "NY-" on both parts, CF_DLDCE turns "DL" into "DS" in the
                // contract, and CF_ZZCZCE turns "ZZ" into "ZS". Entries without a comma are left
                // as they are.
                String contract = Global.reqMarketContractList.get(i);
                if (contract.contains(",")) {
                    String[] nti = contract.split(",");
                    if (nti[0].equals(Constant.CF_INE)) {
                        String n_exchange = "NY-" + nti[0];
                        String n_contract = "NY-" + nti[1];
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    } else if (nti[0].equals(Constant.CF_DLDCE)) {
                        String n_exchange = nti[0];
                        String n_contract = nti[1].replace("DL", "DS");
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    } else if (nti[0].equals(Constant.CF_ZZCZCE)) {
                        String n_exchange = nti[0];
                        String n_contract = nti[1].replace("ZZ", "ZS");
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    }
                }
            }
            // An empty list sends no request.
            if (Global.reqMarketContractList.size() > 0) {
                LogUtils.e("MarketDataFeed  国际期货行情请求列表 > " + Global.reqMarketContractList.toString());
                addMessageToQueue("国际期货行情请求列表 > " + Global.reqMarketContractList.toString());
                // Messages still queued from the previous subscription are dropped before the new
                // one is sent.
                marketClient.dataQueue.clear();
                marketClient.reqMarket(Global.reqMarketContractList, newtime);
                Log4a.i(TAG, Global.reqMarketContractList.toString());
            }
        } catch (Exception ex) {
            LogWriteFactory.getInstances().log(1, "MarketDataFeed", "doreqMarket", "国际期货行情请求失败 > " + ex.toString());
            addMessageToQueue("国际期货行情请求失败 > " + ex.toString());
            ex.printStackTrace();
            setChanged();
            notifyObservers(1);
        }
    }

    /**
     * 请求行情
     *
     * @param newtime 请求间隔
     */
    public void doreqMarket(int newtime) {
        // The delayed feed gets the request on every call, always with Global.MARKETTIMEINTERVAL
        // rather than newtime, and before the connection check, so it is updated even while this
        // feed is disconnected.
        DelayMarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
        if (!isMarketConnected) {
            return;
        }
        // Builds and rewrites the list the same way as doreqMarketConnected, then sends it with
        // the client's two-argument reqMarket.
        try {
            Global.reqMarketContractList.clear();
            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);

            // 增加重要提醒&持仓列表数据
            addReqContractList(Global.reqMarketRemindList);
            addReqContractList(Global.reqholdContractList);
            addReqContractList(Global.reqholdContractList_cf);
            addReqContractList(Global.reqTraderMarketDataList);

            if (!Global.reqO2FContract.equals("")) {
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }
            // 如果其中有INE,DCE,CZCE,需要对合约进行转换
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String contract = Global.reqMarketContractList.get(i);
                if (contract.contains(",")) {
                    String[] nti = contract.split(",");
                    if (nti[0].equals(Constant.CF_INE)) {
                        String n_exchange = "NY-" + nti[0];
                        String n_contract = "NY-" + nti[1];
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    } else if (nti[0].equals(Constant.CF_DLDCE)) {
                        String n_exchange = nti[0];
                        String n_contract = nti[1].replace("DL", "DS");
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    } else if (nti[0].equals(Constant.CF_ZZCZCE)) {
                        String n_exchange = nti[0];
                        String n_contract = nti[1].replace("ZZ", "ZS");
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    }
                }
            }
            if (Global.reqMarketContractList.size() > 0) {
                LogUtils.e("MarketDataFeed 国际期货行情请求列表 > " + Global.reqMarketContractList.toString());
                addMessageToQueue("MarketDataFeed 国际期货行情请求列表 > " + Global.reqMarketContractList.toString());
                marketClient.dataQueue.clear();
                marketClient.reqMarket(Global.reqMarketContractList, newtime);
                Log4a.i(TAG, Global.reqMarketContractList.toString());
            }
        } catch (Exception ex) {
            LogWriteFactory.getInstances().log(1, "MarketDataFeed", "doreqMarket", "国际期货行情请求失败 > " + ex.toString());
            addMessageToQueue("国际期货行情请求失败 > " + ex.toString());
            ex.printStackTrace();
            setChanged();
            notifyObservers(1);
        }
    }

    /**
     * 请求一档行情
     *
     * @param newtime 请求间隔
     */
    public void doreqMarketOneType(int newtime, String type) {
        // The request is forwarded to the delayed feed first, with the same interval and type,
        // even when this feed is not connected.
        DelayMarketDataFeedFactory.getInstances().doreqMarketOneType(newtime, type);
        if (!isMarketConnected) {
            return;
        }
        try {
            Global.reqMarketContractList.clear();
            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);

            // 增加重要提醒&持仓列表数据
            addReqContractList(Global.reqMarketRemindList);
            addReqContractList(Global.reqholdContractList);
            addReqContractList(Global.reqholdContractList_cf);
            addReqContractList(Global.reqTraderMarketDataList);

            if (!Global.reqO2FContract.equals("")) {
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }
            // 如果其中有INE,DCE,CZCE,需要对合约进行转换
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String contract = Global.reqMarketContractList.get(i);
                if (contract.contains(",")) {
                    String[] nti = contract.split(",");
                    if (nti[0].equals(Constant.CF_INE)) {
                        String n_exchange = "NY-" + nti[0];
                        String n_contract = "NY-" + nti[1];
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    } else if (nti[0].equals(Constant.CF_DLDCE)) {
                        String n_exchange = nti[0];
                        String n_contract = nti[1].replace("DL", "DS");
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    } else if (nti[0].equals(Constant.CF_ZZCZCE)) {
                        String n_exchange = nti[0];
                        String n_contract = nti[1].replace("ZZ", "ZS");
                        Global.reqMarketContractList.set(i, n_exchange + "," + n_contract);
                    }
                }
            }
            if (Global.reqMarketContractList.size() > 0) {
                LogUtils.e("MarketDataFeed 国际期货行情请求列表 一档行情> " + Global.reqMarketContractList.toString());
                addMessageToQueue("国际期货行情请求列表 一档行情> " + Global.reqMarketContractList.toString());
                marketClient.dataQueue.clear();
                // Same list as doreqMarket, sent with the given type and a depth of "1".
                marketClient.reqMarket(Global.reqMarketContractList, type, "1", newtime);
            }
        } catch (Exception ex) {
            LogWriteFactory.getInstances().log(1, "MarketDataFeed", "doreqMarket", "国际期货行情请求失败 > " + ex.toString());
            addMessageToQueue("国际期货行情请求失败 > " + ex.toString());
            ex.printStackTrace();
            setChanged();
            notifyObservers(1);
        }
    }

    /**
     * 请求十档行情
     *
     * @param contractInfo 合约
     * @param newtime      刷新频数
     * @param type         数据类型
     */
    public void doreqMarketTenType(ContractInfo contractInfo, int newtime, String type) {
        DelayMarketDataFeedFactory.getInstances().doreqMarketTenType(contractInfo, newtime, type);
        // A null contract stops here, after the delayed feed has already been given the call.
        if (!isMarketConnected || contractInfo == null) {
            return;
        }
        try {
            String exchangeNo = contractInfo.getExchangeNo();
            String commodityNo = MarketUtils.getMainContractCode(contractInfo);
            // The contract's exchange and main contract code are rewritten with the same rules as
            // the list requests, then sent as one "exchange,contract" entry.
            if (exchangeNo.equals(Constant.CF_INE)) {
                exchangeNo = "NY-" + exchangeNo;
                commodityNo = "NY-" + commodityNo;
            } else if (exchangeNo.equals(Constant.CF_DLDCE)) {
                commodityNo = commodityNo.replace("DL", "DS");
            } else if (exchangeNo.equals(Constant.CF_ZZCZCE)) {
                commodityNo = commodityNo.replace("ZZ", "ZS");
            }
            LogUtils.e("MarketDataFeed 国际期货行情请求列表 十档行情> " + exchangeNo + "  " + commodityNo);
            addMessageToQueue("国际期货行情请求列表 十档行情> " + exchangeNo + "  " + commodityNo);
            marketClient.dataQueue.clear();
            // Depth "10" asks for ten levels for this single contract.
            marketClient.reqMarket(exchangeNo + "," + commodityNo, type, "10", newtime);
        } catch (Exception ex) {
            LogWriteFactory.getInstances().log(1, "MarketDataFeed", "doreqMarket", "国际期货行情请求失败 > " + ex.toString());
            addMessageToQueue("国际期货行情请求失败 > " + ex.toString());
            ex.printStackTrace();
            setChanged();
            notifyObservers(1);
        }
    }

    /**
     * Picks the contract shown for ordering: the logged-in order contract first, then the
     * unified-login one, and otherwise the selected entry of Global.gContractInfoList. A ten-level
     * request is sent only when that contract is a global future.
     */
    public void reqFuturesTenMarket() {
        ContractInfo contractInfo = null;
        if (Global.isLogin && Global.gContractInfoForOrder != null) {
            contractInfo = Global.gContractInfoForOrder;
        } else if (Global.isUnifiedLogin && Global.gContractInfoForOrder_unifie != null) {
            contractInfo = Global.gContractInfoForOrder_unifie;
        } else {
            if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
                contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
            }
        }
        if (MarketUtils.isGlobalFuture(contractInfo)) {
            doreqMarketTenType(contractInfo, Global.MARKETTIMEINTERVAL, "+");
        }
    }

    /**
     * Appends each code not already in Global.reqMarketContractList, so a code in several lists is
     * requested once; the contains check scans the whole list for each code.
     */
    private void addReqContractList(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String contractNo = list.get(i);
            if (!Global.reqMarketContractList.contains(contractNo)) {
                Global.reqMarketContractList.add(contractNo);
            }
        }
    }

    /**
     * 请求国际期货结算价
     */
    public void doreqMarketOldClose() {
        // Failures here, including calls made while there is no client, are logged and reported to
        // observers as 1.
        try {
            LogUtils.e("开始请求国际期货结算价");
            addMessageToQueue("开始请求国际期货结算价");
            marketClient.reqOldPrice();
        } catch (Exception e) {
            LogWriteFactory.getInstances().log(1, "MarketDataFeed", "doreqMarket", "国际期货結算价请求失败> " + e.toString());
            LogUtils.e("国际期货结算价请求异常 > " + e.toString());
            addMessageToQueue("国际期货结算价请求异常 > " + e.toString());
            e.printStackTrace();
            setChanged();
            notifyObservers(1);
        }
    }

    /**
     * Only the latest schedule stays pending. After 10 s, observers get 1 only if no GETPRICE
     * reply has been seen since this call. Each call sets isTimeout back to true.
     */
    public void TimeOut() {
        if (task != null) {
            task.cancel();
        }
        isTimeout = true;
        task = new TimerTask() {
            @Override
            public void run() {
                if (isTimeout) {
                    setChanged();
                    notifyObservers(1);
                }
            }
        };
        // The task runs on the Timer's own thread, so the observers notified with 1 are called
        // from that thread.
        timer.schedule(task, 10 * 1000);
    }

    /**
     * Set to true by TimeOut and cleared by run when a GETPRICE reply arrives; the timed task
     * reads it to decide whether to report 1.
     */
    private boolean isTimeout = true;

    /**
     * 发送行情登录信息
     */
    private void sendLoginMsgServerReq() {
        // Builds a LOGIN001 message for the current account, with a system code of "android_nm"
        // followed by the app version name.
        NetInfo info = new NetInfo();
        info.code = "LOGIN001";
        info.accountNo = Global.userAccount;
        info.systemCode = "android_nm" + CommonUtils.getVersionName();
        info.clientNo = "gezong";
        // Sent only while a client exists; otherwise the message is dropped silently.
        if (marketClient != null)
            marketClient.sendAsciiMsg(info.MyToString());
    }

    /**
     * Routes a line of text to the backdoor service under the "log_future_market" channel; most
     * steps of connecting, requesting and receiving call it.
     */
    private void addMessageToQueue(String msg) {
        IBackdoorService backdoorService = (IBackdoorService) ARouter.getInstance().build("/backdoor/BackdoorImlService").navigation();
        backdoorService.addMsg("log_future_market", msg);
    }
    /**
     * Returns the static flag shared by all instances, so the value describes the one shared
     * client.
     */
    public boolean isConnected(){
        return isMarketConnected;
    }
}
