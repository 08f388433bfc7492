package com.drateren.newmtrader.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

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
 * shows the login form again, and it signs in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class TradeTabSignInTest {

    /** Positions of the form's account-type spinner: unified, futures, stock, China futures. */
    private static final int UNIFIED = 0, FUTURES = 1, STOCK = 2, CHINA_FUTURES = 3;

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
    }

    private MainActivity tradeTab() throws InterruptedException {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        main.findViewById(R.id.rb_trad).performClick();
        assertNotNull("the trade tab shows the login form",
                runUntil(() -> shown(main.findViewById(R.id.sp_accounttype)), 5_000));
        return main;
    }

    private void fillAndLogin(MainActivity main, int type, String user, String password) throws InterruptedException {
        Spinner types = main.findViewById(R.id.sp_accounttype);
        types.setSelection(type);
        TradeTestSupport.idle(300);
        ((EditText) main.findViewById(R.id.et_username)).setText(user);
        ((EditText) main.findViewById(R.id.et_password)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
    }

    /** Signed in: the flag is set and the trade tab has switched to the account page. */
    private void assertSignedIn(MainActivity main, BooleanSupplier flag) throws InterruptedException {
        assertNotNull("signed in", runUntil(() -> {
            TradeTestSupport.closeDialogs();
            return flag.getAsBoolean() ? Boolean.TRUE : null;
        }, 20_000));
        assertNotNull("the account page shows", runUntil(() -> shown(main.findViewById(R.id.magicIndicator)), 10_000));
    }

    @Test
    public void futuresAccountSignsIn() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, FUTURES, "F1001", "111111");
        assertSignedIn(main, () -> Global.isLogin);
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
        assertSignedIn(main, () -> Global.isUnifiedLogin);
    }

    @Test
    public void chinaFuturesAccountSignsInAfterPickingTheCompany() throws Exception {
        MainActivity main = tradeTab();
        ((Spinner) main.findViewById(R.id.sp_accounttype)).setSelection(CHINA_FUTURES);
        TradeTestSupport.idle(300);
        // the company is picked on its own page, whose answer comes back to the form
        main.findViewById(R.id.tv_accounttype).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the company page opens", pick);
        List<TradeIpBean> companies = AccessDbManager.create(TradeIpDao.class).getCFutureTradeIPList(false);
        assertFalse(companies.isEmpty());
        Bundle bundle = new Bundle();
        bundle.putSerializable("tradeIpBean", companies.get(0));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("tradeIpBean", bundle));
        TradeTestSupport.idle(300);
        ((EditText) main.findViewById(R.id.et_username)).setText("C3001");
        ((EditText) main.findViewById(R.id.et_password)).setText("333333");
        main.findViewById(R.id.btn_login).performClick();
        assertSignedIn(main, () -> Global.isChinaFuturesLogin);
    }

    @Test
    public void simulatedFuturesAndStockAccountsSignInOnTheSimulatedTab() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.FUTURES, "F5001", "551111", true);
        assertTrue("a demo futures account", Global.isMoniAccount);
        TradeTestSupport.signOutAll();
        TradeTestSupport.signIn(TradeTestSupport.STOCK, "S5002", "552222", true);
        assertTrue("a demo stock account", Global.isMoniAccount_stock);
    }

    @Test
    public void signOutFromTheMeTabBringsBackTheLoginForm() throws Exception {
        MainActivity main = TradeTestSupport.signIn(FUTURES, "F1001", "111111");
        android.view.View row = TradeTestSupport.meRowView(main, "personal_center_logout");
        row.performClick();
        android.view.View futures = ((android.view.View) row.getParent()).findViewById(R.id.fragment_personal_list_item_tv_globalFutures);
        assertNotNull("the sign-out row offers the futures account", shown(futures));
        futures.performClick();
        assertFalse(Global.isLogin);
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
            return v != null && amount(v) > 0 ? v : null;
        }, 10_000);
        assertNotNull("the header shows the equity", equity);
        double usd = amount(equity);
        assertEquals("the header's profit is the floating one", "浮动盈亏", ((android.widget.TextView) main.findViewById(R.id.tv_float_profit_title)).getText().toString());
        main.findViewById(R.id.ll_currency_type).performClick();
        android.widget.PopupWindow currencies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the currencies open", currencies);
        currencies.getContentView().findViewById(R.id.tv_hkd).performClick();
        // the stand-in's rate list: 1 HKD = 0.128 USD
        assertTrue("in Hong Kong dollars", TradeTestSupport.await(() -> Math.abs(amount(equity) - usd / 0.128) < 1, 5_000));
        assertEquals(main.getString(R.string.bizhong_gangbi), ((android.widget.TextView) main.findViewById(R.id.tv_currency_type)).getText().toString());
    }

    private static double amount(android.widget.TextView v) {
        try {
            return Double.parseDouble(v.getText().toString().replace(",", "").replace("+", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Test
    public void emptyPasswordIsRefusedWithTheFormsMessage() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, FUTURES, "F1001", "");
        TradeTestSupport.idle(300);
        assertEquals(main.getString(R.string.tab2fragment_toast_logincheck), ShadowToast.getTextOfLatestToast());
        assertFalse(Global.isLogin);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MainActivity main = tradeTab();
        fillAndLogin(main, FUTURES, "F1001", "000000");
        // the refusal says what is wrong and with which account
        android.view.View refused = runUntil(() -> TradeTestSupport.window("账号或密码错误"), 10_000);
        assertNotNull("the refusal says the account or password is wrong", refused);
        assertEquals(main.getString(R.string.accounts_futures), ((android.widget.TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        refused.findViewById(R.id.tv_confirm).performClick();
        assertFalse("a wrong password does not sign in", Global.isLogin);
        assertTrue("the login form stays", shown(main.findViewById(R.id.btn_login)) != null);
    }
}
