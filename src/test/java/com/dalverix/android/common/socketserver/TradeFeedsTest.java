/*
 * Drives four trade feed singletons (futures, stock, China futures, unified) against
 * StandInServers. Each test sets the Global login fields and server address, starts its feed, and
 * places a limit order a little away from the current price. It then pins the quote past the limit
 * so the server fills the order, and polls the feed's lists until the fill and holding appear. A
 * Tags observer records the TraderTag types a feed emits, and the error checks search those.
 * stopFeeds runs before and after every test, so each test starts with all four feeds stopped.
 */
package com.dalverix.android.common.socketserver;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.FuturesFeeBean;
import com.dalverix.android.common.db.beandao.FuturesFeeDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.drateren.beans.Constants;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Ports;
import standin.server.StandInServers;

import static com.dalverix.android.common.socketserver.StandInTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each kind of trade account logs in through its feed, places a limit order that fills once the
 * stand-in's quote meets it, and finds it in orders, fills, positions and funds (the unified account
 * also its futures account's fee list); plus the error
 * replies: bad password, rejected order, lost connection and reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeFeedsTest {
    private static final String ES = StandInServers.code("ES");
    private static final String TENCENT = StandInServers.code("00700");
    private static final String RB = StandInServers.code("rb");
    private static final String HSI = StandInServers.code("HSI");
    /**
     * Each await below allows up to 15,000 ms, since logins and fills go over real sockets.
     */
    private static final long WAIT = 15000;

    @BeforeClass
    public static void servers() throws Exception {
        StandInTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StandInTestSupport.stopServers();
    }

    /** The feeds are app-wide singletons: each test logs in afresh and leaves none running. */
    @Before
    @After
    public void stopFeeds() {
        // All four feeds are stopped whichever test ran, since unifiedAccount also works through
        // the TraderDataFeed singleton.
        UnifiedTraderDataFeedFactory.getInstances(app()).stop();
        TraderDataFeedFactory.getInstances(app()).stop();
        StockTraderDataFeedFactory.getInstances(app()).stop();
        ChinaFuturesTradeDataFeedFactory.getInstances(app()).stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Collects the TraderTags a feed sends. */
    static final class Tags implements Observer {
        /**
         * CopyOnWriteArrayList lets find iterate the list during await while update appends to it,
         * without a ConcurrentModificationException.
         */
        final List<TraderTag> tags = new CopyOnWriteArrayList<>();

        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof TraderTag) {
                tags.add((TraderTag) arg);
            }
        }

        /**
         * Returns the first tag of that type, or null if none has arrived yet. Clearing tags
         * resets what it can find.
         */
        TraderTag find(int type) {
            for (TraderTag t : tags) {
                if (t.mType == type) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Puts the account in both userId and accountNo and passes quantity and price as text: qty 1
     * and price 4490.5 give "1" and "4490.5". addReduce, priceType and validDate are always "1".
     */
    private static OrderInfo limitOrder(String account, String exchange, String code, String buySale, int qty, double price) {
        OrderInfo o = new OrderInfo();
        o.userId = account;
        o.accountNo = account;
        o.exchangeCode = exchange;
        o.code = code;
        o.buySale = buySale;
        o.addReduce = "1";
        o.orderNumber = String.valueOf(qty);
        o.orderPrice = String.valueOf(price);
        o.priceType = "1";
        o.validDate = "1";
        return o;
    }

    @Test
    public void futuresAccount() throws Exception {
        Global.isMoniAccount = false;
        Global.gBestIpFutureTrade = Ports.address(Ports.FUTURES_TRADE);
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(app());
        Tags tags = new Tags();
        feed.addObserver(tags);

        Global.userAccount = "F1001";
        Global.userPassWd = "wrong";
        // A wrong password must yield tag 202. The feed is then stopped so the next start logs in
        // afresh.
        feed.start(false);
        assertTrue("bad password is refused", await(() -> tags.find(202) != null, WAIT));
        feed.stop();

        Global.userAccount = "F1001";
        Global.userPassWd = "111111";
        feed.start(false);
        // Login counts as done only once getJibiInfo is filled, not merely on connect.
        assertTrue(await(() -> feed.isConnrcted() && feed.getJibiInfo() != null, WAIT));

        double price = StandInServers.price("CME", ES);
        // The buy limit sits 10 below the current price so it rests unfilled: with a price of 100,
        // the order waits at 90.
        feed.sendOrder(limitOrder("F1001", "CME", ES, Constants.TRADE_BUYSALE_BUY, 1, price - 10));
        assertTrue(await(() -> !feed.getWeituoInfoList().isEmpty(), WAIT));
        // Pinning the quote 20 below the price (80 in that example) drops it through the limit and
        // triggers the fill.
        StandInServers.pinPrice("CME", ES, price - 20);
        assertTrue("filled", await(() -> !feed.getChengjiaoInfoList().isEmpty(), WAIT));
        assertTrue(await(() -> {
            for (OrderStatusInfo p : feed.getChicangInfoMap().values()) {
                if (ES.equals(p.contractNo)) {
                    return true;
                }
            }
            return false;
        }, WAIT));
        // Only one order has been sent so far, so the first entry is that order.
        OrderResponseInfo order = feed.getWeituoInfoList().get(0);
        assertTrue(Constants.TRADE_STATUS_WANQUAN.equals(order.orderState));
        assertTrue(await(() -> feed.getJibiInfo() != null, WAIT));
        // The pin is undone before the error cases so later orders see the server's own price
        // again.
        StandInServers.pinPrice("CME", ES, null);

        // Clearing the tags lets find(203) see only what the zero-quantity order produces.
        tags.tags.clear();
        feed.sendOrder(limitOrder("F1001", "CME", ES, Constants.TRADE_BUYSALE_BUY, 0, price));
        assertTrue("zero quantity is rejected", await(() -> tags.find(203) != null
                && !tags.find(203).TRADER_TYPE_ERROR_MSG.isEmpty(), WAIT));

        // Dropping the server side must first emit tag 226. The feed must then reconnect on its
        // own, ending with exactly one live connection and the connected flag set.
        StandInServers.dropConnections(Ports.FUTURES_TRADE);
        assertTrue("loss is reported", await(() -> tags.find(226) != null, WAIT));
        assertTrue("logs in again after reconnecting", await(() -> StandInServers.connectionCount(Ports.FUTURES_TRADE) == 1
                && feed.isConnrcted(), WAIT));
        feed.stop();
    }

    @Test
    public void stockAccount() throws Exception {
        Global.isMoniAccount_stock = false;
        Global.gBestIpStockTrade = Ports.address(Ports.STOCK_TRADE);
        Global.stockUserAccount = "S2001";
        Global.stockUserPassWd = "222222";
        StockTraderDataFeed feed = StockTraderDataFeedFactory.getInstances(app());
        Tags tags = new Tags();
        feed.addObserver(tags);
        feed.start(false);
        // the connected flag may still stand from the unified test: wait for this login's funds list
        assertTrue(await(() -> tags.find(316) != null && feed.isConnrcted(), WAIT));

        double price = StandInServers.price("HKEX", TENCENT);
        // Orders 100 lots at 2 below the price, then pins the quote 4 below so it crosses the
        // limit, as in futuresAccount.
        feed.sendOrder(limitOrder("S2001", "HKEX", TENCENT, Constants.TRADE_BUYSALE_BUY, 100, price - 2));
        assertTrue(await(() -> !feed.getWeituoInfoList().isEmpty(), WAIT));
        StandInServers.pinPrice("HKEX", TENCENT, price - 4);
        assertTrue("filled", await(() -> !feed.getChengjiaoInfoList(false).isEmpty(), WAIT));
        assertTrue(await(() -> {
            for (UnifiedResponseInfoHold h : feed.getChicangInfoMap().values()) {
                if (TENCENT.equals(h.contractNo)) {
                    return true;
                }
            }
            return false;
        }, WAIT));
        FilledResponseInfo fill = feed.getChengjiaoInfoList(false).get(0);
        assertTrue(TENCENT.equals(fill.code));
        // getZijinInfoMap must also be non-empty by now.
        assertFalse(feed.getZijinInfoMap().isEmpty());
        StandInServers.pinPrice("HKEX", TENCENT, null);
        feed.stop();
    }

    @Test
    public void chinaFuturesAccount() throws Exception {
        // This feed is configured through its own set of Global fields: host and port separately,
        // a combined address, and the broker, app and auth values.
        Global.CFTraderIp = Ports.HOST;
        Global.CFTraderPort = String.valueOf(Ports.CHINA_FUTURES_TRADE);
        Global.cfUserAccount = "C3001";
        Global.cfUserPassWd = "333333";
        Global.cfTradeIp = Ports.address(Ports.CHINA_FUTURES_TRADE);
        Global.cfBorkerId = "9999";
        Global.cfAppId = "standin_app";
        Global.cfAuthCode = "standin_auth";
        ChinaFuturesTradeDataFeed feed = ChinaFuturesTradeDataFeedFactory.getInstances(app());
        // start takes no argument here, unlike the other three feeds.
        feed.start();
        assertTrue(await(() -> feed.isConnrcted() && !feed.getZijinInfoMap().isEmpty(), WAIT));

        double price = StandInServers.price("SHFE", RB);
        feed.sendOrder(limitOrder("C3001", "SHFE", RB, Constants.TRADE_BUYSALE_BUY, 2, price - 5));
        assertTrue(await(() -> !feed.getWeituoInfoList().isEmpty(), WAIT));
        StandInServers.pinPrice("SHFE", RB, price - 10);
        assertTrue("filled", await(() -> !feed.getFilledInfoList().isEmpty(), WAIT));
        CfFilledResponceInfo.RequestDataBean fill = feed.getFilledInfoList().get(0);
        // The fill's volume must equal the 2 lots ordered.
        assertTrue(fill.getVolume() == 2);
        assertTrue("position and funds refreshed", await(() -> !feed.getChicangInfoMap().isEmpty(), WAIT));
        StandInServers.pinPrice("SHFE", RB, null);
        feed.stop();
    }

    @Test
    public void unifiedAccount() throws Exception {
        Global.gBestIpSynTrade = Ports.address(Ports.UNIFIED_TRADE);
        Global.unifiedUserAccount = "U4001";
        Global.unifiedUserPassWd = "444444";
        UnifiedTraderDataFeed feed = UnifiedTraderDataFeedFactory.getInstances(app());
        feed.start(false);
        // Both halves of the unified login must succeed before the fee list is checked.
        assertTrue(await(() -> feed.getFuturesLoginSuccess() && feed.getStockLoginSuccess(), WAIT));
        // the day's first fee list (no account) is followed by the futures account's own: it names each commodity's currency
        assertTrue("the account's fee list", await(() -> {
            // Polls the database until the HSI row belongs to F4101 and carries HKD.
            FuturesFeeBean fee = AccessDbManager.create(FuturesFeeDao.class).getFuturesFeeBean("HSI", "F4101");
            return fee != null && "F4101".equals(fee.getAccount()) && "HKD".equals(fee.getCurrencyNo());
        }, WAIT));

        // Orders for the unified account's futures side go through the TraderDataFeed singleton,
        // and the test expects the fill and holdings there too.
        TraderDataFeed futures = TraderDataFeedFactory.getInstances(app());
        double price = StandInServers.price("HKEX", HSI);
        // A sell 5 above the price rests until the quote is pinned 10 above. For example, a price
        // of 20000 gives a limit of 20005 and a quote of 20010.
        futures.sendOrder(limitOrder("F4101", "HKEX", HSI, Constants.TRADE_BUYSALE_SALE, 1, price + 5));
        StandInServers.pinPrice("HKEX", HSI, price + 10);
        assertTrue("filled", await(() -> !futures.getChengjiaoInfoList().isEmpty(), WAIT));
        assertTrue(await(() -> !futures.getChicangInfoMap().isEmpty() && futures.getJibiInfo() != null, WAIT));
        StandInServers.pinPrice("HKEX", HSI, null);
        // Only the unified feed is stopped here; stopFeeds after the test also stops the futures
        // feed.
        feed.stop();
    }
}
