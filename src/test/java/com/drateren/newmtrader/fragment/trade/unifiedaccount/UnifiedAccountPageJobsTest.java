/*
 * Robolectric tests that sign in to the unified account and drive its order page, ladder, account
 * summary and money detail against servers started once for the class. Each test signs in with
 * TradeTestSupport.signIn, opens a page with TradeTestSupport.orderPage, and places orders through
 * buy. It pins quotes with StandInServers.pinPrice so that a buy above the market fills and one
 * below it waits. It then polls with await or runUntil until the feeds and views catch up. Fills,
 * orders and holdings build up across tests, so checks compare with a count or text taken first,
 * never with a fixed total. Table cells are read by finding a column title at index i and taking
 * the row's child at i * 2, because cells alternate with separators.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.trade.TradeTestSupport;

import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * Job "Unified account": signed in from the trade tab as U4001 (with its linked futures and stock
 * accounts), the detail page's trade button opens the unified order page
 * (UnifiedAccountTradetabFragment), which shows the order panel and its bottom tabs;
 * the funds tab lists the unified account's currencies and the hold tab the positions; a stock
 * bought on its stock panel fills into the shown fills tab (its 币种 names the stock's currency),
 * the next buy changes the shown funds tab, and the hold and orders tabs list them; a futures
 * position's 最新价 follows the quote. With
 * a stock holding down and a futures position, each funds row and the summary's detail show the
 * floating and the closed P/L as the summary does; the USD row's floating P/L follows GC's quote.
 * The GC ladder (the detail page's point-order button) shows the account's 可用, less a working order's margin.
 * An HKD future (HSI) is ordered from the unified order page and its fill reads HKD; its P/L shows in
 * the funds tab's HKD row and, at the rate, in the account page's 浮动盈亏; 资金详情's base 动态权益 and
 * 浮动盈亏 are the currencies' at their rates. Signed in to China futures from the order page's China
 * futures tab, the page turns to its China futures page with that tab checked and its account heading it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class UnifiedAccountPageJobsTest {
    /**
     * Timeout in milliseconds for every await and runUntil in the class; each check polls until
     * its condition holds or this much time has passed.
     */
    private static final long WAIT = 20_000;
    /**
     * Contract codes come from StandInServers.code once, when the class loads, and the same
     * strings are used as the keys for price, pinPrice and the feeds' contractNo checks.
     */
    private static final String ES = StandInServers.code("ES");
    private static final String ALIBABA = StandInServers.code("09988"); // the funds test's own stock
    private static final String GC = StandInServers.code("GC");
    /**
     * The unified feed that signOut logs out. JUnit builds a new instance for each test, so this
     * is null unless the running test assigned it, and then only signOutAll runs.
     */
    private UnifiedTraderDataFeed feed;

    /**
     * Servers start once for the whole class, so accounts keep their orders, fills and positions
     * from earlier tests; tests therefore measure changes from a baseline.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    /**
     * Logs out the unified feed before signing out of everything, then releases the quotes the
     * tests pin. GC is not released here, and HSI is released at the end of its own test.
     */
    @After
    public void signOut() {
        if (feed != null) {
            feed.loginOut();
        }
        TradeTestSupport.signOutAll();
        // Null is passed for each contract that a test in this class may pin, so the next test
        // does not start at a fixed quote.
        StandInServers.pinPrice("CME", ES, null);
        StandInServers.pinPrice("HKEX", StandInServers.code("00700"), null);
        StandInServers.pinPrice("HKEX", ALIBABA, null);
    }

    /**
     * Gives the adapter's item count, or -1 when the fragment has no view, the list id is absent,
     * or no adapter is set yet. That way a check such as == before + 1 keeps failing until the
     * list exists, and >= 0 means the list is attached.
     */
    private static int rows(Fragment page, int id) {
        View view = page.getView();
        RecyclerView list = view == null ? null : view.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Checks the main page's 总资产 against the linked accounts' balances converted to USD.
     */
    @Test
    public void summaryTotalTakesEachAccountAtTheServersRate() throws Exception {
        com.drateren.newmtrader.activity.MainActivity main = TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        // F4101's 200000 USD and S4201's 2000000 HKD at the currency list's 0.128 (the class's other trades move it a little)
        android.widget.TextView total = main.findViewById(R.id.tv_total_money);
        // 200000 USD plus 2000000 HKD × 0.128 = 200000 + 256000 = 456000; the ±10000 band allows
        // for the rate and the balances moving in other tests. Parsing throws if the text is not a
        // plain number, so it waits until TradeTestSupport.shown reports the view as shown.
        assertTrue("总资产 in USD", TradeTestSupport.await(() -> TradeTestSupport.shown(total) != null
                && Math.abs(Double.parseDouble(total.getText().toString()) - 456000) < 10000, WAIT));
    }

    @Test
    public void unifiedPageShowsFundsAndHolds() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        // Assigned so that signOut logs this session out.
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        // the detail page's trade button: under a unified sign-in its first page is the unified one
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), UnifiedAccountTradetabFragment.class);
        View root = page.getView();
        // fl_top is the container of the order panel; the funds tab button being shown proves the
        // bottom tabs are laid out.
        assertTrue("the order panel and the tabs show", root.findViewById(R.id.fl_top) != null
                && root.findViewById(R.id.tv_fund).isShown());

        // Opening the funds tab creates or shows the funds fragment, which may sit one level down
        // inside another child fragment, so the search uses childFragments.
        root.findViewById(R.id.tv_fund).performClick();
        assertTrue("funds tab lists the account", TradeTestSupport.await(() -> {
            for (Fragment f : childFragments(page)) {
                // A funds fragment with at least one row means the account's currencies have
                // arrived; an empty or missing list gives 0 or -1 and the poll goes on.
                if (f instanceof UnifiedAccountTradeFragmentFund && rows(f, R.id.rv_fund) >= 1) {
                    return true;
                }
            }
            return false;
        }, WAIT));
        // Searches the whole page view, so any view with this column title satisfies it.
        assertNotNull("its columns have titles", TradeTestSupport.withText(root, "股票可提"));

        root.findViewById(R.id.tv_hold).performClick();
        assertTrue("hold tab shows", TradeTestSupport.await(() -> {
            for (Fragment f : childFragments(page)) {
                // The hold tab counts as shown once its fragment has a view that is currently
                // shown; no rows are required.
                if (f instanceof UnifiedAccountTradeFragmentHold && f.getView() != null && f.getView().isShown()) {
                    return true;
                }
            }
            return false;
        }, WAIT));
    }

    @Test
    public void unifiedOrderIsPlacedModifiedCancelledAndFilled() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        // The futures panel's orders go through this futures feed; its pending and filled lists
        // are what the checks below read.
        TraderDataFeed futures = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        double price = StandInServers.price("CME", ES);
        // Holding ES at the current quote keeps the market from reaching the buy at price - 10, so
        // that order stays pending until it is cancelled.
        StandInServers.pinPrice("CME", ES, price);
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), UnifiedAccountTradetabFragment.class);
        page.getView().findViewById(R.id.tv_guadan).performClick();
        // Polls until the pending fragment exists and has created its view, returning null until
        // then; runUntil gives up after WAIT.
        UnifiedAccountTradeFragmentGuadan pending = TradeTestSupport.runUntil(() -> {
            UnifiedAccountTradeFragmentGuadan f = TradeTestSupport.find(page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentGuadan.class);
            return f != null && f.getView() != null ? f : null;
        }, WAIT);
        assertNotNull("the pending tab shows", pending);
        assertNotNull("its columns have titles", TradeTestSupport.withText(pending.getView(), "未成交数"));
        // Pending rows left by earlier tests are counted first, so the later checks look for one
        // more and then back to this count.
        int before = rows(pending, R.id.rv_guadan);

        // the futures panel, below the market: it waits in the pending tab
        buy(page, price - 10, "1");
        // Waits for both the feed's entry at that price and the extra row in the list, because the
        // list lags the feed.
        assertTrue("pending tab lists it", TradeTestSupport.await(() -> pendingAt(futures, price - 10) != null
                && rows(pending, R.id.rv_guadan) == before + 1, WAIT));

        // the pending row's modify button (a tap on the row shows it) opens the modify window
        OrderResponseInfo working = pendingAt(futures, price - 10);
        // The row is chosen by the order's systemNo, so other pending rows from earlier tests
        // cannot be tapped by mistake.
        TradeTestSupport.rowButton(pending, R.id.rv_guadan, o -> working.systemNo.equals(((OrderResponseInfo) o).systemNo),
                R.id.item_adapter_unified_account_suspend_wrapper, R.id.item_adapter_unified_suspend_btn_modified);
        // The modify window is a PopupWindow; the latest one the application showed is taken as
        // the one the modify button opened.
        PopupWindow modify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the modify window opens", modify);
        ((EditText) modify.getContentView().findViewById(R.id.dialog_edit_text_orderprice)).setText(String.valueOf(price - 9));
        modify.getContentView().findViewById(R.id.dialog_btn_confirm).performClick();
        // The order at the new price must keep the same systemNo, proving the order was changed in
        // place rather than replaced by a new one.
        assertTrue("modified", TradeTestSupport.await(() -> pendingAt(futures, price - 9) != null
                && working.systemNo.equals(pendingAt(futures, price - 9).systemNo), WAIT));

        // its cancel button, after the confirmation
        TradeTestSupport.rowButton(pending, R.id.rv_guadan, o -> working.systemNo.equals(((OrderResponseInfo) o).systemNo),
                R.id.item_adapter_unified_account_suspend_wrapper, R.id.item_adapter_unified_suspend_btn_take_back);
        // The cancel button asks for confirmation first; confirmLatestDialog is polled until a
        // dialog is there to confirm.
        assertTrue(TradeTestSupport.await(TradeTestSupport::confirmLatestDialog, WAIT));
        // After the cancel the list returns to the count from before this test's order.
        assertTrue("cancelled", TradeTestSupport.await(() -> rows(pending, R.id.rv_guadan) == before, WAIT));

        // above the market it fills: the hold tab lists the futures position
        int filledBefore = futures.getChengjiaoInfoList().size();
        // A limit buy 10 above the pinned quote crosses the market, so it fills rather than
        // waiting.
        buy(page, price + 10, "1");
        // Counting fills from the baseline ignores fills left by earlier tests.
        assertTrue("filled", TradeTestSupport.await(() -> futures.getChengjiaoInfoList().size() == filledBefore + 1, WAIT));
        page.getView().findViewById(R.id.tv_hold).performClick();
        UnifiedAccountTradeFragmentHold hold = TradeTestSupport.runUntil(() -> {
            UnifiedAccountTradeFragmentHold f = TradeTestSupport.find(page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentHold.class);
            // Hands the hold fragment back only once its futures list has a row, so the row lookup
            // below has something to search.
            return f != null && rows(f, R.id.rv_hold_future) >= 1 ? f : null;
        }, WAIT);
        assertNotNull("hold tab lists the position", hold);
        // the quote moves on: the position's 最新价 follows it
        StandInServers.pinPrice("CME", ES, price + 1);
        assertTrue("its 最新价 follows the quote", TradeTestSupport.await(() -> {
            View row = TradeTestSupport.rowOf(hold.getView().findViewById(R.id.rv_hold_future), o -> ES.equals(((OrderStatusInfo) o).contractNo));
            android.widget.TextView last = row == null ? null : row.findViewById(R.id.tv_currprice);
            // num gives NaN for text that does not parse, and NaN fails the comparison, so the
            // poll waits rather than failing on a transient placeholder.
            return last != null && Math.abs(num(last.getText()) - (price + 1)) < 1e-9;
        }, WAIT));
    }

    @Test
    public void fundsRowsShowTheFloatingAndClosedProfitAsTheSummaryDoes() throws Exception {
        com.drateren.newmtrader.activity.MainActivity main = TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        // a futures position, then a stock holding that goes down (nothing is sold)
        double es = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, es);
        // ES is pinned first, so a buy at es + 10 fills at once and opens the futures position
        // whose closed P/L the USD row carries.
        buy(TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), UnifiedAccountTradetabFragment.class), es + 10, "1");
        double price = StandInServers.price("HKEX", ALIBABA);
        StandInServers.pinPrice("HKEX", ALIBABA, price);
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(com.dalverix.android.common.db.manager.AccessDbManager
                .create(com.dalverix.android.common.db.beandao.StockDao.class).getContractInfoByStockNo("HKEX" + ALIBABA), UnifiedAccountTradetabFragment.class);
        // The stock panel's buy button shows only after the page has switched to the stock
        // contract's panel.
        assertNotNull("the stock order panel shows", TradeTestSupport.runUntil(() -> TradeTestSupport.shown(page.getView().findViewById(R.id.ll_buy_fivemarket)), WAIT));
        // The typed price is rounded and then raised by 2, so it is above the market and typed
        // without odd decimals; for a quote of 80.4 the buy is at 82.
        buy(page, Math.round(price) + 2, "100");
        // Pinning the stock about 10 % below the quote puts the holding at a floating loss; with a
        // quote of 80.4 it is pinned at 72, under the 82 the buy was typed at.
        StandInServers.pinPrice("HKEX", ALIBABA, (double) Math.round(price * 0.9));

        page.getView().findViewById(R.id.tv_fund).performClick();
        Fragment funds = TradeTestSupport.runUntil(() -> {
            for (Fragment f : childFragments(page)) {
                // Only a view is required here; the rows are awaited through profits below.
                if (f instanceof UnifiedAccountTradeFragmentFund && f.getView() != null) {
                    return f;
                }
            }
            return null;
        }, WAIT);
        assertNotNull("the funds tab shows", funds);
        // The summary sits on the main activity, not inside the order page, so its views are found
        // from main.
        View summary = main.findViewById(R.id.topView);
        android.widget.TextView floating = summary.findViewById(R.id.tv_position_profit), closed = summary.findViewById(R.id.tv_unwind_profit);
        // the summary's 平仓盈亏 is the futures side's alone: the USD row's; the stock's loss is floating
        assertTrue("each row's 浮动盈亏 and 平仓盈亏 as the summary counts them", TradeTestSupport.await(() -> {
            // profits returns [浮动盈亏, 平仓盈亏] for the row of that currency, or null while the row is
            // not laid out yet.
            double[] hkd = profits(funds, "HKD"), usd = profits(funds, "USD");
            // The HKD closed P/L must be exactly 0 because nothing was sold. The USD closed value
            // is compared with ==, so both texts must parse to the same double.
            return hkd != null && usd != null && hkd[0] < 0 && hkd[1] == 0
                    && usd[1] == num(closed.getText());
        }, WAIT));

        // the summary's detail: its base column shows the summary's figures
        TradeTestSupport.tapShown(summary.findViewById(R.id.tvDetail));
        com.drateren.newmtrader.module.accounttab.AccountMoneyDetailActivity detail = TradeTestSupport.open(TradeTestSupport.nextStarted(),
                com.drateren.newmtrader.module.accounttab.AccountMoneyDetailActivity.class);
        // The texts are compared as strings, so the detail must show the same figures in the same
        // format as the summary.
        assertTrue("its base column's 浮动盈亏 and 平仓盈亏 are the summary's", TradeTestSupport.await(() ->
                floating.getText().toString().equals(baseCell(detail, R.string.tradelist_unified_fund_12))
                        && closed.getText().toString().equals(baseCell(detail, R.string.tradelist_unified_fund_11)), WAIT));
    }

    @Test
    public void theUnifiedLaddersAvailableIsTheAccountsAndHoldsAWorkingOrder() throws Exception {
        com.drateren.newmtrader.activity.MainActivity main = TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        android.widget.TextView futuresCanUse = main.findViewById(R.id.tv_futures_available), stockCanUse = main.findViewById(R.id.tv_stock_available);
        // Both amounts must parse to a positive number; NaN from a placeholder fails the check and
        // the poll continues.
        assertTrue("the account page shows 期货可用 and 股票可用", TradeTestSupport.await(() -> num(futuresCanUse.getText()) > 0 && num(stockCanUse.getText()) > 0, WAIT));
        // The ladder's 可用 is expected to equal the sum of the futures and stock amounts, taken
        // before any order is placed.
        double canUse = num(futuresCanUse.getText()) + num(stockCanUse.getText());
        // The quote is rounded to a whole number so that the ladder's price rows, such as price -
        // 0.5, can be matched exactly.
        double price = Math.round(StandInServers.price("COMEX", GC));
        StandInServers.pinPrice("COMEX", GC, price); // kept for the class: the working buy below it never fills
        // the detail page's point-order button: the unified ladder
        com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity detail = com.dalverix.android.ModuleJobSteps.openDetail(main, "GC", GC);
        // The point-order button is found by its string resource text and must be shown before it
        // is tapped.
        View point = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(TradeTestSupport.withText(detail.getWindow().getDecorView(), detail.getString(R.string.market_bottom_point_trade))), WAIT);
        TradeTestSupport.tap(point);
        // Waits until the ladder list is shown, after the tap has switched the detail page to
        // point ordering.
        RecyclerView ladder = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(detail.findViewById(R.id.rv_pointlist)), WAIT);
        android.widget.TextView available = detail.findViewById(R.id.layout_order_ll_available);
        // A tolerance of 0.011 allows one cent of rounding in the two figures being added.
        assertTrue("its 可用 is the account's 期货可用 + 股票可用", TradeTestSupport.await(() -> Math.abs(amount(available) - canUse) < 0.011, WAIT));

        // a buy five ticks below the market waits, holding its margin
        View row = TradeTestSupport.runUntil(() -> ladderRow(ladder, price - 0.5), WAIT);
        // Tapping a row's buy cell places a buy at that row's price, below the market, so it waits
        // as a working order.
        TradeTestSupport.tapShown(row.findViewById(R.id.tv_buy_num));
        assertTrue("the order check window asks first", TradeTestSupport.await(TradeTestSupport::confirmOrderCheck, WAIT));
        // After the confirmation, the margin the working order holds must lower 可用 by more than 1
        // from the starting sum.
        assertTrue("可用 drops by what the working order holds", TradeTestSupport.await(() -> amount(available) < canUse - 1, WAIT));
    }

    /** The amount in the ladder's "可用： 456000.00 美元". */
    private static double amount(android.widget.TextView text) {
        // Keeps only digits, dots and minus signs, so "可用： 456,000.00 美元" becomes "456000.00".
        // Text with no number left gives an empty string, and num turns that into NaN.
        return num(text.getText().toString().replaceAll("[^-\\d.]", ""));
    }

    /** The ladder's row at that price. */
    private static View ladderRow(RecyclerView ladder, double price) {
        TradeTestSupport.layout(ladder.getRootView());
        // Only attached children are searched, so a price row scrolled out of the laid-out area is
        // not found and the caller retries.
        for (int r = 0; r < ladder.getChildCount(); r++) {
            android.widget.TextView at = ladder.getChildAt(r).findViewById(R.id.tv_price);
            if (at != null && Math.abs(num(at.getText()) - price) < 1e-6) return ladder.getChildAt(r);
        }
        return null;
    }

    @Test
    public void theUsdFundsRowsFloatingProfitFollowsTheQuote() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        // The GC position is read from the futures feed's position map by contract code.
        TraderDataFeed futures = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        StandInServers.pinPrice("CME", ES, StandInServers.price("CME", ES)); // any ES position's profit stays
        double price = Math.round(StandInServers.price("COMEX", GC));
        StandInServers.pinPrice("COMEX", GC, price);
        // The futures contract row is looked up by exchange plus code and opened on the unified
        // page, so buy types into its futures panel.
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(com.dalverix.android.common.db.manager.AccessDbManager
                .create(com.dalverix.android.common.db.beandao.FuturesDao.class).getContractInfoByPrimaryKey("COMEX" + GC), UnifiedAccountTradetabFragment.class);
        buy(page, price + 1, "2"); // above the market: 2 lots fill
        // A key for GC in the position map means the two lots have filled.
        assertTrue("filled", TradeTestSupport.await(() -> futures.getChicangInfoMap().containsKey(GC), WAIT));
        page.getView().findViewById(R.id.tv_fund).performClick();
        Fragment funds = TradeTestSupport.runUntil(() -> {
            for (Fragment f : childFragments(page)) {
                // Waits for the funds fragment that already has rows, so profits can find a USD
                // row.
                if (f instanceof UnifiedAccountTradeFragmentFund && rows(f, R.id.rv_fund) >= 1) {
                    return f;
                }
            }
            return null;
        }, WAIT);
        assertNotNull("the funds tab lists the account", funds);

        // GC moves up, then 0.9 down: the USD row's 浮动盈亏 moves by -0.9 x 2 lots x 100
        StandInServers.pinPrice("COMEX", GC, price + 1.6);
        // The position's current price must reach the new quote before the baseline is taken, or
        // the baseline would mix the old and new quotes.
        assertTrue("the position follows the quote", TradeTestSupport.await(() -> Math.abs(futures.getChicangInfoMap().get(GC).currPrice - (price + 1.6)) < 1e-6, WAIT));
        // A short idle gives the funds row time to redraw from the updated position before it is
        // read.
        TradeTestSupport.idle(500);
        double usd = profits(funds, "USD")[0];
        StandInServers.pinPrice("COMEX", GC, price + 0.7);
        // The change is checked against the baseline within 0.011, so the profit of other USD
        // positions cancels out.
        assertTrue("the USD row's 浮动盈亏 follows the quote", TradeTestSupport.await(() ->
                Math.abs(profits(funds, "USD")[0] - (usd - 0.9 * 2 * 100)) < 0.011, WAIT));
    }

    /** The 浮动盈亏 and 平仓盈亏 cells of the funds tab's row of that currency (a row's cells alternate with separators). */
    private static double[] profits(Fragment funds, String currency) {
        // Lays out the window first so that RecyclerView children exist and can be read.
        TradeTestSupport.layout(funds.getView().getRootView());
        android.view.ViewGroup titles = funds.getView().findViewById(R.id.ll_title_fund);
        RecyclerView list = funds.getView().findViewById(R.id.rv_fund);
        for (int r = 0; r < list.getChildCount(); r++) {
            android.view.ViewGroup row = list.getChildAt(r).findViewById(R.id.ll_item_unified_fund);
            // Rows are matched by any view holding the currency text; the first such row is used.
            if (TradeTestSupport.withText(row, currency) == null) continue;
            double[] out = new double[2];
            for (int i = 0; i < titles.getChildCount(); i++) {
                // k = 0 looks for the 浮动盈亏 title (tradelist_unified_fund_12) and k = 1 for the
                // 平仓盈亏 title (tradelist_unified_fund_11). If the 浮动盈亏 title is child 2, its cell
                // is row child 4, because separators sit between cells.
                for (int k = 0; k < 2; k++) {
                    if (TradeTestSupport.withText(titles.getChildAt(i), funds.getString(k == 0 ? R.string.tradelist_unified_fund_12 : R.string.tradelist_unified_fund_11)) != null) {
                        out[k] = num(((android.widget.TextView) row.getChildAt(i * 2)).getText());
                    }
                }
            }
            // A title that is not found leaves its slot at 0.0, not NaN.
            return out;
        }
        // Null means no laid-out row names that currency yet; callers poll until it is non-null.
        return null;
    }

    /**
     * Parses a displayed number. Text with grouping commas or a placeholder such as "--" gives
     * NaN, which fails every comparison, including ==.
     */
    private static double num(CharSequence text) {
        try {
            return Double.parseDouble(text.toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The detail page's first (base currency) cell of the line with that title. */
    private static String baseCell(android.app.Activity detail, int title) {
        // Each line of rvView has a tv_title heading and an ll_item of per-currency cells; the
        // first cell is the base-currency column.
        RecyclerView lines = detail.findViewById(R.id.rvView);
        TradeTestSupport.layout(lines.getRootView());
        for (int r = 0; r < lines.getChildCount(); r++) {
            View line = lines.getChildAt(r);
            if (TradeTestSupport.withText(line.findViewById(R.id.tv_title), detail.getString(title)) != null) {
                android.view.ViewGroup cells = line.findViewById(R.id.ll_item);
                // Null when the matching line has no cells; when no line has the title, the loop
                // ends and null is returned too.
                return cells.getChildCount() == 0 ? null : ((android.widget.TextView) cells.getChildAt(0).findViewById(R.id.tv_title1)).getText().toString();
            }
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // its pictures
    public void anHkdFutureIsOrderedItsFillReadsHkdAndItsProfitCountsAtTheRate() throws Exception {
        com.drateren.newmtrader.activity.MainActivity main = TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        // This test keeps no unified feed in the field, so signOut only runs signOutAll.
        TraderDataFeed futures = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        String hsi = StandInServers.code("HSI");
        long price = Math.round(StandInServers.price("HKEX", hsi)); // typed whole: its tick is 1
        // Pinned at the rounded quote, so buy can type price + 10 as a whole number on the keypad.
        StandInServers.pinPrice("HKEX", hsi, (double) price);
        com.dalverix.android.common.businessmodel.beans.ContractInfo contract = com.dalverix.android.common.db.manager.AccessDbManager
                .create(com.dalverix.android.common.db.beandao.FuturesDao.class).getContractInfoByPrimaryKey("HKEX" + hsi);
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(contract, UnifiedAccountTradetabFragment.class);
        // the funds tab's HKD row and the account page's 浮动盈亏 before, the class's other holdings' quotes held
        for (String[] held : new String[][]{{"CME", ES}, {"COMEX", GC}, {"HKEX", StandInServers.code("00700")}, {"HKEX", ALIBABA}}) {
            StandInServers.pinPrice(held[0], held[1], StandInServers.price(held[0], held[1]));
        }
        page.getView().findViewById(R.id.tv_fund).performClick();
        Fragment funds = TradeTestSupport.runUntil(() -> TradeTestSupport.find(page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentFund.class), WAIT);
        android.widget.TextView floating = main.findViewById(R.id.topView).findViewById(R.id.tv_position_profit);
        // Waits until the HKD row is laid out before reading the baseline.
        assertTrue(TradeTestSupport.await(() -> profits(funds, "HKD") != null, WAIT));
        TradeTestSupport.idle(500);
        // Both baselines are read after the idle, so later differences come only from the HSI
        // position.
        double hkd = profits(funds, "HKD")[0], total = num(floating.getText());
        page.getView().findViewById(R.id.tv_deal).performClick();
        UnifiedAccountTradeFragmentFilled fills = TradeTestSupport.runUntil(() -> TradeTestSupport.find(
                page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentFilled.class), WAIT);
        // The futures feed's fill count before the buy; the check below waits for one more.
        int filled = futures.getChengjiaoInfoList().size();
        buy(page, price + 10, "1");
        assertTrue("filled", TradeTestSupport.await(() -> futures.getChengjiaoInfoList().size() == filled + 1, WAIT));
        // The 币种 cells of rows naming HSI's contract must include HKD; several HSI rows may be
        // listed from earlier fills.
        assertTrue("its 币种 reads HKD", TradeTestSupport.await(() -> cells(fills, R.id.rv_filled, R.id.ll_item_futures_filled,
                "币种", contract.getContractName()).contains("HKD"), WAIT));
        StandInServers.pinPrice("HKEX", hsi, price - 20.0); // a loss of over 1000 HKD
        page.getView().findViewById(R.id.tv_fund).performClick();
        // For a loss of -1500 HKD, the summary must drop by -1500 × 0.128 = -192.00, within 0.011.
        assertTrue("its P/L is in the HKD row, and at 0.128 in the account page's 浮动盈亏", TradeTestSupport.await(() -> {
            double loss = profits(funds, "HKD")[0] - hkd;
            return loss < -1000 && Math.abs(num(floating.getText()) - total - loss * 0.128) < 0.011;
        }, WAIT));
        com.drateren.newmtrader.trade.TradeListsTest.picture(page.getActivity(), "unified_funds");
        TradeTestSupport.tapShown(main.findViewById(R.id.topView).findViewById(R.id.tvDetail));
        com.drateren.newmtrader.module.accounttab.AccountMoneyDetailActivity detail = TradeTestSupport.open(TradeTestSupport.nextStarted(),
                com.drateren.newmtrader.module.accounttab.AccountMoneyDetailActivity.class);
        // tradelist_unified_fund_16 is the 动态权益 line and tradelist_unified_fund_12 the 浮动盈亏 line;
        // each base cell must equal the currencies' cells at their rates.
        for (int title : new int[]{R.string.tradelist_unified_fund_16, R.string.tradelist_unified_fund_12}) {
            assertTrue("资金详情's base " + detail.getString(title) + " is the currencies' at their rates",
                    TradeTestSupport.await(() -> TradeTestSupport.baseIsTheCurrenciesAtTheirRates(detail, detail.getString(title)), WAIT));
        }
        com.drateren.newmtrader.trade.TradeListsTest.picture(detail, "unified_funds_detail");
        // HSI is released here because signOut does not release it.
        StandInServers.pinPrice("HKEX", hsi, null);
    }

    @Test
    public void unifiedStockBuyFillsIntoTheHoldOrdersAndFillsTabs() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        String tencent = StandInServers.code("00700");
        com.dalverix.android.common.businessmodel.beans.ContractInfo stock = com.dalverix.android.common.db.manager.AccessDbManager
                .create(com.dalverix.android.common.db.beandao.StockDao.class).getContractInfoByStockNo("HKEX" + tencent);
        double price = StandInServers.price("HKEX", tencent);
        // With the quote pinned, the funds tab's text can change only through the fills.
        StandInServers.pinPrice("HKEX", tencent, price); // the funds change by the fills alone
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(stock, UnifiedAccountTradetabFragment.class);
        // the stock panel's own fields and buy button, above the market: it fills at once
        View panel = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(page.getView().findViewById(R.id.ll_buy_fivemarket)), WAIT);
        assertNotNull("the stock order panel shows", panel);
        // The fills tab is opened before the buy, so the fill must reach a tab that is already
        // shown.
        page.getView().findViewById(R.id.tv_deal).performClick();
        UnifiedAccountTradeFragmentFilled fills = TradeTestSupport.runUntil(() -> {
            UnifiedAccountTradeFragmentFilled f = TradeTestSupport.find(page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentFilled.class);
            // rows >= 0 only asks that the fills list has an adapter, since an empty list is valid
            // here.
            return f != null && rows(f, R.id.rv_filled) >= 0 ? f : null;
        }, WAIT);
        assertNotNull("the fills tab shows", fills);
        // The baseline count; earlier tests' fills for this account may already be listed.
        int filled = rows(fills, R.id.rv_filled);
        buy(page, price + 2, "100");
        assertTrue("the shown fills tab lists the fill", TradeTestSupport.await(() -> rows(fills, R.id.rv_filled) == filled + 1, WAIT));
        // Only rows naming the stock are read, under the column titled 币种, and every one of them
        // must read HKD.
        java.util.List<String> currencies = cells(fills, R.id.rv_filled, R.id.ll_item_futures_filled, "币种", stock.getContractName());
        assertTrue("its 币种 names the stock's currency: " + currencies, !currencies.isEmpty() && currencies.stream().allMatch("HKD"::equals));

        page.getView().findViewById(R.id.tv_fund).performClick();
        View funds = TradeTestSupport.runUntil(() -> {
            for (Fragment f : childFragments(page)) {
                if (f instanceof UnifiedAccountTradeFragmentFund && rows(f, R.id.rv_fund) >= 1) {
                    return f.getView();
                }
            }
            return null;
        }, WAIT);
        assertNotNull("the funds tab lists the account", funds);
        // The list's text before the second fill; any change after it shows the shown tab redrew.
        String before = TradeTestSupport.texts(funds);
        buy(page, price + 2, "100");
        assertTrue("the shown funds tab follows the next fill", TradeTestSupport.await(() -> !before.equals(TradeTestSupport.texts(funds)), WAIT));

        // Stock holdings are in their own list, rv_hold_stock, separate from the futures list.
        page.getView().findViewById(R.id.tv_hold).performClick();
        assertTrue("hold tab lists the stock", TradeTestSupport.await(() -> {
            UnifiedAccountTradeFragmentHold hold = TradeTestSupport.find(page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentHold.class);
            return hold != null && rows(hold, R.id.rv_hold_stock) >= 1;
        }, WAIT));
        page.getView().findViewById(R.id.tv_entrust).performClick();
        UnifiedAccountTradeFragmentEntrust orders = TradeTestSupport.runUntil(() -> {
            UnifiedAccountTradeFragmentEntrust f = TradeTestSupport.find(page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentEntrust.class);
            return f != null && rows(f, R.id.rv_entrust) >= 1 ? f : null;
        }, WAIT);
        assertNotNull("orders tab lists the order", orders);
        // tradelist_futures_weituo_4 is the column titled 委托价; each of the stock's order rows must
        // show a non-empty price there.
        assertTrue("with its price under 委托价", TradeTestSupport.await(() -> {
            java.util.List<String> prices = cells(orders, R.id.rv_entrust, R.id.item_future_entrust_wrapper,
                    orders.getString(R.string.tradelist_futures_weituo_4), stock.getContractName());
            return !prices.isEmpty() && prices.stream().noneMatch(String::isEmpty);
        }, WAIT));
    }

    @Test
    public void thePriceStepsByTheTickOfTheTypedPricesTier() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        // Flooring keeps the typed prices whole, so price - 200 + 0.05 can be compared exactly.
        double price = Math.floor(StandInServers.price("CME", ES));
        StandInServers.pinPrice("CME", ES, price);
        // a contract with two tiers: below 价格分界 (FTickPrice) it moves by 0.05, above it by its 0.25
        com.dalverix.android.common.businessmodel.beans.ContractInfo contract = TradeTestSupport.futuresContract();
        // These setters change the contract before orderPage opens it, so the page uses the two
        // tiers: the boundary sits at price - 100, and 0.05 is the tick below it.
        contract.setFTickPrice(price - 100);
        contract.setFUpperTick2(0.05);
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(contract, UnifiedAccountTradetabFragment.class);
        EditText field = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(page.getView().findViewById(R.id.et_price_fivemarket)), WAIT);
        assertNotNull("the futures panel's price field shows", field);
        // a price typed below the boundary, the market above it: + steps by the lower tier's tick
        TradeTestSupport.typeOnKeypad(field, java.math.BigDecimal.valueOf(price - 200).stripTrailingZeros().toPlainString());
        TradeTestSupport.tap(page.getView().findViewById(R.id.tv_entrusprice_add));
        // For price 5000 the typed 4800 lies below the boundary at 4900, so + must give 4800.05,
        // not 4800.25.
        org.junit.Assert.assertEquals(price - 200 + 0.05, Double.parseDouble(field.getText().toString()), 1e-9);
    }

    @Test
    public void aSearchThatFindsNothingLeavesTheNextTouchToTheOrderForm() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), UnifiedAccountTradetabFragment.class);
        EditText search = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(page.getView().findViewById(R.id.et_search_fivemarket)), WAIT);
        assertNotNull("the futures panel's search field shows", search);
        TradeTestSupport.layout(search.getRootView());
        // Touch events need a time; the same uptime is used for down and up, making a tap.
        long t = android.os.SystemClock.uptimeMillis();
        // A tap at (1, 1) inside the search field gives it the focus before the text is set.
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // A code that matches no contract, so the search shows no result.
        search.setText("QXZQXZ");
        // Lets the search run and finish before the next touch.
        TradeTestSupport.idle(1_500);
        // no result: the count field's keypad opens on the first touch
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_count_fivemarket), "2");
    }

    @Test
    public void theChinaFuturesTabSignedInBesideTheUnifiedAccountIsCheckedAndHeadsItsPage() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        com.drateren.newmtrader.fragment.TraditionOrderTabFragment tabs = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(),
                com.drateren.newmtrader.fragment.TraditionOrderTabFragment.class);
        // The China futures tab is a RadioButton on the traditional order tab page.
        android.widget.RadioButton chinaFutures = tabs.getView().findViewById(R.id.fragment_tradition_tab_rb_cfutures_middle);
        TradeTestSupport.layout(chinaFutures.getRootView());
        TradeTestSupport.tap(chinaFutures);
        // not signed in to China futures: its login page opens; the first company, C3001
        com.drateren.newmtrader.activity.TradeLoginCFActivity login = TradeTestSupport.open(
                shadowOf(tabs.getActivity()).getNextStartedActivityForResult().intent, com.drateren.newmtrader.activity.TradeLoginCFActivity.class);
        // Lays out the login window so that its views can be tapped.
        TradeTestSupport.layout(login.getWindow().getDecorView());
        // tv_accounttype opens a company picker, started for a result.
        TradeTestSupport.tap(login.findViewById(R.id.tv_accounttype));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        android.os.Bundle company = new android.os.Bundle();
        // The first China futures trade address is passed under the key "tradeIpBean", both inside
        // the bundle and as the intent's extra.
        company.putSerializable("tradeIpBean", com.dalverix.android.common.db.manager.AccessDbManager.create(
                com.dalverix.android.common.db.beandao.TradeIpDao.class).getCFutureTradeIPList(false).get(0));
        // Feeds the result back as if the picker had returned it, so the login page has a company
        // set.
        shadowOf(login).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("tradeIpBean", company));
        TradeTestSupport.idle(300);
        ((EditText) login.findViewById(R.id.et_username)).setText("C3001");
        ((EditText) login.findViewById(R.id.et_password)).setText("333333");
        TradeTestSupport.tap(login.findViewById(R.id.btn_login));
        assertTrue("signed in to China futures", TradeTestSupport.await(() -> {
            // Any dialog is closed on each poll, so a prompt after the sign-in cannot hold the
            // flow.
            TradeTestSupport.closeDialogs();
            return com.dalverix.android.common.base.Global.isChinaFuturesLogin;
        }, WAIT));
        // the order page turns to its China futures page, page 1 of the unified set [unified, China futures]
        assertTrue("the China futures page shows", TradeTestSupport.await(() -> {
            // The China futures page is CFutureTab2TradeFragment inside the tab page's child
            // fragments; it must have a view that is shown.
            Fragment page = TradeTestSupport.find(tabs.getChildFragmentManager().getFragments(), com.drateren.newmtrader.fragment.trade.CFutureTab2TradeFragment.class);
            return page != null && page.getView() != null && page.getView().isShown();
        }, WAIT));
        TradeTestSupport.idle(500);
        // Checked only after the idle, so the tab state is read once the page change has run.
        assertTrue("its tab is the checked one", chinaFutures.isChecked());
        android.widget.TextView account = tabs.getView().findViewById(R.id.fragment_tradition_tab_tv_contractname);
        // The header must be shown and read exactly C3001, the China futures account just signed
        // in.
        assertTrue("the header shows the China futures account", TradeTestSupport.shown(account) != null && "C3001".contentEquals(account.getText()));
    }

    /** The cells under the column titled word of the tab's rows of that contract (in the list listId, a row's cells alternate with separators in rowId). */
    private static java.util.List<String> cells(Fragment tab, int listId, int rowId, String word, String name) {
        // Lays out the whole window, so that the list's rows and the title row are measured before
        // they are read.
        TradeTestSupport.layout(tab.getView().getRootView());
        android.view.ViewGroup titles = tab.getView().findViewById(R.id.ll_title);
        RecyclerView list = tab.getView().findViewById(listId);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            // The title check sits in the loop condition, so rows are scanned only under a title
            // holding word; cells are taken at i * 2 because separators sit between them.
            for (int r = 0; TradeTestSupport.withText(titles.getChildAt(i), word) != null && r < list.getChildCount(); r++) {
                android.view.ViewGroup row = list.getChildAt(r).findViewById(rowId);
                if (TradeTestSupport.withText(row, name) != null) out.add(((android.widget.TextView) row.getChildAt(i * 2)).getText().toString());
            }
        }
        // Empty when no title or row matches; callers poll until it fills.
        return out;
    }

    /** A limit buy from the shown order panel: price and quantity on the app's keypad, 买入, the confirmation window. */
    private static void buy(UnifiedAccountTradetabFragment page, double price, String count) throws InterruptedException {
        // The price is typed without trailing zeros, so a whole price such as 5010.0 is typed as
        // 5010.
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_price_fivemarket), java.math.BigDecimal.valueOf(price).stripTrailingZeros().toPlainString());
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_count_fivemarket), count);
        View buy = page.getView().findViewById(R.id.ll_buy_fivemarket);
        // The buy button must be shown and measured, so a click on a hidden panel cannot pass.
        assertTrue("买入 shows, with a size", buy.isShown() && buy.getWidth() > 0);
        buy.performClick();
        // Polls until the order check window has appeared and been confirmed; only then is the
        // order sent.
        assertTrue("the confirmation window opens", TradeTestSupport.await(TradeTestSupport::confirmOrderCheck, WAIT));
    }

    private static OrderResponseInfo pendingAt(TraderDataFeed futures, double price) {
        // The first pending order whose price is within 1e-9 of the given one is returned, or null
        // when there is none.
        for (OrderResponseInfo info : futures.getGuadanInfoList()) {
            if (Math.abs(Double.parseDouble(info.orderPrice) - price) < 1e-9) {
                return info;
            }
        }
        return null;
    }

    /** The fragments inside the page's UnifiedAccountTradeFragment. */
    private static java.util.List<Fragment> childFragments(UnifiedAccountTradetabFragment page) {
        java.util.List<Fragment> all = new java.util.ArrayList<>();
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            all.add(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return all;
    }
}
