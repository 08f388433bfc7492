package com.dalverix.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.trade.TradeTestSupport;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * Job "search a contract and open its detail", from the program's start: the watchlist tab's
 * search icon opens the search page, typed text lists the matching contracts of the downloaded
 * contract table, and a tapped row opens its detail page with live quotes. Then the search rules
 * (the input settles 500 ms, an empty input empties the list, hidden bitcoin futures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class SearchActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    @Test
    public void searchAContractAndOpenItsDetail() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        String crude = StandInServers.code("CL");
        ContractDetail3Activity detail = ModuleJobSteps.openDetail(main, "CL", crude);

        ContractInfo shown = detail.viewModel.getContractInfo();
        assertEquals(crude, shown.getContractNo());
        assertEquals("NYMEX", shown.getExchangeNo());
        assertEquals(shown.getContractName(), ((TextView) detail.findViewById(com.drateren.newmtrader.R.id.tv_name)).getText().toString());
        assertTrue("the detail page gets the contract's live quote", TradeTestSupport.await(() -> {
            MarketContract mc = detail.viewModel.getMc();
            return mc != null && crude.equals(mc.code) && mc.currPrice != null && !mc.currPrice.isEmpty();
        }, 15_000));
    }

    @Test
    public void aStockTheInputMatchesTwiceIsListedOnce() throws Exception {
        // "00" starts 00700's code and stands in it again further on: both search passes find it
        String tencent = StandInServers.code("00700");
        SearchActivity search = ModuleJobSteps.search(ModuleJobSteps.mainScreen(), "00");
        RecyclerView list = search.findViewById(R.id.rv_searchlist);
        assertNotNull("the search lists " + tencent, TradeTestSupport.runUntil(() -> ModuleJobSteps.resultRow(list, tencent), 5_000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100_000);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && tencent.contentEquals(number.getText())) rows++;
        }
        assertEquals(1, rows);
    }

    private static GetFuturesBean.ScFuturesBean future(String exchange, String commodity, String code, String name) {
        String json = "{\"code\":\"" + code + "\",\"exchangeNo\":\"" + exchange + "\",\"commodityNo\":\"" + commodity
                + "\",\"commodityName\":\"" + name + "\",\"commodityType\":\"00\",\"contractNo\":\"" + code
                + "\",\"contractName\":\"" + name + "\",\"currencyNo\":\"USD\",\"currencyName\":\"USD\",\"futuresType\":\"F\""
                + ",\"isSfuture\":\"0\",\"dotNum\":2,\"lowerTick\":25,\"upperTick\":0.25,\"pyName\":\"" + name.toLowerCase()
                + "\",\"commdityOrder\":\"1\",\"contractOrder\":\"1\",\"delFlag\":\"0\",\"lastTradeDay\":\"20991231\"}";
        return new Gson().fromJson(json, GetFuturesBean.ScFuturesBean.class);
    }

    private static int rows(SearchActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_searchlist)).getAdapter().getItemCount();
    }

    private static int search(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return rows(activity);
    }

    @Test
    public void searchRules() {
        // two more rows of the contract table, as a download writes them: a future none of the
        // stand-in's names or codes match, and a CME bitcoin future
        String month = StandInServers.code("ES").substring(2);
        List<GetFuturesBean.ScFuturesBean> list = new ArrayList<>();
        list.add(future("CBOT", "ZQ", "ZQ" + month, "Fed Funds"));
        list.add(future("CME", "BTC", "BTC" + month, "Bitcoin"));
        AccessDbManager.create(FuturesDao.class).add(list);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();

        // nothing is searched before the input settles for 500 ms
        ((EditText) activity.findViewById(R.id.et_search)).setText("ZQ");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, rows(activity));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clear).getVisibility());

        // emptying the input empties the list at once
        assertEquals(0, search(activity, ""));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clear).getVisibility());

        // CME bitcoin futures stay hidden unless the app may show them
        Global.gCanShowBitcoin = false;
        assertEquals(0, search(activity, "BTC"));
        Global.gCanShowBitcoin = true;
        assertEquals(1, search(activity, "BTC"));
        Global.gCanShowBitcoin = false;
    }
}
