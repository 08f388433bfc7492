/*
 * Receives overseas-futures quotes from a MarketClient connection, parses them on a background
 * thread and merges them into Global.gNewFutureMarketInfoMap, keyed by exchange code plus contract
 * code. start() opens the connection and launches run(). run() takes raw frames from the client's
 * dataQueue and sends "X@" frames through readStringNewMarket and handleNewMarket, and "MARKET01"
 * frames through MyReadString and handleMarket. onConnectStateChange reacts to the client's state:
 * on connect it sends the subscription requests, and on failure it may switch address and call
 * stop() then start(). The client and its connected flag are static, so all instances share one
 * connection, while the reader thread and running flag belong to each instance.
 */
package com.dalverix.android.common.socketserver.market.future.interfuture;

import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LogWriteFactory;
import com.drateren.Utils;
import com.drateren.beans.MarketInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.MarketClient;

import java.util.ArrayList;
import java.util.Observable;

import me.pqpo.librarylog4a.Log4a;

public class NewMarketDataFeed extends Observable implements Runnable, ConnectionStateListener {
    /**
     * Becomes true only on state 2 in onConnectStateChange; the public request methods return
     * without sending while it is false.
     */
    private static boolean isNewMarketConnected = false;//国际期货行情连接标记
    /**
     * While this is non-null, start() returns at once, so stop() must clear it before a new
     * connection can be made.
     */
    private static MarketClient newMarketClient;//国际期货行情连接

    private static String NEWTAG = "NewMarketDataFeed-----";
    /**
     * Loop condition of run(); volatile so that a false written by stop() on another thread is
     * seen by the reader thread.
     */
    private volatile boolean isNewStillRunning = false;//国际期货行情标记
    /**
     * stop() treats a non-null thread as the sign that a feed is running, and does nothing
     * otherwise.
     */
    private volatile Thread newThread = null;
    /**
     * Time in milliseconds of the last handled connection failure. 0 means none, so the next
     * failure is handled at once.
     */
    private long newOverTime = 0;

    public void start() {
        try {
            if (null != newMarketClient) {
                return;
            }

            // A value holding ':' is split into host (before the first ':') and port (after it).
            // Without ':' the earlier gMarketIp and gMarketPort are used unchanged.
            if (!CommonUtils.isEmpty(Global.gBestIpFutureMarket) && Global.gBestIpFutureMarket.contains(":")) {
                Log4a.e(NEWTAG, "Global.gBestIpFutureMarket = " + Global.gBestIpFutureMarket);
                Global.gMarketIp = Global.gBestIpFutureMarket.split(":")[0].trim();
                Global.gMarketPort = Global.gBestIpFutureMarket.split(":")[1].trim();
            }
            Log4a.e(NEWTAG, "NewMarketDataFeed-----创建新国际期货行情连接 IP = " + Global.gMarketIp + " PORT = " + Global.gMarketPort);
            //创建期货行情连接
            newMarketClient = new MarketClient(Global.gMarketIp, Global.gMarketPort,
                    Global.WriteLog ? LogWriteFactory.getInstances() : null);

            // The listener is set before the client starts so that state changes raised from then
            // on reach onConnectStateChange.
            newMarketClient.setConnectionStateListener(this);
            newMarketClient.start();
            // The running flag must be true before the thread starts, or run() would leave its
            // loop at once. Connected stays false until the client reports state 2.
            isNewStillRunning = true;
            isNewMarketConnected = false;
            newThread = new Thread(this);
            newThread.start();

        } catch (Exception e) {
            Log4a.e(NEWTAG, "NewMarketDataFeed-----创建新国际期货行情连接异常");
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            // Cleared first so the request methods stop sending even if the rest of stop() throws.
            isNewMarketConnected = false;//免得跑着跑着 以为还连着

            // When no reader thread exists, the client is left as it is.
            if (null != newThread) {
                isNewStillRunning = false;
                if (null != newMarketClient) {
                    Log4a.e(NEWTAG, "NewMarketDataFeed-----新国际期货行情线程停止");
                    newMarketClient.stop();
                    newMarketClient = null;
                }
                // The interrupt wakes run() if it is waiting in take(), and it then leaves through
                // the InterruptedException branch.
                newThread.interrupt();
                newThread = null;
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log4a.e(NEWTAG, "NewMarketDataFeed-----新国际期货行情线程停止异常:\n" + e.getMessage());
        }
    }

    /**
     * 期货行情报价读取
     */
    @Override
    public void run() {
        byte[] rawMsg;
        // Each pass handles one frame. A failing frame is logged and skipped, and only an
        // interrupt ends the loop.
        while (isNewStillRunning) {
            try {

                // Waits for the next raw frame queued by the client.
                rawMsg = newMarketClient.dataQueue.take();
                LogUtils.e("ffffff----------NewMarketDataFeed > run MarketInfo rawMsg = begin-----" + new String(rawMsg) + "-----end");
                // Both checks read from byte 8: two bytes for the "X@" type, eight bytes for the
                // MARKET01 name. The X@ test runs first.
                String head = new String(rawMsg, 8, 2);//报文类型
                String mkName = new String(rawMsg, 8, 8);//MARKET01报文

                if (head.equals("X@")) {
                    // A new object is built for each frame, because handleNewMarket may store this
                    // very object in the map.
                    MarketInfo mi = new MarketContract();
                    readStringNewMarket(mi, rawMsg);//内部处理了A、B、C、D模式
                    LogUtils.e("ffffff-----X@-----mi.code = " + mi.code + " mi.type = " + mi.type
                            + " mi.time = " + mi.time + " mi.currPrice = " + mi.currPrice
                            + " mi.currNumber = " + mi.currNumber + " mi.marketType = " + mi.marketType);
                    handleNewMarket(mi);//   X@报文处理，把行情更新到Map里面
                    // Quotes for CF_NY_INE are stored twice: once as received, and once with
                    // everything up to the first '-' removed from exchange and code. With no '-',
                    // indexOf gives -1 and the whole string stays. The frame is parsed again into
                    // mi2 rather than copying mi, because mi may already be the stored map entry.
                    if (mi.exchangeCode.equals(Constant.CF_NY_INE)) {//单独赋值原油行情数据
                        MarketInfo mi2 = new MarketContract();
                        readStringNewMarket(mi2, rawMsg);
                        mi2.exchangeCode = mi.exchangeCode.substring(mi.exchangeCode.indexOf("-") + 1);//原油
                        mi2.code = mi.code.substring(mi.code.indexOf("-") + 1);
                        handleNewMarket(mi2);
                    } else if (mi.exchangeCode.equals(Constant.CF_DCE) && mi.code.startsWith("DS-i")) {//单独保存合并品种的铁报价
                        MarketInfo mi2 = new MarketContract();
                        readStringNewMarket(mi2, rawMsg);
                        mi2.exchangeCode = Constant.CF_DLDCE;
                        mi2.code = mi.code.replace("DS", "DL");
                        handleNewMarket(mi2);
                    }
                } else if (mkName.equals(MarketInfo.TAG_MARKET01)) {

                    // The block is dataLen bytes starting at byte 8. A frame shorter than 8 +
                    // dataLen makes the String constructor throw, and the catch below drops the
                    // frame.
                    int dataLen = Utils.byteArrayToInt(rawMsg);//数据块长度
                    String mainData = new String(rawMsg, 8, dataLen);
                    // Blocks containing "GETPRICE" are ignored.
                    if (!mainData.contains("GETPRICE")) {
                        MarketInfo mi = new MarketContract();
                        // The same ordering as the X@ branch follows: merge the primary quote,
                        // then a freshly parsed copy for the crude-oil or iron alias.
                        mi.MyReadString(mainData);
                        LogUtils.e("ffffff-----MARKET01-----mi.code = " + mi.code + " mi.type = " + mi.type + " mi.time = " + mi.time + " mi.currPrice = " + mi.currPrice + " mi.currNumber = " + mi.currNumber + " mi.marketType = " + mi.marketType);
                        handleMarket(mi);
                        if (mi.exchangeCode.equals(Constant.CF_NY_INE)) {//单独赋值原油行情数据
                            MarketInfo mi2 = new MarketContract();
                            mi2.MyReadString(mainData);
                            mi2.exchangeCode = mi.exchangeCode.substring(mi.exchangeCode.indexOf("-") + 1);//原油
                            mi2.code = mi.code.substring(mi.code.indexOf("-") + 1);
                            handleMarket(mi2);
                        } else if (mi.exchangeCode.equals(Constant.CF_DCE) && mi.code.startsWith("DS-i")) {//单独保存合并品种的铁报价
                            MarketInfo mi2 = new MarketContract();
                            mi2.MyReadString(mainData);
                            mi2.exchangeCode = Constant.CF_DLDCE;
                            mi2.code = mi.code.replace("DS", "DL");
                            handleMarket(mi2);
                        }
                    }
                }
            } catch (InterruptedException e) {
                LogUtils.e("NewMarketDataFeed-----newThread run()-----InterruptedException e = " + e.toString());
                e.printStackTrace();
                break;
            } catch (Exception e) {
                LogUtils.e("NewMarketDataFeed-----newThread run()-----Exception e = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /***
     * 外盘的行情读取(A,B,C,D全部在内 )
     * @param mi
     * @param rawMsg
     */
    private void readStringNewMarket(MarketInfo mi, byte[] rawMsg) {
        // Byte 11 selects the payload layout: A, B, C or D.
        mi.marketType = new String(rawMsg, 11, 1);//模式

        // Read from the frame head, as in the MARKET01 branch of run().
        int dataLen = Utils.byteArrayToInt(rawMsg);//数据块长度
        mi.time = DateUtils.parseLongToDate(CommonUtils.byteToLong(rawMsg));
        // The payload starts at byte 22 and is dataLen - 14 long, so it ends at byte 8 + dataLen,
        // the same end as a MARKET01 block. With dataLen 100 it covers bytes 22 to 107. A dataLen
        // below 14 gives a negative length and throws into run()'s catch.
        String mainData = new String(rawMsg, 22, dataLen - 14);
        // Limit -1 keeps trailing empty fields, so field positions stay fixed: "a@b@" yields three
        // elements, not two.
        String[] array = mainData.split("@", -1);

        if (mi.marketType.equals("A")) {
            // Layout A begins with exchange, code, then a comma group. If there are fewer than
            // three '@' fields or three comma subfields, the method returns early, and run() still
            // merges the partly filled object.
            if (array.length < 3) return;
            mi.exchangeCode = array[0];
            mi.code = array[1];
            String[] array2 = array[2].split(",", -1);
            if (array2.length < 3) return;
            String lastPrice = array2[0];
            // When the second or third subfield is empty, only the last price and the '@' fields
            // are used.
            if (CommonUtils.isEmpty(array2[1]) || CommonUtils.isEmpty(array2[2])) {
                mi.MyReadStringNewMarket(array, lastPrice);
            } else {
                // A second subfield of "X" passes the third subfield as-is to
                // MyReadStringNewMarket3. Otherwise both are read as numbers for
                // MyReadStringNewMarket2.
                if (!array2[1].equals("X")) {
                    int queueNum = DataCastUtil.stringToInt(array2[1]);
                    int pageNum = DataCastUtil.stringToInt(array2[2]);
                    // A queue count of 0 returns with only exchange, code, marketType and time
                    // set.
                    if (queueNum == 0) {
                        return;
                    }
                    mi.MyReadStringNewMarket2(array, lastPrice, pageNum, queueNum);
                } else {
                    mi.MyReadStringNewMarket3(array, array2[2], lastPrice);
                }
            }
            //隐藏盘数据比较特殊。只能从map获取
            if (Global.gNewFutureMarketInfoMap.containsKey(mi.exchangeCode + mi.code)) {
                MarketInfo curMi = Global.gNewFutureMarketInfoMap.get(mi.exchangeCode + mi.code);
                if (!CommonUtils.isCurrPriceEmpty(curMi.hideBuyPrice) || !CommonUtils.isCurrPriceEmpty(curMi.hideSalePrice)) {
                    mi.hideBuyPrice = curMi.hideBuyPrice;
                    mi.hideBuyNumber = curMi.hideBuyNumber;
                    mi.hideSalePrice = curMi.hideSalePrice;
                    mi.hideSaleNumber = curMi.hideSaleNumber;

                    mi.checkHidePrice();
                }

            }
        } else if (mi.marketType.equals("C")) {
            mi.MyReadStringNewMarket4(array);
        } else if (mi.marketType.equals("B")) {

            mi.MyReadStringNewMarket5(array);
        } else if (mi.marketType.equals("D")) {
            mi.MyReadStringNewMarket6(array);
        }
    }

    /***
     * 处理MARKET01报文      外盘的旧行情报文
     */
    private void handleMarket(MarketInfo mi) {

        // Called with "" whenever either hidden price is non-empty. equals on these fields needs
        // them non-null.
        if (!mi.hideBuyPrice.equals("") || !mi.hideSalePrice.equals("")) {//隐藏盘数据,得和已有的数据合并一下
            mi.mergeHidePrice("");
        }

        // The key is exchangeCode and code joined with no separator. Only non-empty incoming
        // values overwrite the stored ones, so a partial quote never blanks fields it does not
        // carry. time, marketType and the hidden fields of a stored entry are not updated here.
        if (Global.gNewFutureMarketInfoMap.containsKey(mi.exchangeCode + mi.code)) {
            MarketInfo curMi = Global.gNewFutureMarketInfoMap.get(mi.exchangeCode + mi.code);
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice))
                curMi.buyPrice = mi.buyPrice;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber))
                curMi.buyNumber = mi.buyNumber;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice))
                curMi.salePrice = mi.salePrice;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber))
                curMi.saleNumber = mi.saleNumber;
            if (!CommonUtils.isCurrPriceEmpty(mi.currPrice))
                curMi.currPrice = mi.currPrice;
            if (!CommonUtils.isCurrPriceEmpty(mi.currNumber))
                curMi.currNumber = mi.currNumber;
            if (!CommonUtils.isCurrPriceEmpty(mi.high))
                curMi.high = mi.high;
            if (!CommonUtils.isCurrPriceEmpty(mi.low))
                curMi.low = mi.low;
            if (!CommonUtils.isCurrPriceEmpty(mi.open))
                curMi.open = mi.open;
            if (!CommonUtils.isCurrPriceEmpty(mi.oldClose))
                curMi.oldClose = mi.oldClose;
            if (!CommonUtils.isCurrPriceEmpty(mi.filledNum))
                curMi.filledNum = mi.filledNum;
            if (!CommonUtils.isCurrPriceEmpty(mi.holdNum))
                curMi.holdNum = mi.holdNum;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice2))
                curMi.buyPrice2 = mi.buyPrice2;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice3))
                curMi.buyPrice3 = mi.buyPrice3;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice4))
                curMi.buyPrice4 = mi.buyPrice4;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice5))
                curMi.buyPrice5 = mi.buyPrice5;

            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice6))
                curMi.buyPrice6 = mi.buyPrice6;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice7))
                curMi.buyPrice7 = mi.buyPrice7;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice8))
                curMi.buyPrice8 = mi.buyPrice8;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice9))
                curMi.buyPrice9 = mi.buyPrice9;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice10))
                curMi.buyPrice10 = mi.buyPrice10;

            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber2))
                curMi.buyNumber2 = mi.buyNumber2;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber3))
                curMi.buyNumber3 = mi.buyNumber3;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber4))
                curMi.buyNumber4 = mi.buyNumber4;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber5))
                curMi.buyNumber5 = mi.buyNumber5;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber6))
                curMi.buyNumber6 = mi.buyNumber6;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber7))
                curMi.buyNumber7 = mi.buyNumber7;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber8))
                curMi.buyNumber8 = mi.buyNumber8;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber9))
                curMi.buyNumber9 = mi.buyNumber9;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber10))
                curMi.buyNumber10 = mi.buyNumber10;

            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice2))
                curMi.salePrice2 = mi.salePrice2;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice3))
                curMi.salePrice3 = mi.salePrice3;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice4))
                curMi.salePrice4 = mi.salePrice4;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice5))
                curMi.salePrice5 = mi.salePrice5;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice6))
                curMi.salePrice6 = mi.salePrice6;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice7))
                curMi.salePrice7 = mi.salePrice7;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice8))
                curMi.salePrice8 = mi.salePrice8;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice9))
                curMi.salePrice9 = mi.salePrice9;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice10))
                curMi.salePrice10 = mi.salePrice10;

            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber2))
                curMi.saleNumber2 = mi.saleNumber2;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber3))
                curMi.saleNumber3 = mi.saleNumber3;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber4))
                curMi.saleNumber4 = mi.saleNumber4;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber5))
                curMi.saleNumber5 = mi.saleNumber5;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber6))
                curMi.saleNumber6 = mi.saleNumber6;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber7))
                curMi.saleNumber7 = mi.saleNumber7;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber8))
                curMi.saleNumber8 = mi.saleNumber8;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber9))
                curMi.saleNumber9 = mi.saleNumber9;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber10))
                curMi.saleNumber10 = mi.saleNumber10;
        } else {//Map里面都没有数据...
            // A first quote for a key stores mi itself, so later merges change that object in
            // place.
            Global.gNewFutureMarketInfoMap.put(mi.exchangeCode + mi.code, mi);
        }
        LogUtils.e("ffffff-----handleMarket-----MARKET01-----mi.code = " + mi.code + " mi.type = " + mi.type + " mi.time = " + mi.time + " mi.currPrice = " + mi.currPrice + " mi.currNumber = " + mi.currNumber + " mi.marketType = " + mi.marketType);
    }

    /***
     * 处理X@报文，只用非空字段更新Map里面已有的行情
     */
    private void handleNewMarket(MarketInfo mi) {
        // Same merge rule as handleMarket (non-empty values only, keyed by exchangeCode + code),
        // but with no hidden-price step first.
        if (Global.gNewFutureMarketInfoMap.containsKey(mi.exchangeCode + mi.code)) {
            MarketInfo curMi = Global.gNewFutureMarketInfoMap.get(mi.exchangeCode + mi.code);
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice))
                curMi.buyPrice = mi.buyPrice;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber))
                curMi.buyNumber = mi.buyNumber;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice))
                curMi.salePrice = mi.salePrice;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber))
                curMi.saleNumber = mi.saleNumber;
            if (!CommonUtils.isCurrPriceEmpty(mi.currPrice))
                curMi.currPrice = mi.currPrice;
            if (!CommonUtils.isCurrPriceEmpty(mi.currNumber))
                curMi.currNumber = mi.currNumber;
            if (!CommonUtils.isCurrPriceEmpty(mi.high))
                curMi.high = mi.high;
            if (!CommonUtils.isCurrPriceEmpty(mi.low))
                curMi.low = mi.low;
            if (!CommonUtils.isCurrPriceEmpty(mi.open))
                curMi.open = mi.open;
            if (!CommonUtils.isCurrPriceEmpty(mi.oldClose))
                curMi.oldClose = mi.oldClose;
            if (!CommonUtils.isCurrPriceEmpty(mi.filledNum))
                curMi.filledNum = mi.filledNum;
            if (!CommonUtils.isCurrPriceEmpty(mi.holdNum))
                curMi.holdNum = mi.holdNum;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice2))
                curMi.buyPrice2 = mi.buyPrice2;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice3))
                curMi.buyPrice3 = mi.buyPrice3;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice4))
                curMi.buyPrice4 = mi.buyPrice4;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice5))
                curMi.buyPrice5 = mi.buyPrice5;

            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice6))
                curMi.buyPrice6 = mi.buyPrice6;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice7))
                curMi.buyPrice7 = mi.buyPrice7;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice8))
                curMi.buyPrice8 = mi.buyPrice8;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice9))
                curMi.buyPrice9 = mi.buyPrice9;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice10))
                curMi.buyPrice10 = mi.buyPrice10;

            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber2))
                curMi.buyNumber2 = mi.buyNumber2;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber3))
                curMi.buyNumber3 = mi.buyNumber3;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber4))
                curMi.buyNumber4 = mi.buyNumber4;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber5))
                curMi.buyNumber5 = mi.buyNumber5;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber6))
                curMi.buyNumber6 = mi.buyNumber6;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber7))
                curMi.buyNumber7 = mi.buyNumber7;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber8))
                curMi.buyNumber8 = mi.buyNumber8;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber9))
                curMi.buyNumber9 = mi.buyNumber9;
            if (!CommonUtils.isCurrPriceEmpty(mi.buyNumber10))
                curMi.buyNumber10 = mi.buyNumber10;

            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice2))
                curMi.salePrice2 = mi.salePrice2;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice3))
                curMi.salePrice3 = mi.salePrice3;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice4))
                curMi.salePrice4 = mi.salePrice4;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice5))
                curMi.salePrice5 = mi.salePrice5;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice6))
                curMi.salePrice6 = mi.salePrice6;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice7))
                curMi.salePrice7 = mi.salePrice7;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice8))
                curMi.salePrice8 = mi.salePrice8;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice9))
                curMi.salePrice9 = mi.salePrice9;
            if (!CommonUtils.isCurrPriceEmpty(mi.salePrice10))
                curMi.salePrice10 = mi.salePrice10;

            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber2))
                curMi.saleNumber2 = mi.saleNumber2;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber3))
                curMi.saleNumber3 = mi.saleNumber3;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber4))
                curMi.saleNumber4 = mi.saleNumber4;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber5))
                curMi.saleNumber5 = mi.saleNumber5;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber6))
                curMi.saleNumber6 = mi.saleNumber6;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber7))
                curMi.saleNumber7 = mi.saleNumber7;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber8))
                curMi.saleNumber8 = mi.saleNumber8;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber9))
                curMi.saleNumber9 = mi.saleNumber9;
            if (!CommonUtils.isCurrPriceEmpty(mi.saleNumber10))
                curMi.saleNumber10 = mi.saleNumber10;
        } else {//Map里面都没有数据...
            // A first X@ quote for a key stores mi itself, which is why run() parses alias copies
            // separately.
            Global.gNewFutureMarketInfoMap.put(mi.exchangeCode + mi.code, mi);
        }
        LogUtils.e("ffffff-----handleNewMarket-----X@-----mi.code = " + mi.code + " mi.type = " + mi.type + " mi.time = " + mi.time + " mi.currPrice = " + mi.currPrice + " mi.currNumber = " + mi.currNumber + " mi.marketType = " + mi.marketType);
    }

    @Override
    public void onConnectStateChange(int status, String desc) {
        // The codes handled are 2 (connected), 1 (disconnected) and 3 (connection failed), as the
        // log texts show.
        if (status == 2) {
            Log4a.e(NEWTAG, "NewMarketDataFeed-----新国际期货行情已连接");
            // Set before the requests because doreqMarketOneType and doreqMarketTenType return
            // early while the flag is false.
            isNewMarketConnected = true;
            if (null != Global.reqMarketContractList) {
                // In this mode, one-level quotes are requested for all tracked contracts with
                // action "+T". Ten-level quotes are then requested for the contract at
                // gContractInfoIndex, only if that index is inside the list and the contract is a
                // global future.
                if (Global.userNewMarket) {//先请求一档，再请求当前合约的十档
                    doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
                    if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
                        ContractInfo contractInfoTemp = Global.gContractInfoList.get(Global.gContractInfoIndex);
                        if (MarketUtils.isGlobalFuture(contractInfoTemp)) {
                            doreqMarketTenType(contractInfoTemp, Global.MARKETTIMEINTERVAL, "+");
                        }
                    }

                } else {
                    doreqMarketConnected(Global.MARKETTIMEINTERVAL);//  刚创建连接，行情请求一次（必须要刷新）
                }

            }
            // Reset on success so that the next failure is handled without waiting.
            newOverTime = 0;

        } else if (status == 1) {
            Log4a.e(NEWTAG, "NewMarketDataFeed-----新国际期货行情已断开");
            isNewMarketConnected = false;
        } else if (status == 3) {
            // At most one failure is handled per 30000 ms. Because newOverTime starts at 0, the
            // first failure always qualifies. A failure 10 s after a handled one is ignored, and
            // one 31 s after is handled.
            if (System.currentTimeMillis() - newOverTime > 30 * 1000) {

                Log4a.e(NEWTAG, "NewMarketDataFeed-----新国际期货行情连接创建失败,尝试重连" + "Global.gReconnectCountFutureMarket = " + Global.gReconnectCountFutureMarket);

                //按重连次数取重连地址
                String futureMarketQuo = CommonUtils.getReconnectIPByTypeAndCount("FutureMarket", Global.gReconnectCountFutureMarket);
                //如果为空，重连次数重置为1
                if (CommonUtils.isEmpty(futureMarketQuo)) {
                    Global.gReconnectCountFutureMarket = 1;
                    futureMarketQuo = CommonUtils.getReconnectIPByTypeAndCount("FutureMarket", Global.gReconnectCountFutureMarket);
                }

                // The client is restarted only when an address was found and it differs from the
                // current one; otherwise only the count advances. stop() must come before start(),
                // because start() does nothing while a client exists. start() reads the new
                // gBestIpFutureMarket.
                if (!CommonUtils.isEmpty(futureMarketQuo) && !futureMarketQuo.equals(Global.gBestIpFutureMarket)) {
                    Global.gBestIpFutureMarket = futureMarketQuo;
                    Log4a.e(NEWTAG, "新国际期货行情连接创建失败," + "开始重连");
                    stop();
                    start();
                }

                // Advances on every handled failure, so the next round asks for the next address.
                Global.gReconnectCountFutureMarket++;
                newOverTime = System.currentTimeMillis();
            }
            // Stays false even after a restart, until the new client reports state 2.
            isNewMarketConnected = false;
        }
    }

    /***
     * 国际期货行情请求已连接就需要请求的行情
     * @param interval
     */
    private void doreqMarketConnected(int interval) {
        try {
            // Rebuilds the shared request list. The scroll list is copied as-is, then the other
            // lists add only items not yet present, then reqO2FContract is added if non-empty.
            // This method does not check the connected flag; its only caller runs after the flag
            // is set.
            Global.reqMarketContractList.clear();

            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);
            addReqContractList(Global.reqMarketRemindList);
            addReqContractList(Global.reqholdContractList);
            addReqContractList(Global.reqholdContractList_cf);
            addReqContractList(Global.reqTraderMarketDataList);
            if (!Global.reqO2FContract.equals("")) {//外盘的期货合约
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }
            //转换原油和铁的合约代码
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String code = Global.reqMarketContractList.get(i);

                if (!code.contains(",")) {//不含逗号的不处理
                    continue;
                }
                String[] array = code.split(",");
                if (array[0].equals(Constant.CF_INE)) {
                    String exchangeCode = "NY-" + array[0];
                    String code2 = "NY-" + array[1];
                    Global.reqMarketContractList.set(i, exchangeCode + "," + code2);
                } else if (array[0].equals(Constant.CF_DLDCE)) {
                    String exchangeCode = array[0];
                    String code2 = array[1].replace("DL", "DS");
                    Global.reqMarketContractList.set(i, exchangeCode + "," + code2);
                }
            }
            // Nothing is sent for an empty list. Queued frames are cleared first, so frames
            // already waiting for the old subscription are not parsed after the new request.
            if (Global.reqMarketContractList.size() > 0) {
                Log4a.e(NEWTAG, "doreqMarketConnected-----NewMarketDataFeed-----新国际期货行情请求列表 > " + Global.reqMarketContractList.toString());
                newMarketClient.dataQueue.clear();
                newMarketClient.reqMarket(Global.reqMarketContractList, 0);
            }

        } catch (Exception e) {
            Log4a.e(NEWTAG, "doreqMarketConnected-----NewMarketDataFeed-----新国际期货行情请求失败 > " + e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 请求国际期货行情
     * @param interval
     */
    public void doreqMarket(int interval){
        // Does nothing while disconnected. The list is built exactly as in doreqMarketConnected,
        // and the request has no depth or action argument.
        if (!isNewMarketConnected) {
            return;
        }
        try {
            Global.reqMarketContractList.clear();

            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);
            addReqContractList(Global.reqMarketRemindList);
            addReqContractList(Global.reqholdContractList);
            addReqContractList(Global.reqholdContractList_cf);
            addReqContractList(Global.reqTraderMarketDataList);
            if (!Global.reqO2FContract.equals("")) {//外盘的期货合约
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }

            //转换原油和铁的合约代码
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String code = Global.reqMarketContractList.get(i);

                if (!code.contains(",")) {//不含逗号的不处理
                    continue;
                }
                String[] array = code.split(",");
                if (array[0].equals(Constant.CF_INE)) {
                    String exchangeCode = "NY-" + array[0];
                    String code2 = "NY-" + array[1];
                    Global.reqMarketContractList.set(i, exchangeCode + "," + code2);
                } else if (array[0].equals(Constant.CF_DLDCE)) {
                    String exchangeCode = array[0];
                    String code2 = array[1].replace("DL", "DS");
                    Global.reqMarketContractList.set(i, exchangeCode + "," + code2);
                }
            }
            if (Global.reqMarketContractList.size() > 0) {
                Log4a.e(NEWTAG, "doreqMarket-----NewMarketDataFeed-----新国际期货行情请求列表 > " + Global.reqMarketContractList.toString());
                newMarketClient.dataQueue.clear();
                newMarketClient.reqMarket(Global.reqMarketContractList, 0);
            }

        } catch (Exception e) {
            Log4a.e(NEWTAG, "doreqMarket-----NewMarketDataFeed-----新国际期货行情请求失败 > " + e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 请求国际期货一档行情
     */
    public void doreqMarketOneType(int interval, String action) {
        // Does nothing while disconnected. It builds the same list as doreqMarket but asks for
        // depth "1" with the caller's action; onConnectStateChange passes "+T".
        if (!isNewMarketConnected) {
            return;
        }
        try {
            Global.reqMarketContractList.clear();

            Global.reqMarketContractList.addAll(Global.reqMarketMyScollList);
            addReqContractList(Global.reqMarketRemindList);
            addReqContractList(Global.reqholdContractList);
            addReqContractList(Global.reqholdContractList_cf);
            addReqContractList(Global.reqTraderMarketDataList);
            if (!Global.reqO2FContract.equals("")) {//外盘的期货合约
                Global.reqMarketContractList.add(Global.reqO2FContract);
            }

            //转换原油和铁的合约代码
            for (int i = 0; i < Global.reqMarketContractList.size(); i++) {
                String code = Global.reqMarketContractList.get(i);

                if (!code.contains(",")) {//不含逗号的不处理
                    continue;
                }
                String[] array = code.split(",");
                if (array[0].equals(Constant.CF_INE)) {
                    String exchangeCode = "NY-" + array[0];
                    String code2 = "NY-" + array[1];
                    Global.reqMarketContractList.set(i, exchangeCode + "," + code2);
                } else if (array[0].equals(Constant.CF_DLDCE)) {
                    String exchangeCode = array[0];
                    String code2 = array[1].replace("DL", "DS");
                    Global.reqMarketContractList.set(i, exchangeCode + "," + code2);
                }
            }
            if (Global.reqMarketContractList.size() > 0) {
                Log4a.e(NEWTAG, "doreqMarketOneType-----NewMarketDataFeed-----新国际期货行情请求列表 一档行情 > " + Global.reqMarketContractList.toString());
                newMarketClient.dataQueue.clear();
                // Unlike doreqMarketTenType, this sends the whole list in one call.
                newMarketClient.reqMarket(Global.reqMarketContractList,action, "1", 0);
            }

        } catch (Exception e) {
            Log4a.e(NEWTAG, "doreqMarketOneType-----NewMarketDataFeed-----新国际期货行情请求失败 一档行情 > " + e.toString());
            e.printStackTrace();
        }
    }



    /***
     * 请求单个合约的十档行情
     * @param contractInfo
     * @param interval
     */
    public void doreqMarketTenType(ContractInfo contractInfo, int interval, String action) {
        // Does nothing while disconnected or without a contract.
        if (!isNewMarketConnected || contractInfo == null) {
            return;
        }
        try {

            String exchangeCode = contractInfo.getExchangeNo();
            // The request uses the main contract code from MarketUtils, not a code read from the
            // list.
            String code = MarketUtils.getMainContractCode(contractInfo);

            // The same server-form mapping as the list builders, for one contract. For CF_DLDCE
            // the exchange stays unchanged and only the code's "DL" becomes "DS".
            if (exchangeCode.equals(Constant.CF_INE)) {
                exchangeCode = "NY-" + exchangeCode;
                code = "NY-" + code;

            } else if (exchangeCode.equals(Constant.CF_DLDCE)) {
                code = code.replace("DL", "DS");
            }
            Log4a.e(NEWTAG, "doreqMarketTenType-----NewMarketDataFeed-----新国际期货行情请求列表 十档行情 > " + exchangeCode + code);

            // The request goes out as "exchange,code", although the log above joins them without
            // the comma. Queued frames are dropped first, as in the list requests.
            newMarketClient.dataQueue.clear();
            newMarketClient.reqMarket(exchangeCode + "," + code, action, "10", 0);

        } catch (Exception e) {
            Log4a.e(NEWTAG, "doreqMarketTenType-----NewMarketDataFeed-----新国际期货行情请求失败 十档行情 > " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Appends, in order, each item not already in Global.reqMarketContractList, so an item found
     * in several lists is requested once. Each contains call scans the whole list.
     */
    private void addReqContractList(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            if (!Global.reqMarketContractList.contains(item)) {
                Global.reqMarketContractList.add(item);
            }
        }
    }
}
