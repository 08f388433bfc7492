/*
 * Runs the welcome screen's reference download through ReqSqliteDataUtil and the best-IP and
 * server-list requests through HttpAll against the local servers. It then checks that futures,
 * stocks, trade addresses and dictionary hosts reached the local database. It also checks that the
 * global host and address fields now point at the ports listed in Ports.
 */
package com.dalverix.android.common.http;

import standin.server.StandInServers;

import org.robolectric.RuntimeEnvironment;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeIpDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.SharePrefUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Ports;

import static com.dalverix.android.common.http.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The welcome screen's download and the best-IP service, through ReqSqliteDataUtil and HttpAll. */
@RunWith(RobolectricTestRunner.class)
public class HttpReferenceDataTest {
    /**
     * The contract code StandInServers.code returns for "ES"; the downloaded futures row is keyed
     * by exchange plus this code.
     */
    private static final String ES = StandInServers.code("ES");
    /**
     * Base URL returned by HttpTestSupport.start, used to build the expected hosts.
     */
    private String base;

    @AfterClass
    public static void stopStandIns() {
        HttpTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        base = HttpTestSupport.start();
    }

    @Test
    public void welcomeDownloadFillsTheLocalDatabaseAndTheHosts() throws Exception {
        ReqSqliteDataUtil util = ReqSqliteDataUtil.getInstance(RuntimeEnvironment.getApplication());
        // initView runs before requestSqliteData, and then isReqFinished is polled for up to 20
        // seconds.
        util.initView();
        util.requestSqliteData();

        assertTrue(await(() -> util.isReqFinished, 20000));
        assertNotNull(AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES));
        assertNotNull(AccessDbManager.create(StockDao.class).getContractInfoByStockNo("HKEX" + StandInServers.code("00700")));
        // The first China futures trade address must carry Ports.CHINA_FUTURES_TRADE, compared as
        // text.
        assertEquals(String.valueOf(Ports.CHINA_FUTURES_TRADE),
                AccessDbManager.create(TradeIpDao.class).getCFutureTradeIPList(false).get(0).getTradePort());
        // the dictionary names the stand-in's own hosts, and afterReqSysDict takes them over
        assertEquals(base + "live/", AccessDbManager.create(SysDictDao.class).getLiveUrl("COMMON"));
        // The live and push hosts must equal the dictionary's values after the download.
        assertEquals(base + "live/", BaseUrl.HTTP_HOST_LIVE);
        assertEquals(base + "push/", BaseUrl.httpHost_TuiSong);
    }

    @Test
    public void bestIpAnswerPointsTheFeedsAtTheStandIns() throws Exception {
        // Both requests are sent together, so the wait below ends only when the futures quote
        // address and the server-list entry are both set.
        HttpAll.requestBestIp();
        HttpAll.requestServerList();

        assertTrue(await(() -> Ports.address(Ports.FUTURES_QUOTES).equals(Global.gBestIpFutureMarket)
                && Global.serverListMap.containsKey("FutureBar1"), 10000));
        assertEquals(Ports.address(Ports.STOCK_TRADE), Global.gBestIpStockTrade);
        assertEquals(base + "zdtd/", Global.gBestIpMobileBackgroundServer);
        // The unified trade address is also saved in SharePrefUtil under its own key.
        assertEquals(Ports.address(Ports.UNIFIED_TRADE),
                SharePrefUtil.get(RuntimeEnvironment.getApplication(), "sp_best_ip_key_syntrade"));
        // The chart server entry keeps its port as text.
        assertEquals(String.valueOf(Ports.FUTURES_CHARTS), Global.serverListMap.get("FutureBar1").port);
    }
}
