/*
 * Drives the trade tab's sign-in flows end to end under Robolectric against local servers that are
 * started once for the whole class. Each test builds the splash, the reference data and the main
 * screen afresh through TradeTestSupport. It fills the login form by spinner position, then polls
 * a static Global login flag before waiting for the account page's indicator. Login flags and the
 * pinned CME price are process-wide, so the @After hook signs every kind out and resets the price
 * before the next test. All waiting goes through runUntil, which sleeps and advances the main
 * looper in 20 ms steps until a supplier returns non-null.
 */
package com.drateren.newmtrader.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.beandao.TradeIpDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import static com.drateren.newmtrader.trade.TradeTestSupport.runUntil;
import static com.drateren.newmtrader.trade.TradeTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job "Trade login": each account kind signs in from the trade tab of the main screen with the
 * stand-ins' accounts (stubs/standin/server/data/accounts.csv); the form's own checks refuse an
 * empty password with the code's message, and the server refuses a wrong one. After a sign-in the
 * trade tab shows the account page. The simulated (demo) accounts sign in on the login page's
 * 模拟 tab, whose form lists the demo trade servers. After a sign-out from the me tab the trade tab
 * shows the login form again, and it signs in again. The form is filled as a user does: the kind
 * from its list, the China futures company from its field, the labelled fields, 交易登录. On the
 * account page the display currency converts the header, and a pending order is modified and
 * cancelled from its row (改单, 撤单).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class TradeTabSignInTest {

    /** Positions of the form's account-type spinner: unified, futures, stock, China futures. */
    private static final int UNIFIED = 0, FUTURES = 1, STOCK = 2, CHINA_FUTURES = 3;
    /**
     * Resolved once from StandInServers.code and used both to read and pin the CME price and, in
     * TradeTestSupport, to build the futures contract's key.
     */
    private static final String ES = standin.server.StandInServers.code("ES");

    /**
     * Servers start once per class, not per test; startServers sets a 200 ms step property before
     * starting them.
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
     * Runs after every test, failed ones included, so one test's sign-in never leaks into the next
     * through Global's static flags.
     */
    @After
    public void signOut() {
        TradeTestSupport.signOutAll();
        // pinPrice is called with null after every test, whether or not that test pinned the
        // price.
        standin.server.StandInServers.pinPrice("CME", ES, null);
    }


    /**
     * Builds a new main screen on each call: referenceData points the preferences at the local
     * server, runs the splash and waits for the trade-server download. The tab click is then
     * confirmed by the account-type spinner becoming visible within 5 s.
     */
    private MainActivity tradeTab() throws InterruptedException {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        main.findViewById(R.id.rb_trad).performClick();
        assertNotNull("the trade tab shows the login form",
                runUntil(() -> shown(main.findViewById(R.id.sp_accounttype)), 5_000));
        return main;
    }

    /**
     * Does not wait for the outcome: tap idles only 100 ms after the click, so each caller awaits
     * the flag, toast or refusal window itself.
     */
    private void fillAndLogin(MainActivity main, int type, String user, String password) throws InterruptedException {
        TradeTestSupport.pick(main.findViewById(R.id.sp_accounttype), type);
        type(main.findViewById(R.id.et_username), user);
        type(main.findViewById(R.id.et_password), password);
        TradeTestSupport.tap(main.findViewById(R.id.btn_login));
    }

    /** Taps a field a user sees (its label's row) and types into it. */
    private static void type(EditText field, String text) throws InterruptedException {
        // tap asserts the field is shown, has a size and has text or a hint, so a hidden field
        // fails the test instead of being filled silently.
        TradeTestSupport.tap(field);
        field.setText(text);
    }

    /** Signed in: the flag is set and the trade tab has switched to the account page. */
    private void assertSignedIn(MainActivity main, BooleanSupplier flag) throws InterruptedException {
        // Each 20 ms round first dismisses any dialog the sign-in raised, then returns null until
        // the flag is set. A null result after 20 s fails the assertion.
        assertNotNull("signed in", runUntil(() -> {
            TradeTestSupport.closeDialogs();
            return flag.getAsBoolean() ? Boolean.TRUE : null;
        }, 20_000));
        // The flag alone does not show the screen switched, so the account page's indicator gets
        // its own 10 s wait.
        assertNotNull("the account page shows", runUntil(() -> shown(main.findViewById(R.id.magicIndicator)), 10_000));
    }

    @Test
    public void futuresAccountSignsIn() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, FUTURES, "F1001", "111111");
        assertSignedIn(main, () -> Global.isLogin);
        // Checks that the name typed into the form is the one stored as the signed-in futures
        // account.
        assertEquals("F1001", Global.userAccount);
    }

    @Test
    public void stockAccountSignsIn() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, STOCK, "S2001", "222222");
        assertSignedIn(main, () -> Global.isStockLogin);
        assertEquals("S2001", Global.stockUserAccount);
    }

    @Test
    public void unifiedAccountSignsIn() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, UNIFIED, "U4001", "444444");
        // Only the unified flag is checked; no account name is compared for this kind.
        assertSignedIn(main, () -> Global.isUnifiedLogin);
    }

    @Test
    public void chinaFuturesAccountSignsInAfterPickingTheCompany() throws Exception {
        MainActivity main = tradeTab();
        TradeTestSupport.pick(main.findViewById(R.id.sp_accounttype), CHINA_FUTURES);
        // the company is picked on its own page, whose answer comes back to the form
        TradeTestSupport.tap(main.findViewById(R.id.tv_accounttype));
        // Yields the intent with its request code, which receiveResult needs in order to route the
        // answer back to the request that started it.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the company page opens", pick);
        // Reads the companies stored by referenceData's download; an empty list would make get(0)
        // below fail, hence the assertFalse.
        List<TradeIpBean> companies = AccessDbManager.create(TradeIpDao.class).getCFutureTradeIPList(false);
        assertFalse(companies.isEmpty());
        Bundle bundle = new Bundle();
        bundle.putSerializable("tradeIpBean", companies.get(0));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("tradeIpBean", bundle));
        TradeTestSupport.idle(300);
        assertEquals(companies.get(0).getBrokerName(), ((android.widget.TextView) main.findViewById(R.id.tv_accounttype)).getText().toString());
        type(main.findViewById(R.id.et_username), "C3001");
        type(main.findViewById(R.id.et_password), "333333");
        TradeTestSupport.tap(main.findViewById(R.id.btn_login));
        assertSignedIn(main, () -> Global.isChinaFuturesLogin);
    }

    @Test
    public void simulatedFuturesAndStockAccountsSignInOnTheSimulatedTab() throws Exception {
        // With simulated set, signIn switches to the 模拟 tab and remaps the spinner positions:
        // futures becomes 0 and stock becomes 1, because that form has no unified row.
        TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F5001", "551111", true);
        assertTrue("a demo futures account", Global.isMoniAccount);
        // Clears the futures sign-in so the stock sign-in starts from a signed-out state.
        TradeTestSupport.signOutAll();
        TradeTestSupport.signIn(TradeTestSupport.STOCK, "S5002", "552222", true);
        assertTrue("a demo stock account", Global.isMoniAccount_stock);
    }

    @Test
    public void signOutFromTheMeTabBringsBackTheLoginForm() throws Exception {
        MainActivity main = TradeTestSupport.signIn(FUTURES, "F1001", "111111");
        android.view.View row = TradeTestSupport.meRowView(main, "personal_center_logout");
        // Clicking the sign-out row reveals its per-kind options, which are looked up in the row's
        // parent.
        row.performClick();
        android.view.View futures = ((android.view.View) row.getParent()).findViewById(R.id.fragment_personal_list_item_tv_globalFutures);
        assertNotNull("the sign-out row offers the futures account", shown(futures));
        futures.performClick();
        // Checked right after the click, with no wait, so the flag must clear synchronously.
        assertFalse(Global.isLogin);
        // Asserts that the sign-out started a page and pops it from the started-activity queue.
        TradeTestSupport.nextStarted();
        main.findViewById(R.id.rb_trad).performClick();
        assertNotNull("the trade tab shows the login form", runUntil(() -> shown(main.findViewById(R.id.btn_login)), 5_000));
        fillAndLogin(main, FUTURES, "F1001", "111111");
        assertSignedIn(main, () -> Global.isLogin);
    }

    @Test
    public void displayCurrencyConvertsTheAccountHeaderByTheServersRate() throws Exception {
        MainActivity main = TradeTestSupport.signIn(FUTURES, "F1001", "111111");
        android.widget.TextView equity = runUntil(() -> {
            android.widget.TextView v = shown(main.findViewById(R.id.tv_zongquanyi));
            // amount returns 0 for text it cannot parse, so the poll keeps waiting until the
            // header shows a positive number.
            return v != null && amount(v) > 0 ? v : null;
        }, 10_000);
        assertNotNull("the header shows the equity", equity);
        double usd = amount(equity);
        assertEquals("the header's profit is the floating one", "浮动盈亏", ((android.widget.TextView) main.findViewById(R.id.tv_float_profit_title)).getText().toString());
        TradeTestSupport.tap(main.findViewById(R.id.ll_currency_type));
        android.widget.PopupWindow currencies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the currencies open", currencies);
        // Lays out the popup's content so its entries get a size; tap refuses views without one.
        TradeTestSupport.layout(currencies.getContentView());
        TradeTestSupport.tap(currencies.getContentView().findViewById(R.id.tv_hkd));
        // the stand-in's rate list: 1 HKD = 0.128 USD
        assertTrue("in Hong Kong dollars", TradeTestSupport.await(() -> Math.abs(amount(equity) - usd / 0.128) < 1, 5_000));
        assertEquals(main.getString(R.string.bizhong_gangbi), ((android.widget.TextView) main.findViewById(R.id.tv_currency_type)).getText().toString());
    }

    @Test
    public void pendingOrderIsModifiedAndCancelledFromTheAccountPagesRow() throws Exception {
        MainActivity main = TradeTestSupport.signIn(FUTURES, "F1001", "111111");
        com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed feed =
                com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        double price = standin.server.StandInServers.price("CME", ES);
        // Pins the price at its current value, so a buy limit 10 below it stays under the market
        // and rests as a pending order.
        standin.server.StandInServers.pinPrice("CME", ES, price);
        // a buy under the market waits; placed through the order page's order object
        androidx.fragment.app.Fragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(),
                com.drateren.newmtrader.fragment.trade.FuturesTradOrderFragment.class);
        com.dalverix.android.common.socketserver.trader.TraderOrder order = new com.dalverix.android.common.socketserver.trader.TraderOrder(page.getActivity());
        order.traderOrderingCheck(String.valueOf(price - 10), "", 1, com.drateren.beans.Constants.TRADE_BUYSALE_BUY, "1", 1, true);
        order.getTradeCheckWindow().getConfirmBtn().performClick();
        // Success is read from the feed's pending list, not from the screen.
        assertTrue("it waits", TradeTestSupport.await(() -> feed.getGuadanInfoList().size() == 1, 15_000));

        // the trade tab's account page: its pending tab, the order's row, 改单 with a new price
        TradeTestSupport.tap(TradeTestSupport.withText(main.getWindow().getDecorView(), main.getString(R.string.title_pending)));
        rowButton(main, R.id.item_adapter_unified_suspend_btn_modified);
        android.widget.PopupWindow modify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the modify window opens", modify);
        ((EditText) modify.getContentView().findViewById(R.id.dialog_edit_text_orderprice)).setText(String.valueOf(price - 9));
        modify.getContentView().findViewById(R.id.dialog_btn_confirm).performClick();
        assertTrue("modified", TradeTestSupport.await(() -> feed.getGuadanInfoList().size() == 1
                && Math.abs(Double.parseDouble(feed.getGuadanInfoList().get(0).orderPrice) - (price - 9)) < 1e-9, 15_000));
        // 撤单, after its confirmation
        rowButton(main, R.id.item_adapter_unified_suspend_btn_take_back);
        // confirmLatestDialog returns false until the confirmation dialog shows, so await retries
        // it for up to 5 s.
        assertTrue(TradeTestSupport.await(TradeTestSupport::confirmLatestDialog, 5_000));
        assertTrue("cancelled", TradeTestSupport.await(() -> feed.getGuadanInfoList().isEmpty(), 15_000));
    }

    /** The account page's first pending row: tapped (unless its buttons show), then its button. */
    private static void rowButton(MainActivity main, int buttonId) throws InterruptedException {
        // Re-finds the fragment and list on every call and lays out the whole window so the
        // RecyclerView binds its rows. It returns only the first child, which fits here because
        // one order is pending.
        java.util.function.Supplier<android.view.View> row = () -> {
            com.drateren.newmtrader.module.accounttab.fragment.AccountGuaDanFragment f =
                    TradeTestSupport.find(main, com.drateren.newmtrader.module.accounttab.fragment.AccountGuaDanFragment.class);
            androidx.recyclerview.widget.RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
            TradeTestSupport.layout(main.getWindow().getDecorView());
            return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
        };
        assertNotNull("the pending page lists the order", runUntil(row, 15_000));
        // A row whose buttons are hidden is tapped on its wrapper first to reveal them.
        if (!row.get().findViewById(buttonId).isShown()) {
            TradeTestSupport.tap(row.get().findViewById(R.id.item_adapter_unified_account_suspend_wrapper));
        }
        TradeTestSupport.tap(runUntil(() -> shown(row.get().findViewById(buttonId)), 5_000));
    }

    /**
     * Strips thousands separators and plus signs before parsing: "+1,234.50" gives 1234.5. Any
     * other non-numeric text yields 0, which the equity poll treats as not yet loaded.
     */
    private static double amount(android.widget.TextView v) {
        try {
            return Double.parseDouble(v.getText().toString().replace(",", "").replace("+", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Test
    public void theLoginPagesGridOpensTheNewShareSubscription() throws Exception {
        MainActivity main = tradeTab();
        // Searches only the page under hgpPage for the cell's text.
        android.view.View cell = runUntil(() -> shown(TradeTestSupport.withText(main.findViewById(R.id.hgpPage), "新股认购")), 5_000);
        assertNotNull("the grid shows 新股认购", cell);
        // The tap goes to the text's parent, the clickable grid cell.
        TradeTestSupport.tap((android.view.View) cell.getParent());
        // Pops the started intent and checks that it names IPOActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("a page opens", next);
        assertEquals(com.drateren.newmtrader.activity.IPOActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedWithTheFormsMessage() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, FUTURES, "F1001", "");
        // Gives the form's check time to show its toast before the text is compared.
        TradeTestSupport.idle(300);
        // The toast text is compared with the string resource, so it follows the app's own wording
        // under the zh-rCN qualifier.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.tab2fragment_toast_logincheck)));
        assertFalse(Global.isLogin);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, FUTURES, "F1001", "000000");
        // the refusal says what is wrong and with which account
        android.view.View refused = runUntil(() -> TradeTestSupport.window("账号或密码错误"), 10_000);
        assertNotNull("the refusal says the account or password is wrong", refused);
        // The refusal's message line names the account kind, taken from the accounts_futures
        // string.
        assertEquals(main.getString(R.string.accounts_futures), ((android.widget.TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        refused.findViewById(R.id.tv_confirm).performClick();
        assertFalse("a wrong password does not sign in", Global.isLogin);
        // shown returns null for a hidden or missing button, so this checks the form is still
        // visible after confirming.
        assertTrue("the login form stays", shown(main.findViewById(R.id.btn_login)) != null);
    }
}
