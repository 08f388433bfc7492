package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.dalverix.android.me.mvvm.model.PersonalListItemModel;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.WelcomeActivity;
import com.suke.widget.SwitchButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.server.StandInServers;

/**
 * Shared steps of the page tests of this part: the program's start as the launcher does it (with
 * the stand-ins running and the tester's settings pointing at them), then the app's own ways to a
 * page (the me tab's rows, the service tab's tiles, the pages' own buttons).
 */
final class OtherPagesTestSupport {
    private static final String ES = StandInServers.code("ES");
    /** The HTTP stand-in (standin.server.Ports.HTTP): best-IP service, zdtd/ API and the dictionary's hosts. */
    static final String STAND_IN = "http://" + standin.server.Ports.address(standin.server.Ports.HTTP) + "/";

    private static ActivityController<MainActivity> mainScreen;

    private OtherPagesTestSupport() {
    }

    /**
     * The program's start: the launcher intent opens the splash screen, which downloads the
     * reference data and opens the main screen; the privacy policy is agreed to and the other
     * start-up dialogs are closed.
     */
    static MainActivity start() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtil.put(app, "sp_best_ip_key_server_address", STAND_IN);
        SharePrefUtil.put(app, "sp_best_ip_key_mobilebackgroundserver", STAND_IN + "zdtd/");
        Intent next = launch();
        // asked again: the download helper is a process-wide singleton and each test has a new database
        ReqSqliteDataUtil util = ReqSqliteDataUtil.getInstance(app);
        util.initView();
        util.requestSqliteData();
        assertTrue("the reference data is downloaded", await(() ->
                AccessDbManager.create(StockDao.class).getContractInfoByStockNo("HKEX" + StandInServers.code("00700")) != null
                        && AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES) != null
                        && AccessDbManager.create(SysDictDao.class).getDescriptionByType("yewu_hotline_number") != null
                        && !TextUtils.isEmpty(BaseUrl.httpHost_TuiSong) && !TextUtils.isEmpty(BaseUrl.httpHost_StockPick), 30_000));
        return mainScreen(next);
    }

    /**
     * What the main screen's end does (MainActivity.onDestroy, its System.exit included): the
     * quote, chart and notice feeds stop, and their last messages are handled in this test. The
     * feeds' addresses go with the process: the next start finds the best-IP service's answer new
     * and starts its feeds (HttpAll.requestBestIp), as a fresh process does.
     */
    static void end() throws InterruptedException {
        MarketDataFeedFactory.getInstances().stop();
        StockMarketDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().stop();
        StockChartsDataFeedFactory.getInstances().stop();
        NewsDataFeedFactory.getInstances().stop();
        await(() -> false, 300);
        Global.gBestIpFutureMarket = Global.gBestIpDelayFutureMarket = Global.gBestIpStockMarket = "";
        Global.gBestIpDelayStockMarket = Global.gBestIpFutureBar = Global.gBestIpStockBar = Global.gBestIpMessage = "";
    }

    /** The program started again from the launcher (its settings read anew by the splash screen). */
    static MainActivity restart() throws Exception {
        return mainScreen(launch());
    }

    private static Intent launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the splash's own timer, not waited out
        Intent next = runUntil(() -> shadowOf(app).getNextStartedActivity(), 15_000);
        assertNotNull("the splash screen starts the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static MainActivity mainScreen(Intent next) throws InterruptedException {
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        await(() -> false, 500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.access_dialog_layout_confirm) != null) {
            privacy.findViewById(R.id.access_dialog_layout_confirm).performClick();
        }
        await(() -> false, 1_000);
        closeDialogs();
        // what the main screen started by itself (none of the tests' pages)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
        return main;
    }

    /**
     * A page opened the main screen again: it is singleTask, so the running one gets the intent
     * (onNewIntent), as on a device.
     */
    static MainActivity mainScreenAgain(Intent intent) throws InterruptedException {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = mainScreen.newIntent(intent).get();
        await(() -> false, 500);
        return main;
    }

    static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** Taps the row of the me tab named by the string resource tabName; returns what it started. */
    static Intent meRow(MainActivity main, String tabName) throws InterruptedException {
        meRowView(main, tabName).findViewById(R.id.fragment_personal_list_item_layout).performClick();
        return nextStarted();
    }

    /** The row of the me tab named by the string resource tabName, as the me tab shows it. */
    static View meRowView(MainActivity main, String tabName) throws InterruptedException {
        RecyclerView list = meRowsShown(main);
        @SuppressWarnings("unchecked")
        List<PersonalListItemModel> rows = ((MultiItemTypeAdapter<PersonalListItemModel>) list.getAdapter()).getDatas();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (tabName.equals(rows.get(i).tabName)) {
                position = i;
            }
        }
        assertTrue("the me tab has the row " + tabName, position >= 0);
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        TextView name = holder.itemView.findViewById(R.id.fragment_personal_list_item_name);
        assertEquals(StringUtils.getString(main, tabName), name.getText().toString());
        return holder.itemView;
    }

    /** Opens the me tab and waits for its rows. */
    static RecyclerView meRowsShown(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.rb_my).performClick();
        RecyclerView list = runUntil(() -> {
            RecyclerView r = shown(main.findViewById(R.id.fragment_personal_list_recycle));
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0 ? r : null;
        }, 5_000);
        assertNotNull("the me tab shows its list", list);
        return list;
    }

    /** Taps the tile of the service tab named by the string resource tabName; returns what it started. */
    static Intent serviceTile(MainActivity main, String tabName) throws InterruptedException {
        main.findViewById(R.id.rb_service).performClick();
        String text = StringUtils.getString(main, tabName);
        View tile = runUntil(() -> {
            GridLayout grid = shown(main.findViewById(R.id.tab_service_fragment_grid));
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                TextView t = grid.getChildAt(i).findViewById(R.id.view_pager_single_tab_text);
                if (text.equals(t.getText().toString())) {
                    return grid.getChildAt(i).findViewById(R.id.view_pager_single_tab_root);
                }
            }
            return null;
        }, 5_000);
        assertNotNull("the service tab has the tile " + text, tile);
        tile.performClick();
        return nextStarted();
    }

    /** The next activity the app started (explicitly, through ARouter, or by an intent filter). */
    static Intent nextStarted() throws InterruptedException {
        Intent next = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5_000);
        assertNotNull("a page is started", next);
        return next;
    }

    /** Opens the page the intent names (resolving an implicit intent through the manifest). */
    static <T extends Activity> T open(Intent intent, Class<T> page) {
        String target;
        if (intent.getComponent() != null) {
            target = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("the manifest has a page for " + intent, info);
            target = info.activityInfo.name;
        }
        assertEquals(page.getName(), target);
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    /** Runs the main looper, its clock moving on with real time, until the condition holds or ms pass. */
    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        return runUntil(() -> condition.getAsBoolean() ? Boolean.TRUE : null, ms) != null;
    }

    static <T> T runUntil(Supplier<T> what, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        ShadowLooper.idleMainLooper();
        T result = what.get();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            result = what.get();
        }
        return result;
    }

    /** Presses the confirm button of the AccessDialog on top. */
    static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.access_dialog_layout_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view as a user does: it shows, with a size, and (a text) has a word. */
    static void tap(View view) {
        assertNotNull(view);
        assertTrue("shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue("has a word", !(view instanceof TextView) || ((TextView) view).getText().length() > 0);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown text under root that reads word (the tree laid out as a phone screen), or null. */
    static TextView word(View root, String word) {
        layout(root.getRootView());
        return find(root, word);
    }

    private static TextView find(View root, String word) {
        if (root instanceof TextView && root.isShown() && word.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the word a page shows: the word, or the row it stands in when that takes the tap. */
    static void tapWord(View root, String word) {
        View view = word(root, word);
        assertNotNull("the page shows " + word, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The switch on the row that shows word. */
    static SwitchButton switchOf(View root, String word) {
        TextView label = word(root, word);
        assertNotNull("the page shows " + word, label);
        ViewGroup row = (ViewGroup) label.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SwitchButton) {
                return shown((SwitchButton) row.getChildAt(i));
            }
        }
        throw new AssertionError("no switch beside " + word);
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
