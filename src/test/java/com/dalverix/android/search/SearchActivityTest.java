package com.dalverix.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Contract search: typing part of a code lists the matching contracts after the input settles,
 * and tapping one opens its detail page; the search rules (empty input, hidden bitcoin futures).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static GetFuturesBean.ScFuturesBean future(String exchange, String commodity, String code, String name) {
        String json = "{\"code\":\"" + code + "\",\"exchangeNo\":\"" + exchange + "\",\"commodityNo\":\"" + commodity
                + "\",\"commodityName\":\"" + name + "\",\"commodityType\":\"00\",\"contractNo\":\"" + code
                + "\",\"contractName\":\"" + name + "\",\"currencyNo\":\"USD\",\"currencyName\":\"USD\",\"futuresType\":\"F\""
                + ",\"isSfuture\":\"0\",\"dotNum\":2,\"lowerTick\":25,\"upperTick\":0.25,\"pyName\":\"" + name.toLowerCase()
                + "\",\"commdityOrder\":\"1\",\"contractOrder\":\"1\",\"delFlag\":\"0\",\"expiryDate\":\"20991231\"}";
        return new Gson().fromJson(json, GetFuturesBean.ScFuturesBean.class);
    }

    @Before
    public void contracts() {
        List<GetFuturesBean.ScFuturesBean> list = new ArrayList<>();
        list.add(future("CME", "ES", "ES2612", "Emini"));
        list.add(future("NYMEX", "CL", "CL2612", "Crude"));
        list.add(future("CME", "BTC", "BTC2612", "Bitcoin"));
        AccessDbManager.create(FuturesDao.class).add(list);
    }

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
    }

    private static int search(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(R.id.rv_searchlist);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void searchAContractAndOpenItsDetail() {
        SearchActivity activity = open();
        assertEquals(1, search(activity, "CL26"));

        activity.OnRvItemClickListener(0);
        ContractInfo picked = Global.gContractInfoList.get(Global.gContractInfoIndex);
        assertEquals("CL2612", picked.getContractNo());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("detail page started", next);
        assertTrue(next.getComponent().getClassName().endsWith("ContractDetail3Activity"));
    }

    @Test
    public void searchRules() {
        SearchActivity activity = open();
        // nothing is searched before the input settles for 500 ms
        ((EditText) activity.findViewById(R.id.et_search)).setText("ES");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_searchlist)).getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_searchlist)).getAdapter().getItemCount());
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
