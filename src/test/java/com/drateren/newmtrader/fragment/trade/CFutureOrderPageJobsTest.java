package com.drateren.newmtrader.fragment.trade;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.Ports;
import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job "China futures order": signed in from the trade tab as C3001 (after picking the company),
 * the detail page's trade button opens the China futures order page (CFutureTab2TradeFragment);
 * an order placed from the page's form (keypad, 买进, confirmation window) waits in the pending tab, is
 * cancelled there by a long press on its row (after a confirmation), and marketable orders fill into
 * the shown fills and funds tabs (which follow each fill; their columns have titles; on a phone the
 * orders, funds and hold tabs' titles, times and amounts take one line) and the
 * hold tab, and the form's 平仓 sends the close of the position. (A CTP order has no modify: CfTradeOrder offers none.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class CFutureOrderPageJobsTest {
    private static final String RB = StandInServers.code("rb");
    private static final long WAIT = 15_000;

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
        StandInServers.pinPrice("SHFE", RB, null);
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return TradeTestSupport.await(condition, WAIT);
    }

    private static int rows(Fragment fragment, int recyclerId) {
        View view = fragment.getView();
        RecyclerView list = view == null ? null : view.findViewById(recyclerId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static <T extends Fragment> T tab(Fragment page, int tabId, Class<T> type) throws InterruptedException {
        page.getView().findViewById(tabId).performClick();
        T f = TradeTestSupport.runUntil(() -> {
            T found = TradeTestSupport.find(page.getChildFragmentManager().getFragments(), type);
            return found != null && found.getView() != null && found.isVisible() ? found : null;
        }, WAIT);
        assertNotNull(f);
        return f;
    }

    /** Laid out on a phone screen (720 x 1280 px), no text of the view takes more than one line. */
    private static boolean oneLine(View view) {
        View screen = view.getRootView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        return lines(view) <= 1;
    }

    private static int lines(View v) {
        int most = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getLineCount() : 0;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            most = Math.max(most, lines(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return most;
    }

    /** A one-lot limit buy from the page's form: quantity and price on the app's keypad, 买进, the confirmation window's 确定. */
    private static void placeOrder(Fragment page, double price) throws InterruptedException {
        placeOrder(page, "1", price);
    }

    private static void placeOrder(Fragment page, String lots, double price) throws InterruptedException {
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_count), lots);
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_price), String.valueOf((long) price));
        View buy = page.getView().findViewById(R.id.ll_buy);
        assertTrue("买进 shows, with a size", buy.isShown() && buy.getWidth() > 0);
        buy.performClick();
        assertTrue("the confirmation window opens and is confirmed", await(TradeTestSupport::confirmOrderCheck));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the texts are measured in their font
    public void orderWaitsIsCancelledThenFillsIntoHoldFillsAndFunds() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.CHINA_FUTURES, "C3001", "333333");
        ContractInfo rb = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("SHFE" + RB);
        assertNotNull("the stand-in's China futures contract is downloaded", rb);
        CFutureTab2TradeFragment page = TradeTestSupport.orderPage(rb, CFutureTab2TradeFragment.class);
        double price = StandInServers.price("SHFE", RB);
        StandInServers.pinPrice("SHFE", RB, price);

        CFuturesTradeGuadanFragment pending = tab(page, R.id.tv_guadan, CFuturesTradeGuadanFragment.class);
        placeOrder(page, price - 20);
        assertTrue("pending tab lists it", await(() -> rows(pending, R.id.rv_guadan) == 1));
        RecyclerView working = pending.getView().findViewById(R.id.rv_guadan);
        TradeTestSupport.layout(working.getRootView());
        working.findViewHolderForAdapterPosition(0).itemView.performLongClick(); // a long press on the row cancels it
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("cancelled", await(() -> rows(pending, R.id.rv_guadan) == 0));
        CFuturesTradeEntrustFragment orders = tab(page, R.id.tv_entrust, CFuturesTradeEntrustFragment.class);
        assertTrue("orders tab keeps the cancelled order", await(() -> rows(orders, R.id.rv_entrust) == 1));
        TradeTestSupport.layout(orders.getView().getRootView());
        assertNotNull("a buy to open, in its state", TradeTestSupport.withText(orders.getView(), "买开") != null
                ? TradeTestSupport.withText(orders.getView(), "已撤单") : null);
        assertNotNull("its columns have titles", TradeTestSupport.withText(orders.getView(), "委托时间"));
        assertTrue("on a phone its titles and times take one line", oneLine(orders.getView().findViewById(R.id.ll_title))
                && oneLine(orders.getView().findViewById(R.id.trader_order_entrust_entrusttime)));

        // the shown lists follow the fills (the detail page caps the order page at STARTED)
        CFuturesTradeFilledFragment fills = tab(page, R.id.tv_deal, CFuturesTradeFilledFragment.class);
        assertTrue(await(() -> rows(fills, R.id.rv_filled) == 0));
        placeOrder(page, price + 20);
        assertTrue("the shown fills tab lists the fill", await(() -> rows(fills, R.id.rv_filled) == 1));
        CFuturesTradeHoldFragment hold = tab(page, R.id.tv_hold, CFuturesTradeHoldFragment.class);
        assertTrue("hold tab lists the position", await(() -> rows(hold, R.id.rv_hold) >= 1));
        CFuturesTradeFundFragment funds = tab(page, R.id.tv_fund, CFuturesTradeFundFragment.class);
        assertTrue("funds tab lists the account", await(() -> rows(funds, R.id.rv_fund) >= 1));
        assertNotNull("its columns have titles", TradeTestSupport.withText(funds.getView(), "可用资金"));
        assertTrue("its titles and amounts take one line", oneLine(funds.getView()));
        String before = TradeTestSupport.texts(funds.getView());
        placeOrder(page, price + 20);
        assertTrue("the shown funds tab follows the next fill", await(() -> !before.equals(TradeTestSupport.texts(funds.getView()))));
        tab(page, R.id.tv_deal, CFuturesTradeFilledFragment.class);
        assertTrue("fills tab lists both", await(() -> rows(fills, R.id.rv_filled) == 2));

        // a tap on the hold row opens its close strip, whose 对价平仓 closes the position
        tab(page, R.id.tv_hold, CFuturesTradeHoldFragment.class);
        RecyclerView holds = hold.getView().findViewById(R.id.rv_hold);
        assertTrue("the hold tab's too", oneLine(hold.getView()));
        TradeTestSupport.layout(holds.getRootView());
        holds.getChildAt(0).findViewById(R.id.item_cfuture_trader_holder).performClick();
        View close = rowClose(holds);
        assertNotNull("the row shows its close strip", close);
        close.performClick();
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("the position is closed", await(() -> rows(hold, R.id.rv_hold) == 0));

        // the form's 平仓 (at the bid it shows) sends a sell to close the held lots
        placeOrder(page, price + 20);
        assertTrue(await(() -> rows(hold, R.id.rv_hold) == 1));
        TradeTestSupport.tapShown(page.getView().findViewById(R.id.ll_pingcang));
        assertTrue("the close is confirmed", await(TradeTestSupport::confirmOrderCheck));
        tab(page, R.id.tv_guadan, CFuturesTradeGuadanFragment.class);
        assertTrue("the pending tab lists the close", await(() -> rows(pending, R.id.rv_guadan) == 1
                && TradeTestSupport.texts(pending.getView()).contains("卖平")));
    }

    /** The lots of the hold tab's one row, or null. */
    private static String lots(Fragment hold) {
        RecyclerView holds = hold.getView().findViewById(R.id.rv_hold);
        TradeTestSupport.layout(holds.getRootView());
        return rows(hold, R.id.rv_hold) != 1 || holds.getChildAt(0) == null ? null
                : ((TextView) holds.getChildAt(0).findViewById(R.id.trader_order_hold_zongcang)).getText().toString();
    }

    /**
     * As C3002 (whose orders no other test counts): bought 3 then 1 lots, the hold tab reads 4, also
     * when the connection drops and the app signs in again while the funds list is pulled to refresh
     * (the sign-in's funds reply and the pull's both send a hold query, two out at once). 可平 reads
     * the lots not being closed (3 while the close of 1 waits, 4 when it is cancelled); a close of 6
     * asks to close the 4 closable lots instead and, confirmed, closes them.
     */
    @Test
    public void holdingReadsTheLotsBoughtAndAnOverCloseIsRefused() throws Exception {
        CFuturesTradeHoldFragment hold = fourLotsHeld();
        CFutureTab2TradeFragment page = (CFutureTab2TradeFragment) hold.getParentFragment();

        tab(page, R.id.tv_fund, CFuturesTradeFundFragment.class);
        StandInServers.dropConnections(Ports.CHINA_FUTURES_TRADE);
        assertTrue(await(() -> StandInServers.connectionCount(Ports.CHINA_FUTURES_TRADE) == 0));
        assertTrue("the app connects again", await(() -> StandInServers.connectionCount(Ports.CHINA_FUTURES_TRADE) == 1));
        View pull = page.getView().findViewById(R.id.smartrefreshlayout);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pull.getWidth() / 2f, 20, 0));
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, pull.getWidth() / 2f, 20 + 60 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pull.getWidth() / 2f, 320, 0));
        tab(page, R.id.tv_hold, CFuturesTradeHoldFragment.class);
        TradeTestSupport.idle(8_000); // the sign-in's queries are answered, a second after each other
        assertTrue("signed in again, the hold tab reads the 4 lots", "4".equals(lots(hold)));

        TradeTestSupport.tapShown(page.getView().findViewById(R.id.ll_pingcang));
        assertTrue("the form's close of 1 lot waits", await(TradeTestSupport::confirmOrderCheck));

        // 可平 is the holding less the lots working closes freeze, and the cancel frees them again
        assertTrue("可平 reads 3 while the close of 1 waits", await(() -> "3".equals(free(hold))));
        cancelTheWorkingOrder(page);
        assertTrue("cancelled, 可平 reads 4", await(() -> "4".equals(free(hold))));

        // a close of 6 asks to close the 4 closable lots instead, and confirmed, closes them
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_count), "6");
        TradeTestSupport.tapShown(page.getView().findViewById(R.id.ll_pingcang));
        assertTrue("the prompt names the 4 closable lots", await(() -> ShadowDialog.getLatestDialog().isShowing()
                && TradeTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("平仓数量超出可平数量，确定按可平的4手平仓吗？")));
        assertTrue(TradeTestSupport.confirmLatestDialog());
        assertTrue(await(TradeTestSupport::confirmOrderCheck));
        assertTrue("the close of the 4 lots is sent, and closes the holding", await(() -> rows(hold, R.id.rv_hold) == 0));
    }

    /**
     * As C3002: bought 3 then 1 lots, a tap on the hold row puts its 4 lots in the form's count (not
     * the 1 last ordered); the row's 对价平仓 then closes them.
     */
    @Test
    public void aTapOnTheHoldRowPutsItsLotsInTheCount() throws Exception {
        CFuturesTradeHoldFragment hold = fourLotsHeld();
        CFutureTab2TradeFragment page = (CFutureTab2TradeFragment) hold.getParentFragment();

        RecyclerView holds = hold.getView().findViewById(R.id.rv_hold);
        holds.getChildAt(0).findViewById(R.id.item_cfuture_trader_holder).performClick();
        assertEquals("the count reads the lots held", "4",
                ((TextView) page.getView().findViewById(R.id.et_count)).getText().toString());
        View close = rowClose(holds);
        TradeTestSupport.tapShown(close);
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("the position is closed", await(() -> rows(hold, R.id.rv_hold) == 0));
    }

    /**
     * As C3002: bought 3 then 1 lots on SHFE (which closes today's and yesterday's lots apart), while
     * the form's close of 1 waits the row's 对价平仓 asks to close the 3 closable lots and, confirmed,
     * closes those 3 (not all 4, which the front refuses); the lot being closed stays until its close
     * is cancelled and the row closes it too.
     */
    @Test
    public void theRowsCloseSendsTheClosableLotsWhileACloseWaits() throws Exception {
        CFuturesTradeHoldFragment hold = fourLotsHeld();
        CFutureTab2TradeFragment page = (CFutureTab2TradeFragment) hold.getParentFragment();
        TradeTestSupport.tapShown(page.getView().findViewById(R.id.ll_pingcang));
        assertTrue("the form's close of 1 lot waits", await(TradeTestSupport::confirmOrderCheck));
        assertTrue(await(() -> "3".equals(free(hold))));

        RecyclerView holds = hold.getView().findViewById(R.id.rv_hold);
        holds.getChildAt(0).findViewById(R.id.item_cfuture_trader_holder).performClick();
        View close = rowClose(holds);
        TradeTestSupport.tapShown(close);
        assertTrue("the prompt names the 3 closable lots", await(() -> ShadowDialog.getLatestDialog().isShowing()
                && TradeTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定平仓3手")));
        assertTrue(TradeTestSupport.confirmLatestDialog());
        assertTrue("the 3 lots are closed, the lot being closed stays", await(() -> "1".equals(lots(hold))));
        assertTrue("nothing is refused", !ShadowToast.showedToast("CTP:平仓量超过持仓量"));

        cancelTheWorkingOrder(page);
        assertTrue("cancelled, 可平 reads 1", await(() -> "1".equals(free(hold))));
        View last = rowClose(holds);
        TradeTestSupport.tapShown(last); // the row's close strip stays open
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        assertTrue("the last lot is closed", await(() -> rows(hold, R.id.rv_hold) == 0));
    }

    /**
     * As C3002, at a pinned SHFE rb price: 3 then 1 lots bought from the order page; its hold tab,
     * once that reads the 4 lots (the page is its parent).
     */
    private static CFuturesTradeHoldFragment fourLotsHeld() throws InterruptedException {
        TradeTestSupport.signIn(TradeTestSupport.CHINA_FUTURES, "C3002", "332222");
        ContractInfo rb = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("SHFE" + RB);
        CFutureTab2TradeFragment page = TradeTestSupport.orderPage(rb, CFutureTab2TradeFragment.class);
        double price = StandInServers.price("SHFE", RB);
        StandInServers.pinPrice("SHFE", RB, price);
        CFuturesTradeHoldFragment hold = tab(page, R.id.tv_hold, CFuturesTradeHoldFragment.class);
        placeOrder(page, "3", price + 20);
        placeOrder(page, "1", price + 20);
        assertTrue("the hold tab reads the 4 lots bought", await(() -> "4".equals(lots(hold))));
        return hold;
    }

    /** The 挂单 tab's one working order, cancelled by a long press and confirmed; back on the hold tab. */
    private static void cancelTheWorkingOrder(Fragment page) throws InterruptedException {
        CFuturesTradeGuadanFragment pending = tab(page, R.id.tv_guadan, CFuturesTradeGuadanFragment.class);
        RecyclerView working = pending.getView().findViewById(R.id.rv_guadan);
        TradeTestSupport.layout(working.getRootView());
        working.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(await(TradeTestSupport::confirmLatestDialog));
        tab(page, R.id.tv_hold, CFuturesTradeHoldFragment.class);
    }

    /** The 对价平仓 of the hold tab's first row, once its close strip shows. */
    private static View rowClose(RecyclerView holds) throws InterruptedException {
        return TradeTestSupport.runUntil(() -> {
            TradeTestSupport.layout(holds.getRootView());
            return TradeTestSupport.shown(holds.getChildAt(0).findViewById(R.id.item_cfuture_trader_btn_compare_price));
        }, 5_000);
    }

    /** The 可平 of the hold tab's one row, or null. */
    private static String free(Fragment hold) {
        RecyclerView holds = hold.getView().findViewById(R.id.rv_hold);
        TradeTestSupport.layout(holds.getRootView());
        return rows(hold, R.id.rv_hold) != 1 || holds.getChildAt(0) == null ? null
                : ((TextView) holds.getChildAt(0).findViewById(R.id.trader_order_hold_keyong)).getText().toString();
    }
}
