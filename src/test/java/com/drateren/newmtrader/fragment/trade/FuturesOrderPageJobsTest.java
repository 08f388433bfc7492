/*
 * Drives the futures order page end to end under Robolectric at a phone-sized Chinese
 * configuration, acting as a user through the form, the app's keypad, row menus and dialogs. The
 * trading servers start once for the class. Each test signs F1001 in, waits for the feed, and
 * opens FuturesTradOrderFragment on the downloaded contract. Results are checked two ways: against
 * the feed's lists, and against the rows the tab fragments' RecyclerViews show. Both update
 * asynchronously, so nearly every check polls through await with WAIT, and tab/shown find the
 * visible child fragment after a bottom-tab click. Server state outlives each test, so counts are
 * taken as deltas from a value read before acting.
 */
package com.drateren.newmtrader.fragment.trade;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.ZhiYingSunSetActivity;
import com.drateren.newmtrader.fragment.zhiyingsun.YingsunHasTriggerFragment;
import com.drateren.newmtrader.fragment.zhiyingsun.YingsunNotTriggerFragment;
import com.drateren.newmtrader.module.accounttab.AccountMoneyDetailActivity;
import com.drateren.newmtrader.module.accounttab.fragment.AccountChiCangFragment;
import com.drateren.newmtrader.module.accounttab.fragment.AccountGuaDanFragment;
import com.drateren.newmtrader.module.accounttab.fragment.AccountTabFragment;
import com.drateren.beans.OrderStatusInfo;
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


import java.util.List;
import java.util.function.Predicate;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job "Futures trade" and the futures part of "Holdings, orders, funds": the futures account
 * F1001 signs in from the trade tab; the detail page's trade button opens the futures order page
 * (FuturesTradOrderFragment). An order placed from the page's form (keypad, 买入, its confirmation window)
 * shows in the page's orders and pending tabs (each tab's first row shows its name, price and quantity
 * under their titles on a phone's width), is modified and cancelled from its row's menu in the
 * pending tab, and a marketable order fills into the fills, hold and funds tabs and is closed from
 * its hold row's menu; the trade tab's account page lists
 * the pending order and the position (a tapped position opens its contract's detail page) and
 * opens the funds per currency. An HKD future (HSI) is ordered and fills, its fill reading HKD, its
 * P/L and margin in the funds tab's HKD row and, at the rate, in 资金详情's base column (as its
 * 权益 and 动态权益 are the currencies' at their rates). A stop order is set,
 * listed (untriggered, with its trigger) and deleted. A stop-loss / take-profit is set on a holding
 * from its row's menu, listed as not triggered (its values under their words) on the me tab's page, cancelled there, and another
 * one closes the position when the price reaches it. The order rules refuse an empty or too long
 * quantity with the code's own messages. The page's exchange tag reads on its background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class FuturesOrderPageJobsTest {
    /**
     * Code of the ES contract on the servers, read once; used to read its price, pin it and
     * release the pin.
     */
    private static final String ES = StandInServers.code("ES");
    /**
     * Upper bound in milliseconds for every await, runUntil and tab lookup in this class.
     */
    private static final long WAIT = 15_000;
    /**
     * The app's trader data feed instance; its pending, fill and order lists are what the screens
     * are compared against.
     */
    private TraderDataFeed feed;
    private FragmentActivity activity;
    /**
     * The order page under test; the HKD test replaces it with a page for another contract.
     */
    private FuturesTradOrderFragment page;
    private MainActivity main;
    private ContractInfo contract;

    /**
     * Runs once before all tests, so orders and positions left on the servers carry over from test
     * to test.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    /**
     * Runs once after the last test of the class.
     */
    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    /**
     * Every test starts signed in with a fresh order page; the await fails early if the feed never
     * connects or never gets its getJibiInfo data.
     */
    @Before
    public void signIn() throws Exception {
        main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F1001", "111111");
        feed = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        assertTrue("signed in", await(() -> feed.isConnrcted() && feed.getJibiInfo() != null));
        contract = TradeTestSupport.futuresContract();
        assertNotNull("the stand-in's futures contract is downloaded", contract);
        page = TradeTestSupport.orderPage(contract, FuturesTradOrderFragment.class);
        activity = page.getActivity();
    }

    /**
     * Passing null releases the ES pin so its price moves again for the next test; the HKD test
     * releases its own contract's pin itself.
     */
    @After
    public void signOut() {
        TradeTestSupport.signOutAll();
        StandInServers.pinPrice("CME", ES, null);
    }

    /** Clicks one of the order page's bottom tabs and returns the fragment it shows. */
    private <T extends Fragment> T tab(int tabId, Class<T> type) throws InterruptedException {
        // The click only asks for the tab; its fragment is attached and shown later, hence the
        // polling through runUntil.
        page.getView().findViewById(tabId).performClick();
        T f = TradeTestSupport.runUntil(() -> shown(page.getChildFragmentManager().getFragments(), type), WAIT);
        assertNotNull(f);
        return f;
    }

    /** The fragment of that type whose view shows (the page keeps a hidden one of some tabs). */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(List<Fragment> fragments, Class<T> type) {
        // Depth-first: each fragment is tested before its own children, then the next sibling, so
        // an outer visible match wins over a nested one.
        for (Fragment f : fragments) {
            // isShown also needs every ancestor visible, which rules out the hidden instances the
            // page keeps.
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                return (T) f;
            }
            T inner = shown(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Adapter item count, or -1 while the fragment has no view or the list or its adapter is
     * missing, so a "== 0" check cannot pass before the list exists.
     */
    private static int rows(Fragment fragment, int recyclerId) {
        View view = fragment.getView();
        RecyclerView list = view == null ? null : view.findViewById(recyclerId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return TradeTestSupport.await(condition, WAIT);
    }

    /**
     * Places a one-lot limit order from the page's form, as a user does: quantity and price typed
     * on the app's keypad, 买入 or 卖出 tapped, the confirmation window's 确定 pressed.
     */
    private void placeOrder(String buySale, Number price) throws InterruptedException {
        // Typing goes through TradeTestSupport.typeOnKeypad into the count and price fields, so
        // the same keypad path as a user's is exercised.
        View form = page.getView();
        TradeTestSupport.typeOnKeypad(form.findViewById(R.id.et_count_fivemarket), "1");
        TradeTestSupport.typeOnKeypad(form.findViewById(R.id.et_price_fivemarket), String.valueOf(price));
        // Any buySale other than TRADE_BUYSALE_BUY taps the sell area.
        TradeTestSupport.tapShown(form.findViewById(Constants.TRADE_BUYSALE_BUY.equals(buySale) ? R.id.ll_buy_fivemarket : R.id.ll_sale_fivemarket));
        // confirmOrderCheck is retried by await until the window is there and has been confirmed.
        assertTrue("the confirmation window opens and is confirmed", await(TradeTestSupport::confirmOrderCheck));
    }

    @Test
    public void orderIsPlacedModifiedCancelledAndFilled() throws Exception {
        // Pinning the current price keeps the market still, so price - 10 stays below it and price
        // + 10 above it for the whole test.
        double price = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, price);

        int before = feed.getGuadanInfoList().size(); // the class's servers keep earlier tests' orders
        // placed below the market: it waits in the pending and orders tabs
        placeOrder(Constants.TRADE_BUYSALE_BUY, price - 10);
        FuturesTradePageOrderEntrustFragment orders = tab(R.id.tv_entrust, FuturesTradePageOrderEntrustFragment.class);
        assertTrue("orders tab lists it", await(() -> rows(orders, R.id.rv_entrust) >= 1));
        assertTrue("a phone shows its name, price and quantity", TradeListsTest.onPhone(orders, R.id.ll_title, R.id.rv_entrust, R.id.item_future_entrust_wrapper,
                R.string.tradelist_futures_weituo_0, R.string.tradelist_futures_weituo_4, R.string.tradelist_futures_weituo_5));
        TradeListsTest.picture(activity, "futures_orders");
        FuturesTradePageOrderGuadanFragment pending = tab(R.id.tv_guadan, FuturesTradePageOrderGuadanFragment.class);
        // An exact count: the leftovers plus this order, e.g. 2 left from earlier tests gives 3.
        assertTrue("pending tab lists it", await(() -> rows(pending, R.id.rv_guadan) == before + 1));
        assertTrue(TradeListsTest.onPhone(pending, R.id.ll_title, R.id.rv_guadan, R.id.item_future_suspend_wrapper,
                R.string.tradelist_futures_guadan_0, R.string.tradelist_futures_guadan_3, R.string.tradelist_futures_guadan_4));

        // modified from the pending tab's row (its menu's 改单): the new price reaches the server
        OrderResponseInfo working = pendingAt(price - 10);
        TradeTestSupport.rowButton(pending, R.id.rv_guadan, order(working.systemNo), R.id.item_future_suspend_wrapper, R.id.item_future_suspend_btn_modified);
        // The modify form is a PopupWindow, so it is taken from Robolectric's latest popup rather
        // than from the dialogs.
        PopupWindow modify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the modify window opens", modify);
        String newPrice = String.valueOf(price - 9);
        ((EditText) modify.getContentView().findViewById(R.id.dialog_edit_text_orderprice)).setText(newPrice);
        modify.getContentView().findViewById(R.id.dialog_btn_confirm).performClick();
        // Both the new price and the same systemNo are required, so an order at the new price with
        // another number would not pass.
        assertTrue("modified", await(() -> pendingAt(price - 9) != null
                && working.systemNo.equals(pendingAt(price - 9).systemNo)));

        // cancelled from the pending tab's row (撤单), after the order object's confirmation
        TradeTestSupport.rowButton(pending, R.id.rv_guadan, order(pendingAt(price - 9).systemNo), R.id.item_future_suspend_wrapper, R.id.item_future_suspend_btn_take_back);
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        // Back to the count read before the order was placed.
        assertTrue("cancelled", await(() -> rows(pending, R.id.rv_guadan) == before));

        // a marketable order fills: it shows in the hold and funds tabs
        int filledBefore = feed.getChengjiaoInfoList().size();
        placeOrder(Constants.TRADE_BUYSALE_BUY, price + 10);
        assertTrue("filled", await(() -> feed.getChengjiaoInfoList().size() == filledBefore + 1));
        FuturesTradePageOrderDealFragment fills = tab(R.id.tv_deal, FuturesTradePageOrderDealFragment.class);
        assertTrue("fills tab lists the fill", await(() -> rows(fills, R.id.rv_deal) >= 1));
        assertTrue(TradeListsTest.onPhone(fills, R.id.ll_title_futures_filled, R.id.rv_deal, R.id.ll_item_futures_filled,
                R.string.tradelist_futures_fill_heji_0, R.string.tradelist_futures_fill_heji_2, R.string.tradelist_futures_fill_heji_3));
        // cell reads the fills tab's first row under the 币种 title, so it stays null until that row
        // is laid out.
        assertTrue("its 币种 names the contract's currency (from the fee list)", await(() -> "USD".equals(
                cell(fills, R.id.ll_title_futures_filled, R.id.rv_deal, R.id.ll_item_futures_filled, R.string.tradelist_futures_fill_heji_5))));
        TradeListsTest.picture(activity, "futures_fills");
        FuturesTradePageOrderHoldFragment hold = tab(R.id.tv_hold, FuturesTradePageOrderHoldFragment.class);
        assertTrue("hold tab lists the position", await(() -> rows(hold, R.id.rv_hold) >= 1));
        // The feed's hold list, not the shown rows, must hold exactly the one position.
        assertEquals(1, hold.getHoldList().size());
        assertNotNull("its columns have titles", TradeTestSupport.withText(hold.getView(), "持仓/可平"));
        assertTrue(TradeListsTest.onPhone(hold, R.id.ll_title, R.id.rv_hold, R.id.item_futuretrader_hold_wrapper,
                R.string.tradelist_futures_hold_0, R.string.tradelist_futures_hold_2, R.string.tradelist_futures_hold_4));
        // closed at the market from the hold row's menu (市价平仓): after the confirmation a sell fills
        long sellsBefore = sells();
        // Hold rows carry OrderStatusInfo, so the row is picked by contract number rather than by
        // systemNo.
        TradeTestSupport.rowButton(hold, R.id.rv_hold, o -> contract.getContractNo().equals(((OrderStatusInfo) o).contractNo), R.id.item_futuretrader_hold_wrapper, R.id.item_futuretrader_holder_btn_market_price);
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("the closing sell fills", await(() -> sells() == sellsBefore + 1));
        // Zero, not -1: the list still exists and is empty.
        assertTrue("the closed position leaves the hold tab", await(() -> rows(hold, R.id.rv_hold) == 0));
        FuturesTradePageOrderFundFragment funds = tab(R.id.tv_fund, FuturesTradePageOrderFundFragment.class);
        // The funds tab is checked after the close, when the account's row is still listed.
        assertTrue("funds tab lists the account", await(() -> rows(funds, R.id.rv_fund) >= 1));
        assertNotNull("its columns have titles", TradeTestSupport.withText(funds.getView(), "可用资金"));
        assertTrue("over their cells", TradeListsTest.onPhone(funds, R.id.ll_title_fund, R.id.rv_fund, R.id.ll_item_futures_fund,
                R.string.tradelist_futures_fund_0, R.string.tradelist_futures_fund_1));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // its picture
    public void exchangeTagReadsOnItsBackground() throws Exception {
        // shown returns the tag only if it is visible on screen.
        android.widget.TextView tag = TradeTestSupport.shown(activity.findViewById(R.id.fragment_tradition_tab_tv_exchangeno));
        assertEquals("beside the contract's name", "CME", tag.getText().toString());
        TradeListsTest.picture(activity, "order_page");
        // The background is cast to GradientDrawable; its default colour is the paper the text
        // colour is measured against.
        int ink = tag.getCurrentTextColor(), paper = ((android.graphics.drawable.GradientDrawable) tag.getBackground()).getColor().getDefaultColor();
        // contrast compares the two colours as a ratio; e.g. 2.9 fails and 3.0 passes.
        assertTrue("contrast of at least 3:1", com.drateren.newmtrader.other.FeedbackPagesTest.contrast(ink, paper) >= 3);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // its pictures
    public void anHkdFutureIsOrderedItsFillReadsHkdAndTheFundsCountItAtTheRate() throws Exception {
        String hsi = StandInServers.code("HSI");
        // Rounded because the keypad types the price as given, and a whole number needs no decimal
        // places.
        long price = Math.round(StandInServers.price("HKEX", hsi)); // typed whole: its tick is 1
        StandInServers.pinPrice("HKEX", hsi, (double) price);
        // A second order page, for the contract stored under exchange plus code, replaces the one
        // signIn opened; from here page and activity point to it, so placeOrder and tab act on it.
        page = TradeTestSupport.orderPage(com.dalverix.android.common.db.manager.AccessDbManager.create(
                com.dalverix.android.common.db.beandao.FuturesDao.class).getContractInfoByPrimaryKey("HKEX" + hsi), FuturesTradOrderFragment.class);
        activity = page.getActivity();
        int filledBefore = feed.getChengjiaoInfoList().size();
        placeOrder(Constants.TRADE_BUYSALE_BUY, price + 10);
        assertTrue("filled", await(() -> feed.getChengjiaoInfoList().size() == filledBefore + 1));
        FuturesTradePageOrderDealFragment fills = tab(R.id.tv_deal, FuturesTradePageOrderDealFragment.class);
        // Laid out on each poll so the fills list's rows are measured and isShown can hold; any
        // visible view reading HKD passes.
        assertTrue("its fill's 币种 reads HKD", await(() -> {
            TradeTestSupport.layout(activity.getWindow().getDecorView());
            return TradeTestSupport.shown(TradeTestSupport.withText(fills.getView().findViewById(R.id.rv_deal), "HKD")) != null;
        }));
        StandInServers.pinPrice("HKEX", hsi, price - 20.0); // a loss
        Fragment funds = tab(R.id.tv_fund, FuturesTradePageOrderFundFragment.class);
        // After the fall, 浮动盈亏 must read below zero and 持仓保证金 above zero; number() gives 0 for a
        // missing cell, so both stay false until the HKD row is drawn.
        assertTrue("the funds tab's HKD row shows its 浮动盈亏 and 持仓保证金", await(() -> number(fundsCell(funds, "HKD", R.string.tradelist_futures_fund_5)) < 0
                && number(fundsCell(funds, "HKD", R.string.tradelist_futures_fund_3)) > 0));
        TradeListsTest.picture(activity, "futures_funds");
        // The detail button belongs to the main activity, whose window is laid out first so
        // tapShown can find it visible.
        TradeTestSupport.layout(main.getWindow().getDecorView());
        TradeTestSupport.tapShown(main.findViewById(R.id.tvDetail));
        AccountMoneyDetailActivity detail = TradeTestSupport.open(TradeTestSupport.nextStarted(), AccountMoneyDetailActivity.class);
        // Four columns are checked one at a time, each polling baseIsTheCurrenciesAtTheirRates for
        // that column's title.
        for (int title : new int[]{R.string.tradelist_futures_fund_6, R.string.tradelist_futures_fund_23, R.string.tradelist_futures_fund_5, R.string.tradelist_futures_fund_3}) {
            assertTrue("资金详情's base " + detail.getString(title) + " is the currencies' at their rates",
                    await(() -> TradeTestSupport.baseIsTheCurrenciesAtTheirRates(detail, detail.getString(title))));
        }
        TradeListsTest.picture(detail, "futures_funds_detail");
        // Sold 30 below the pinned price, so it fills at once and closes the one-lot long; it is
        // the second fill since filledBefore.
        placeOrder(Constants.TRADE_BUYSALE_SALE, price - 30); // closed again
        assertTrue(await(() -> feed.getChengjiaoInfoList().size() == filledBefore + 2));
        // Released here because signOut releases only the ES pin.
        StandInServers.pinPrice("HKEX", hsi, null);
    }

    @Test
    public void emptyQuantityIsRefusedWithTheCodesMessage() throws Exception {
        // The order check is called directly, not through the form; the fifth argument is the
        // quantity, empty first, then ten digits.
        TraderOrder order = new TraderOrder(activity);
        int before = feed.getWeituoInfoList().size();
        order.traderOrderingCheck(String.valueOf(StandInServers.price("CME", ES)), "", 1, Constants.TRADE_BUYSALE_BUY, "", 1, true);
        // ShadowToast matches the exact text of the app's own string resource.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.orderpage_entrustnum_null)));
        order.traderOrderingCheck(String.valueOf(StandInServers.price("CME", ES)), "", 1, Constants.TRADE_BUYSALE_BUY, "1234567890", 1, true);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.orderpage_entrustnum_toobig)));
        // Half a second of idling gives any request that was sent time to reach the feed before
        // the counts are compared.
        TradeTestSupport.idle(500);
        // The order list size is unchanged, so neither refused check sent an order.
        assertEquals("nothing was sent", before, feed.getWeituoInfoList().size());
    }

    @Test
    public void stopOrderIsSetListedAndDeleted() throws Exception {
        TraderOrder order = new TraderOrder(activity);
        double price = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, price);
        // The quote must be in Global.contractMarketMap, keyed by exchange plus contract number,
        // before the order check runs.
        assertTrue("the order page has the quote", await(() -> Global.contractMarketMap.containsKey(contract.getExchangeNo() + contract.getContractNo())));
        FuturesTradePageOrderGuadanFragment pending = tab(R.id.tv_guadan, FuturesTradePageOrderGuadanFragment.class);

        // a buy stop-limit (price type 3): triggers at price + 10, limit price + 11
        order.traderOrderingCheck(String.valueOf(price + 11), String.valueOf(price + 10), 3, Constants.TRADE_BUYSALE_BUY, "1", 1, true);
        // The check only opens the confirmation window; the test presses its confirm button
        // itself.
        assertTrue("the confirmation window opens", Global.isTradeCheckWindowShow && order.getTradeCheckWindow() != null);
        order.getTradeCheckWindow().getConfirmBtn().performClick();
        // Polled by its limit price until the feed lists it as pending.
        OrderResponseInfo stop = TradeTestSupport.runUntil(() -> pendingAt(price + 11), WAIT);
        assertNotNull("working, not triggered", stop);
        assertTrue("the pending tab lists it", await(() -> lists(pending, R.id.rv_guadan, order(stop.systemNo))));
        // The trigger price comes back as a string; it is compared within 1e-9.
        assertEquals(price + 10, Double.parseDouble(stop.triggerPrice), 1e-9);

        TradeTestSupport.rowButton(pending, R.id.rv_guadan, order(stop.systemNo), R.id.item_future_suspend_wrapper, R.id.item_future_suspend_btn_take_back);
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        // Gone from both the feed and the pending tab's adapter data.
        assertTrue("deleted", await(() -> pendingAt(price + 11) == null && !lists(pending, R.id.rv_guadan, order(stop.systemNo))));
        // No fill carries the stop's systemNo, so the deletion happened before any trigger.
        assertTrue("it never filled", feed.getChengjiaoInfoList().stream().noneMatch(f -> stop.systemNo.equals(f.systemNo)));
    }

    @Test
    public void accountTabListsThePendingOrderThePositionAndTheFunds() throws Exception {
        double price = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, price);
        placeOrder(Constants.TRADE_BUYSALE_BUY, price - 10);
        assertTrue(await(() -> pendingAt(price - 10) != null));
        // Kept by systemNo to find the order in the account page's list.
        String waiting = pendingAt(price - 10).systemNo;

        // back on the main screen, the trade tab's account page: its pending page
        AccountTabFragment.VM account = new ViewModelProvider(main).get(AccountTabFragment.VM.class);
        TradeTestSupport.withText(main.getWindow().getDecorView(), main.getString(R.string.title_pending)).performClick();
        AccountGuaDanFragment pendingPage = TradeTestSupport.runUntil(() -> TradeTestSupport.find(main, AccountGuaDanFragment.class), WAIT);
        assertNotNull(pendingPage);
        assertTrue("its pending page lists the order", await(() -> {
            List<OrderResponseInfo> list = account.getInternationalFuturesGuadanListLiveData().getValue();
            return list != null && list.stream().anyMatch(o -> waiting.equals(o.systemNo))
                    && rows(pendingPage, R.id.recyclerView) == list.size();
        }));

        // filled: its hold page lists the position
        placeOrder(Constants.TRADE_BUYSALE_BUY, price + 10);
        TradeTestSupport.withText(main.getWindow().getDecorView(), main.getString(R.string.title_hold)).performClick();
        // Found without polling, right after the hold title's click.
        AccountChiCangFragment holdPage = TradeTestSupport.find(main, AccountChiCangFragment.class);
        assertNotNull(holdPage);
        assertTrue("its hold page lists the position", await(() -> {
            List<OrderStatusInfo> list = account.getInternationalFuturesHoldListLiveData().getValue();
            return list != null && list.stream().anyMatch(h -> contract.getContractNo().equals(h.contractNo))
                    && rows(holdPage, R.id.recyclerView) >= list.size();
        }));
        // a tapped position opens its contract's detail page, to trade or close it there
        RecyclerView holds = holdPage.getView().findViewById(R.id.recyclerView);
        TradeTestSupport.layout(main.getWindow().getDecorView());
        // The window is laid out first so position 0 has a view holder to tap.
        holds.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity.class.getName(),
                TradeTestSupport.nextStarted().getComponent().getClassName());
        // The tap leaves the tapped contract first in Global.gContractInfoList.
        assertEquals(contract.getContractNo(), Global.gContractInfoList.get(0).getContractNo());
        // closed from the order page's hold row: the account page's hold list gives way to its empty page
        FuturesTradePageOrderHoldFragment hold = tab(R.id.tv_hold, FuturesTradePageOrderHoldFragment.class);
        // Exactly one row, the long position this test opened.
        assertTrue(await(() -> rows(hold, R.id.rv_hold) == 1));
        TradeTestSupport.rowButton(hold, R.id.rv_hold, o -> contract.getContractNo().equals(((OrderStatusInfo) o).contractNo), R.id.item_futuretrader_hold_wrapper, R.id.item_futuretrader_holder_btn_market_price);
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("the closed position leaves the account page's hold list", await(() -> {
            List<OrderStatusInfo> list = account.getInternationalFuturesHoldListLiveData().getValue();
            // shown(holds) is null once the list itself is no longer visible, giving way to the
            // empty page.
            return list != null && list.isEmpty() && TradeTestSupport.shown(holds) == null;
        }));

        // the header's detail opens the funds per currency
        TradeTestSupport.tapShown(main.findViewById(R.id.tvDetail));
        // open takes the next started intent and brings up that activity.
        AccountMoneyDetailActivity funds = TradeTestSupport.open(TradeTestSupport.nextStarted(), AccountMoneyDetailActivity.class);
        assertTrue("the funds page heads a column with the account's currency", await(() -> {
            android.view.ViewGroup titles = funds.findViewById(R.id.llHorizontalTitleHolder);
            // Each title child carries a tv_title1; any one reading USD passes.
            for (int i = 0; i < titles.getChildCount(); i++) {
                android.widget.TextView title = titles.getChildAt(i).findViewById(R.id.tv_title1);
                if (title != null && "USD".equals(title.getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
    }

    private static boolean lists(Fragment tab, int listId, Predicate<Object> item) {
        // Looks at the adapter's data, not the laid-out rows, so an item scrolled off screen still
        // counts.
        RecyclerView list = tab.getView().findViewById(listId);
        // The adapter is cast to CommonAdapter; any other adapter type throws ClassCastException
        // here.
        return list.getAdapter() != null && ((CommonAdapter<?>) list.getAdapter()).getDatas().stream().anyMatch(item);
    }

    /** The order with that system number, as a list holds it (the feed replaces its objects as updates come). */
    private static Predicate<Object> order(String systemNo) {
        // An item that is not an OrderResponseInfo makes this cast throw.
        return o -> systemNo.equals(((OrderResponseInfo) o).systemNo);
    }


    /** ES pinned at that price and bought 10 above it, so it fills; the hold tab, once it lists the long position. */
    private FuturesTradePageOrderHoldFragment longPosition(double price) throws InterruptedException {
        StandInServers.pinPrice("CME", ES, price);
        placeOrder(Constants.TRADE_BUYSALE_BUY, price + 10);
        FuturesTradePageOrderHoldFragment hold = tab(R.id.tv_hold, FuturesTradePageOrderHoldFragment.class);
        // Exactly one row, so later helpers that read position 0 read this position.
        assertTrue("a long position", await(() -> rows(hold, R.id.rv_hold) == 1));
        return hold;
    }

    private long sells() {
        // Counted from the feed's fills by buySale, not from the screen.
        return feed.getChengjiaoInfoList().stream().filter(f -> Constants.TRADE_BUYSALE_SALE.equals(f.buySale)).count();
    }

    @Test
    public void stopLossTakeProfitIsSetOnAHoldingListedCancelledAndTriggered() throws Exception {
        double price = StandInServers.price("CME", ES);
        FuturesTradePageOrderHoldFragment hold = longPosition(price);

        // Neither price typed: the form is confirmed empty and must be refused with a toast.
        setYingSun(hold, null, null);
        assertTrue("without prices it is refused in words that say so", await(() -> ShadowToast.showedToast("请设置止损价或止盈价")));
        // Stop-loss 20 below and take-profit 20 above the pinned price.
        setYingSun(hold, price - 20, price + 20);
        assertTrue("set", await(() -> ShadowToast.showedToast(activity.getString(R.string.service_set_zhiyinsun_success))));
        StandInServers.pinPrice("CME", ES, null); // the quote moves: the hold row is drawn again
        // holdCell reads the first hold row, here the only one, under each title; both counts must
        // read 1.
        assertTrue("the hold row counts it under 止盈中 and 止损中", await(() -> "1".equals(holdCell(hold, R.string.tradelist_futures_hold_13))
                && "1".equals(holdCell(hold, R.string.tradelist_futures_hold_14))));
        // Pinned again so the stop set above is not reached while the list is checked.
        StandInServers.pinPrice("CME", ES, price);
        // Opened from the me tab's row named personal_center_zhisun.
        ZhiYingSunSetActivity list = TradeTestSupport.open(TradeTestSupport.meRow(main, "personal_center_zhisun"), ZhiYingSunSetActivity.class);
        YingsunNotTriggerFragment waiting = TradeTestSupport.find(list, YingsunNotTriggerFragment.class);
        assertTrue("listed as not triggered", await(() -> rows(waiting, R.id.recyclerView) == 1));

        // a long press cancels it
        RecyclerView rv = waiting.getView().findViewById(R.id.recyclerView);
        // Laid out first so row 0 exists as a child and isShown can hold for its words.
        TradeTestSupport.layout(rv);
        for (String word : new String[]{"手数", "止损价", "止盈价"}) {
            assertNotNull("its values have their words", TradeTestSupport.shown(TradeTestSupport.withText(rv.getChildAt(0), word)));
        }
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press only asks; the latest dialog's confirmation does the cancel.
        assertTrue(TradeTestSupport.confirmLatestDialog());
        assertTrue("cancelled", await(() -> rows(waiting, R.id.recyclerView) == 0));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.service_cancel_zhiyinsun_success)));

        // another one triggers when the price falls to its stop-loss: the position is closed
        setYingSun(hold, price - 5, price + 20);
        assertTrue(await(() -> rows(waiting, R.id.recyclerView) == 1));
        StandInServers.pinPrice("CME", ES, price - 6);
        assertTrue("no longer waiting", await(() -> rows(waiting, R.id.recyclerView) == 0));
        assertTrue("the position is closed", await(() -> rows(hold, R.id.rv_hold) == 0));
        // sellNotices counts every FilledMailDialog Robolectric recorded as shown, closed or not,
        // so a repeated notice would raise it to 2.
        assertTrue("its fill is told", await(() -> sellNotices() == 1));
        // runUntil on a supplier that only returns null is used just to let four seconds pass
        // before the count is read again.
        TradeTestSupport.runUntil(() -> null, 4_000);
        assertEquals("once", 1, sellNotices());
        android.app.NotificationManager notices = activity.getSystemService(android.app.NotificationManager.class);
        assertTrue("one notification", await(() -> shadowOf(notices).size() == 1));
        // The notification's contentIntent is unwrapped through its shadow to the intent it was
        // built from.
        assertEquals("it opens the main screen", MainActivity.class.getName(), shadowOf(
                shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        TradeTestSupport.layout(list.getWindow().getDecorView());
        // The window is laid out first so the triggered tab's indicator is visible to tapShown.
        TradeTestSupport.tapShown(list.findViewById(R.id.tv_indicator_tab_has_trigger));
        YingsunHasTriggerFragment done = TradeTestSupport.find(list, YingsunHasTriggerFragment.class);
        // Two rows: the stop cancelled by the long press and the one that triggered.
        assertTrue("the triggered tab lists both", await(() -> rows(done, R.id.recyclerView) == 2));
        assertTrue("in their states: cancelled, and its order filled", await(() -> {
            TradeTestSupport.layout(done.getView());
            // 已撤销 and 完全成交 are the two states; 止损价 shows the triggered one keeps its stop-loss
            // word.
            return TradeTestSupport.withText(done.getView(), "已撤销") != null && TradeTestSupport.withText(done.getView(), "完全成交") != null
                    && TradeTestSupport.withText(done.getView(), "止损价") != null;
        }));
    }

    /** The fill notices shown of a sale; a shown one is closed (我知道了) as a user does, so the next shows. */
    private static int sellNotices() {
        int n = 0;
        // getShownDialogs keeps dialogs after they are closed, so the count covers every notice
        // since the run began.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.dalverix.android.common.view.dialog.FilledMailDialog) {
                // Only notices whose content mentions 卖出 count; a buy's fill notice is closed but
                // not counted.
                n += ((android.widget.TextView) d.findViewById(R.id.tv_content)).getText().toString().contains("卖出") ? 1 : 0;
                if (d.isShowing()) d.findViewById(R.id.tv_confirm).performClick();
            }
        }
        return n;
    }

    /** The hold row's menu (opened by a tap) button 止盈止损 opens the form; its prices are filled and confirmed. */
    private void setYingSun(FuturesTradePageOrderHoldFragment hold, Double loss, Double profit) {
        TradeTestSupport.layout(activity.getWindow().getDecorView());
        RecyclerView rv = hold.getView().findViewById(R.id.rv_hold);
        // The menu buttons show only once the row is opened by a tap; the row is tapped only while
        // the button is hidden, so a menu left open by an earlier call is left as it is.
        if (TradeTestSupport.shown(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_futuretrader_holder_yinsun_btn)) == null) {
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_futuretrader_hold_wrapper).performClick();
            TradeTestSupport.layout(activity.getWindow().getDecorView());
        }
        View button = TradeTestSupport.shown(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_futuretrader_holder_yinsun_btn));
        assertNotNull("the row's menu offers 止盈止损", button);
        button.performClick();
        // The form's window is found by the id of a field inside it.
        View content = TradeTestSupport.window(R.id.dialog_edit_text_yingsun_num);
        assertNotNull("the form opens", content);
        // The form opens with the holding's one lot as its quantity.
        assertEquals("for the holding's quantity", "1", ((EditText) content.findViewById(R.id.dialog_edit_text_yingsun_num)).getText().toString());
        // A null price leaves that field blank, as in the refused case.
        if (loss != null) type(content, R.id.dialog_edit_text_zhisun_price, String.valueOf(loss));
        if (profit != null) type(content, R.id.dialog_edit_text_zhiying_price, String.valueOf(profit));
        // The result shows only as a toast, which the caller waits for.
        content.findViewById(R.id.dialog_btn_confirm).performClick();
    }

    /** The funds tab's cell of the row of that currency under the column with that title. */
    private String fundsCell(Fragment funds, String currency, int title) {
        // Laid out first so the funds rows exist as children of the list.
        TradeTestSupport.layout(activity.getWindow().getDecorView());
        android.view.ViewGroup titles = funds.getView().findViewById(R.id.ll_title_fund);
        RecyclerView list = funds.getView().findViewById(R.id.rv_fund);
        // Every laid-out row is searched; the inner loop runs only in the row that shows the
        // currency.
        for (int r = 0; r < list.getChildCount(); r++) {
            android.view.ViewGroup row = list.getChildAt(r).findViewById(R.id.ll_item_futures_fund);
            for (int i = 0; TradeTestSupport.withText(row, currency) != null && i < titles.getChildCount(); i++) {
                if (TradeTestSupport.withText(titles.getChildAt(i), activity.getString(title)) != null) {
                    // Title index i maps to row child i * 2, since cells alternate with
                    // separators: e.g. the third title, i = 2, reads child 4.
                    return ((android.widget.TextView) row.getChildAt(i * 2)).getText().toString();
                }
            }
        }
        // Null while no row shows that currency or no title matches, which number() turns into 0.
        return null;
    }

    private String holdCell(FuturesTradePageOrderHoldFragment hold, int title) {
        return cell(hold, R.id.ll_title, R.id.rv_hold, R.id.item_futuretrader_hold_wrapper, title);
    }

    /** The text of a tab's first row under the column with that title (its cells alternate with separators). */
    private String cell(Fragment tab, int titlesId, int listId, int rowId, int title) {
        TradeTestSupport.layout(activity.getWindow().getDecorView());
        android.view.ViewGroup titles = tab.getView().findViewById(titlesId);
        // Only adapter position 0; null while it has no view holder, which ends the loop at once.
        RecyclerView.ViewHolder first = ((RecyclerView) tab.getView().findViewById(listId)).findViewHolderForAdapterPosition(0);
        for (int i = 0; first != null && i < titles.getChildCount(); i++) {
            if (TradeTestSupport.withText(titles.getChildAt(i), activity.getString(title)) != null) {
                android.view.ViewGroup row = first.itemView.findViewById(rowId);
                // Same mapping as fundsCell: title i reads row child i * 2.
                return ((android.widget.TextView) row.getChildAt(i * 2)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void fundsTabShowsTheRiskRateAsTheMarginOverTheEquity() throws Exception {
        double price = StandInServers.price("CME", ES);
        FuturesTradePageOrderHoldFragment hold = longPosition(price);
        Fragment funds = tab(R.id.tv_fund, com.drateren.newmtrader.fragment.trade.FuturesTradePageOrderFundFragment.class);
        assertTrue("风险率 reads the margin over the equity", await(() -> {
            // Read on each poll because the values follow the quote.
            String risk = fundsCell(funds, "USD", R.string.tradelist_futures_fund_13);
            double margin = number(fundsCell(funds, "USD", R.string.tradelist_futures_fund_3));
            double equity = number(fundsCell(funds, "USD", R.string.tradelist_futures_fund_6));
            // 风险率 must end with % and equal margin / equity * 100 within 0.1: e.g. margin 1,200
            // over equity 24,000 gives 5%, so 4.95 to 5.05 passes.
            return risk != null && risk.endsWith("%") && margin > 0 && Math.abs(number(risk) - margin / equity * 100) < 0.1;
        }));
        // The hold tab is shown again so its row buttons can be reached.
        tab(R.id.tv_hold, FuturesTradePageOrderHoldFragment.class);
        // o -> true picks the first row, the only one.
        TradeTestSupport.rowButton(hold, R.id.rv_hold, o -> true, R.id.item_futuretrader_hold_wrapper, R.id.item_futuretrader_holder_btn_market_price);
        assertTrue("closed again", await(TradeTestSupport::confirmLatestDialog) && await(() -> rows(hold, R.id.rv_hold) == 0));
    }

    @Test
    public void theHoldRowOfTheContractBeingOrderedIsMarked() throws Exception {
        double price = StandInServers.price("CME", ES);
        FuturesTradePageOrderHoldFragment hold = longPosition(price);
        View row = TradeTestSupport.shown(TradeTestSupport.rowOf(hold.getView().findViewById(R.id.rv_hold),
                o -> contract.getContractNo().equals(((OrderStatusInfo) o).contractNo)));
        assertNotNull(row);
        // The marked row's background must be a ColorDrawable in the mark colour, resolved through
        // the activity for the current theme.
        assertEquals("the row of the page's contract has the mark's background", activity.getColor(R.color.color_F9FCFF_0C2758),
                ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        TradeTestSupport.rowButton(hold, R.id.rv_hold, o -> true, R.id.item_futuretrader_hold_wrapper, R.id.item_futuretrader_holder_btn_market_price);
        assertTrue("closed again", await(TradeTestSupport::confirmLatestDialog) && await(() -> rows(hold, R.id.rv_hold) == 0));
    }

    private static double number(String shown) {
        // Drops commas, plus signs and percent signs but keeps a minus: "+1,234.5" gives 1234.5,
        // "-3.2" gives -3.2, "5.00%" gives 5.0; a missing cell reads 0, which fails every > 0 and
        // < 0 check.
        return shown == null ? 0 : Double.parseDouble(shown.replaceAll("[,+%]", ""));
    }

    /** A tap on the form's price field opens the app's keypad, whose keys type the price into it. */
    private void type(View form, int field, String price) {
        EditText input = form.findViewById(field);
        TradeTestSupport.layout(form);
        // The field must be visible, measured and hinted before it is tapped.
        assertTrue("the field shows with its word", input.isShown() && input.getWidth() > 0 && input.getHint().length() > 0);
        input.performClick();
        // The keypad's window is found by the id of its own view.
        View keypad = TradeTestSupport.window(R.id.txt_num_);
        assertNotNull("the keypad opens", keypad);
        TradeTestSupport.layout(keypad);
        // Each character is tapped on the key showing it: String.valueOf(4995.0) gives "4995.0",
        // which taps 4, 9, 9, 5, the point and 0.
        for (char key : price.toCharArray()) {
            TradeTestSupport.shown(TradeTestSupport.withText(keypad, String.valueOf(key))).performClick();
        }
        // The field must end with exactly the typed text.
        assertEquals(price, input.getText().toString());
    }

    /** The working order of the feed at that price, or null. */
    private OrderResponseInfo pendingAt(double price) {
        for (OrderResponseInfo info : feed.getGuadanInfoList()) {
            // Prices come as strings, parsed and compared within 1e-9; the first match in the
            // feed's order is returned.
            if (Math.abs(Double.parseDouble(info.orderPrice) - price) < 1e-9) {
                return info;
            }
        }
        return null;
    }
}
