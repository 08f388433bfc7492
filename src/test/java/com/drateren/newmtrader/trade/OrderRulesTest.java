package com.drateren.newmtrader.trade;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.fragment.trade.FuturesTradOrderFragment;
import com.drateren.newmtrader.fragment.trade.FuturesTradePageOrderGuadanFragment;
import com.drateren.newmtrader.module.accounttab.fragment.AccountChiCangFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The price-tick rule the order panels step prices by: a tick table has bands starting at
 * fPriceFrom; a price takes the band it falls in, below the first band the first, from the last
 * band on the last, and an empty table the default 0.0001 tick with 4 decimals. The trade
 * server's funds rules, on the futures order page: a working order holds back its margin (可用
 * falls), a modify beyond the funds is refused, a close is taken with the funds below zero, and
 * the account page's hold row shows its loss in percent of its cost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class OrderRulesTest {
    private static final String ES = StandInServers.code("ES");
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
        StandInServers.pinPrice("CME", ES, null);
    }

    private static ExcComUpperTick band(String from, double tick, int dots) {
        ExcComUpperTick t = new ExcComUpperTick();
        t.setFPriceFrom(from);
        t.setFUpperTick(tick);
        t.setFDotNum(dots);
        return t;
    }

    private final List<ExcComUpperTick> hkTable = Arrays.asList(
            band("0.01", 0.001, 3), band("0.25", 0.005, 3), band("10", 0.02, 2), band("100", 0.1, 1));

    @Test
    public void priceTakesTheTickOfItsBand() {
        assertEquals(0.001, UpperTickUtil.getExcComUpperTickByList(hkTable, 0.2).getFUpperTick(), 0);
        assertEquals(0.005, UpperTickUtil.getExcComUpperTickByList(hkTable, 5).getFUpperTick(), 0);
        assertEquals(0.02, UpperTickUtil.getExcComUpperTickByList(hkTable, 10).getFUpperTick(), 0);
        assertEquals(0.1, UpperTickUtil.getExcComUpperTickByList(hkTable, 420).getFUpperTick(), 0);
        assertEquals(1, UpperTickUtil.getExcComUpperTickByList(hkTable, 420).getFDotNum());
    }

    @Test
    public void pricesOutsideTheTableUseItsEnds() {
        assertEquals(0.001, UpperTickUtil.getExcComUpperTickByList(hkTable, 0.001).getFUpperTick(), 0);
        assertEquals(0.1, UpperTickUtil.getExcComUpperTickByList(hkTable, 1e6).getFUpperTick(), 0);
    }

    @Test
    public void anEmptyTableGivesTheDefaultTick() {
        ExcComUpperTick tick = UpperTickUtil.getExcComUpperTickByList(null, 12.3);
        assertEquals(0.0001, tick.getFUpperTick(), 0);
        assertEquals(4, tick.getFDotNum());
    }

    /** The number a text shows ("可用： 174047.50 美元", "-5.77%"). */
    private static double number(TextView view) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(view.getText());
        return m.find() ? Double.parseDouble(m.group()) : Double.NaN;
    }

    /** A limit order from the order page's form: quantity and price on the keypad, 买入 or 卖出, the confirmation. */
    private static void order(FuturesTradOrderFragment page, boolean buy, String count, double price) throws InterruptedException {
        View form = page.getView();
        TradeTestSupport.typeOnKeypad(form.findViewById(R.id.et_count_fivemarket), count);
        TradeTestSupport.typeOnKeypad(form.findViewById(R.id.et_price_fivemarket), String.valueOf(price));
        TradeTestSupport.tapShown(form.findViewById(buy ? R.id.ll_buy_fivemarket : R.id.ll_sale_fivemarket));
        assertTrue("the confirmation window opens", TradeTestSupport.await(TradeTestSupport::confirmOrderCheck, WAIT));
    }

    @Test
    public void aWorkingOrderHoldsBackItsMarginAndAModifyBeyondTheFundsIsRefused() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F4101", "441111");
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        double price = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, price);
        FuturesTradOrderFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        TextView available = page.getView().findViewById(R.id.layout_order_ll_available);
        assertTrue(TradeTestSupport.await(() -> number(available) == 200000, WAIT));

        // a lot below the market waits: 可用 falls by its margin (10% of 50 x the price)
        order(page, true, "1", price - 10);
        assertTrue("可用 holds back its margin", TradeTestSupport.await(() -> Math.abs(number(available) - (200000 - (price - 10) * 5)) < 0.01, WAIT));

        // its pending row's 改单 to 10 lots (margin beyond the funds) is refused
        page.getView().findViewById(R.id.tv_guadan).performClick();
        FuturesTradePageOrderGuadanFragment pending = TradeTestSupport.runUntil(() ->
                TradeTestSupport.find(page.getChildFragmentManager().getFragments(), FuturesTradePageOrderGuadanFragment.class), WAIT);
        OrderResponseInfo working = feed.getGuadanInfoList().get(0);
        TradeTestSupport.rowButton(pending, R.id.rv_guadan, o -> working.systemNo.equals(((OrderResponseInfo) o).systemNo),
                R.id.item_future_suspend_wrapper, R.id.item_future_suspend_btn_modified);
        PopupWindow modify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) modify.getContentView().findViewById(R.id.dialog_edit_text_ordernum)).setText("10");
        modify.getContentView().findViewById(R.id.dialog_btn_confirm).performClick();
        assertTrue("refused for the funds", TradeTestSupport.await(() -> ShadowToast.showedToast("资金不足"), WAIT));
        assertEquals("1", feed.getGuadanInfoList().get(0).orderNumber);
    }

    @Test
    public void aCloseIsTakenWithTheFundsBelowZeroAndTheHoldShowsItsLossInPercent() throws Exception {
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F1001", "111111");
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        double price = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, price);
        FuturesTradOrderFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        order(page, true, "3", price + 10); // fills at the ask, price + 0.25
        assertTrue("bought", TradeTestSupport.await(() -> feed.getChengjiaoInfoList().size() == 1, WAIT));

        // 300 points down the loss and the margin of 3 lots are beyond the 100000: a lot is still sold
        StandInServers.pinPrice("CME", ES, price - 300);
        order(page, false, "1", price - 310);
        assertTrue("the close fills", TradeTestSupport.await(() -> feed.getChengjiaoInfoList().size() == 2, WAIT));

        TradeTestSupport.tap(TradeTestSupport.withText(main.getWindow().getDecorView(), main.getString(R.string.title_hold)));
        AccountChiCangFragment holds = TradeTestSupport.find(main, AccountChiCangFragment.class);
        double percent = -300.25 / (price + 0.25) * 100;
        assertTrue("the hold row shows its loss in percent", TradeTestSupport.await(() -> {
            RecyclerView list = holds.getView().findViewById(R.id.recyclerView);
            TradeTestSupport.layout(main.getWindow().getDecorView());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row != null && Math.abs(number(row.itemView.findViewById(R.id.tv_profitpercent)) - percent) < 0.01;
        }, WAIT));
    }
}
