/*
 * Runs the futures, stock and chart feed singletons against StandInServers and checks what reaches
 * the app's shared state. Quote pushes fill Global.contractMarketMap under keys made of exchange
 * plus code, and a kline request fills the MarketKLine cache. Each test points Global at a server
 * address, then stops and restarts the feed so it connects there. It then polls with await while
 * the main looper runs. The servers start once per class, and the class teardown stops the three
 * feeds before the servers.
 */
package com.dalverix.android.common.socketserver;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDateFeed;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketKLine;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import standin.server.Ports;
import standin.server.StandInServers;

import static com.dalverix.android.common.socketserver.StandInTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Quote subscriptions and chart history through the app's feeds, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class QuoteAndChartFeedsTest {
    private static final String ES = StandInServers.code("ES");
    private static final String TENCENT = StandInServers.code("00700");

    @BeforeClass
    public static void servers() throws Exception {
        StandInTestSupport.startServers();
    }

    @AfterClass
    public static void stopAll() {
        // The feeds are singletons shared with other test classes, so they are stopped before the
        // servers go down.
        MarketDataFeedFactory.getInstances().stop();
        StockMarketDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().stop();
        StandInTestSupport.stopServers();
    }

    @Test
    public void futuresAndStockSubscriptionsFillTheMarketMap() throws Exception {
        Global.gBestIpFutureMarket = Ports.address(Ports.FUTURES_QUOTES);
        Global.gBestIpDelayFutureMarket = Ports.address(Ports.DELAY_FUTURES_QUOTES);
        Global.gBestIpStockMarket = Ports.address(Ports.STOCK_QUOTES);
        Global.userNewMarket = false;
        // A subscription entry is written as exchange, comma, code, while the map key drops the
        // comma. For CME and ES that gives "CME,"+ES here and "CME"+ES in the map.
        Global.reqMarketMyScollList.add("CME," + ES);
        Global.reqStockMarketMyScollList.add("HKEX," + TENCENT);
        // Fresh feeds and map entries: other test classes share these singletons and Global.
        Global.contractMarketMap.remove("CME" + ES);
        Global.contractMarketMap.remove("HKEX" + TENCENT);
        // Stopping before starting makes each feed reconnect to the addresses just set, even if an
        // earlier test left it running.
        MarketDataFeedFactory.getInstances().stop();
        StockMarketDataFeedFactory.getInstances().stop();
        MarketDataFeedFactory.getInstances().start();
        StockMarketDataFeedFactory.getInstances().start();

        assertTrue(await(() -> Global.contractMarketMap.containsKey("CME" + ES), 10000));
        assertTrue(await(() -> Global.contractMarketMap.containsKey("HKEX" + TENCENT), 10000));

        // A pinned price reaches the map through the next push.
        StandInServers.pinPrice("HKEX", TENCENT, 401.2);
        // currPrice is text, so the pinned 401.2 is matched as the string "401.2". The wait allows
        // up to five seconds for the next push to carry it.
        assertTrue(await(() -> "401.2".equals(Global.contractMarketMap.get("HKEX" + TENCENT).currPrice), 5000));
        MarketInfo es = Global.contractMarketMap.get("CME" + ES);
        assertFalse(es.buyPrice.isEmpty());
        assertFalse(es.oldClose.isEmpty());
        // Passing null undoes the pin, so later tests see the server's own price again.
        StandInServers.pinPrice("HKEX", TENCENT, null);
    }

    @Test
    public void klineRequestGivesBars() throws Exception {
        Global.gBestIpFutureBar = Ports.address(Ports.FUTURES_CHARTS);
        ChartsDateFeed feed = ChartsDataFeedFactory.getInstances();
        feed.stop();
        feed.start();
        // On connect the feed logs in and loads the DST and trading-hours tables.
        assertTrue(await(() -> feed.isConnected() && !Global.lstDstInfo.isEmpty() && !Global.lstTradeTimeInfo.isEmpty(), 10000));

        MarketKLine kline = new MarketKLine();
        // setChartsListener ties this MarketKLine to the running feed, and the bars are then read
        // back from this same object.
        kline.setChartsListener(feed);
        assertTrue(kline.sendKlineMarketDataReq(RuntimeEnvironment.getApplication(), "CME", "ES", ES,
                MarketConst.MIN05, 5, false, false));
        assertTrue(await(() -> {
            LinkedList<MarketDataForAly> bars = kline.getkLineDataMap("CME" + ES, MarketConst.MIN05, 5);
            // Waits for more than ten bars under CME+ES, MIN05 and 5 before getLast reads one.
            return bars != null && bars.size() > 10;
        }, 10000));
        MarketDataForAly bar = kline.getkLineDataMap("CME" + ES, MarketConst.MIN05, 5).getLast();
        assertTrue(bar.high >= bar.low && bar.high >= bar.close && bar.low <= bar.open);

        // a past day's bar holds a whole day of the rule's lots (1 to 13 a step), as the quote's day volume counts them
        assertTrue(kline.sendKlineMarketDataReq(RuntimeEnvironment.getApplication(), "CME", "ES", ES, MarketConst.DAY, 1, false, false));
        assertTrue(await(() -> {
            LinkedList<MarketDataForAly> days = kline.getkLineDataMap("CME" + ES, MarketConst.DAY, 1);
            // More than two days lets index size minus two pick a past day rather than the newest
            // bar.
            return days != null && days.size() > 2;
        }, 10000));
        LinkedList<MarketDataForAly> days = kline.getkLineDataMap("CME" + ES, MarketConst.DAY, 1);
        // StandInTestSupport sets standin.stepMillis to 200, so a day holds 86,400,000 / 200 =
        // 432,000 steps. Yesterday's tradeVol must then lie between 432,000 and 13 × 432,000 =
        // 5,616,000 lots.
        float steps = 86_400_000f / Long.getLong("standin.stepMillis");
        float yesterday = days.get(days.size() - 2).tradeVol;
        assertTrue(yesterday + " lots in a day of " + steps + " steps", yesterday >= steps && yesterday <= 13 * steps);
    }
}
