package com.dalverix.android.pointorder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.pointorder.mvvm.view.fragment.PointOrderFragment2;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.other.FeedbackPagesTest;
import com.drateren.newmtrader.trade.TradeListsTest;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.server.StandInServers;

/**
 * Job "place a ladder order", from the program's start: the futures account signs in on the
 * trade tab, the watchlist tab's search opens the contract's detail page, whose point-order
 * button shows the price ladder built one tick apart around the live price; a tap on the buy
 * column of a row below it, confirmed in the order check window, sends a limit buy at that row's
 * price to the futures trade stand-in. The securities account's ladder (the page's 股票 tab) shows its own 可用.
 * The ladder's exchange tag reads on its coloured background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class PointOrderLadderTest {
    private static final String ES = StandInServers.code("ES");
    private static final String TENCENT = StandInServers.code("00700");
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
        StandInServers.pinPrice("HKEX", TENCENT, null);
    }

    private static View rowWithPrice(RecyclerView list, String price) {
        ModuleJobSteps.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row.findViewById(R.id.tv_price);
            if (tv != null && price.equals(tv.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static PointOrderFragment2 ladderOf(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PointOrderFragment2 && f.getView() != null && f.getView().isShown()) {
                return (PointOrderFragment2) f;
            }
            PointOrderFragment2 inner = ladderOf(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The shown view with that text under root, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the confirm button of the order check window (a view added to the window manager). */
    private static boolean confirmOrderCheck() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            View check = root == null ? null : root.findViewById(R.id.ll_tradecheck);
            View confirm = check == null ? null : root.findViewById(R.id.dialog_btn_confirm);
            if (confirm != null && confirm.isShown()) {
                confirm.performClick();
                return true;
            }
        }
        return false;
    }

    @Test
    public void placeALadderOrder() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        // the futures account signs in on the trade tab
        main.findViewById(R.id.rb_trad).performClick();
        Spinner types = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.sp_accounttype)), 5_000);
        assertNotNull("the trade tab shows the login form", types);
        types.setSelection(1);
        TradeTestSupport.idle(300);
        ((EditText) main.findViewById(R.id.et_username)).setText("F1001");
        ((EditText) main.findViewById(R.id.et_password)).setText("111111");
        main.findViewById(R.id.btn_login).performClick();
        assertNotNull("signed in", TradeTestSupport.runUntil(() -> {
            TradeTestSupport.closeDialogs();
            return Global.isLogin ? Boolean.TRUE : null;
        }, 20_000));
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());

        // the contract's detail page, from the watchlist tab's search; its point-order button
        ContractDetail3Activity detail = pointOrderPage(main);
        PointOrderFragment2 ladderPage = TradeTestSupport.runUntil(() -> ladderOf(detail.getSupportFragmentManager()), 5_000);
        assertNotNull("the point-order page shows its futures ladder", ladderPage);
        RecyclerView ladder = ladderPage.getView().findViewById(R.id.rv_pointlist);
        TextView total = ladderPage.getView().findViewById(R.id.layout_order_ll_total);
        TextView available = ladderPage.getView().findViewById(R.id.layout_order_ll_available);
        assertTrue("its 总权益 and 可用 show the account's funds", TradeTestSupport.await(() ->
                total.getText().toString().matches("总权益 [-+]?[\\d,.]+ 美元") && available.getText().toString().matches("可用： [-+]?[\\d,.]+ 美元"), WAIT));

        assertNotNull("ladder built one tick apart around the live price", TradeTestSupport.runUntil(() ->
                rowWithPrice(ladder, "5200.00") != null && rowWithPrice(ladder, "5199.75") != null
                        && rowWithPrice(ladder, "5199.00") != null ? Boolean.TRUE : null, WAIT));

        rowWithPrice(ladder, "5199.00").findViewById(R.id.tv_buy_num).performClick();
        assertTrue("the order check window asks first", TradeTestSupport.await(PointOrderLadderTest::confirmOrderCheck, 5_000));
        assertTrue("limit buy at the row price reached the trade server", TradeTestSupport.await(() -> {
            List<OrderResponseInfo> orders = feed.getWeituoInfoList();
            for (OrderResponseInfo o : orders) {
                if (ES.equals(o.code) && "1".equals(o.buySale) && Double.parseDouble(o.orderPrice) == 5199.00) {
                    return true;
                }
            }
            return false;
        }, WAIT));
    }

    /** ES at 5200 (pinned), its detail page from the watchlist tab's search, and a tap on its point-order button. */
    private static ContractDetail3Activity pointOrderPage(MainActivity main) throws InterruptedException {
        StandInServers.pinPrice("CME", ES, 5200.0);
        ContractDetail3Activity detail = ModuleJobSteps.openDetail(main, "ES", ES);
        View pointButton = TradeTestSupport.runUntil(() -> withText(detail.getWindow().getDecorView(),
                detail.getString(R.string.market_bottom_point_trade)), 5_000);
        assertNotNull("the detail page has the point-order button", pointButton);
        pointButton.performClick();
        return detail;
    }

    /**
     * With the securities account signed in too (the me tab's 交易登录), the point-order page's
     * 股票 tab shows the stock ladder with that account's 总权益 and 可用.
     */
    @Test
    public void theStockLadderShowsItsFunds() throws Exception {
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F1001", "111111");
        TradeTestSupport.meSignIn(main, R.id.fragment_personal_list_item_tv_globalStock, "S2001", "222222");
        ContractDetail3Activity detail = pointOrderPage(main);
        View stockTab = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(detail.findViewById(R.id.fragment_pointorder_tab_rb_stock_right)), 5_000);
        assertNotNull("the point-order page offers its 股票 tab", stockTab);
        stockTab.performClick();
        TradeTestSupport.idle(500);
        PointOrderFragment2 ladderPage = TradeTestSupport.runUntil(() -> ladderOf(detail.getSupportFragmentManager()), 5_000);
        assertNotNull("the point-order page shows its stock ladder", ladderPage);
        TextView available = ladderPage.getView().findViewById(R.id.layout_order_ll_available);
        boolean shown = TradeTestSupport.await(() -> available.getText().toString().matches("可用： [-+]?[\\d,.]+ \\S+"), WAIT);
        assertTrue("its 可用 shows the securities account's funds, not --: " + available.getText(), shown);
    }

    /**
     * The exchange tag beside the contract reads on its coloured background: CME for ES on the
     * futures ladder, HK for Tencent picked in the stock ladder's contract field.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its picture
    public void theExchangeTagReadsOnItsBackground() throws Exception {
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F1001", "111111");
        TradeTestSupport.meSignIn(main, R.id.fragment_personal_list_item_tv_globalStock, "S2001", "222222");
        ContractDetail3Activity detail = pointOrderPage(main);
        tagReads(detail, "CME");
        TradeTestSupport.tap(TradeTestSupport.runUntil(() -> TradeTestSupport.shown(detail.findViewById(R.id.fragment_pointorder_tab_rb_stock_right)), 5_000));
        TradeTestSupport.idle(1000);
        View screen = detail.getWindow().getDecorView();
        ModuleJobSteps.layout(screen);
        screen.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))); // a frame: the pages slide
        ViewGroup pages = detail.findViewById(R.id.fragment_pointorder_tab_vp_logintrade);
        View stockPage = pages.getChildAt(pages.getChildAt(0).getLeft() == pages.getScrollX() ? 0 : 1); // the page on screen
        EditText contract = TradeTestSupport.shown(stockPage.findViewById(R.id.pointorder_list_search_et));
        assertNotNull("the stock ladder shows its contract field", contract);
        long t = android.os.SystemClock.uptimeMillis();
        contract.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        contract.setText("00700");
        View row = TradeTestSupport.runUntil(() -> {
            View found = TradeTestSupport.window(R.id.rv_search);
            if (found != null) TradeTestSupport.layout(found);
            return found == null ? null : TradeTestSupport.withText(found, TENCENT);
        }, WAIT);
        assertNotNull("the contract field lists " + TENCENT, row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        TradeTestSupport.tap(row);
        tagReads(detail, "HK");
    }

    /** The ladder's exchange tag shows the exchange, its text colour readable on its background (3:1 as the order page's). */
    private static void tagReads(ContractDetail3Activity page, String exchange) throws Exception {
        TextView tag = TradeTestSupport.runUntil(() -> {
            TextView shown = TradeTestSupport.shown((TextView) page.findViewById(R.id.fragment_pointorder_tab_tv_exchangeno));
            return shown != null && exchange.equals(shown.getText().toString()) ? shown : null;
        }, WAIT);
        assertNotNull("the ladder's exchange tag shows " + exchange, tag);
        TradeListsTest.picture(page, "ladder_" + exchange);
        int paper = ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor();
        assertTrue(exchange + " reads on its background", FeedbackPagesTest.contrast(tag.getCurrentTextColor(), paper) >= 3);
    }
}
