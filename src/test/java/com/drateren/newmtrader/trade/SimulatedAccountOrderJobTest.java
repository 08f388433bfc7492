/*
 * Robolectric tests that sign in demo accounts (the trailing true passed to signIn) and place
 * orders on the futures and stock order pages. The class hooks start the shared servers once.
 * After each test they sign out and unpin the ES and 00700 prices with a null pin, so no pin
 * carries into the next test. Each test reads the market price, pins it so that an order priced
 * relative to it behaves predictably, and builds the order page. It then orders either directly
 * through TraderOrder or through the keypad form, and polls the feed or the page's lists. fundCell
 * and rows read values off the rendered RecyclerViews.
 */
package com.drateren.newmtrader.trade;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.drateren.beans.Constants;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.trade.FuturesTradOrderFragment;
import com.drateren.newmtrader.fragment.trade.FuturesTradePageOrderHoldFragment;
import com.drateren.newmtrader.fragment.trade.StockTradOrderFragment;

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
 * and its confirmation fills against the demo server and its position shows in the hold tab; a
 * demo stock account's buy left working shows in the stock order page's 资金 tab.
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
        // Runs after every test, failed ones included, so the next test starts signed out.
        TradeTestSupport.signOutAll();
        StandInServers.pinPrice("CME", ES, null);
        StandInServers.pinPrice("HKEX", StandInServers.code("00700"), null);
    }

    @Test
    public void simulatedFuturesOrderFillsIntoTheHoldTab() throws Exception {
        // The fourth argument picks the 模拟 form. The assert then checks the global flag that
        // sign-in set.
        TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F5001", "551111", true);
        assertTrue(Global.isMoniAccount);
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        FuturesTradOrderFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        double price = StandInServers.price("CME", ES);
        // With the price frozen, a buy limit 10 above it stays marketable, which is why the test
        // waits for a fill.
        StandInServers.pinPrice("CME", ES, price);

        TraderOrder order = new TraderOrder(page.getActivity());
        order.traderOrderingCheck(String.valueOf(price + 10), "", 1, Constants.TRADE_BUYSALE_BUY, "1", 1, true);
        // A null window fails here at the assert instead of as an exception at the click below.
        assertNotNull("the confirmation window opens", order.getTradeCheckWindow());
        order.getTradeCheckWindow().getConfirmBtn().performClick();
        // Waits up to 15 s for the feed's deal list to gain its first entry.
        assertTrue("filled", TradeTestSupport.await(() -> !feed.getChengjiaoInfoList().isEmpty(), 15_000));

        page.getView().findViewById(R.id.tv_hold).performClick();
        // The hold child fragment exists only after the tab click, so the page's child fragments
        // are searched on each poll for up to 5 s.
        FuturesTradePageOrderHoldFragment hold = TradeTestSupport.runUntil(() ->
                TradeTestSupport.find(page.getChildFragmentManager().getFragments(), FuturesTradePageOrderHoldFragment.class), 5_000);
        assertNotNull(hold);
        // rows gives -1 until the list and its adapter exist, so the wait keeps polling instead of
        // failing on a null.
        assertTrue("hold tab lists the position", TradeTestSupport.await(() -> rows(hold) >= 1, 15_000));
    }

    @Test
    public void simulatedStockBuyLeftWorkingTakesItsAmountOffTheEquityOnce() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.STOCK, "S5002", "552222", true);
        String tencent = StandInServers.code("00700");
        double price = StandInServers.price("HKEX", tencent);
        // Pinned so that a buy at price - 10 stays below the market and keeps working.
        StandInServers.pinPrice("HKEX", tencent, price);
        // The stock contract key is the exchange prefix joined to the code, "HKEX" + the 00700
        // code.
        StockTradOrderFragment page = TradeTestSupport.orderPage(AccessDbManager.create(StockDao.class)
                .getContractInfoByStockNo("HKEX" + tencent), StockTradOrderFragment.class);
        View form = page.getView();
        TradeTestSupport.typeOnKeypad(form.findViewById(R.id.et_count_fivemarket), "100");
        TradeTestSupport.typeOnKeypad(form.findViewById(R.id.et_price_fivemarket), String.valueOf(price - 10));
        TradeTestSupport.tapShown(form.findViewById(R.id.ll_buy_fivemarket));
        assertTrue("the confirmation window opens", TradeTestSupport.await(TradeTestSupport::confirmOrderCheck, 15_000));

        // the 资金 tab's HKD row: 今日权益 is the 1000000 less the 100 shares' amount the order holds back
        TradeTestSupport.tapShown(form.findViewById(R.id.tv_fund));
        // Locale.US keeps a dot decimal separator under the zh-rCN configuration, and two decimals
        // match the cell text exactly. For example, a price of 380.00 gives an order at 370.00;
        // 100 shares hold back 37000.00, so the expected text is "963000.00".
        String equity = String.format(java.util.Locale.US, "%.2f", 1000000 - 100 * (price - 10));
        assertTrue("今日权益 " + equity, TradeTestSupport.await(() -> equity.equals(fundCell(form, "HKD", "今日权益")), 15_000));
    }

    /** The cell under the title word in the 资金 tab's row of that currency (a row's cells alternate with separators). */
    private static String fundCell(View page, String currency, String word) {
        // Laying out the window first makes the RecyclerView attach its rows, because
        // getChildCount counts only rows that are laid out.
        TradeTestSupport.layout(page.getRootView());
        android.view.ViewGroup titles = page.findViewById(R.id.ll_title);
        RecyclerView list = page.findViewById(R.id.rv_hold);
        for (int i = 0; i < titles.getChildCount(); i++) {
            // The inner loop's condition re-tests the title each pass, so rows are scanned only
            // under the title that contains the word.
            for (int r = 0; TradeTestSupport.withText(titles.getChildAt(i), word) != null && r < list.getChildCount(); r++) {
                android.view.ViewGroup row = list.getChildAt(r).findViewById(R.id.ll_item_stock_fund);
                // A row matches when its first child holds the currency text.
                if (row != null && TradeTestSupport.withText(row.getChildAt(0), currency) != null) {
                    // Cells alternate with separators, so title i maps to child i * 2: title 0 to
                    // child 0, title 3 to child 6.
                    return ((TextView) row.getChildAt(i * 2)).getText().toString();
                }
            }
        }
        // Null when no title or no row matches. The caller's equals then fails and await polls
        // again.
        return null;
    }

    private static int rows(Fragment fragment) {
        View view = fragment.getView();
        RecyclerView list = view == null ? null : view.findViewById(R.id.rv_hold);
        // Returns -1 when the view, list or adapter is missing, which keeps that case apart from
        // an adapter with 0 items.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
