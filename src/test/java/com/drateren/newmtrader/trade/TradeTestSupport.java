package com.drateren.newmtrader.trade;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.TradeIpDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.activity.WelcomeActivity;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.module.contractdetail.MarketQuotationsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.server.StandInServers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trade tests' start, as ProgramStartTest does it: the stand-in servers, the tester's
 * settings pointing the app at them, the splash screen's reference-data download (contracts,
 * trade servers), then the main screen with its start-up dialogs closed.
 */
public final class TradeTestSupport {
    private static final String ES = StandInServers.code("ES");
    public static final String STAND_IN = "http://" + standin.server.Ports.address(standin.server.Ports.HTTP) + "/";

    /** Positions of the login form's account-type spinner. */
    public static final int UNIFIED = 0, FUTURES = 1, STOCK = 2, CHINA_FUTURES = 3;

    private TradeTestSupport() {
    }

    /**
     * From the program's start: splash, reference data, main screen, the trade tab's login form
     * filled for the account kind (China futures picks the first company on its own page first),
     * until the kind's login flag is set and the trade tab shows the account page.
     */
    public static MainActivity signIn(int type, String user, String password) throws InterruptedException {
        return signIn(type, user, password, false);
    }

    /**
     * As above; simulated: on the login page's second tab (模拟), whose form lists the demo
     * servers (futures and stock: from the trade tab it offers no unified account).
     */
    public static MainActivity signIn(int type, String user, String password, boolean simulated) throws InterruptedException {
        MainActivity main = mainScreen(referenceData());
        main.findViewById(R.id.rb_trad).performClick();
        assertNotNull("the trade tab shows the login form", runUntil(() -> shown(main.findViewById(R.id.sp_accounttype)), 5_000));
        View form = main.getWindow().getDecorView();
        if (simulated) {
            tap((View) withText(main.findViewById(R.id.tl_layout), main.getString(R.string.open_account_moni)).getParent());
            form = runUntil(() -> {
                Fragment f = find(main, com.drateren.newmtrader.fragment.market.trader.MainTraderLoginMoniFragment.class);
                return f != null && f.getView() != null && f.getView().isShown() ? f.getView() : null;
            }, 5_000);
            assertNotNull("the simulated login form shows", form);
        }
        // the simulated form opened from the trade tab has no unified row: futures 0, stock 1
        pick(form.findViewById(R.id.sp_accounttype), !simulated ? type : type == FUTURES ? 0 : type == STOCK ? 1 : type);
        if (type == CHINA_FUTURES) {
            tap(main.findViewById(R.id.tv_accounttype));
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertNotNull("the company page opens", pick);
            List<TradeIpBean> companies = AccessDbManager.create(TradeIpDao.class).getCFutureTradeIPList(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tradeIpBean", companies.get(0));
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("tradeIpBean", bundle));
            idle(300);
        }
        ((EditText) form.findViewById(R.id.et_username)).setText(user);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        tap(form.findViewById(R.id.btn_login));
        assertNotNull("signed in", runUntil(() -> {
            closeDialogs();
            boolean in = type == FUTURES ? Global.isLogin : type == STOCK ? Global.isStockLogin
                    : type == UNIFIED ? Global.isUnifiedLogin : Global.isChinaFuturesLogin;
            return in ? Boolean.TRUE : null;
        }, 20_000));
        assertNotNull("the account page shows", runUntil(() -> shown(main.findViewById(R.id.magicIndicator)), 10_000));
        return main;
    }

    /**
     * A quote row's click (MarketViewUtils): the contract list and index in Global, then the
     * detail page; its bottom bar's trade button opens the traditional order page, whose page for
     * the contract's market is returned.
     */
    public static <T extends Fragment> T orderPage(ContractInfo contract, Class<T> page) throws InterruptedException {
        Global.gContractInfoList.clear();
        Global.gContractInfoList.add(contract);
        Global.gContractInfoIndex = 0;
        Global.gBottomDetailTabIndex = 0;
        ContractDetail3Activity detail = Robolectric.buildActivity(ContractDetail3Activity.class, new Intent()).setup().get();
        idle(500);
        MarketQuotationsFragment quotes = find(detail, MarketQuotationsFragment.class);
        assertNotNull("the detail page shows its quotes", quotes);
        String trade = detail.getString(R.string.market_bottom_trade);
        View button = withText(quotes.getView(), trade);
        assertNotNull("the bottom bar has the trade button", button);
        button.performClick();
        T found = runUntil(() -> {
            T f = find(detail, page);
            return f != null && f.getView() != null ? f : null;
        }, 10_000);
        assertNotNull("the order page shows", found);
        idle(500);
        return found;
    }

    /** Taps the me tab's row named by the string resource tabName (assets/personal_center.json); returns what it started. */
    public static Intent meRow(MainActivity main, String tabName) throws InterruptedException {
        meRowView(main, tabName).performClick();
        return nextStarted();
    }

    /** The me tab's row named by the string resource tabName, shown. */
    public static View meRowView(MainActivity main, String tabName) throws InterruptedException {
        main.findViewById(R.id.rb_my).performClick();
        String text = main.getString(main.getResources().getIdentifier(tabName, "string", main.getPackageName()));
        View row = runUntil(() -> {
            RecyclerView list = shown(main.findViewById(R.id.fragment_personal_list_recycle));
            if (list == null) {
                return null;
            }
            layout(list);
            View name = withText(list, text);
            return name == null ? null : parentWithId(name, R.id.fragment_personal_list_item_layout);
        }, 5_000);
        assertNotNull("the me tab has the row " + text, row);
        return row;
    }

    /**
     * The me tab's 交易登录 row, the account kind in its list (kind: the row's text view id), then
     * the login page it opens, filled and sent; returns the page once it closes on the sign-in.
     */
    public static TraderLoginActivity meSignIn(MainActivity main, int kind, String user, String password) throws InterruptedException {
        View row = meRowView(main, "personal_center_login");
        row.performClick();
        View kindView = shown(((View) row.getParent()).findViewById(kind));
        assertNotNull("the login row lists the account kind", kindView);
        kindView.performClick();
        TraderLoginActivity page = open(nextStarted(), TraderLoginActivity.class);
        View form = find(page, com.drateren.newmtrader.fragment.trade.UnifiedAccountTradeLoginFragment.class).getView();
        ((EditText) form.findViewById(R.id.et_username)).setText(user);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        form.findViewById(R.id.btn_login).performClick();
        org.junit.Assert.assertTrue("the login page closes signed in", await(() -> {
            closeDialogs();
            return page.isFinishing();
        }, 20_000));
        return page;
    }

    private static View parentWithId(View v, int id) {
        while (v != null && v.getId() != id) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The next activity the app started (explicitly or through ARouter). */
    public static Intent nextStarted() throws InterruptedException {
        Intent next = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5_000);
        assertNotNull("a page is started", next);
        return next;
    }

    /** Opens the page an intent of the app names. */
    public static <T extends Activity> T open(Intent intent, Class<T> page) throws InterruptedException {
        assertNotNull(intent.getComponent());
        org.junit.Assert.assertEquals(page.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        idle(300);
        return activity;
    }

    /** Measures and lays out a view tree the size of a phone screen, so lists bind their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** What a view tree shows: its text views' texts, laid out as on a phone screen. */
    public static String texts(View root) {
        TradeTestSupport.layout(root.getRootView());
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = withText(group.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static void startServers() throws Exception {
        System.setProperty("standin.stepMillis", "200");
        StandInServers.start();
    }

    public static void stopServers() {
        StandInServers.stop();
    }

    /** Settings, splash screen and reference data; returns the intent the splash screen started. */
    public static Intent referenceData() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtil.put(app, "sp_best_ip_key_server_address", STAND_IN);
        SharePrefUtil.put(app, "sp_best_ip_key_mobilebackgroundserver", STAND_IN + "zdtd/");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the splash's own timer, not waited out
        Intent next = runUntil(() -> shadowOf(app).getNextStartedActivity(), 15_000);
        // The download is asked again here: its helper is a process-wide singleton and a later
        // test starts with an empty database.
        ReqSqliteDataUtil util = ReqSqliteDataUtil.getInstance(app);
        util.initView();
        util.requestSqliteData();
        assertNotNull("the trade servers are downloaded", runUntil(() ->
                AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("21").isEmpty() ? null : Boolean.TRUE, 30_000));
        return next != null ? next : new Intent(app, MainActivity.class);
    }

    /** The main screen's host side: it pauses and resumes it as pages open over it and close. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /** The main screen with the start-up dialogs answered (privacy policy agreed, others closed). */
    public static MainActivity mainScreen(Intent next) throws InterruptedException {
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        idle(500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.access_dialog_layout_confirm) != null) {
            privacy.findViewById(R.id.access_dialog_layout_confirm).performClick();
        }
        idle(1_000);
        closeDialogs();
        return main;
    }

    public static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** Presses the confirm button of the latest AccessDialog (order, cancel and close checks). */
    public static boolean confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View confirm = dialog.findViewById(R.id.access_dialog_layout_confirm);
        if (confirm == null) {
            return false;
        }
        confirm.performClick();
        return true;
    }

    /** Presses the confirm button of the order check window (a view added to the window manager). */
    public static boolean confirmOrderCheck() {
        View check = window(R.id.ll_tradecheck);
        View confirm = check == null ? null : check.findViewById(R.id.dialog_btn_confirm);
        if (confirm != null && confirm.isShown()) {
            confirm.performClick();
            return true;
        }
        return false;
    }

    /**
     * Taps the row of a tab's list that shows this item (its cells), unless its menu is open
     * already, then the button of that menu, as a user does: both show, with a size.
     */
    public static void rowButton(Fragment tab, int listId, java.util.function.Predicate<Object> item, int rowId, int buttonId) throws InterruptedException {
        RecyclerView list = tab.getView().findViewById(listId);
        View row = runUntil(() -> rowOf(list, item), 15_000);
        assertNotNull("the tab lists it", row);
        if (!row.findViewById(buttonId).isShown()) {
            tapShown(row.findViewById(rowId));
        }
        View button = runUntil(() -> {
            View shown = rowOf(list, item);
            View b = shown == null ? null : shown.findViewById(buttonId);
            return b != null && b.isShown() ? b : null;
        }, 15_000);
        assertNotNull("the row's menu shows", button);
        tapShown(button);
    }

    /** The laid-out row of the list that shows the item, or null. */
    public static View rowOf(RecyclerView list, java.util.function.Predicate<Object> item) {
        layout(list.getRootView());
        List<?> data = ((com.dalverix.android.common.view.rvadapter.CommonAdapter<?>) list.getAdapter()).getDatas();
        for (int i = 0; i < data.size(); i++) {
            if (item.test(data.get(i))) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                return row == null ? null : row.itemView;
            }
        }
        return null;
    }

    public static void tapShown(View view) {
        org.junit.Assert.assertTrue("shown, with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** A touch on an order form's field opens the app's keypad: its keys type the text, its close button closes it. */
    public static void typeOnKeypad(View field, String text) {
        layout(field.getRootView());
        org.junit.Assert.assertTrue("the field shows, with a size", field.isShown() && field.getWidth() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        View keypad = window(R.id.txt_num_);
        assertNotNull("the keypad opens", keypad);
        layout(keypad);
        for (char c : text.toCharArray()) {
            View key = shown(withText(keypad, String.valueOf(c)));
            assertNotNull("the keypad has the key " + c, key);
            key.performClick();
        }
        keypad.findViewById(R.id.fl_close).performClick();
        org.junit.Assert.assertEquals(text, ((EditText) field).getText().toString());
    }

    /** The shown window (popup, dialog or a view added to the window manager) holding the view id, or null. */
    public static View window(int id) {
        return window(root -> shown(root.findViewById(id)) != null);
    }

    /** The shown window showing the text, or null. */
    public static View window(String text) {
        return window(root -> shown(withText(root, text)) != null);
    }

    private static View window(java.util.function.Predicate<View> holds) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && holds.test(root)) {
                return root;
            }
        }
        return null;
    }

    /** The stand-in's futures contract, from the downloaded contract table. */
    public static ContractInfo futuresContract() {
        return AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES);
    }

    public static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    /** Taps a view as a user can: it shows, with a size and a word or picture (a field: its hint). */
    public static void tap(View view) throws InterruptedException {
        assertNotNull(view);
        org.junit.Assert.assertTrue("shown, with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        org.junit.Assert.assertTrue("with a word or picture", seen(view));
        view.performClick();
        idle(100);
    }

    private static boolean seen(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null;
        }
        if (v instanceof android.widget.ImageView) {
            return ((android.widget.ImageView) v).getDrawable() != null;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View child = ((android.view.ViewGroup) v).getChildAt(i);
                if (child.isShown() && seen(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a spinner a user sees, then the entry at position in the list it opens. */
    public static void pick(Spinner spinner, int position) throws InterruptedException {
        tap(spinner);
        View window = runUntil(() -> window(root -> {
            android.widget.ListView l = listIn(root);
            return root != spinner.getRootView() && l != null && l.isShown() && l.getCount() == spinner.getCount();
        }), 2_000);
        assertNotNull("the list opens", window);
        android.widget.ListView list = listIn(window);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle(300);
    }

    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle(long ms) throws InterruptedException {
        runUntil(() -> null, ms);
    }

    /**
     * Runs the main looper until what gives a value, the servers answering meanwhile; the looper's
     * clock moves on with the time waited, so the screens' delayed tasks (splash timer, polls) run.
     */
    public static <T> T runUntil(Supplier<T> what, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        T result = what.get();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            result = what.get();
        }
        return result;
    }

    public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        return runUntil(() -> condition.getAsBoolean() ? Boolean.TRUE : null, ms) != null;
    }

    /** Signs every account kind out through its feed, as the app's sign-out does, so the next test signs in afresh. */
    /**
     * Whether the 资金详情 page's line with that title (scrolled to, as a user does) shows in its
     * base column its currency columns' cells at the stand-in's rates (USD 1, HKD 0.128).
     */
    public static boolean baseIsTheCurrenciesAtTheirRates(Activity detail, String title) {
        RecyclerView lines = detail.findViewById(R.id.rvView);
        android.view.ViewGroup heads = detail.findViewById(R.id.llHorizontalTitleHolder);
        for (int p = 0; p < lines.getAdapter().getItemCount(); p++) {
            lines.scrollToPosition(p);
            layout(lines.getRootView());
            RecyclerView.ViewHolder line = lines.findViewHolderForAdapterPosition(p);
            if (line == null || withText(line.itemView.findViewById(R.id.tv_title), title) == null) continue;
            android.view.ViewGroup cells = line.itemView.findViewById(R.id.ll_item);
            double sum = 0;
            for (int i = 1; i < cells.getChildCount(); i++) {
                sum += amount(cells.getChildAt(i)) * java.util.Map.of("USD", 1.0, "HKD", 0.128).get(((TextView) heads.getChildAt(i).findViewById(R.id.tv_title1)).getText().toString());
            }
            return cells.getChildCount() > 1 && Math.abs(amount(cells.getChildAt(0)) - sum) < 0.02;
        }
        return false;
    }

    private static double amount(View cell) {
        return Double.parseDouble(((TextView) cell.findViewById(R.id.tv_title1)).getText().toString().replace(",", ""));
    }

    public static void signOutAll() {
        Application app = RuntimeEnvironment.getApplication();
        UnifiedTraderDataFeedFactory.getInstances(app).loginOut();
        TraderDataFeedFactory.getInstances(app).loginOut();
        StockTraderDataFeedFactory.getInstances(app).loginOut();
        ChinaFuturesTradeDataFeedFactory.getInstances(app).loginOut();
        Global.isLogin = false;
        Global.isStockLogin = false;
        Global.isUnifiedLogin = false;
        Global.isChinaFuturesLogin = false;
    }
}
