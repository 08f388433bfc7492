package com.drateren.newmtrader.other;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServers;

/** Shared steps of the page tests of this part. */
final class OtherPagesTestSupport {
    private static final String ES = StandInServers.code("ES");
    /** The HTTP stand-in (standin.server.Ports.HTTP): best-IP service, zdtd/ API and the dictionary's hosts. */
    static final String STAND_IN = "http://" + standin.server.Ports.address(standin.server.Ports.HTTP) + "/";

    private OtherPagesTestSupport() {
    }

    /** Pages other than the welcome page expect the app to be started already. */
    static void appStarted() {
        AppManager.getInstance().setAppInit(1);
    }

    /**
     * The stand-in servers, the tester's settings pointing the app at them (read by the splash
     * screen), and the splash screen's reference-data download (contracts, dictionary, hosts).
     */
    static void standIns() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtil.put(app, "sp_best_ip_key_server_address", STAND_IN);
        SharePrefUtil.put(app, "sp_best_ip_key_mobilebackgroundserver", STAND_IN + "zdtd/");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // asked again: the download helper is a process-wide singleton and each test has a new database
        ReqSqliteDataUtil util = ReqSqliteDataUtil.getInstance(app);
        util.initView();
        util.requestSqliteData();
        assertTrue("the reference data is downloaded", await(() ->
                AccessDbManager.create(StockDao.class).getContractInfoByStockNo("HKEX00700") != null
                        && AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES) != null
                        && AccessDbManager.create(SysDictDao.class).getDescriptionByType("yewu_hotline_number") != null
                        && !TextUtils.isEmpty(BaseUrl.httpHost_TuiSong) && !TextUtils.isEmpty(BaseUrl.httpHost_StockPick), 30_000));
        appStarted();
    }

    /** Runs the main looper, its clock moving on with real time, until the condition holds or ms pass. */
    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** Presses the confirm button of the AccessDialog on top. */
    static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.access_dialog_layout_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Measures and lays out a view tree the size of a phone screen, so lists bind their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first WebView inside a view tree, or null. */
    static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
