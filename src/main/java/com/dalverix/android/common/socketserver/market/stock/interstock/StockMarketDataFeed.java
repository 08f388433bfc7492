/*
 * Runs the real-time stock quote connection. start() resolves the address and opens a MarketClient
 * plus a reader thread. run() takes frames from the client's dataQueue and parses MARKET01 quotes;
 * handleMarket merges each one with the cached quote, stores it and notifies observers.
 * onConnectStateChange logs in and resubscribes on connect. The three request methods send only
 * while connected, and doreqMarket also drives the delayed feed. The client and the connected flag
 * are static and shared, and securitiesKeys links the quote path to Global.gSecuritiesMarketMap.
 */
package com.dalverix.android.common.socketserver.market.stock.interstock;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LogWriteFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.drateren.Utils;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.NetInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.MarketClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Stock quotes (real time). Reads MARKET01 frames from the stock quote server on its own thread and
 * merges each into the last snapshot in Global.contractMarketMap (exchange + code). Observers get a
 * MarketInfo per quote, or an int: 0 connected, 1 disconnected or request failed, 2 reconnecting.
 * <p>
 * Address: Global.gBestIpStockMarket ("host:port", pref sp_best_ip_key_stockmarket, best-IP key
 * StockMarket), overridden by the back door's temp_gStockMarketIp/Port.
 */
public class StockMarketDataFeed extends Observable implements Runnable, ConnectionStateListener {
    private static final String TAG = "StockMarketDataFeed-----";
    /** Suffix of the Global.gSecuritiesMarketMap key of a quote asked for by reqSecuritiesListMarket. */
    public static final String SECURITIES_PERIOD = "_TD";

    /**
     * Shared by all instances; a non-null value means started, which makes start() a no-op.
     */
    private static MarketClient marketClient;
    /**
     * Set by the connection callback; every request method checks it before sending.
     */
    private static volatile boolean isMarketConnected;
    private volatile boolean isStillRunning = false;
    private volatile Thread thread;
    /**
     * These values are kept between starts. A later start() whose saved address has no colon, and
     * that has no override, reuses them.
     */
    private String marketIp = "";
    private String marketPort = "";
    /** Contracts (exchange + code) last asked for by reqSecuritiesListMarket. */
    private final List<String> securitiesKeys = new ArrayList<>();
    /**
     * Time of the last reconnecting notice in milliseconds; 0 lets the next failure notify at
     * once.
     */
    public long endtime = 0;

    public synchronized void start() {
        try {
            if (marketClient != null) {
                return;
            }
            // The saved address is read only when the global is empty, and it is stored back into
            // the global.
            if (CommonUtils.isEmpty(Global.gBestIpStockMarket)) {
                Global.gBestIpStockMarket = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "sp_best_ip_key_stockmarket", "");
            }
            if (!CommonUtils.isEmpty(Global.gBestIpStockMarket) && Global.gBestIpStockMarket.contains(":")) {
                marketIp = Global.gBestIpStockMarket.split(":")[0].trim();
                marketPort = Global.gBestIpStockMarket.split(":")[1].trim();
            }
            // Each override replaces its own half of the address independently.
            if (StringUtils.isNotEmpty(Global.temp_gStockMarketIp)) {
                marketIp = Global.temp_gStockMarketIp;
            }
            if (StringUtils.isNotEmpty(Global.temp_gStockMarketPort)) {
                marketPort = Global.temp_gStockMarketPort;
            }
            if (CommonUtils.isEmpty(marketIp) || CommonUtils.isEmpty(marketPort)) {
                LogUtils.e(TAG + "no stock quote server address");
                return;
            }
            LogUtils.e(TAG + "创建股票行情连接 IP = " + marketIp + " PORT = " + marketPort);
            marketClient = new MarketClient(marketIp, marketPort, Global.WriteLog ? LogWriteFactory.getInstances() : null);
            marketClient.setConnectionStateListener(this);
            isStillRunning = true;
            isMarketConnected = false;
            // marketClient is assigned before the thread starts because run() reads it only once;
            // a null there would end the loop immediately.
            thread = new Thread(this, "StockMarketDataFeed");
            thread.start();
            marketClient.start();
        } catch (Exception e) {
            LogUtils.e(TAG + "创建股票行情连接异常");
            e.printStackTrace();
        }
    }

    /**
     * The flags are cleared first, and the interrupt wakes a reader blocked in take() so it breaks
     * out. A null client lets start() connect again.
     */
    public synchronized void stop() {
        isMarketConnected = false;
        isStillRunning = false;
        if (marketClient != null) {
            marketClient.stop();
            marketClient = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public boolean isConnected() {
        return isMarketConnected;
    }

    @Override
    public void run() {
        // The loop keeps this local client even after stop() nulls the static field.
        MarketClient client = marketClient;
        while (isStillRunning && client != null) {
            try {
                byte[] rawMsg = client.dataQueue.take();
                // Drops frames under 16 bytes and frames whose bytes 8 to 15 are not the MARKET01
                // tag.
                if (rawMsg.length < 16 || !MarketInfo.TAG_MARKET01.equals(new String(rawMsg, 8, 8))) {
                    continue;
                }
                // The length comes from the frame via Utils.byteArrayToInt; a length past the end
                // of the array throws and is logged below.
                int length = Utils.byteArrayToInt(rawMsg);
                String str = new String(rawMsg, 8, length);
                // Settlement-price answers share the MARKET01 tag but are handled as OldClosePrice
                // text, not as quotes.
                if (str.contains("GETPRICE")) {
                    continue;
                }
                MarketInfo temp = new MarketContract();
                temp.MyReadString(str);
                handleMarket(temp);
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                LogUtils.e(TAG + "bad frame " + e);
            }
        }
    }

    /**
     * Fields the server leaves empty keep their previous value; the merged quote replaces the
     * cached one and goes to the observers.
     */
    private void handleMarket(MarketInfo temp) {
        // A quote without a code cannot be keyed and is dropped without notifying.
        if (CommonUtils.isEmpty(temp.code)) {
            return;
        }
        // Same key form as Global.contractMarketMap and securitiesKeys: exchange and code joined
        // with no separator.
        String key = temp.exchangeCode + temp.code;
        MarketInfo pre = Global.contractMarketMap.get(key);
        if (pre != null) {
            // For example, a cached high of "15.2" and an empty high in the frame leave "15.2" in
            // the merged quote; a value the frame sends always wins.
            if (CommonUtils.isEmpty(temp.currPrice)) temp.currPrice = pre.currPrice;
            if (CommonUtils.isEmpty(temp.currNumber)) temp.currNumber = pre.currNumber;
            if (CommonUtils.isEmpty(temp.filledNum)) temp.filledNum = pre.filledNum;
            if (CommonUtils.isEmpty(temp.oldClose)) temp.oldClose = pre.oldClose;
            if (CommonUtils.isEmpty(temp.open)) temp.open = pre.open;
            if (CommonUtils.isEmpty(temp.high)) temp.high = pre.high;
            if (CommonUtils.isEmpty(temp.low)) temp.low = pre.low;
            // A side's price and size travel together: they are copied only when both are empty,
            // so a frame with only a new price keeps its own empty size.
            if (CommonUtils.isEmpty(temp.buyPrice) && CommonUtils.isEmpty(temp.buyNumber)) {
                temp.buyPrice = pre.buyPrice;
                temp.buyNumber = pre.buyNumber;
            }
            if (CommonUtils.isEmpty(temp.salePrice) && CommonUtils.isEmpty(temp.saleNumber)) {
                temp.salePrice = pre.salePrice;
                temp.saleNumber = pre.saleNumber;
            }
            // Times compare as strings. A frame stamped "09:30:05" that arrives after a cached
            // "09:30:10" keeps "09:30:10".
            if (!CommonUtils.isEmpty(pre.time) && !CommonUtils.isEmpty(temp.time) && temp.time.compareTo(pre.time) < 0) {
                temp.time = pre.time;
            }
        }
        // Stored before notifying, so observers that read the map see this quote.
        Global.contractMarketMap.put(key, temp);
        // The lock keeps reqSecuritiesListMarket from replacing the keys mid-check. Listed
        // contracts are also stored under key + "_TD".
        synchronized (securitiesKeys) {
            if (securitiesKeys.contains(key)) {
                Global.gSecuritiesMarketMap.put(key + SECURITIES_PERIOD, temp);
            }
        }
        setChanged();
        notifyObservers(temp);
    }

    @Override
    public void onConnectStateChange(int status, String msg) {
        // The login is sent before the subscription. endtime is reset so the next failure is
        // reported at once.
        if (status == CONNECTED) {
            isMarketConnected = true;
            sendLogin();
            setChanged();
            notifyObservers(0);
            doreqMarket(Global.MARKETTIMEINTERVAL);
            endtime = 0;
        } else if (status == CONNECTION_LOST) {
            isMarketConnected = false;
            setChanged();
            notifyObservers(1);
        } else if (status == CONNECT_FAILED) {
            // With endtime 0 the first failure notifies immediately. For example, failures at 0 s,
            // 10 s and 31 s notify only at 0 s and 31 s.
            isMarketConnected = false;
            // The client retries by itself; observers hear of it at most every 30 s.
            if (System.currentTimeMillis() - endtime > 30000) {
                endtime = System.currentTimeMillis();
                setChanged();
                notifyObservers(2);
            }
        }
    }

    /**
     * Sends LOGIN001 with the stock account, or with a fixed account when none is set; systemCode
     * carries the app version name.
     */
    private void sendLogin() {
        NetInfo info = new NetInfo();
        info.code = "LOGIN001";
        info.accountNo = CommonUtils.isEmpty(Global.stockUserAccount) ? "hangqing" : Global.stockUserAccount;
        info.systemCode = "android_nm" + CommonUtils.getVersionName();
        info.clientNo = "gezong";
        MarketClient client = marketClient;
        if (client != null) {
            client.sendAsciiMsg(info.MyToString());
        }
    }

    /**
     * Subscribes the stock contracts the screens collected (favourites, alerts, holdings), which
     * replaces the previous subscription; the delayed feed gets the same list.
     */
    public void doreqMarket(int interval) {
        // The delayed feed is asked first, whatever this feed's state; it makes its own connection
        // check.
        StockDelayMarketDataFeedFactory.getInstances().doreqMarket(interval);
        MarketClient client = marketClient;
        if (!isMarketConnected || client == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        addAll(list, Global.reqStockMarketMyScollList);
        addAll(list, Global.reqStockMarketRemindList);
        addAll(list, Global.reqStockholdContractList);
        // An empty list sends nothing, and the observers hear nothing.
        if (list.isEmpty()) {
            return;
        }
        // A false result from reqMarket is reported as 1, the same code as a lost connection.
        if (!client.reqMarket(list, interval)) {
            setChanged();
            notifyObservers(1);
        }
    }

    /** Ten-level depth of one stock, on top of the subscribed list. */
    public void reqSecuritiesDetailsMarket(ContractInfo contractInfo) {
        // Sends nothing when disconnected or given null; the contract goes out as "EX,CODE".
        MarketClient client = marketClient;
        if (!isMarketConnected || client == null || contractInfo == null) {
            return;
        }
        client.reqMarket(contractInfo.getExchangeNo() + "," + contractInfo.getContractNo(), "+", "10", Global.MARKETTIMEINTERVAL);
    }

    /**
     * One-off quotes of the securities-lending list; they also go to Global.gSecuritiesMarketMap
     * under exchange + code + "_TD".
     */
    public void reqSecuritiesListMarket(List<ContractInfo> contractInfos) {
        MarketClient client = marketClient;
        if (contractInfos == null) {
            return;
        }
        // securitiesKeys is replaced even while disconnected, so quotes that arrive later are
        // still copied under "_TD"; null entries are skipped.
        ArrayList<String> list = new ArrayList<>();
        synchronized (securitiesKeys) {
            securitiesKeys.clear();
            for (ContractInfo ci : contractInfos) {
                if (ci == null) {
                    continue;
                }
                securitiesKeys.add(ci.getExchangeNo() + ci.getContractNo());
                list.add(ci.getExchangeNo() + "," + ci.getContractNo());
            }
        }
        // The snapshot request goes out only when connected and at least one contract was listed.
        if (isMarketConnected && client != null && !list.isEmpty()) {
            client.reqSnapshot(list);
        }
    }

    /**
     * Keeps only non-null "EX,CODE" entries not already present; a null source adds nothing.
     */
    private static void addAll(ArrayList<String> to, List<String> from) {
        if (from == null) {
            return;
        }
        for (String s : from) {
            if (s != null && s.contains(",") && !to.contains(s)) {
                to.add(s);
            }
        }
    }
}
