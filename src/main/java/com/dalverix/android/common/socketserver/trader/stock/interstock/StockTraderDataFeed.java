package com.dalverix.android.common.socketserver.trader.stock.interstock;

import android.content.Context;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.Log4jUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PhoneUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.UUIDUtils;
import com.drateren.Utils;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.BorrowFillInfo;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.QuestionInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;

/**
 * Receives stock trade messages on its own thread, reading frames from the trading client's queue,
 * and is told of connection changes through the listener. Observers are notified when the
 * connection is lost and when connecting fails.
 */
public class StockTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {
    private Logger stockLogger = null;
    private String SearchWord = "StockTraderDataFeed++++++ ";
    /**
     * Volatile because stop() clears it from another thread while run() reads it on every loop.
     */
    private volatile boolean isStockTraderStillRunning = false;
    private TradingClient stockTradeClient = null;
    private volatile Thread stockThread = null;
    private boolean isStockConnrcted = false;
    private HashMap<String, LoginResponseInfo> stockLoginInfoMap;
    private boolean isStockOptionHoldSuccess;
    private boolean isStockHoldSuccess;
    private ArrayList<QuestionInfo> stockQuestionList;
    private HashMap<String, Integer> guadanweituoNumMap;

    /**
     * Zero means the next connect failure is handled at once. Otherwise failures within 30 seconds
     * of this time are ignored.
     */
    private long endtime = 0;                    //异步连接market，记录断线时间
    private String stockUserMobile = "";
    private boolean stockHasSetQA = false;
    // 获取设备的信息
    private String stockAndroidID = UUIDUtils.getUniquePsuedoID();
    private boolean stockIsFirstLogin = false;
    private boolean stockExistMac = false;
    private String newServerConfig = "1";
    private HashMap<String, Double> shortSellingDepositMap = new HashMap<>();
    private double defaultShortSellingDeposit = 0.0;


    private Context context;
    private StockTraderFloatingProfit stockFloatingProfit;
    private HashMap<String, String> upperTickCodeMap;
    //融资融券
    private HashMap<String, BorrowHoldInfo> stockBorrowHoldMap;
    private HashMap<String, BorrowHoldInfo> stockBorrowHoldTotalMap;
    private HashMap<String, BorrowOrderStatusInfo> stockBorrowGuadanMap;
    private HashMap<String, BorrowOrderStatusInfo> stockBorrowWeituoMap;
    private HashMap<String, BorrowFillInfo> stockBorrowFillMap;
    private HashMap<String, BorrowFillInfo> stockBorrowFillTotalMap;

    private HashMap<String, OrderResponseInfo> stockWeiTuoInfoMap, stockXiaDanInfoMap, stockGuaDanInfoMap;
    private HashMap<String, FilledResponseInfo> stockChengJiaoInfoMap, stockChengjiaoTotalInfoMap;
    private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;
    private HashMap<String, AccountResponseInfo> stockZiJinInfoMap;
    private AccountResponseInfo stockJiBiInfo;

    /**
     * Only the profit helper is created here. The refresh methods lock on the data maps, and
     * synchronized on a null map throws NullPointerException, so the maps must exist first.
     */
    public StockTraderDataFeed(Context mContext) {
        setFloatingProfit(new StockTraderFloatingProfit(mContext, this));
        context = mContext;
    }

    //交易库存储数据的容器初始化
    private void initDateList() {
        if (stockWeiTuoInfoMap == null) {
            stockWeiTuoInfoMap = new HashMap<String, OrderResponseInfo>();
        } else {
            stockWeiTuoInfoMap.clear();
        }

        if (stockXiaDanInfoMap == null) {
            stockXiaDanInfoMap = new HashMap<String, OrderResponseInfo>();
        } else {
            stockXiaDanInfoMap.clear();
        }

        if (stockGuaDanInfoMap == null) {
            stockGuaDanInfoMap = new HashMap<String, OrderResponseInfo>();
        } else {
            stockGuaDanInfoMap.clear();
        }

        if (stockChiCangInfoMap == null) {
            stockChiCangInfoMap = new HashMap<String, UnifiedResponseInfoHold>();
        } else {
            stockChiCangInfoMap.clear();
        }

        if (stockChengJiaoInfoMap == null) {
            stockChengJiaoInfoMap = new HashMap<String, FilledResponseInfo>();
        } else {
            stockChengJiaoInfoMap.clear();
        }

        if (stockChengjiaoTotalInfoMap == null) {
            stockChengjiaoTotalInfoMap = new HashMap<String, FilledResponseInfo>();
        } else {
            stockChengjiaoTotalInfoMap.clear();
        }

        if (stockZiJinInfoMap == null) {
            stockZiJinInfoMap = new HashMap<String, AccountResponseInfo>();
        } else {
            stockZiJinInfoMap.clear();
        }

        if (upperTickCodeMap == null) {
            upperTickCodeMap = new HashMap<String, String>();
        }

        if (null == stockBorrowHoldMap)
            stockBorrowHoldMap = new HashMap<>();
        else
            stockBorrowHoldMap.clear();

        if (null == stockBorrowHoldTotalMap)
            stockBorrowHoldTotalMap = new HashMap<>();
        else
            stockBorrowHoldTotalMap.clear();

        if (null == stockBorrowGuadanMap)
            stockBorrowGuadanMap = new HashMap<>();
        else
            stockBorrowGuadanMap.clear();

        if (null == stockBorrowWeituoMap)
            stockBorrowWeituoMap = new HashMap<>();
        else
            stockBorrowWeituoMap.clear();

        if (null == stockBorrowFillMap)
            stockBorrowFillMap = new HashMap<>();
        else
            stockBorrowFillMap.clear();

        if (null == stockBorrowFillTotalMap)
            stockBorrowFillTotalMap = new HashMap<>();
        else
            stockBorrowFillTotalMap.clear();

        stockJiBiInfo = null;

        // Init flags go back to false so holds, funds and market data are loaded again after a
        // reset.
        Global.gStockChiCangInitIsOK = false;
        Global.gStockZiJinInitIsOK = false;
        Global.gStockTraderNeedReqMarket = true;

        if (stockQuestionList == null)
            stockQuestionList = new ArrayList<QuestionInfo>();
        else
            stockQuestionList.clear();

        stockIsFirstLogin = false;
    }

    //异步开始
    public void start(boolean isLogin) {
        try {
            // Only one client at a time. stop() nulls the client, so stop then start reconnects. A
            // client injected through setMarketClient also makes this return.
            if (stockTradeClient != null) {
                return;
            }
            stockLogger = Log4jUtils.getTradeLogger(context);
            SearchWord = "StockTraderDataFeed++++++ ";
            if (AccessConfig.cancelGateway) {
                if (Global.isMoniAccount_stock) {
                    if (!CommonUtils.isEmpty(Global.gBestIpMoniStockTrade) && Global.gBestIpMoniStockTrade.contains(":")) {
                        Log4a.e(SearchWord, "Global.gBestIpMoniStockTrade = " + Global.gBestIpMoniStockTrade);
                        Global.gStockTraderIp = Global.gBestIpMoniStockTrade.split(":")[0].trim();
                        Global.gStockTraderPort = Global.gBestIpMoniStockTrade.split(":")[1].trim();
                    }
                } else {
                    if (!CommonUtils.isEmpty(Global.gBestIpStockTrade) && Global.gBestIpStockTrade.contains(":")) {
                        Log4a.e(SearchWord, "Global.gBestIpStockTrade = " + Global.gBestIpStockTrade);
                        // Temporary overrides win over the best address, but only for the real
                        // account.
                        Global.gStockTraderIp = StringUtils.isNotEmpty(Global.temp_gStockTraderIp) ? Global.temp_gStockTraderIp : Global.gBestIpStockTrade.split(":")[0].trim();
                        Global.gStockTraderPort = StringUtils.isNotEmpty(Global.temp_gStockTraderPort) ? Global.temp_gStockTraderPort : Global.gBestIpStockTrade.split(":")[1].trim();
                    }
                }

            }
            LogUtils.e("创建国际股票交易连接" + Global.gStockTraderIp + ":" + Global.gStockTraderPort);
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "start " + Global.gStockTraderIp + ":" + Global.gStockTraderPort);
            }

            // The label is picked by exact IP match. Any other IP gets the last label.
            if (Global.gStockTraderIp.equals("203.0.113.1")) {
                Global.gStockTraderAddress = "香港:";
            } else if (Global.gStockTraderIp.equals("203.0.113.2")) {
                Global.gStockTraderAddress = "新加坡:";
            } else {
                Global.gStockTraderAddress = "上海:";
            }

            stockTradeClient = new TradingClient(Global.gStockTraderIp, Global.gStockTraderPort, null);
            // The listener is set before start() so state changes raised after starting reach this
            // feed.
            stockTradeClient.setConnectionStateListener(this);
            stockTradeClient.start();
            // Set before the thread starts, or run() would exit at once.
            isStockTraderStillRunning = true;

            stockThread = new Thread(this);
            stockThread.start();
            PhoneUtils.getPhoneMsg33(context);
            Log4a.i(SearchWord, "创建国际股票交易连接 " + Global.gStockTraderIp + ":" + Global.gStockTraderPort);
            // Only an explicit login with a stored account and password saves the remembered
            // entry, with an empty password and the current time. Reconnects call start(false) and
            // skip this.
            if (isLogin && !CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)
            ) {
                RemeberPasswordUtils.INSTANCE.setRemeberPassword("S", Global.stockUserAccount, "", System.currentTimeMillis());
            }
        } catch (Exception e) {
            LogUtils.e("创建国际股票交易连接start异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setMarketClient(TradingClient client, Logger logger, String childSearchWord) {
        stockTradeClient = client;
        stockLogger = logger;
        SearchWord = childSearchWord;
    }

    public void cancelMarketClient() {
        stockTradeClient = null;
        stockLogger = null;
        SearchWord = null;
    }

    //异步停止，销毁
    public void stop() {
        // Does nothing unless a reader thread exists. The flag is cleared first so the loop ends.
        // Logout is sent while the client is still open. interrupt() wakes take(), which ends the
        // loop through InterruptedException.
        try {
            if (stockThread != null) {
                isStockTraderStillRunning = false;
                sendStockLoginOut();
                isStockConnrcted = false;
                if (stockLogger != null) {
                    stockLogger.info("\n" + SearchWord + "stock...stop");
                }

                if (stockTradeClient != null) {
                    LogUtils.e("国际股票交易线程停止");
                    stockTradeClient.stop();
                    stockTradeClient = null;
                }

                stockThread.interrupt();
                stockThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "国际股票交易线程停止异常:\n" + e.getMessage());
            }
        }
    }


    @Override
    public void run() {
        while (isStockTraderStillRunning) {
            try {
                // Blocks until a frame arrives.
                byte[] data = stockTradeClient.dataQueue.take();
                // The length is read from the start of the frame. For example, a length of 120
                // decodes bytes 8 to 127. A frame shorter than 8 + length throws, and the loop
                // goes on to the next frame.
                int tLen = Utils.byteArrayToInt(data);
                // the payload follows an 8-byte header
                String rcvMsg = new String(data, 8, tLen);
                NetInfo netInfo = new NetInfo();
                netInfo.MyReadString(rcvMsg);
                if (stockLogger != null) {
                    // For MODIFYPW only the code is written to the trade logger, not the message
                    // body.
                    if ("MODIFYPW".equals(netInfo.code)) {
                        stockLogger.info("\n" + this.SearchWord + "ReciveMsg: MODIFYPW");
                    } else {
                        stockLogger.info("\n" + this.SearchWord + "ReciveMsg: " + rcvMsg);
                    }
                }
                LogUtils.e("StockTraderDataFeed run begin-----" + rcvMsg + "-----end");
                addMarketMessageToQueue("股票交易开始：" + rcvMsg + "-----end");
                traderInfoHandler(netInfo);
            } catch (InterruptedException e) {
                LogUtils.e("sky----------StockTraderDataFeed----------InterruptedException");
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnrcted() {
        return isStockConnrcted;
    }

    @Override
    public void onConnectStateChange(int state, String connectResult) {
        // State 2 is logged as reconnected. The connected flag stays false until the login reply
        // arrives. Login is sent only when an account and password are stored.
        if (state == 2) {
            Log4a.i(SearchWord, "国际股票交易已连接," + "开始登陆：" + Global.stockUserAccount);
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.RECONNECTED");
            }
            isStockConnrcted = false;
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)
            ) {
                sendLogin(Global.stockUserAccount, Global.stockUserPassWd, stockAndroidID);
            }
            // Clears the throttle so a failure after this reconnect is handled at once.
            endtime = 0;
        } else if (state == 1) {
            Log4a.i(SearchWord, "国际股票交易已断开");
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.CONNECTION_LOST");
            }
            isStockConnrcted = false;
            setChanged();
            notifyObservers(new TraderTag(326));
        } else if (state == 3) {
            Log4a.i(SearchWord, "国际股票交易连接创建失败");
            isStockConnrcted = false;
            // Failures are handled at most once per 30 * 1000 = 30000 ms.
            if (System.currentTimeMillis() - endtime > 30 * 1000) {
                if (AccessConfig.cancelGateway) {
                    if (Global.isMoniAccount_stock) {
                        Log4a.e(SearchWord, "模拟国际股票交易连接创建失败,尝试重连Global.gReconnectCountMoniStockTrade = " + Global.gReconnectCountMoniStockTrade);
                        String gBestIpMoniStockTrade;
                        gBestIpMoniStockTrade = CommonUtils.getReconnectIPByTypeAndCount("MoniStockTrade", Global.gReconnectCountMoniStockTrade);
                        // No address for the current count starts the cycle over at count 1.
                        if (CommonUtils.isEmpty(gBestIpMoniStockTrade)) {
                            Global.gReconnectCountMoniStockTrade = 1;
                            gBestIpMoniStockTrade = CommonUtils.getReconnectIPByTypeAndCount("MoniStockTrade", Global.gReconnectCountMoniStockTrade);
                        }
                        // Restart only when a different address was found. The count still grows,
                        // so the next failure tries the next entry.
                        if (!CommonUtils.isEmpty(gBestIpMoniStockTrade) && !gBestIpMoniStockTrade.equals(Global.gBestIpMoniStockTrade)) {
                            Global.gBestIpMoniStockTrade = gBestIpMoniStockTrade;
                            Log4a.e(SearchWord, "模拟国际股票交易连接创建失败,开始重连");
                            stop();
                            start(false);
                        }
                        Global.gReconnectCountMoniStockTrade++;
                    } else {
                        Log4a.e(SearchWord, "国际股票交易连接创建失败,尝试重连Global.gReconnectCountStockTrade = " + Global.gReconnectCountStockTrade);
                        String gBestIpStockTrade;
                        gBestIpStockTrade = CommonUtils.getReconnectIPByTypeAndCount("StockTrade", Global.gReconnectCountStockTrade);
                        if (CommonUtils.isEmpty(gBestIpStockTrade)) {
                            Global.gReconnectCountStockTrade = 1;
                            gBestIpStockTrade = CommonUtils.getReconnectIPByTypeAndCount("StockTrade", Global.gReconnectCountStockTrade);
                        }
                        if (!CommonUtils.isEmpty(gBestIpStockTrade) && !gBestIpStockTrade.equals(Global.gBestIpStockTrade)) {
                            Global.gBestIpStockTrade = gBestIpStockTrade;
                            Log4a.e(SearchWord, "国际股票交易连接创建失败,开始重连");
                            stop();
                            start(false);
                        }
                        Global.gReconnectCountStockTrade++;
                    }
                }
                // Observers are notified and the time stamped even when cancelGateway is off.
                setChanged();
                notifyObservers(new TraderTag(327));
                endtime = System.currentTimeMillis();
            }
        }
    }

    public void loadTraderDate() {
        sendExpoCurrencyList();
        sendGetShortSellingDeposit();
        sendGetBorrowInterestProportion();
        sendHoldDetailSearch(Global.stockUserAccount);
        sendHoldStOptionLsSearch(Global.stockUserAccount);
        // Question list below: requested only when it exists and is empty, so a loaded list is not
        // fetched again until initDateList clears it.
        sendOrderSearch(Global.stockUserAccount, "50");

        sendFilledSearch(Global.stockUserAccount);
        sendAccountSearch(Global.stockUserAccount);

        if (stockQuestionList != null && stockQuestionList.isEmpty())
            sendQuestionListSearch();
        sendPoundageCurrency();
        loadSecuritiesTraderDate();
    }

    public void loadSecuritiesTraderDate() {
        sendBorrowHoldList();
        sendBorrowHoldTotalList();
        sendBorrowWeituoList();
        sendBorrowFillList();
    }

    public void refreshQueueList() {
        // The pending map is emptied before the request goes out, so only fresh entries follow.
        synchronized (stockGuaDanInfoMap) {
            stockGuaDanInfoMap.clear();
            sendQueueSearch(Global.stockUserAccount);
        }
    }

    /**
     * Both order maps are emptied, but only one request is sent.
     */
    public void refreshOrderList() {
        synchronized (stockGuaDanInfoMap) {
            stockGuaDanInfoMap.clear();
        }
        synchronized (stockWeiTuoInfoMap) {
            stockWeiTuoInfoMap.clear();
            sendOrderSearch(Global.stockUserAccount, "50");
        }
    }

    public void refreshFilledList() {
        synchronized (stockChengjiaoTotalInfoMap) {
            stockChengjiaoTotalInfoMap.clear();
        }

        synchronized (stockChengJiaoInfoMap) {
            stockChengJiaoInfoMap.clear();
            sendFilledSearch(Global.stockUserAccount);
        }
    }

    public void refreshHoldTotalList() {
        synchronized (stockChiCangInfoMap) {
            // All hold flags are reset so holds count as incomplete until both the stock and
            // option replies are in.
            Global.gStockChiCangInitIsOK = false;
            Global.gStockTraderNeedReqMarket = true;
            isStockOptionHoldSuccess = false;
            isStockHoldSuccess = false;
            sendHoldDetailSearch(Global.stockUserAccount);
            sendHoldStOptionLsSearch(Global.stockUserAccount);
        }
    }

    public void refreshHoldStockOptionList() {
        // Only option holds are requested, so the stock hold flag is set to true and only the
        // option flag stays false.
        isStockOptionHoldSuccess = false;
        isStockHoldSuccess = true;
        synchronized (stockChiCangInfoMap) {
            sendHoldStOptionLsSearch(Global.stockUserAccount);

        }
    }

    public void refreshAccountList() {
        synchronized (stockZiJinInfoMap) {
            Global.gStockZiJinInitIsOK = false;
            Global.gStockTraderNeedReqMarket = true;
            sendAccountSearch(Global.stockUserAccount);
        }
    }

    /**
     * Lets other code feed a message into the same handler as the reader thread.
     */
    public void unifiedTraderInfoHandler(NetInfo netInfo) {
        traderInfoHandler(netInfo);
    }
}
