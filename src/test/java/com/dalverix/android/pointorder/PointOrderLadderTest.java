package com.dalverix.android.pointorder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.pointorder.mvvm.view.fragment.PointOrderFragment2;
import com.drateren.beans.OrderResponseInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.server.Ports;
import standin.server.StandInServers;

/**
 * The futures price ladder: once a quote arrives the rows are built one tick apart around the
 * current price, and a tap on the buy column of a row below it sends a limit buy at that row's
 * price to the futures trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PointOrderLadderTest {
    private static final String ES = StandInServers.code("ES");
    private static final long WAIT = 15000;

    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    private static View rowWithPrice(RecyclerView list, String price) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row.findViewById(R.id.tv_price);
            if (tv != null && price.equals(tv.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private FragmentActivity host;
    private PointOrderFragment2 fragment;

    /** Leave no observer on the shared feed singletons for the next test classes, even on failure. */
    @After
    public void removeLadder() {
        if (fragment != null) {
            host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void placeALadderOrder() throws Exception {
        StandInServers.start();
        String json = "{\"code\":\"" + ES + "\",\"exchangeNo\":\"CME\",\"commodityNo\":\"ES\",\"commodityType\":\"00\","
                + "\"contractNo\":\"" + ES + "\",\"contractName\":\"E-mini S&P 500 2612\",\"currencyNo\":\"USD\",\"futuresType\":\"F\","
                + "\"isSfuture\":\"0\",\"dotNum\":2,\"lowerTick\":25,\"upperTick\":0.25,\"commdityOrder\":\"1\",\"contractOrder\":\"1\","
                + "\"delFlag\":\"0\",\"expiryDate\":\"20991231\",\"pyName\":\"es\"}";
        AccessDbManager.create(FuturesDao.class).add(Collections.singletonList(new Gson().fromJson(json, GetFuturesBean.ScFuturesBean.class)));
        ContractInfo es = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES);
        assertNotNull(es);

        Global.isMoniAccount = false;
        Global.gBestIpFutureTrade = Ports.address(Ports.FUTURES_TRADE);
        Global.userAccount = "F1001";
        Global.userPassWd = "111111";
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        feed.start(false);
        assertTrue("futures account logged in", await(() -> feed.isConnrcted() && feed.getJibiInfo() != null, WAIT));
        Global.isLogin = true;
        Global.gNeedOrderComfirm = false;

        MarketContract quote = new MarketContract();
        quote.code = ES;
        quote.exchangeCode = "CME";
        quote.currPrice = "5200.00";
        quote.buyPrice = "5199.75";
        quote.buyNumber = "12";
        quote.salePrice = "5200.25";
        quote.saleNumber = "8";
        Global.contractMarketMap.put(StringUtils.combineString("CME", ES), quote);

        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = PointOrderFragment2.newInstance(es, host, "future");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView ladder = fragment.getView().findViewById(R.id.rv_pointlist);

        assertTrue("ladder built around the quote", await(() -> {
            ladder.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            ladder.layout(0, 0, 1080, 1920);
            return rowWithPrice(ladder, "5200.00") != null && rowWithPrice(ladder, "5199.00") != null;
        }, WAIT));
        TextView depth = rowWithPrice(ladder, "5199.75").findViewById(R.id.tv_buy_num);
        assertTrue("best bid volume on its row", depth.getText().toString().contains("12"));

        rowWithPrice(ladder, "5199.00").findViewById(R.id.tv_buy_num).performClick();
        assertTrue("limit buy at the row price reached the trade server", await(() -> {
            for (OrderResponseInfo o : feed.getWeituoInfoList()) {
                if (ES.equals(o.code) && "1".equals(o.buySale) && Double.parseDouble(o.orderPrice) == 5199.00) {
                    return true;
                }
            }
            return false;
        }, WAIT));
        feed.stop();
    }
}
