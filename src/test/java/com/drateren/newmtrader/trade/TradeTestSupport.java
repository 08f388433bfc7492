package com.drateren.newmtrader.trade;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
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
import com.drateren.newmtrader.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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

    private TradeTestSupport() {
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

    /** The main screen with the start-up dialogs answered (privacy policy agreed, others closed). */
    public static MainActivity mainScreen(Intent next) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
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

    /** The stand-in's futures contract, from the downloaded contract table. */
    public static ContractInfo futuresContract() {
        return AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES);
    }

    public static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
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
