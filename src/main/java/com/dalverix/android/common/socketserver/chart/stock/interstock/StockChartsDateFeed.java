/*
 * Keeps a socket connection to a chart message server for international stocks, and passes its
 * replies and live quotes on to this object's own observers. start() reads the host and port from
 * a stored "host:port" value, creates and starts the client, launches a reader thread that runs
 * run(), and subscribes to the stock market feed; stop() undoes all of this. run() takes raw
 * frames from the client's queue, parses them, and routes them by command code and message ID.
 * Connecting triggers a login and the reference-data requests. A failed connect switches to
 * another server address at most once every 30 seconds. Chart requests carry an incrementing
 * message ID, and only the reply matching the latest ID is drawn.
 */
package com.dalverix.android.common.socketserver.chart.stock.interstock;

import android.text.TextUtils;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.socketserver.chart.GlobalPicFunction;
import com.dalverix.android.common.socketserver.chart.HandleChartsListener;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.tag.F10HistoryMarketQuotation;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.InternalStorageUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LogWriteFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.beans.CommandCode;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;
import com.drateren.core.net.ChartsClient;
import com.drateren.core.net.ConnectionStateListener;

import java.util.Observable;
import java.util.Observer;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;

/**
 * Plays four roles: an Observable that publishes chart events to the UI, an Observer of the stock
 * market feed, the Runnable body of the reader thread, and the listener that receives the client's
 * connection-state changes.
 */
public class StockChartsDateFeed extends Observable implements Runnable, ConnectionStateListener, Observer {

    /**
     * Loop flag for run(). It is volatile because caller threads write it and the reader thread
     * reads it. The loop only checks it after a frame arrives, so clearing it does not wake a
     * reader that is blocked in take().
     */
    private volatile boolean isStillRunning = false;
    private HandleChartsListener chartsListener;
    private static String TAG = "StockChartsDateFeed-----";
    /**
     * Static, so every instance reads and writes the same flag. It becomes true only at the end of
     * the connect sequence, and both update() and the chart request methods check it before doing
     * any work.
     */
    private static boolean isStockConnected = false;
    private Logger logger;
    private ChartsClient chartsClient = null;
    private volatile Thread thread = null;
    /**
     * Request counter: getAddMarketMessageID() raises it once for each chart request, and
     * chartsInfoHandle() draws only the reply whose msgID equals its current value.
     */
    private int messageID = 0;

    public StockChartsDateFeed() {

    }

    public void start() {
        try {
            // Once a client exists, calling start() again does nothing; stop() sets the client
            // back to null so the connection can be rebuilt.
            if (chartsClient != null) {
                return;
            }
            // If no address is in memory, the saved preference is read, with a built-in default
            // when nothing was saved.
            if (CommonUtils.isEmpty(Global.gBestIpStockBar)) {
                Global.gBestIpStockBar = (String)SharePrefUtil.get(GlobalBaseApp.getInstance(), "sp_best_ip_key_stockbar", "203.0.113.10:18661");
            }
            // The value is split only when it contains a colon; for example "host:9000" gives ip
            // "host" and port "9000". Otherwise the previous gStockChartsIp and gStockChartsPort
            // stay in use.
            if (!CommonUtils.isEmpty(Global.gBestIpStockBar) && Global.gBestIpStockBar.contains(":")) {
                Log4a.e(TAG, "Global.gBestIpStockBar = " + Global.gBestIpStockBar);
                Global.gStockChartsIp = Global.gBestIpStockBar.split(":")[0].trim();
                Global.gStockChartsPort = Global.gBestIpStockBar.split(":")[1].trim();
            }

            LogUtils.e("创建国际股票绘图消息连接 IP = " + Global.gStockChartsIp + " PORT = " + Global.gStockChartsPort);
            Log4a.i(TAG, "创建国际股票绘图消息连接 IP = " + Global.gStockChartsIp + " PORT = " + Global.gStockChartsPort);
            // The client receives a log writer only when Global.WriteLog is set.
            chartsClient = new ChartsClient(Global.gStockChartsIp, Global.gStockChartsPort, Global.WriteLog ? LogWriteFactory.getInstances() : null);
            chartsClient.setConnectionStateListener(this);
            isStockConnected = false; // before the client's thread can report the connection
            chartsClient.start();
            System.out.println("kkkkkk-----StockChartsDateFeed-----" + "start");
            // The flag is set before the thread starts; if it were false, run() would exit at
            // once.
            isStillRunning = true;
            thread = new Thread(this);
            thread.start();

            // Subscribing here means update() starts receiving MarketInfo pushes from the market
            // feed.
            StockMarketDataFeedFactory.getInstances().addObserver(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stop() {
        try {
            // Unsubscribing first stops market pushes from arriving through update() while the
            // connection is torn down.
            StockMarketDataFeedFactory.getInstances().deleteObserver(this);
            isStockConnected = false;

            // The client is stopped and cleared only when a reader thread exists. Interrupting
            // that thread wakes it from take(), and run() then leaves its loop through the
            // InterruptedException branch.
            if (thread != null) {
                isStillRunning = false;
                if (chartsClient != null) {
                    LogUtils.e("国际股票绘图消息线程停止");
                    System.out.println("kkkkkk-----StockChartsDateFeed-----" + "stop");
                    chartsClient.stop();
                    chartsClient = null;
                }
                thread.interrupt();
                thread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log4a.i(TAG, "国际股票绘图消息线程停止异常：\n" + e.getMessage());
        }
    }

    /**
     * Only sets the flag. If run() has already returned, this does not start a new reader thread.
     */
    public void resume() {
        isStillRunning = true;
    }

    /**
     * The reader stops only after the next frame wakes it, because it is blocked in take() until
     * then.
     */
    public void pause() {
        isStillRunning = false;
    }

    @Override
    public void run() {
        NetInfo netInfo;
        MessageInfo messageInfo = null;
        String dataServerMsg;
        while (isStillRunning) {
            try {
                // Blocks until the client puts a frame into its queue.
                byte[] data = chartsClient.dataQueue.take();
                // Decodes the bytes with the platform's default charset.
                dataServerMsg = new String(data);
                LogUtils.e(TAG, "股票绘图消息线程返回数据-----" + dataServerMsg);
                netInfo = new NetInfo();
                netInfo.MyReadString(dataServerMsg);
                // Replies with code SNDMSG01 go to chartsInfoHandle and F10 replies go to
                // f10ResponseHandle; every other code is ignored.
                if ("SNDMSG01".equals(netInfo.code)) { // 绘图消息服务器应答数据
                    if (CommonUtils.isEmpty(netInfo.infoT)) {
                        // An empty body is skipped and the reader thread keeps running.
                        continue;
                    }
                    messageInfo = new MessageInfo();
                    messageInfo.MyReadString(netInfo.infoT);
                    chartsInfoHandle(messageInfo);
                } else if (CommandCode.F10_HISTORY_MARKET_QUOTATION.equals(netInfo.code)) {
                    if (CommonUtils.isEmpty(netInfo.infoT)) {
                        continue;
                    }
                    messageInfo = new MessageInfo();
                    messageInfo.MyReadString(netInfo.infoT);
                    f10ResponseHandle(messageInfo);
                }
            } catch (InterruptedException ex) {
                LogUtils.e("sky----------" + "StockChartsDateFeed" + "----------" + "InterruptedException");
                break;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on msgID. For the daylight-saving, trade-time and dark-market replies, the detail
     * is parsed into Global lists, and the raw text is cached in internal storage only when
     * parsing left a non-empty list, so an unparsable reply does not overwrite a good cache.
     */
    private void chartsInfoHandle(MessageInfo messageInfo) throws Exception {
        LineTag lineTag = null;
        if (MarketConst.DST_INFO.equals(messageInfo.msgID)) {
            GlobalPicFunction.createStockAllDstInfo(messageInfo.msgDetail);
            if (null != messageInfo.msgDetail && null != Global.stockLstDstInfo && !Global.stockLstDstInfo.isEmpty()) {
                InternalStorageUtil.write(null, "StockDstInfo", messageInfo.msgDetail);
            }
        } else if (MarketConst.TRADE_TIME_INFO_NEW.equals(messageInfo.msgID)) {
            GlobalPicFunction.createStockAllTradeTimeInfo(messageInfo.msgDetail);
            if (null != messageInfo.msgDetail && null != Global.stockLstTradeTimeInfo && !Global.stockLstTradeTimeInfo.isEmpty()) {
                InternalStorageUtil.write(null, "StockTradeTimeInfo", messageInfo.msgDetail);
            }
        } else if (MarketConst.TRADE_DAY.equals(messageInfo.msgID)) {
            // 交易日应答不做处理
        } else if (MarketConst.STOCK_DARK_MARKET_TIME.equals(messageInfo.msgID)) {
            GlobalPicFunction.createStockDarkMarketTradeTimeInfo(messageInfo.msgDetail);
            if (null != messageInfo.msgDetail && !Global.stockDarkMarketTradeTimeInfo.isEmpty()) {
                InternalStorageUtil.write(null, "StockDarkMarketTradeTimeInfo", messageInfo.msgDetail);
            }
        } else if (getMarketMessageID().equals(messageInfo.msgID)) {
            if (null != chartsListener) {
                // 分时绘图
                if (chartsListener instanceof StockMarketMinute) {
                    chartsListener.chartsDataNotify(messageInfo);
                    lineTag = new LineTag(103);
                }
                // K线绘图
                if (chartsListener instanceof StockMarketKLine) {
                    chartsListener.chartsDataNotify(messageInfo);
                    lineTag = Global.gKBaseLineTag;
                }
            }
            setChanged();
            notifyObservers(lineTag);
        } else if (MarketConst.TRANSACTION_DETAIL.equals(messageInfo.msgID)) {
            if (null != chartsListener) {
                chartsListener.transactionDetailNotify(messageInfo);
            }
            LineTag lineTag1 = new LineTag(106);
            setChanged();
            notifyObservers(lineTag1);
        }
    }

    /**
     * Reads the static flag, so the result reflects whichever instance last changed it.
     */
    public boolean isConnected() {
        return isStockConnected;
    }

    // 上次处理连接失败的时间
    public long endtime = 0;

    /**
     * 状态变化通知
     */
    @Override
    public void onConnectStateChange(int connectState, String connectMessage) {
        // The login is sent first. The reference data is requested only while its Global list is
        // still empty, so a reconnect does not fetch cached data again; the trade-day request is
        // sent every time.
        if (connectState == 2) { // 已连接
            Log4a.i(TAG, "StockChartsDateFeed 历史行情服务器已连接" + " prot = " + chartsClient.receiveSocket.getLocalPort() + " ip = " + chartsClient.receiveSocket.getLocalAddress().getHostAddress());
            // 绘图消息服务器连接成功，发送绘图消息服务初始化请求
            sendLoginMsgServerReq();
            // 发送取夏令冬令时间请求
            if (Global.stockLstDstInfo.isEmpty()) {
                Log4a.i(TAG, "StockChartsDateFeed 获取冬夏令");
                sendDstInfoReq();
            }
            // 发送取交易时间请求
            if (Global.stockLstTradeTimeInfo.isEmpty()) {
                Log4a.i(TAG, "StockChartsDateFeed 获取交易时间");
                sendTradeTimeInfoReq();
            }
            {
                Log4a.i(TAG, "StockChartsDateFeed 获取交易日");
                sendTradeDayReq();
            }
            if (Global.stockDarkMarketTradeTimeInfo.isEmpty()) {
                Log4a.i(TAG, "StockChartsDateFeed 获取暗盘交易时间");
                sendDarkMarketTradeTimeInfoReq();
            }
            // The flag must be set before doreqStockDealDetail below, which returns without
            // sending while it is false.
            isStockConnected = true;
            endtime = 0;
            // 详情主界面最新成交明细
            {
                // Requests the latest trade details again only when the detail screen is open on
                // the deals tab with a contract selected, and only for commodity type "10".
                if (Global.isInContractDetailsActivity && Global.gShowDealDetails && Global.gBottomDetailTabIndex == 0 && Global.gDetailsContractInfo != null) {
                    String exchangeNo = Global.gDetailsContractInfo.getExchangeNo();
                    String contactNo = Global.gDetailsContractInfo.getContractNo();
                    String commodityType = Global.gDetailsContractInfo.getCommodityType();
                    // 股票
                    if ("10".equals(commodityType)) {
                        doreqStockDealDetail(exchangeNo, contactNo);
                    }
                }
            }

            // Observers receive 13 on connect, 14 on disconnect and 15 after a handled connect
            // failure.
            setChanged();
            notifyObservers(13);
        } else if (connectState == 1) { // 已断开
            Log4a.i(TAG, "StockChartsDateFeed 历史行情服务器已断开");
            isStockConnected = false;
            setChanged();
            notifyObservers(14);
        }else if (connectState == 3) { // 连接失败
            Log4a.i(TAG, "StockChartsDateFeed 历史行情服务器连接失败");
            isStockConnected = false;
            // Failures are throttled: with endtime at 100000, a failure at 120000 (20000 ms later)
            // is ignored, and one at 131000 (31000 ms later) is handled.
            if (System.currentTimeMillis() - endtime > 30000) {
                Log4a.e(TAG, "国际股票历史行情服务器连接失败,尝试重连Global.gReconnectCountStockBar = " + Global.gReconnectCountStockBar);
                // Picks a candidate address by reconnect count. If the lookup returns nothing, the
                // count goes back to 1 and the lookup is tried once more.
                String ipByType = CommonUtils.getReconnectIPByTypeAndCount("StockBar", Global.gReconnectCountStockBar);
                if (CommonUtils.isEmpty(ipByType)) {
                    Global.gReconnectCountStockBar = 1;
                    ipByType = CommonUtils.getReconnectIPByTypeAndCount("StockBar", Global.gReconnectCountStockBar);
                }

                // Reconnects only when the candidate differs from the current address. start()
                // reads gBestIpStockBar again, so the new client uses the new address.
                if (!CommonUtils.isEmpty(ipByType) && !ipByType.equals(Global.gBestIpStockBar)) {
                    Global.gBestIpStockBar = ipByType;
                    Log4a.e(TAG, "国际股票历史行情服务器连接失败,开始重连");
                    stop();
                    start();
                }
                // The count grows and endtime is updated whether or not a reconnect took place.
                Global.gReconnectCountStockBar++;
                setChanged();
                notifyObservers(15);
                endtime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Reads the local address from the client's socket, so it is meant to run after the connected
     * callback.
     */
    public void sendLoginMsgServerReq() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "LOGIN001";
        netInfo.accountNo = "hangqing";
        netInfo.todayCanUse = Constants.MESSAGEREQ;
        // 系统代码加当前版本名
        netInfo.systemCode = "android_nm" + CommonUtils.getVersionName();
        netInfo.clientNo = chartsClient.receiveSocket.getLocalAddress().getHostAddress();
        LogUtils.e("发送登陆消息服务器请求    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            // When there is no client, the message is dropped without any error; every send method
            // below follows the same rule.
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    /**
     * 取夏令冬令时间
     */
    public void sendDstInfoReq() {
        // Each reference request is sent as a MessageInfo whose detail is ",," followed by the ID,
        // wrapped in an SNDMSG01 frame. The reply comes back with the same msgID, which
        // chartsInfoHandle uses to route it.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.insertTime = "XX";
        messageInfo.msgTitle = Constants.MESSAGEREQ;
        messageInfo.msgDetail = ",," + MarketConst.DST_INFO;
        messageInfo.msgID = MarketConst.DST_INFO;
        messageInfo.msgType = "M";

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SNDMSG01";
        netInfo.infoT = messageInfo.MyToString();
        LogUtils.e("发送取夏令冬令时间信息请求    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    /**
     * 取开闭市时间<商品交易时间>
     */
    public void sendTradeTimeInfoReq() {
        // Built the same way as the daylight-saving request; its reply fills
        // Global.stockLstTradeTimeInfo and the StockTradeTimeInfo cache.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.insertTime = "XX";
        messageInfo.msgTitle = Constants.MESSAGEREQ;
        messageInfo.msgDetail = ",," + MarketConst.TRADE_TIME_INFO_NEW;
        messageInfo.msgID = MarketConst.TRADE_TIME_INFO_NEW;
        messageInfo.msgType = "M";

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SNDMSG01";
        netInfo.infoT = messageInfo.MyToString();
        LogUtils.e("发送取开闭市时间<商品交易时间>信息的请求    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    /**
     * 取暗盘交易开闭市时间<商品交易时间>
     */
    public void sendDarkMarketTradeTimeInfoReq() {
        // Its reply fills Global.stockDarkMarketTradeTimeInfo and the StockDarkMarketTradeTimeInfo
        // cache.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.insertTime = "XX";
        messageInfo.msgTitle = Constants.MESSAGEREQ;
        messageInfo.msgDetail = ",," + MarketConst.STOCK_DARK_MARKET_TIME;
        messageInfo.msgID = MarketConst.STOCK_DARK_MARKET_TIME;
        messageInfo.msgType = "M";

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SNDMSG01";
        netInfo.infoT = messageInfo.MyToString();
        LogUtils.e("发送取暗盘交易开闭市时间<商品交易时间>信息的请求    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    /**
     * 取交易日期
     */
    public void sendTradeDayReq() {
        // Unlike the other reference requests, this one writes no log; chartsInfoHandle receives
        // its reply and takes no action on it.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.insertTime = "XX";
        messageInfo.msgTitle = Constants.MESSAGEREQ;
        messageInfo.msgDetail = ",," + MarketConst.TRADE_DAY;
        messageInfo.msgID = MarketConst.TRADE_DAY;
        messageInfo.msgType = "M";

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SNDMSG01";
        netInfo.infoT = messageInfo.MyToString();
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
    }

    public void doreqStockDealDetail(String exChangeNo, String contactNo) {
        // Returns without sending until the connect sequence has finished.
        if (!isStockConnected) {
            return;
        }
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT;
        // The detail has the form exchange,contract,T,count, with the count taken from
        // Global.gFillDetailNum. The reply is routed by the fixed TRANSACTION_DETAIL ID, not by
        // the request counter.
        messageInfo.msgDetail = exChangeNo + "," + contactNo + ",T," + Global.gFillDetailNum;
        messageInfo.msgTitle = Constants.MESSAGEREQ;
        messageInfo.msgID = MarketConst.TRANSACTION_DETAIL;
        messageInfo.msgType = "M";

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SNDMSG01";
        netInfo.infoT = messageInfo.MyToString();
        LogUtils.e("获取股票的成交明细，传入需要获取成交明细的股票代码    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    /**
     * 个股历史行情
     */
    protected void sendKlineMarketDataReq(String exChangeNo, String commodityNo, String contactNo, String klineType, String startTime, String endTime, int count) {
        // Nothing is sent while disconnected, and no message ID is used up.
        if (!isStockConnected) {
            return;
        }

        MessageInfo messageInfo = new MessageInfo();
        LogUtils.e("StockChartsDateFeed----------sendKlineMarketDataReq", "exChangeNo = " + exChangeNo + " commodityNo = " + commodityNo + " contactNo = " + contactNo
                + " klineType = " + klineType + " startTime = " + startTime + " endTime = " + endTime + " count = " + count);
        LogWriteFactory.getInstances().log(4, "StockChartsDateFeed", "sendKlineMarketDataReq",
                "exChangeNo = " + exChangeNo + " commodityNo = " + commodityNo + " contactNo = " + contactNo
                        + " klineType = " + klineType + " startTime = " + startTime + " endTime = " + endTime + " count = " + count);
        // Five request shapes, with S as startTime, E as endTime and N as count. X5 sends TT+S+","
        // and drops E and N. With both times empty it sends TT and adds N to the detail. With only
        // S it sends TT+S+",". With only E it sends TT+","+E and adds N. With both it sends
        // TT+S+","+E. N is sent only when S is empty.
        if (klineType.equals("X5")) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ",";
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + ",";
        } else if (CommonUtils.isEmpty(startTime) && CommonUtils.isEmpty(endTime)) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT;
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + "," + count;
        } else if (!CommonUtils.isEmpty(startTime) && CommonUtils.isEmpty(endTime)) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ",";
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType;
        } else if (CommonUtils.isEmpty(startTime) && !CommonUtils.isEmpty(endTime)) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + "," + endTime;
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + "," + count;
        } else {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + "," + endTime;
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType;
        }

        messageInfo.msgTitle = Constants.MESSAGEREQ;
        // Every request takes a new ID, so any earlier request still waiting for its reply will
        // not be drawn.
        messageInfo.msgID = getAddMarketMessageID();
        messageInfo.msgType = "M";

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SNDMSG01";
        netInfo.infoT = messageInfo.MyToString();
        Log4a.i(TAG, "发送请求历史行情数据的请求    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    /**
     * 个股历史行情盘前、盘后数据
     */
    protected void sendPanKlineMarketDataReq(String exChangeNo, String commodityNo, String contactNo, String klineType, String startTime, String endTime, String type) {
        // Same guard as the plain history request.
        if (!isStockConnected) {
            return;
        }

        MessageInfo messageInfo = new MessageInfo();
        LogUtils.e("StockChartsDateFeed----------sendPanKlineMarketDataReq", "exChangeNo = " + exChangeNo + " commodityNo = " + commodityNo + " contactNo = " + contactNo
                + " klineType = " + klineType + " startTime = " + startTime + " endTime = " + endTime + " count = ");
        LogWriteFactory.getInstances().log(4, "StockChartsDateFeed", "sendPanKlineMarketDataReq",
                "exChangeNo = " + exChangeNo + " commodityNo = " + commodityNo + " contactNo = " + contactNo
                        + " klineType = " + klineType + " startTime = " + startTime + " endTime = " + endTime + " count = ");
        // The four branches other than X5 build the same detail, ending in an empty field and then
        // type; only their insertTime differs, following the same start/end rules as
        // sendKlineMarketDataReq. The X5 branch leaves type out.
        if (klineType.equals("X5")) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ",";
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + ",";
        } else if (CommonUtils.isEmpty(startTime) && CommonUtils.isEmpty(endTime)) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT;
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + "," + "," + type;
        } else if (!CommonUtils.isEmpty(startTime) && CommonUtils.isEmpty(endTime)) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ",";
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + "," + "," + type;
        } else if (CommonUtils.isEmpty(startTime) && !CommonUtils.isEmpty(endTime)) {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + "," + endTime;
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + "," + "," + type;
        } else {
            messageInfo.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + "," + endTime;
            messageInfo.msgDetail = exChangeNo + "," + contactNo + "," + klineType + "," + "," + type;
        }

        messageInfo.msgTitle = Constants.MESSAGEREQ;
        // Shares the counter with the plain history request, so whichever of the two is sent last
        // is the one whose reply gets drawn.
        messageInfo.msgID = getAddMarketMessageID();
        messageInfo.msgType = "M";

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SNDMSG01";
        netInfo.infoT = messageInfo.MyToString();
        Log4a.i(TAG, "发送盘前盘后请求历史行情数据的请求    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    /**
     * Reads the counter without changing it. For example, after two requests the value is 2, and a
     * late reply tagged "1" no longer matches.
     */
    protected String getMarketMessageID() {
        return messageID + "";
    }

    protected String getAddMarketMessageID() {
        // Increments before returning, so the first request sends "1" and a counter still at 0
        // matches no reply.
        messageID++;
        return messageID + "";
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            if (countObservers() <= 0) {
                return;
            }
            if (!isStockConnected) {
                return;
            }
            boolean isRefresh = false;
            LineTag lineTag = null;
            MarketInfo marketInfo = null;
            if (null != arg) {
                if (arg instanceof MarketInfo) {
                    marketInfo = (MarketInfo)arg;
                    if (null != chartsListener) {
                        // 分时绘图
                        if (chartsListener instanceof StockMarketMinute && Global.isInTimeFragment) {
                            isRefresh = chartsListener.marketDataNotify(marketInfo);
                            lineTag = new LineTag(104);
                        }
                        // K线绘图
                        if (chartsListener instanceof StockMarketKLine && Global.isInKlineFragment) {
                            isRefresh = chartsListener.marketDataNotify(marketInfo);
                            lineTag = new LineTag(101);
                        }
                    }
                    if (isRefresh) {
                        setChanged();
                        notifyObservers(lineTag);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a single listener; setting a new one replaces the previous one. Its type decides which
     * chart branch applies in chartsInfoHandle and update().
     */
    public void setChartsListener(HandleChartsListener listener) {
        chartsListener = listener;
    }

    /**
     * Lets callers force a redraw of the time-sharing chart without new data; notifyKlineUpdate
     * below does the same for the K-line chart.
     */
    public void notifyTimesUpdate() {
        LineTag lineTag = new LineTag(105);
        setChanged();
        notifyObservers(lineTag);
    }

    public void notifyKlineUpdate() {
        LineTag lineTag = new LineTag(102);
        setChanged();
        notifyObservers(lineTag);
    }

    /**
     * Unlike the chart requests, this one does not check the connection flag. It uses its own
     * command code rather than SNDMSG01, and only the detail field of the message is set.
     */
    public void sendF10HistoryMarketQuotationReq(String exchangeNo, String contractNo) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.msgDetail = exchangeNo + "," + contractNo;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.F10_HISTORY_MARKET_QUOTATION;
        netInfo.infoT = messageInfo.MyToString();
        LogUtils.e("发送取F10信息请求    netInfo.MyToString() = " + netInfo.MyToString());
        if (null != chartsClient) {
            chartsClient.sendAsciiMsg(netInfo.MyToString());
        }
        Log4a.i(TAG, netInfo.MyToString());
    }

    private void f10ResponseHandle(MessageInfo msgInfo) {
        if (null != msgInfo && !TextUtils.isEmpty(msgInfo.msgDetail)) {
            // The limit of -1 keeps trailing empty fields, so "a,b,,,," still yields six fields.
            String[] strArray = msgInfo.msgDetail.trim().split(",", -1);
            // A reply with fewer than six fields is dropped without notifying anyone; any fields
            // after the sixth are ignored.
            if (strArray.length < 6) {
                return;
            }
            F10HistoryMarketQuotation tmp = new F10HistoryMarketQuotation(strArray[0], strArray[1], strArray[2], strArray[3], strArray[4], strArray[5]);
            setChanged();
            // Observers receive the parsed object itself rather than a LineTag.
            notifyObservers(tmp);
        }
    }
}
