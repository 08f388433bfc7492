/*
 * Sends the calls behind news, banners, watchlist sync, stock ranking and screening, price alerts
 * and the trade calendar to the local servers, then checks that the parsed replies reach the
 * caller. A reply arrives through view-model LiveData, a listener, or an AtomicReference the
 * callback fills, and await polls the main looper until it appears. A null reference means no
 * reply yet. Tests that need an account first register one with HttpTestSupport.signUp and either
 * install its token as the current user or pass it as a bearer header.
 */
package com.dalverix.android.common.http;

import org.robolectric.RuntimeEnvironment;

import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.business.requestbean.StockMarketReqHttp;
import com.dalverix.android.common.business.requestbean.TradeCalendarReqHttp;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.businessmodel.http.entity.NewsLiveEntity;
import com.dalverix.android.common.businessmodel.http.entity.SynchGroupEntity;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetZhangfuListEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.BannerBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsCollectionBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.StockPickConditionBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetZhangfuListBean;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.service.mvvm.viewmodel.TabServiceViewModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.dalverix.android.common.http.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** News, banners, watchlist sync, stock lists, alerts and the trade calendar reach their callers. */
@RunWith(RobolectricTestRunner.class)
public class HttpScreenDataTest {

    /**
     * Stops the servers after the class's last test, so a later class can bind the same ports.
     */
    @AfterClass
    public static void stopStandIns() {
        HttpTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Starts the servers once and resets every HTTP host to them before each test.
        HttpTestSupport.start();
    }

    @Test
    public void newsAndBannersArrive() throws Exception {
        TabServiceViewModel vm = new TabServiceViewModel();
        // The LiveData is fetched before getBannerList sends the request; the wait ends when its
        // value is set, and two banners are expected.
        vm.getBannerBeanLiveData();
        vm.getBannerList();
        assertTrue(await(() -> vm.getBannerBeanLiveData().getValue() != null, 10000));
        List<BannerBean> banners = vm.getBannerBeanLiveData().getValue();
        assertEquals(2, banners.size());

        // a collected article is listed in the collection of that account
        UserBean user = HttpTestSupport.signUp("13900002222");
        // These Retrofit calls use execute and block, so no await is needed around them.
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        NewsCollectionBean column = api.dynamicNewsList(BaseUrl.HTTP_HOST_LIVE + BaseUrl.DYNAMIC_NEWS_LIST, "21", "1", "20")
                .execute().body().getData();
        // The id of the list's first article; it is collected next and then expected first in the
        // account's collection.
        int newId = column.getRecords().get(0).getNewId();
        // The token goes in as a "bearer" header, as the collection calls expect.
        api.addCollectNews(BaseUrl.HTTP_HOST_LIVE + BaseUrl.NEWS_ADD_COLLECT, "bearer " + user.getAccess_token(),
                new NewsLiveEntity("" + newId)).execute();
        BaseBean<NewsCollectionBean> mine = api.collectNewsList(BaseUrl.HTTP_HOST_LIVE + BaseUrl.NEWS_COLLEC_LIST,
                "bearer " + user.getAccess_token(), "1", "20").execute().body();
        assertEquals(newId, mine.getData().getRecords().get(0).getNewId());
    }

    @Test
    public void syncedWatchlistGroupComesBack() throws Exception {
        UserBean user = HttpTestSupport.signUp("13900003333");
        // The new account's token and id become the current user for the OptionalHttpAll calls.
        PreferenceManager.getInstance().setCurrentToken(user.getAccess_token());
        PreferenceManager.getInstance().setCurrentUserId(user.getUser_id() + "");

        OptionalGroupBean local = new OptionalGroupBean();
        local.setGroupName("港股");
        OptionalHttpAll.addGroupCommodity(RuntimeEnvironment.getApplication(),
                new SynchGroupEntity("港股", "HKEX#00700#S", 0), local);
        // The server's group id is written back into the local bean, so a non-zero id means the
        // add finished.
        assertTrue(await(() -> local.getsGroupId() != 0, 10000));

        // Stays null until a listener method runs; true and false then tell success from failure.
        AtomicReference<Boolean> done = new AtomicReference<>();
        OptionalHttpAll.getGroupCommodityByUid(RuntimeEnvironment.getApplication(), new OptionalHttpAll.onRefreshListener() {
            @Override
            public void onRefresh() {
                done.set(true);
            }

            @Override
            public void onFail() {
                done.set(false);
            }
        });
        assertTrue(await(() -> done.get() != null, 10000));
        assertTrue(done.get());
        // The group read back from the local database by name must keep the server id and list
        // contract 00700.
        OptionalGroupBean synced = AccessDbManager.create(OptionalGroupDao.class).getSelectName("港股");
        assertNotNull(synced);
        assertEquals(local.getsGroupId(), synced.getsGroupId());
        assertTrue(synced.getContracts().contains("00700"));
    }

    @Test
    public void stockListsAndScreenerAnswerFromTheQuotes() throws Exception {
        GetZhangfuListEntity e = new GetZhangfuListEntity();
        e.setExchangeNo("HKEX");
        e.setOrderBy(2); // 涨幅, as the rank lists send it
        // Sequence 2 and up to 10 rows; two rows come back, the first with the higher or equal
        // rise.
        e.setSeq(2);
        e.setNum(10);
        AtomicReference<GetZhangfuListBean> ranking = new AtomicReference<>();
        StockMarketReqHttp.getZhangfuList(e, new StockMarketReqHttp.AfterReqResult<GetZhangfuListBean>() {
            @Override
            public void reqSuccess(GetZhangfuListBean o) {
                ranking.set(o);
            }

            @Override
            public void reqFail(String error) {
            }
        });
        assertTrue(await(() -> ranking.get() != null, 10000));
        List<GetZhangfuListBean.DataBean> rows = ranking.get().getData();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getUpDownRate() >= rows.get(1).getUpDownRate());

        // Screens HKEX stocks priced at 200 or more, page 1; one hit is expected.
        StockPickConditionEntity cond = new StockPickConditionEntity();
        cond.setExchangeNos(Collections.singletonList("HKEX"));
        cond.setMinStockPrice(200.0);
        cond.setPageNum(1);
        AtomicReference<Object> picked = new AtomicReference<>();
        // Success and failure both fill the reference, so the wait ends either way.
        new StockPickHttpReqModel(new StockPickHttpReqModel.IAfterReqReturn() {
            @Override
            public void reqSuccess(Object result) {
                picked.set(result);
            }

            @Override
            public void reqFail(String msg) {
                picked.set(msg);
            }
        }).reqStockPick(cond);
        assertTrue(await(() -> picked.get() != null, 10000));
        // A failure leaves a String in the reference, and this cast would then throw.
        List<StockPickConditionBean.DataBean> hits = ((StockPickConditionBean) picked.get()).getData();
        assertEquals(1, hits.size());
        assertEquals(standin.server.StandInServers.code("00700"), hits.get(0).getCommodityNo());
    }

    @Test
    public void savedAlertIsListedAndStoredLocally() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The push token is registered first, and its reply awaited, before any alert call.
        TuiSongHttpUtil.tuiSongSendToken(RuntimeEnvironment.getApplication(), "jiguang", callback(reply));
        assertTrue(await(() -> reply.get() != null, 10000));

        RemindContractBean bean = new RemindContractBean();
        bean.setExchangeNo("HKEX");
        bean.setContractNo("00700");
        bean.setContractName("腾讯控股");
        // Commodity type "10" and a high price of 9999, which the list below must return.
        bean.setCommodityType("10");
        bean.setHighPrice("9999");
        // Cleared before each call, so the wait sees this call's reply and not the last one.
        reply.set(null);
        TuiSongHttpUtil.putWarnListFromLocal(Collections.singletonList(bean), callback(reply));
        assertTrue(await(() -> reply.get() != null, 10000));

        reply.set(null);
        TuiSongHttpUtil.getWarnList("0", callback(reply));
        // The instanceof check is needed because a failure stores a "fail: " string instead.
        assertTrue(await(() -> reply.get() instanceof TuiSongGetWarnList, 10000));
        List<TuiSongGetWarnList.DataBean> list = ((TuiSongGetWarnList) reply.get()).getData();
        assertEquals("9999", list.get(0).getHighPrice());
        // After the alerts are stored locally, the entry keyed by exchange plus contract holds the
        // server's subscribe id for the high price.
        RemindUtils.addWarnList(list);
        assertEquals(list.get(0).getSubscribeId(), RemindUtils.get("HKEX00700").getSubscribeIdPriceHeight());
    }

    @Test
    public void tradeCalendarListsTheWeek() throws Exception {
        AtomicReference<TradeCalendarBean> got = new AtomicReference<>();
        // A wide date range, with got::set as the callback; the nested day and item lists must
        // each hold at least one entry.
        TradeCalendarReqHttp.reqTradeCalendar(1, "2000-01-01", "2100-12-31", 2, 1, 10, got::set);
        assertTrue(await(() -> got.get() != null, 10000));
        assertTrue(got.get().getData().getData2().size() >= 1);
        assertTrue(got.get().getData().getData2().get(0).getData3().size() >= 1);
    }

    /**
     * Adapts the push callbacks to an AtomicReference. Success stores the reply object and failure
     * stores "fail: " plus the message, so polling stops on either outcome and callers can tell
     * them apart with instanceof.
     */
    private static TuiSongHttpUtil.AfterTuiSongLogin callback(AtomicReference<Object> into) {
        return new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                into.set(result);
            }

            @Override
            protected void tuisongOnFail(String msg) {
                into.set("fail: " + msg);
            }
        };
    }
}
