package com.drateren.newmtrader.trade;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.drateren.beans.Constants;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.trade.FuturesTradOrderFragment;
import com.drateren.newmtrader.fragment.trade.FuturesTradePageOrderHoldFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated (demo) futures account, signed in on the trade tab's 模拟 form (Global.isMoniAccount),
 * trades as a live one does: on the detail page's order page an order placed through TraderOrder
 * and its confirmation fills against the demo server and its position shows in the hold tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class SimulatedAccountOrderJobTest {
    private static final String ES = StandInServers.code("ES");

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    @After
    public void signOut() {
        TradeTestSupport.signOutAll();
        StandInServers.pinPrice("CME", ES, null);
    }

    @Test
    public void simulatedFuturesOrderFillsIntoTheHoldTab() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F5001", "551111", true);
        assertTrue(Global.isMoniAccount);
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        FuturesTradOrderFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        double price = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, price);

        TraderOrder order = new TraderOrder(page.getActivity());
        order.traderOrderingCheck(String.valueOf(price + 10), "", 1, Constants.TRADE_BUYSALE_BUY, "1", 1, true);
        assertNotNull("the confirmation window opens", order.getTradeCheckWindow());
        order.getTradeCheckWindow().getConfirmBtn().performClick();
        assertTrue("filled", TradeTestSupport.await(() -> !feed.getChengjiaoInfoList().isEmpty(), 15_000));

        page.getView().findViewById(R.id.tv_hold).performClick();
        FuturesTradePageOrderHoldFragment hold = TradeTestSupport.runUntil(() ->
                TradeTestSupport.find(page.getChildFragmentManager().getFragments(), FuturesTradePageOrderHoldFragment.class), 5_000);
        assertNotNull(hold);
        assertTrue("hold tab lists the position", TradeTestSupport.await(() -> rows(hold) >= 1, 15_000));
    }

    private static int rows(Fragment fragment) {
        View view = fragment.getView();
        RecyclerView list = view == null ? null : view.findViewById(R.id.rv_hold);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
