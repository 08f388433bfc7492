/*
 * Drives trade jobs of MainActivity's me and trade tabs through real activities and fragments,
 * against servers that TradeTestSupport starts once for the class. Each test signs in, or for
 * China futures only opens the main screen, then fills fields, clicks and waits on
 * TradeTestSupport.await with the WAIT limit until toasts, sign-in flags or list sizes change. The
 * @After step signs every account out and calls pinPrice with null for both instruments the
 * unified test pins, so state left by one test does not reach the next. rows, value and buy are
 * the shared helpers: list size, a summary amount, and one order placed from the unified panel.
 */
package com.drateren.newmtrader.trade;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.CloudOrderActivity;
import com.drateren.newmtrader.activity.CloudOrderAddActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.UpdateTraderPasswordActivity;
import com.drateren.newmtrader.fragment.UpdateTraderPasswordFragment;
import com.drateren.newmtrader.fragment.cloudorder.CloudOrderNotTouchFragment;
import com.drateren.newmtrader.fragment.cloudorder.CloudOrderPriceFragment;
import com.drateren.newmtrader.fragment.trade.FuturesTradOrderFragment;
import com.drateren.newmtrader.fragment.trade.unifiedaccount.UnifiedAccountTradetabFragment;
import com.drateren.newmtrader.module.accounttab.fragment.ZongheFragment;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of the me tab's trade rows, with a futures account signed in from the trade tab:
 * "Cloud / conditional orders" (a price condition order for the order page's contract is set on
 * the add page, listed as waiting and deleted by a long press; the sign-out row left open while one
 * is set and deleted still signs out) and the trade password change
 * (a wrong current password is refused with the server's message; the right one changes it, and
 * the account is signed out: the trade tab shows the login form again, and the me tab's 交易登录
 * signs in with the new password: futures, and stock through its 证券 row). The unified account's
 * summary on the trade tab shows its floating and closed profit under their words and its display
 * currency after 币种; the China futures sign-in without a company asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AccountMenuJobsTest {
    /**
     * Contract code that StandInServers gives for ES, always used with the "CME" exchange in price
     * and pinPrice calls.
     */
    private static final String ES = StandInServers.code("ES");
    /**
     * Limit in milliseconds for each await on a server's answer: 15 s.
     */
    private static final long WAIT = 15_000;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the first test; all tests share these servers, so a password changed in
        // one test stays changed for the later ones.
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        // Runs once after the last test of the class.
        TradeTestSupport.stopServers();
    }

    @After
    public void signOut() {
        // Runs after every test, including failed ones, so the next test always starts signed out.
        TradeTestSupport.signOutAll();
        // A null price is passed for ES and for 00700, the two contracts the unified summary test
        // pins.
        StandInServers.pinPrice("CME", ES, null);
        StandInServers.pinPrice("HKEX", StandInServers.code("00700"), null);
    }

    /**
     * Returns -1, not 0, when the fragment has no view, no recyclerView or no adapter yet, so a
     * wait for rows(...) == 0 cannot pass before the list exists.
     */
    private static int rows(Fragment fragment) {
        View view = fragment.getView();
        RecyclerView list = view == null ? null : view.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * On the me tab's cloud orders, a price condition order is set on the add page, listed as
     * waiting and deleted by a long press.
     */
    private static CloudOrderActivity setListAndDeleteACloudOrder(MainActivity main) throws Exception {
        // The list page is opened from the me row keyed "personal_center_cloud_order"; its waiting
        // tab must start empty for the later count of exactly 1 to hold.
        CloudOrderActivity list = TradeTestSupport.open(TradeTestSupport.meRow(main, "personal_center_cloud_order"), CloudOrderActivity.class);
        CloudOrderNotTouchFragment waiting = TradeTestSupport.find(list, CloudOrderNotTouchFragment.class);
        assertNotNull(waiting);
        assertEquals(0, rows(waiting));

        // The action bar's right icon starts the add page, taken from the next started intent.
        list.findViewById(R.id.iv_actionbar_right).performClick();
        CloudOrderAddActivity add = TradeTestSupport.open(TradeTestSupport.nextStarted(), CloudOrderAddActivity.class);
        CloudOrderPriceFragment form = TradeTestSupport.find(add, CloudOrderPriceFragment.class);
        // Trigger and order price are both set 100 above the current ES price, for example 5000.0
        // gives "5100.0" in both fields; the quantity is 1.
        double price = StandInServers.price("CME", ES);
        ((EditText) form.getView().findViewById(R.id.et_price)).setText(String.valueOf(price + 100));
        ((EditText) form.getView().findViewById(R.id.et_order_price)).setText(String.valueOf(price + 100));
        ((EditText) form.getView().findViewById(R.id.et_order_num)).setText("1");
        form.getView().findViewById(R.id.btn_confirm).performClick();
        // Success shows as the add page finishing, then as the condition_order_set toast.
        assertTrue("set", TradeTestSupport.await(() -> add.isFinishing(), WAIT));
        assertTrue(ShadowToast.showedToast(add.getString(R.string.condition_order_set)));
        assertTrue("listed as waiting", TradeTestSupport.await(() -> rows(waiting) == 1, WAIT));

        RecyclerView rv = waiting.getView().findViewById(R.id.recyclerView);
        // The list is laid out first so that a view holder exists at position 0 for the long
        // press.
        TradeTestSupport.layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press opens a confirmation dialog, which must be found and confirmed for the
        // delete to go to the server.
        assertTrue(TradeTestSupport.confirmLatestDialog());
        assertTrue("deleted", TradeTestSupport.await(() -> rows(waiting) == 0, WAIT));
        assertTrue(ShadowToast.showedToast(add.getString(R.string.condition_order_del)));
        return list;
    }

    @Test
    public void cloudOrderIsSetListedAndDeleted() throws Exception {
        // The login F1001 with password 111111 is used by each cloud order test.
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F1001", "111111");
        // the contract of a new condition order is the order page's
        TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        setListAndDeleteACloudOrder(main);
    }

    @Test
    public void openSignOutRowStillSignsOutAfterACloudOrderRefreshesTheList() throws Exception {
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F1001", "111111");
        TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        // the sign-out row is opened, then a condition order is set and deleted: its count redraws the me tab's rows
        TradeTestSupport.meRowView(main, "personal_center_logout").performClick();
        // Setting and deleting the order changes the count shown on the me tab while the sign-out
        // row stays open.
        CloudOrderActivity list = setListAndDeleteACloudOrder(main);
        // The left action bar icon leaves the list; the idle second lets the me tab redraw its
        // rows.
        list.findViewById(R.id.iv_actionbar_left).performClick();
        TradeTestSupport.idle(1_000);

        // the sign-out row is still open and its futures account signs out
        View row = TradeTestSupport.meRowView(main, "personal_center_logout");
        // The futures choice is searched from the row's parent, not the row itself, and must be on
        // screen.
        View futures = TradeTestSupport.shown(((View) row.getParent()).findViewById(R.id.fragment_personal_list_item_tv_globalFutures));
        assertNotNull("the open sign-out row offers the futures account", futures);
        TradeTestSupport.tapShown(futures);
        // Tapping the futures choice alone is enough to clear Global.isLogin.
        assertFalse("signed out", Global.isLogin);
    }

    @Test
    public void cloudOrderConfirmTappedTwiceSetsOneOrder() throws Exception {
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F1001", "111111");
        TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        CloudOrderActivity list = TradeTestSupport.open(TradeTestSupport.meRow(main, "personal_center_cloud_order"), CloudOrderActivity.class);
        CloudOrderNotTouchFragment waiting = TradeTestSupport.find(list, CloudOrderNotTouchFragment.class);
        list.findViewById(R.id.iv_actionbar_right).performClick();
        CloudOrderAddActivity add = TradeTestSupport.open(TradeTestSupport.nextStarted(), CloudOrderAddActivity.class);
        View form = TradeTestSupport.find(add, CloudOrderPriceFragment.class).getView();
        double price = StandInServers.price("CME", ES);
        ((EditText) form.findViewById(R.id.et_price)).setText(String.valueOf(price + 100));
        ((EditText) form.findViewById(R.id.et_order_price)).setText(String.valueOf(price + 100));
        ((EditText) form.findViewById(R.id.et_order_num)).setText("1");
        TradeTestSupport.layout(form.getRootView());
        // a second tap before the server's answer
        TradeTestSupport.tapShown(form.findViewById(R.id.btn_confirm));
        TradeTestSupport.tapShown(form.findViewById(R.id.btn_confirm));
        // Only one add page exists, so its finishing says nothing about how many orders the two
        // taps made.
        assertTrue("set", TradeTestSupport.await(() -> add.isFinishing(), WAIT));
        assertTrue("listed as waiting", TradeTestSupport.await(() -> rows(waiting) > 0, WAIT));
        // After the first row appears, two more seconds pass so that a second order, if one was
        // made, also reaches the list before the count.
        TradeTestSupport.idle(2_000);
        int set = rows(waiting);

        RecyclerView rv = waiting.getView().findViewById(R.id.recyclerView);
        // Every row is deleted, one per pass, waiting for the count to fall by one, for example 2
        // then 1 then 0, so later tests start with an empty list even when the assertion below
        // fails.
        for (int left = set; left > 0; left--) {
            TradeTestSupport.layout(rv);
            rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            assertTrue(TradeTestSupport.confirmLatestDialog());
            final int expected = left - 1;
            assertTrue("deleted", TradeTestSupport.await(() -> rows(waiting) == expected, WAIT));
        }
        // Checked only after the clean-up, so a failure here leaves no orders behind.
        assertEquals("one order for one confirmation", 1, set);
    }

    @Test
    public void tradePasswordIsChangedAfterAWrongOneIsRefused() throws Exception {
        // another futures account than the cloud order's: the class's servers keep the new password
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F4101", "441111");
        UpdateTraderPasswordActivity page = TradeTestSupport.open(TradeTestSupport.meRow(main, "personal_center_password"), UpdateTraderPasswordActivity.class);
        UpdateTraderPasswordFragment futures = TradeTestSupport.find(page, UpdateTraderPasswordFragment.class);
        View form = futures.getView();

        ((EditText) form.findViewById(R.id.et_old_password)).setText("000000");
        ((EditText) form.findViewById(R.id.et_new_password)).setText("123456");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("123456");
        // The new password and its confirmation match, so the refusal can only come from the wrong
        // current password 000000.
        TradeTestSupport.tap(form.findViewById(R.id.btn_confirm));
        // The refusal text comes from the server's answer; the account stays signed in.
        assertTrue("refused in words that say so", TradeTestSupport.await(() -> ShadowToast.showedToast("原密码错误"), WAIT));
        assertTrue(Global.isLogin);

        ((EditText) form.findViewById(R.id.et_old_password)).setText("441111");
        // Only the current password is corrected; the new one, 123456, is still in both fields.
        TradeTestSupport.tap(form.findViewById(R.id.btn_confirm));
        assertTrue("changed", TradeTestSupport.await(() -> ShadowToast.showedToast(page.getString(R.string.orderpage_modifypassword_notify2)), WAIT));
        // A successful change signs the futures account out, which the wait below proves.
        assertTrue("signed out to sign in again", TradeTestSupport.await(() -> !Global.isLogin, WAIT));

        // The password page is closed before the main screen's tabs are used again.
        page.finish();
        main.findViewById(R.id.rb_trad).performClick();
        assertNotNull("the trade tab shows the login form", TradeTestSupport.runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.btn_login)), 5_000));
        // The me tab's futures choice signs in again with the new password; the old one, 441111,
        // no longer applies.
        TradeTestSupport.meSignIn(main, R.id.fragment_personal_list_item_tv_globalFutures, "F4101", "123456");
        assertTrue(Global.isLogin);
    }

    @Test
    public void stockTradePasswordIsChangedAndTheLoginPageSignsInWithTheNewOne() throws Exception {
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.STOCK, "S2001", "222222");
        UpdateTraderPasswordActivity page = TradeTestSupport.open(TradeTestSupport.meRow(main, "personal_center_password"), UpdateTraderPasswordActivity.class);
        // The page's fragments are scanned and only the one whose view is on screen is taken as
        // the form.
        View form = TradeTestSupport.runUntil(() -> {
            for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getView().isShown()) {
                    return f.getView();
                }
            }
            return null;
        }, 5_000);
        assertNotNull("the stock form shows", form);
        ((EditText) form.findViewById(R.id.et_old_password)).setText("222222");
        ((EditText) form.findViewById(R.id.et_new_password)).setText("223344");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("223344");
        TradeTestSupport.tap(form.findViewById(R.id.btn_confirm));
        assertTrue("changed", TradeTestSupport.await(() -> ShadowToast.showedToast(page.getString(R.string.orderpage_modifypassword_notify2)), WAIT));
        // For a stock account the change clears Global.isStockLogin instead of Global.isLogin.
        assertTrue("signed out to sign in again", TradeTestSupport.await(() -> !Global.isStockLogin, WAIT));

        page.finish();
        main.findViewById(R.id.rb_trad).performClick();
        assertNotNull("the trade tab shows the login form", TradeTestSupport.runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.btn_login)), 5_000));
        TradeTestSupport.meSignIn(main, R.id.fragment_personal_list_item_tv_globalStock, "S2001", "223344");
        assertTrue(Global.isStockLogin);
        main.findViewById(R.id.rb_trad).performClick();
        // After the stock sign-in the trade tab shows the account page, found by its
        // magicIndicator, within 10 s.
        assertNotNull("the trade tab shows the account page", TradeTestSupport.runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.magicIndicator)), 10_000));
    }

    @Test
    public void unifiedSummaryShowsFloatingAndClosedProfitUnderTheirWords() throws Exception {
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        String hk = StandInServers.code("00700");
        // Both prices are read, then pinned at these values; the test's later pinPrice calls are
        // what move the summary.
        double es = StandInServers.price("CME", ES), stock = StandInServers.price("HKEX", hk);
        StandInServers.pinPrice("CME", ES, es);
        StandInServers.pinPrice("HKEX", hk, stock);
        // One ES contract is bought at a limit 10 above the pinned price, for example 5000.0 gives
        // 5010.0.
        buy(TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), UnifiedAccountTradetabFragment.class), es + 10, "1");
        TradeTestSupport.idle(1_100); // the router's double-tap guard
        // The stock contract is looked up by exchange plus code, "HKEX" followed by the 00700
        // code, and 100 shares are bought 2 above its price.
        buy(TradeTestSupport.orderPage(AccessDbManager.create(StockDao.class).getContractInfoByStockNo("HKEX" + hk),
                UnifiedAccountTradetabFragment.class), stock + 2, "100");
        View summary = TradeTestSupport.find(main, ZongheFragment.class).getView().findViewById(R.id.topView);
        // The label before the display currency must read exactly 币种.
        assertEquals("币种", ((android.widget.TextView) summary.findViewById(R.id.fragment_hold_isUnifiedLogin_tv_currency_type)).getText().toString());
        // both positions count in 浮动盈亏: it rises with the futures price, then with the stock's
        TradeTestSupport.idle(3_000);
        // The floating profit is read after three idle seconds, then the futures price is raised
        // by 20; the wait needs a rise of more than 1 over this value.
        double before = value(summary, "浮动盈亏");
        StandInServers.pinPrice("CME", ES, es + 20);
        assertTrue("浮动盈亏 follows the futures", TradeTestSupport.await(() -> value(summary, "浮动盈亏") > before + 1, WAIT));
        double futures = value(summary, "浮动盈亏");
        // With the futures gain already counted, the stock price is raised by 5 and another rise
        // of more than 1 is needed.
        StandInServers.pinPrice("HKEX", hk, stock + 5);
        assertTrue("浮动盈亏 follows the stock", TradeTestSupport.await(() -> value(summary, "浮动盈亏") > futures + 1, WAIT));
        // No position was closed, so the closed profit must be 0 within 1e-9.
        assertEquals("nothing is closed", 0, value(summary, "平仓盈亏"), 1e-9);
    }

    /** The amount shown under a word of the summary. */
    private static double value(View summary, String word) {
        // The whole window is laid out before the search so that isShown and the texts reflect the
        // latest data.
        TradeTestSupport.layout(summary.getRootView());
        View label = TradeTestSupport.shown(TradeTestSupport.withText(summary, word));
        assertNotNull("the summary shows " + word, label);
        // The amount is the second child of the label's parent; commas and plus signs are removed,
        // so "+1,234.50" parses as 1234.5.
        String text = ((android.widget.TextView) ((android.view.ViewGroup) label.getParent()).getChildAt(1)).getText().toString();
        // Empty text gives NaN, and every comparison with NaN is false, so an await on a rising
        // value keeps waiting instead of failing on a parse error.
        return text.isEmpty() ? Double.NaN : Double.parseDouble(text.replace(",", "").replace("+", ""));
    }

    /** A limit buy from the shown order panel: price and quantity on the app's keypad, 买入, the confirmation window. */
    private static void buy(UnifiedAccountTradetabFragment page, double price, String count) throws InterruptedException {
        // Price and quantity are typed through the app's keypad rather than set as text on the
        // fields.
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_price_fivemarket), String.valueOf(price));
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_count_fivemarket), count);
        TradeTestSupport.tapShown(page.getView().findViewById(R.id.ll_buy_fivemarket));
        // Waits until TradeTestSupport.confirmOrderCheck returns true for the order's confirmation
        // window.
        assertTrue("the confirmation window opens", TradeTestSupport.await(TradeTestSupport::confirmOrderCheck, WAIT));
    }

    @Test
    public void chinaFuturesSignInWithoutACompanyAsksForOne() throws Exception {
        // The main screen is built from the reference data only, with no account signed in.
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        main.findViewById(R.id.rb_trad).performClick();
        assertNotNull("the trade tab shows the login form", TradeTestSupport.runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.sp_accounttype)), 5_000));
        // China futures is picked, but no futures company is chosen, which is the case under test.
        TradeTestSupport.pick(main.findViewById(R.id.sp_accounttype), TradeTestSupport.CHINA_FUTURES);
        ((EditText) main.findViewById(R.id.et_username)).setText("C3001");
        ((EditText) main.findViewById(R.id.et_password)).setText("333333");
        TradeTestSupport.tap(main.findViewById(R.id.btn_login));
        // The sign-in is stopped on the client with the 请选择期货公司 toast, and
        // Global.isChinaFuturesLogin stays false.
        assertTrue(ShadowToast.showedToast("请选择期货公司"));
        assertFalse(Global.isChinaFuturesLogin);
    }
}
