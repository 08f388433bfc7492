package com.drateren.newmtrader.fragment.trade;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.trade.TradeListsTest;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job "Stock trade" and the stock part of "Holdings, orders, funds": the stock account S2001 signs
 * in from the trade tab; the detail page's trade button opens the stock order page
 * (StockTradOrderFragment). Each shown tab follows the account as it changes: the pending tab
 * lists a new order, modifies and cancels it from the row's menu, and drops an order when the
 * price reaches it and it fills; the fills tab names the stock's currency (币种) and follows the
 * next fill, the funds tab a sell's; the orders and hold tabs list them, the hold's floating profit
 * follows the quote (up when the price rises above the cost, down below it), and the hold row's
 * menu closes the position (a selling order that fills; the stock leaves the hold tab).
 * The orders tab reads the orders' states; the order checks say what is wrong with a quantity.
 * The funds tab's first row is the account's base-currency total, named by its currency, with its 可用资金.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StockOrderPageJobsTest {
    private static final long WAIT = 15_000;
    private static final String TENCENT = StandInServers.code("00700");
    private StockTraderDataFeed feed;
    private FragmentActivity activity;
    private StockTradOrderFragment page;
    private ContractInfo contract;

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    @Before
    public void signIn() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.STOCK, "S2001", "222222");
        feed = StockTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        assertTrue("signed in", await(() -> feed.isConnrcted() && feed.getFloatingProfit() != null));
        contract = AccessDbManager.create(StockDao.class).getContractInfoByStockNo("HKEX" + TENCENT);
        assertNotNull("the stand-in's stock is downloaded", contract);
        page = TradeTestSupport.orderPage(contract, StockTradOrderFragment.class);
        activity = page.getActivity();
    }

    @After
    public void signOut() {
        TradeTestSupport.signOutAll();
        StandInServers.pinPrice("HKEX", TENCENT, null);
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return TradeTestSupport.await(condition, WAIT);
    }

    private static int rows(StockTradOrderFragment page) {
        View view = page.getView();
        RecyclerView list = view == null ? null : view.findViewById(R.id.rv_hold);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private void order(String buySale, double price) throws InterruptedException {
        StockTraderOrder order = new StockTraderOrder(activity);
        order.traderOrderingCheck(false, 0, buySale, contract, "100", 100, String.valueOf(price), 3, 1,
                AccessDbManager.create(UpperTickDao.class).getExcListByupperTickCode(contract.getUpperTickCode()),
                Global.contractMarketMap.get("HKEX" + TENCENT), 0, false, true);
        // the confirmation is the order's TradeCheckWindow, added to the window manager
        assertTrue("the confirmation window opens", Global.isTradeCheckWindowShow && order.getTradeCheckWindow() != null);
        order.getTradeCheckWindow().getConfirmBtn().performClick();
    }

    @Test
    public void orderWaitsIsCancelledThenFillsIntoTheHoldsAndFunds() throws Exception {
        double price = StandInServers.price("HKEX", TENCENT);
        StandInServers.pinPrice("HKEX", TENCENT, price);

        page.getView().findViewById(R.id.tv_guadan).performClick();
        assertEquals(0, rows(page));
        order("1", price - 2);
        assertTrue("the shown pending tab lists it", await(() -> rows(page) == 1));
        // modified from the pending tab's row (its menu's 改单): the new price reaches the server
        rowButton(page, R.id.item_stocktrader_delegate_wrapper, R.id.item_stocktrader_delegate_btn_modified);
        PopupWindow modify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the modify window opens", modify);
        ((EditText) modify.getContentView().findViewById(R.id.dialog_edit_text_orderprice)).setText(String.format(Locale.US, "%.2f", price - 1.8));
        modify.getContentView().findViewById(R.id.dialog_btn_confirm).performClick();
        TradeTestSupport.confirmLatestDialog();
        assertTrue("modified", await(() -> !feed.getGuadanInfoList().isEmpty()
                && Math.abs(Double.parseDouble(feed.getGuadanInfoList().get(0).orderPrice) - (price - 1.8)) < 1e-6));
        rowButton(page, R.id.item_stocktrader_delegate_wrapper, R.id.item_stocktrader_delegate_btn_take_back);
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("cancelled", await(() -> rows(page) == 0));

        // waiting below the market, it fills when the price falls to it: it leaves the pending tab
        order("1", price - 2);
        assertTrue(await(() -> rows(page) == 1));
        StandInServers.pinPrice("HKEX", TENCENT, price - 2.5);
        assertTrue("the fill moves it out of the pending tab", await(() -> rows(page) == 0));
        StandInServers.pinPrice("HKEX", TENCENT, price);
        page.getView().findViewById(R.id.tv_deal).performClick();
        assertTrue("fills tab lists the fill", await(() -> rows(page) == 1));
        assertEquals("its 币种 names the stock's currency", "HKD", firstRowCell(R.id.ll_item_futures_filled, "币种"));
        String fills = texts(page);
        TradeListsTest.picture(activity, "stock_fills");
        order("1", price + 2);
        assertTrue("the shown fills tab follows the next fill", await(() -> !fills.equals(texts(page))));
        page.getView().findViewById(R.id.tv_fund).performClick();
        assertTrue("funds tab lists the account", await(() -> rows(page) >= 1));
        assertNotNull("its columns have titles", TradeTestSupport.withText(page.getView(), "总资金"));
        String funds = texts(page);
        order("2", price - 2);
        assertTrue("the shown funds tab follows a sell's fill", await(() -> !funds.equals(texts(page))));
        page.getView().findViewById(R.id.tv_hold).performClick();
        assertTrue("hold tab lists the stock", await(() -> rows(page) >= 1));
        assertNotNull("its columns have titles", TradeTestSupport.withText(page.getView(), "持仓量"));
        page.getView().findViewById(R.id.tv_entrust).performClick();
        assertTrue("orders tab lists the four orders", await(() -> rows(page) == 4));
        // their states read as states
        RecyclerView orders = page.getView().findViewById(R.id.rv_hold);
        assertTrue("a cancelled and a filled order", await(() -> {
            TradeTestSupport.layout(orders);
            return TradeTestSupport.withText(orders, "已撤单") != null && TradeTestSupport.withText(orders, "完全成交") != null;
        }));
        TradeListsTest.picture(activity, "stock_orders");
        page.getView().findViewById(R.id.tv_hold).performClick();

        // floating profit follows the quote
        StandInServers.pinPrice("HKEX", TENCENT, price + 20);
        assertTrue("profit when the price is above the cost", await(() -> holdProfit() > 0));
        StandInServers.pinPrice("HKEX", TENCENT, price - 20);
        assertTrue("loss when the price is below the cost", await(() -> holdProfit() < 0));


        // closed at the opposite price from the hold row's menu (对价平仓): after the confirmation a sell fills
        page.getView().findViewById(R.id.tv_hold).performClick();
        assertTrue(await(() -> rows(page) == 1));
        long sells = sells();
        rowButton(page, R.id.item_stocktrader_hold_wrapper, R.id.item_stocktrader_holder_btn_compare_price);
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("the closing sell fills", await(() -> sells() == sells + 1));
        assertTrue("the closed stock leaves the hold tab", await(() -> rows(page) == 0));
    }

    private long sells() {
        return feed.getChengjiaoInfoList(false) == null ? 0
                : feed.getChengjiaoInfoList(false).stream().filter(f -> "2".equals(f.buySale)).count();
    }

    /** Taps the first row of the page's list (unless its menu is open), then the menu's button: both show, with a size. */
    private static void rowButton(StockTradOrderFragment page, int rowId, int buttonId) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(R.id.rv_hold);
        TradeTestSupport.layout(list.getRootView());
        View open = list.findViewHolderForAdapterPosition(0).itemView.findViewById(buttonId);
        if (!open.isShown()) {
            tapShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(rowId));
        }
        View button = TradeTestSupport.runUntil(() -> {
            TradeTestSupport.layout(list.getRootView());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            View b = row == null ? null : row.itemView.findViewById(buttonId);
            return b != null && b.isShown() ? b : null;
        }, 2_000);
        assertNotNull("the row's menu shows", button);
        tapShown(button);
    }

    private static void tapShown(View view) {
        assertTrue("shown, with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    @Test
    public void orderQuantityChecksSayWhatIsWrong() throws Exception {
        View panel = page.getView();
        ((EditText) panel.findViewById(R.id.et_price_fivemarket)).setText(String.valueOf(StandInServers.price("HKEX", TENCENT)));
        ((EditText) panel.findViewById(R.id.et_count_fivemarket)).setText("0");
        TradeTestSupport.layout(panel.getRootView());
        tapShown(panel.findViewById(R.id.ll_buy_fivemarket));
        assertTrue(ShadowToast.showedToast("委托数量须大于0"));
        // a lot is 100 shares
        ((EditText) panel.findViewById(R.id.et_count_fivemarket)).setText("150");
        tapShown(panel.findViewById(R.id.ll_buy_fivemarket));
        assertTrue(ShadowToast.showedToast("委托数量须为每手股数的整数倍"));
    }

    @Test
    public void aWarrantsFillNamesItsCurrency() throws Exception {
        // another account: the other tests count S2001's fills and orders
        TradeTestSupport.signOutAll();
        TradeTestSupport.signIn(TradeTestSupport.STOCK, "S4201", "442222");
        String warrant = StandInServers.code("12345");
        ContractInfo info = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo("HKEX" + warrant);
        assertNotNull("the stand-in's warrant is downloaded", info);
        page = TradeTestSupport.orderPage(info, StockTradOrderFragment.class);
        View panel = page.getView();
        // a lot is 1000 warrants; bought above the market, it fills
        ((EditText) panel.findViewById(R.id.et_price_fivemarket)).setText(String.format(Locale.US, "%.3f", StandInServers.price("HKEX", warrant) + 0.05));
        ((EditText) panel.findViewById(R.id.et_count_fivemarket)).setText("1000");
        TradeTestSupport.layout(panel.getRootView());
        tapShown(panel.findViewById(R.id.ll_buy_fivemarket));
        assertTrue("the order check window confirms it", await(TradeTestSupport::confirmOrderCheck));
        tapShown(panel.findViewById(R.id.tv_deal));
        assertTrue("the fill's 币种 names the warrant's currency", await(() -> "HKD".equals(firstRowCell(R.id.ll_item_futures_filled, "币种"))));
    }

    @Test
    public void aHeldUsStockIsSoldAfterTheHoldingPrompt() throws Exception {
        // another account: the other tests count S2001's fills and orders
        TradeTestSupport.signOutAll();
        TradeTestSupport.signIn(TradeTestSupport.STOCK, "S4201", "442222");
        feed = StockTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        String apple = StandInServers.code("AAPL");
        ContractInfo info = AccessDbManager.create(StockDao.class).getContractInfoByStockNo("NASD" + apple);
        assertNotNull("the stand-in's US stock is downloaded", info);
        page = TradeTestSupport.orderPage(info, StockTradOrderFragment.class);
        View panel = page.getView();
        double price = StandInServers.price("NASD", apple);
        // bought above the market, it fills into the holding
        ((EditText) panel.findViewById(R.id.et_price_fivemarket)).setText(String.format(Locale.US, "%.2f", price + 1));
        ((EditText) panel.findViewById(R.id.et_count_fivemarket)).setText("1");
        TradeTestSupport.layout(panel.getRootView());
        tapShown(panel.findViewById(R.id.ll_buy_fivemarket));
        assertTrue(await(TradeTestSupport::confirmOrderCheck));
        assertTrue("held", await(() -> held(apple) == 1));
        // sold below the market: the page asks about the holding once; confirmed, the sell goes out and fills
        ((EditText) panel.findViewById(R.id.et_price_fivemarket)).setText(String.format(Locale.US, "%.2f", price - 1));
        tapShown(panel.findViewById(R.id.ll_sale_fivemarket));
        assertTrue("the holding's prompt", await(TradeTestSupport::confirmLatestDialog));
        assertTrue("then the order check window", await(TradeTestSupport::confirmOrderCheck));
        assertTrue("the sell fills", await(() -> held(apple) == 0));
    }

    private int held(String code) {
        int held = 0;
        for (UnifiedResponseInfoHold hold : feed.getFloatingProfit().getChicangList2()) {
            if (code.equals(hold.contractNo) && hold instanceof HoldResponseInfoStock) {
                held += TradeUtil.getStockTradeHoldNum((HoldResponseInfoStock) hold);
            }
        }
        return held;
    }

    @Test
    public void fundsTabShowsTheUsableFunds() throws Exception {
        TradeTestSupport.layout(page.getView().getRootView());
        tapShown(page.getView().findViewById(R.id.tv_fund));
        // the first row is the account's total in the base currency: its 可用资金 is an amount
        assertTrue("可用资金 shows the usable funds", await(() -> {
            String cell = firstRowCell(R.id.ll_item_stock_fund, "可用资金");
            return cell != null && !cell.isEmpty() && Double.parseDouble(cell.replace(",", "")) > 0;
        }));
        assertEquals("its 币种 names the base currency", "基币-USD", firstRowCell(R.id.ll_item_stock_fund, "币种"));
        TradeListsTest.picture(activity, "stock_funds");
    }

    /** The text of the list's first row (its cells in rowId, alternating with separators) under the column with that title, or null. */
    private String firstRowCell(int rowId, String title) {
        android.view.ViewGroup titles = page.getView().findViewById(R.id.ll_title);
        RecyclerView list = page.getView().findViewById(R.id.rv_hold);
        TradeTestSupport.layout(list.getRootView());
        for (int i = 0; i < titles.getChildCount() && list.getChildCount() > 0; i++) {
            if (TradeTestSupport.withText(titles.getChildAt(i), title) != null) {
                android.view.ViewGroup row = list.getChildAt(0).findViewById(rowId);
                return ((android.widget.TextView) row.getChildAt(i * 2)).getText().toString();
            }
        }
        return null;
    }

    private static String texts(StockTradOrderFragment page) {
        return TradeTestSupport.texts(page.getView().findViewById(R.id.rv_hold));
    }

    private double holdProfit() {
        for (UnifiedResponseInfoHold hold : feed.getFloatingProfit().getChicangList2()) {
            if (TENCENT.equals(hold.contractNo) && hold instanceof HoldResponseInfoStock) {
                return ((HoldResponseInfoStock) hold).floatProfit;
            }
        }
        return 0;
    }
}
