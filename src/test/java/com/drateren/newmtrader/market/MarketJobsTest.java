/*
 * Robolectric tests that drive the app's market screens from its start, tapping views as a user
 * would and polling with runUntil or await until live quotes, lists or charts show. The servers
 * are started once per class through TradeTestSupport, and every test begins from a fresh main
 * screen. Helpers lay a window out at 720 by 1280 pixels and walk its view tree with views() to
 * find shown texts by id or by text. To tap, they climb from a text to an ancestor that takes
 * clicks. opened() takes the activity the app started from the application's started-intent queue,
 * builds it and records its controller in PAGES, and closePages ends those pages after each test.
 * Some tests also read the app's database through AccessDbManager and its Global fields to check
 * results.
 */
package com.drateren.newmtrader.market;

import static com.drateren.newmtrader.trade.TradeTestSupport.runUntil;
import static com.drateren.newmtrader.trade.TradeTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.db.FilterBean;
import com.dalverix.android.common.db.beandao.FilterDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.view.ktimesview.kline.KChartsView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ContractListActivity;
import com.drateren.newmtrader.activity.DLCListActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.OptionActivity2;
import com.drateren.newmtrader.activity.StockFuturesActivity;
import com.drateren.newmtrader.activity.StockMarketPlateRankActivity;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;
import com.drateren.newmtrader.activity.Turbine2Activity;
import com.drateren.newmtrader.customview.CyclePopupWindow;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.three.optional.set.GroupManagementActivity;
import com.drateren.newmtrader.three.optional.set.OptionalClassifyActivity;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.server.StandInServers;

/**
 * The market jobs from the program's start (launcher, splash screen with its download, main
 * screen) with the stand-in servers running, each page reached through the app's own taps: the
 * watchlist, the market pages, a contract's detail, adding and removing a contract, and the
 * option, warrant, DLC, rank and stock-future lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class MarketJobsTest {

    private static final String ES = StandInServers.code("ES");

    /**
     * Runs once before the first test of the class, so every test talks to the same running
     * servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    /**
     * Runs once after the last test, so the servers outlive each single test's pages.
     */
    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    /** The program's start: splash screen, reference data, main screen on its first tab (自选). */
    private static MainActivity start() throws InterruptedException {
        // Reference data is loaded first and handed to mainScreen, so each call builds a new main
        // screen that already holds it.
        return TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
    }

    /** Lays the window out like a phone's, so lists bind their rows. */
    private static View laidOut(Activity activity) {
        // The sizes are exact pixels: with the xhdpi qualifier (density 2), 720 by 1280 px is 360
        // by 640 dp, the size named in @Config.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Layout after measure gives every view its position and size, so getWidth, getBottom and
        // getLocationInWindow return real values; helpers such as underTitle rely on the 720 px
        // right edge set here.
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /**
     * Depth-first walk that tests a view before its children and visits children in index order,
     * so matches come in drawing-tree order, which for a vertical list is top down. Hidden views
     * are visited too, and only the predicate filters them out.
     */
    private static List<View> views(View root, Predicate<View> which) {
        List<View> out = new ArrayList<>();
        // The root itself can match, so a caller that passes a single TextView gets that view
        // back.
        if (which.test(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), which));
            }
        }
        return out;
    }

    /**
     * Commas and plus signs are removed before parsing: "1,234.5" reads as 1234.5 and "+0.25" as
     * 0.25, while "--" and "12%" are not numbers, which is why callers strip "%" first.
     */
    private static boolean isNumber(CharSequence s) {
        try {
            Double.parseDouble(s.toString().replace(",", "").replace("+", ""));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The first shown text with one of the ids that holds a number (a price), or null. */
    private static TextView price(Activity activity, int... ids) {
        // The window is laid out again on every call, so a poll sees rows bound since the last
        // one. The outer loop goes in tree order, so the first matching view wins, not the first
        // id: price(page, a, b) returns whichever of a or b comes first in the tree.
        for (View v : views(laidOut(activity), v -> v instanceof TextView && v.isShown())) {
            for (int id : ids) {
                // A text with a matching id but no number yet, such as an empty cell or "--", is
                // skipped, so polling goes on until a quote has arrived.
                if (v.getId() == id && isNumber(((TextView) v).getText())) return (TextView) v;
            }
        }
        // Null is what the runUntil lambdas hand back while no price shows yet.
        return null;
    }

    /** How many shown texts with that id hold a number, whole within their row. */
    private static int shownNumbers(Activity activity, int id) {
        // The id test comes first and && short-circuits, so the TextView cast only runs on views
        // with that id. A cell counts only when it has width and its bottom fits within its
        // parent's height: a row clipped by its parent is left out.
        return views(laidOut(activity), v -> v.getId() == id && v.isShown() && isNumber(((TextView) v).getText())
                && v.getWidth() > 0 && v.getBottom() <= ((View) v.getParent()).getHeight()).size();
    }

    /** Rows of the shown lists (RecyclerView / ListView adapters) of the activity. */
    private static int rows(Activity activity) {
        // Takes the largest item count of any shown list, not the sum: a shown list of 3 and one
        // of 20 give 20. Adapters count every item, including rows not laid out, and a page with
        // no shown list that has an adapter gives 0.
        int n = 0;
        for (View v : views(laidOut(activity), View::isShown)) {
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                // RecyclerView and AbsListView do not share an adapter type, so each is read with
                // its own count method.
                n = Math.max(n, ((RecyclerView) v).getAdapter().getItemCount());
            } else if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
                n = Math.max(n, ((AbsListView) v).getAdapter().getCount());
            }
        }
        return n;
    }

    /** Taps the shown entry with this text (its clickable parent, or the tab it names), as a user does. */
    private static void tapText(Activity activity, String text) {
        // The activity's window is laid out first so isShown and the sizes of its views hold for
        // the search.
        tapText(laidOut(activity), text);
    }

    /** Taps the shown entry with this text under root (a window's decor view). */
    private static void tapText(View root, String text) {
        // Matches are whole-text equal. They are tried in tree order, and a match with no
        // clickable ancestor is passed over in favour of the next one.
        for (View v : views(root, v -> v instanceof TextView && v.isShown()
                && text.contentEquals(((TextView) v).getText()))) {
            View target = v;
            // The climb stops at the first view with a click listener or at a tab of a TabLayout,
            // so a tab's title taps its tab. It ends at null when the parent is no View, at the
            // top of the tree.
            while (target != null && !target.hasOnClickListeners() && !(target instanceof com.google.android.material.tabs.TabLayout.TabView)) {
                ViewParent p = target.getParent();
                target = p instanceof View ? (View) p : null;
            }
            // Only one view is tapped, the first that has a target, and the method returns at
            // once.
            if (target != null) {
                target.performClick();
                return;
            }
        }
        // Reached only when no shown text with this text has a tappable ancestor.
        throw new AssertionError("no shown entry " + text);
    }

    /** The activity the app starts next (of this class), run through its start. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T opened(Class<T> type) throws InterruptedException {
        // Each poll drains the application's queue of started intents, dropping intents with no
        // component and those for other classes, until it finds one for this class or the queue is
        // empty. Dropped intents are consumed, so a later opened call cannot find them.
        Intent intent = runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Classes are matched by their full names, so an activity of the same simple name in
            // another package does not match.
            while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next;
        }, 10_000);
        // Fails the test when no intent for this class appeared within 10 s.
        assertNotNull(type.getSimpleName() + " opens", intent);
        // setup() runs the page through create, start, resume and making it visible. The
        // controller is recorded so closePages can end the page after the test.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        PAGES.add(page);
        return page.get();
    }

    /** The pages a test opened; they close after it, so their quotes reach no later test's screens. */
    private static final List<ActivityController<?>> PAGES = new ArrayList<>();

    /**
     * Runs after each test, including failing ones.
     */
    @After
    public void closePages() {
        // Each page goes pause, stop, destroy, its lifecycle backwards.
        for (ActivityController<?> page : PAGES) page.pause().stop().destroy();
        // PAGES is static and lives across tests, so it is emptied to keep the next test from
        // ending these pages a second time.
        PAGES.clear();
    }

    /** The watchlist with the contracts the first start recommends, added by the tester. */
    private static MainActivity watchlist() throws InterruptedException {
        // start() is called anew for each test that needs the watchlist.
        MainActivity main = start();
        // A shown rv_view with rows is checked before ll_optional, so it wins when both show.
        View shownFirst = TradeTestSupport.<View>runUntil(() -> {
            RecyclerView r = shown(main.findViewById(R.id.rv_view));
            if (r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0) return r;
            return shown(main.findViewById(R.id.ll_optional));
        }, 10_000);
        assertNotNull("the watchlist or, while it is empty, its recommendations show", shownFirst);
        // Only when the rv_view list came first is tv_add tapped to add its contracts. When
        // ll_optional shows instead, the watchlist is taken as it is.
        if (shownFirst.getId() == R.id.rv_view) {
            main.findViewById(R.id.tv_add).performClick();
        }
        return main;
    }

    @Test
    public void watchlistShowsItsGroupsWithLivePrices() throws Exception {
        // The test checks three things: the tag pager's page count against the database, a default
        // group with a contract list, and that prices arrive and then change.
        MainActivity main = watchlist();
        ViewPager tags = runUntil(() -> shown(main.findViewById(R.id.vp_view)), 5_000);
        assertNotNull("the watchlist shows", tags);
        // The pager must hold as many pages as FilterDao returns beans for the arguments 0 and 1.
        assertEquals("one page per tag of the group", AccessDbManager.create(FilterDao.class).getListBean(0, 1).size(),
                tags.getAdapter().getCount());
        // getContracts() of the default group must not be null, though it may be empty.
        assertNotNull(AccessDbManager.create(OptionalGroupDao.class).getDefaultBean().getContracts());
        // Waits up to 15 s for the first tv_2 cell in tree order whose text parses as a number.
        TextView first = runUntil(() -> price(main, R.id.tv_2), 15_000);
        assertNotNull("the watchlist's contracts show prices", first);
        String before = first.getText().toString();
        // price() finds the first priced tv_2 again on every poll, which may sit in another row.
        // The check passes as soon as that first text differs from the recorded one.
        assertNotNull("the prices move", runUntil(() -> {
            TextView now = price(main, R.id.tv_2);
            return now != null && !before.contentEquals(now.getText()) ? now : null;
        }, 15_000));
    }

    @Test
    public void marketPagesListFuturesAndStocksPerMarket() throws Exception {
        // The market tab is reached from the main screen's tv_market entry.
        MainActivity main = start();
        main.findViewById(R.id.tv_market).performClick();
        ViewPager markets = runUntil(() -> shown(main.findViewById(R.id.vp_markets)), 5_000);
        assertNotNull("the market tab shows", markets);
        // The pager holds 7 pages, while MARKETS names only the first 5 tabs of the strip.
        assertEquals("futures and six stock markets", 7, markets.getAdapter().getCount());
        // the HK, KR and SG pages rank their stocks with their prices
        for (int page : new int[]{1, 3, 4}) {
            // Each page is opened by tapping its tab name, then waits up to 15 s for a priced
            // tv_currprice.
            marketTab(main, page);
            assertNotNull("page " + page + " lists stocks", runUntil(() -> price(main, R.id.tv_currprice), 15_000));
        }
        // the futures page: an exchange opens its contracts, which update
        marketTab(main, 0);
        // Waits for a shown tv_name whose text contains "CME", then taps the entry with exactly
        // that text.
        tapText(main, runUntil(() -> {
            for (View v : views(laidOut(main), v -> v.getId() == R.id.tv_name && v.isShown())) {
                String s = ((TextView) v).getText().toString();
                if (s.contains("CME")) return s;
            }
            return null;
        }, 10_000));
        // The exchange tap must start ContractListActivity, whose first priced row is then polled
        // for a change just as on the watchlist.
        ContractListActivity list = opened(ContractListActivity.class);
        TextView first = runUntil(() -> price(list, R.id.tv_2), 15_000);
        assertNotNull("the exchange's contracts show prices", first);
        String before = first.getText().toString();
        assertNotNull("the prices move", runUntil(() -> {
            TextView now = price(list, R.id.tv_2);
            return now != null && !before.contentEquals(now.getText()) ? now : null;
        }, 15_000));
    }

    /** Opens the detail of the watchlist's first row. */
    private static ContractDetail3Activity detail() throws InterruptedException {
        // A null code makes the overload take the first priced row.
        return detail(null);
    }

    /** Opens the detail of the watchlist's row with this code (null: its first row). */
    private static ContractDetail3Activity detail(String code) throws InterruptedException {
        // The watchlist's prices must show first: the first priced tv_2 both proves the rows are
        // bound and is the row tapped when no code is given.
        MainActivity main = watchlist();
        TextView first = runUntil(() -> price(main, R.id.tv_2), 15_000);
        assertNotNull(first);
        // With a code, takes the first shown tv_code equal to it. get(0) throws when no such row
        // shows, so the code must be on a row that is laid out.
        View row = code == null ? first : views(laidOut(main), v -> v.getId() == R.id.tv_code && v.isShown()
                && code.contentEquals(((TextView) v).getText())).get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The climb stops at the RecyclerView's direct child, the row view, and the row takes the
        // click.
        row.performClick();
        return opened(ContractDetail3Activity.class);
    }

    @Test
    public void aRowOpensTheDetailWithQuoteChartsAndOrderBook() throws Exception {
        // StandInServers.code maps a name to the contract number the servers use; the detail must
        // open on exactly that number.
        String gold = StandInServers.code("GC");
        ContractDetail3Activity detail = detail(gold);
        assertEquals(gold, detail.viewModel.getContractInfo().getContractNo());
        assertNotNull("the quote header shows the price", runUntil(() -> price(detail, R.id.tv_currprice), 15_000));
        // Ten or more whole numeric atv_price cells stand for five price levels on each of the two
        // sides, 5 + 5 = 10.
        assertNotNull("the order book shows five levels a side", runUntil(() ->
                shownNumbers(detail, R.id.atv_price) >= 10 ? Boolean.TRUE : null, 15_000));
        assertNotNull("the header shows the change", price(detail, R.id.tv_fill));
        assertTrue("and the change in percent", ((TextView) detail.findViewById(R.id.tv_rose)).getText().toString().endsWith("%"));
        // The minute map is keyed by the exchange number followed by the contract number, read
        // from the opened contract.
        String key = detail.viewModel.getContractInfo().getExchangeNo() + detail.viewModel.getContractInfo().getContractNo();
        assertTrue("the intraday chart gets its minutes", TradeTestSupport.await(() -> Global.gMarketMinute != null
                && Global.gMarketMinute.getMinuteLineDataMap(key) != null
                && !Global.gMarketMinute.getMinuteLineDataMap(key).isEmpty(), 15_000));
        // the K-line button of the bottom bar
        tapText(detail, detail.getString(CyclePopupWindow.labelOf(Global.gKlineCycle)));
        // Polls for a shown KChartsView whose OHLC list is not empty. The chart is found by type
        // because it has no id here.
        assertNotNull("the K-line gets its bars", runUntil(() -> {
            for (View v : views(laidOut(detail), v -> v instanceof KChartsView && v.isShown())) {
                List<?> bars = ((KChartsView) v).getOHLCData();
                if (bars != null && !bars.isEmpty()) return v;
            }
            return null;
        }, 15_000));
    }

    /** The code cells the watchlist tab shows, its lists scrolled to their last rows as a user does. */
    private static List<String> watchedCodes(MainActivity main) {
        // Each shown list is scrolled to its last item before reading, and the later laidOut call
        // binds the rows there. A list with 0 items would be asked for position -1.
        for (View v : views(laidOut(main), v -> v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null)) {
            ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        }
        // Only bound rows are read, so codes scrolled out above the end are not in the result.
        List<String> codes = new ArrayList<>();
        // Codes come in tree order, top down within each list.
        for (View v : views(laidOut(main), v -> v.getId() == R.id.tv_code && v.isShown())) codes.add(((TextView) v).getText().toString());
        return codes;
    }

    /** Taps the detail header's flag row and, in the panel it opens, the entry with this text. */
    private static void headerPanel(ContractDetail3Activity detail, int entry) throws InterruptedException {
        // The flag row opens a dialog, and its entries are searched in that dialog's own window,
        // not the activity's.
        detail.findViewById(R.id.ll_flag_down).performClick();
        // ShadowDialog gives the most recently shown dialog, so no other dialog may open between
        // the tap and this line.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(entry));
        // Gives the tapped entry 300 ms to take effect before the caller goes on.
        TradeTestSupport.idle(300);
    }

    @Test
    public void aContractAddedFromItsDetailShowsOnTheWatchlistTab() throws Exception {
        // Path: futures page, the SHFE exchange, its list, the contract's detail, the header's add
        // entry, back to the main screen and its watchlist tab.
        MainActivity main = marketPage(0);
        String rb = StandInServers.code("rb");
        // Waits for a shown tv_name containing "SHFE" and taps the entry with its full text.
        tapText(main, runUntil(() -> {
            for (View v : views(laidOut(main), v -> v.getId() == R.id.tv_name && v.isShown())) {
                if (((TextView) v).getText().toString().contains("SHFE")) return ((TextView) v).getText().toString();
            }
            return null;
        }, 10_000));
        // The exchange's list must open and show a price before its rows are tapped.
        ContractListActivity list = opened(ContractListActivity.class);
        // Waiting for a price means the rows are bound, so the contract's code text can be found
        // and tapped.
        assertNotNull(runUntil(() -> price(list, R.id.tv_2), 15_000));
        // The contract is tapped by its code text; tapText climbs to the row that takes the click.
        tapText(list, rb);
        ContractDetail3Activity detail = opened(ContractDetail3Activity.class);
        // The add entry is chosen by its string resource, R.string.text_addmychoose.
        headerPanel(detail, R.string.text_addmychoose);
        // back on the main screen (pages over it close, it resumes), its watchlist tab lists it
        detail.finish();
        // The list is finished after the detail, so both pages over the main screen are gone.
        list.finish();
        // Robolectric moves no activity's lifecycle when another finishes, so the main screen is
        // paused and resumed through its controller, as it would be on returning to it.
        TradeTestSupport.mainController.pause().resume();
        // tv_optional switches the main screen to its watchlist tab.
        main.findViewById(R.id.tv_optional).performClick();
        // Passes once the added code is among the watchlist's bound code cells, polled for up to
        // 10 s.
        assertNotNull("the watchlist tab lists the contract", runUntil(() -> watchedCodes(main).contains(rb) ? rb : null, 10_000));
    }

    /** The HK page's rank row of the stock with this code opens its detail page. */
    private static ContractDetail3Activity hkStockDetail(String code) throws InterruptedException {
        // Page 1 of MARKETS is the HK page.
        MainActivity main = marketPage(1);
        // The code must contain a '.', since the rank rows show only the part before the first
        // one: a code "ab.cd" is searched as "ab". Without a '.', indexOf gives -1 and substring
        // throws.
        String shortCode = code.substring(0, code.indexOf('.'));
        // The rank rows must show prices before their code texts are tapped.
        assertNotNull("the HK page ranks " + code, runUntil(() -> price(main, R.id.tv_currprice), 15_000));
        // Taps the first shown text equal to the short code; its clickable ancestor opens the
        // detail.
        tapText(main, shortCode);
        return opened(ContractDetail3Activity.class);
    }

    @Test
    public void hkStockDetailShowsItsDelayedQuoteBookAndMinutes() throws Exception {
        // The stock is opened from the HK page's rank rows.
        String code = StandInServers.code("09988");
        ContractDetail3Activity detail = hkStockDetail(code);
        // The header's tv_currprice must become a number within 15 s.
        assertNotNull("the header shows the (delayed) price", runUntil(() -> price(detail, R.id.tv_currprice), 15_000));
        assertNotNull("the order book shows prices", runUntil(() -> price(detail, R.id.atv_price), 15_000));
        // ll_contract_detai_delay_tip must be shown at once, with no waiting.
        assertNotNull("without quote permission the ticks' place tells of the delay", shown(detail.findViewById(R.id.ll_contract_detai_delay_tip)));
        // Stock minute lines sit in Global.gStockMarketMinute, apart from the futures' map, keyed
        // by "HKEX", the full code and MarketConst.DISC_IN_2 joined.
        String minutes = "HKEX" + code + com.drateren.beans.MarketConst.DISC_IN_2;
        // The map may be null or empty at first, so each poll checks it again from the start.
        assertTrue("the intraday chart gets its minutes", TradeTestSupport.await(() -> Global.gStockMarketMinute != null
                && Global.gStockMarketMinute.getMinuteLineDataMap(minutes) != null
                && !Global.gStockMarketMinute.getMinuteLineDataMap(minutes).isEmpty(), 15_000));
    }

    @Test
    public void stockDetailTabsLoadTheF10Pages() throws Exception {
        // Any HK stock with a '.' in its code can be used; this one opens the F10 tabs.
        ContractDetail3Activity detail = hkStockDetail(StandInServers.code("00700"));
        // Each of the three tab titles must show exactly once, so a title cannot appear both as a
        // tab and elsewhere on the page.
        for (int tab : new int[]{R.string.app_stock_f10_hangqing, R.string.app_stock_f10_caiwu, R.string.app_stock_f10_jiankuang}) {
            String title = detail.getString(tab);
            assertEquals("one tab " + title, 1, views(laidOut(detail), v -> v instanceof TextView && v.isShown()
                    && title.contentEquals(((TextView) v).getText())).size());
        }
        // Only two tabs are tapped, each paired with a piece of the address its web page must
        // load.
        for (String[] tab : new String[][]{{detail.getString(R.string.app_stock_f10_caiwu), "f10/mobile/finance"},
                {detail.getString(R.string.app_stock_f10_jiankuang), "f10/mobile/briefing"}}) {
            // The tab is tapped by its title through tapText, which also stops at a TabLayout tab.
            tapText(detail, tab[0]);
            // Passes once any shown WebView's last loaded address contains the tab's path.
            assertNotNull(tab[0] + " loads its page", runUntil(() -> {
                for (View v : views(laidOut(detail), v -> v instanceof android.webkit.WebView && v.isShown())) {
                    // The shadow keeps the last address passed to the WebView, so no network load
                    // is needed.
                    String url = shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
                    if (url != null && url.contains(tab[1])) return url;
                }
                return null;
            }, 10_000));
        }
    }

    @Test
    public void theQuanEntryOfAStockListsItsOptions() throws Exception {
        // The stock's detail must flag its options (tv_flag6_down_quan) before the header panel is
        // used.
        ContractDetail3Activity detail = hkStockDetail(StandInServers.code("00700"));
        // Polled for up to 10 s, since the flag shows only after the stock's data arrives.
        assertNotNull("the header flags the stock's options", runUntil(() -> shown(detail.findViewById(R.id.tv_flag6_down_quan)), 10_000));
        // The panel entry with the option_tablayout_up text starts the stock's option page.
        headerPanel(detail, R.string.option_tablayout_up);
        // StockOptionActivity is written with its full name, as it has no import.
        com.drateren.newmtrader.activity.StockOptionActivity options = opened(com.drateren.newmtrader.activity.StockOptionActivity.class);
        assertNotNull("its calls are listed", runUntil(() -> strikeRow(options), 15_000));
        assertNotNull("its header shows the stock's quote", runUntil(() -> price(options, R.id.tv_stockoption_new_price), 10_000));
        // Switches the option page to its option_tablayout_down tab by its title text.
        tapText(options, options.getString(R.string.option_tablayout_down));
        assertNotNull("and its puts", runUntil(() -> strikeRow(options), 10_000));
        // The quote may sit in either tv_right_content1 or tv_right_content7; whichever comes
        // first in the tree counts.
        assertNotNull("with their quotes", runUntil(() -> price(options, R.id.tv_right_content1, R.id.tv_right_content7), 15_000));
        TradeTestSupport.idle(1000); // the tap comes after the router's double-tap guard, as a user's does
        // strikeRow runs again here, so the row tapped is the first one shown on the current tab.
        strikeRow(options).performClick();
        ContractDetail3Activity option = opened(ContractDetail3Activity.class);
        assertNotNull("a row opens its detail with a price", runUntil(() -> price(option, R.id.tv_currprice), 15_000));
    }

    /** The codes of a group management page's rows, top down. */
    private static List<String> managedCodes(Activity page) {
        // Shown tv_code cells in tree order give the rows top down, and only bound rows count.
        List<String> codes = new ArrayList<>();
        for (View v : views(laidOut(page), v -> v.getId() == R.id.tv_code && v.isShown())) codes.add(((TextView) v).getText().toString());
        return codes;
    }

    /** The group management page of 自选, from the me tab's 编辑自选, once it shows more than two rows. */
    private static Activity managePage() throws InterruptedException {
        // The group pages are reached from the watchlist, so its contracts are added first.
        MainActivity main = watchlist();
        // The group list page is built straight from the intent meRow returns for the entry named
        // by text_editmychoose, rather than taken from the started-intent queue.
        Activity groups = Robolectric.buildActivity(com.drateren.newmtrader.three.optional.set.OptionalSetActivity.class,
                TradeTestSupport.meRow(main, "text_editmychoose")).setup().get();
        // The group is found by its text_zixuan name.
        String group = groups.getString(R.string.text_zixuan);
        // Waits up to 5 s for a shown text equal to the group's name.
        assertNotNull("the groups are listed", runUntil(() -> views(laidOut(groups), v -> v instanceof TextView && v.isShown()
                && group.contentEquals(((TextView) v).getText())).isEmpty() ? null : group, 5_000));
        // Tapping the group's name starts its GroupManagementActivity.
        tapText(groups, group);
        Activity manage = opened(com.drateren.newmtrader.three.optional.set.GroupManagementActivity.class);
        // More than two rows are needed, because the tests use rows at indexes 0, 1 and 2.
        assertNotNull("the group's rows show", runUntil(() -> managedCodes(manage).size() > 2 ? Boolean.TRUE : null, 5_000));
        return manage;
    }

    @Test
    public void groupManagementMovesARowToTheTopAndByDrag() throws Exception {
        // Both the pin and the drag are checked against the row order read just before them.
        Activity manage = managePage();
        // Codes top down before any change; index 2 is the third row.
        List<String> before = managedCodes(manage);
        // 置顶 of the third row
        RecyclerView rows = manage.findViewById(R.id.rv_view);
        // Children of a list laid out from its top keep their positions, so child 2 is the third
        // row.
        rows.getChildAt(2).findViewById(R.id.fl_zhiding).performClick();
        // Passes once the former third code is first.
        assertNotNull("置顶 moves it to the top", runUntil(() -> before.get(2).equals(managedCodes(manage).get(0)) ? Boolean.TRUE : null, 5_000));
        // the first row dragged by its handle down onto the second
        List<String> now = managedCodes(manage);
        // The drag starts at the middle of the first row's fl_drag handle.
        View handle = rows.getChildAt(0).findViewById(R.id.fl_drag);
        int[] at = new int[2];
        // Both locations are in window coordinates, so their difference places the handle inside
        // the list, which is what the list's touch events use.
        handle.getLocationInWindow(at);
        int[] list = new int[2];
        rows.getLocationInWindow(list);
        // Example: a handle at window x 600, y 300, sized 40 by 40, in a list at window 0, 200
        // gives a touch at 620, 120.
        float x = at[0] - list[0] + handle.getWidth() / 2f, y = at[1] - list[1] + handle.getHeight() / 2f;
        // The distance between the first two rows' tops plus 10 px: rows 100 px apart give a drag
        // of 110 px down.
        float by = rows.getChildAt(1).getTop() - rows.getChildAt(0).getTop() + 10; // past the second row's bottom
        // All events share this down time, and their event times grow from it.
        long t = android.os.SystemClock.uptimeMillis();
        // Events go to the list itself, so its touch handling sees the whole gesture.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of by/5 each: with by 110 the finger goes down 22, 44, 66, 88 and 110 px.
        for (int step = 1; step <= 5; step++) {
            // Each move keeps x and only shifts y, so the gesture is a plain vertical drag.
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 20, android.view.MotionEvent.ACTION_MOVE, x, y + by * step / 5, 0));
            TradeTestSupport.idle(50); // a frame: the list lays out between moves
        }
        // The finger lifts at the full distance, 200 ms after the down event.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y + by, 0));
        // Passes when the first two codes read before the drag have swapped places.
        assertNotNull("the drag swaps the two", runUntil(() -> now.get(1).equals(managedCodes(manage).get(0))
                && now.get(0).equals(managedCodes(manage).get(1)) ? Boolean.TRUE : null, 5_000));
    }

    @Test
    public void groupDeleteAfterGroupSettingsRemovesOnlyTheTickedRow() throws Exception {
        // The group settings are confirmed for two ticked rows first, and only then is a third row
        // ticked and deleted.
        Activity manage = managePage();
        // The management page's rows are held in rv_view.
        RecyclerView rows = manage.findViewById(R.id.rv_view);
        // 分组设置 of the two top rows, then 删除 of the third: only the third goes
        List<String> codes = managedCodes(manage);
        // Ticking is done by clicking each row's cb_check box.
        rows.getChildAt(0).findViewById(R.id.cb_check).performClick();
        rows.getChildAt(1).findViewById(R.id.cb_check).performClick();
        // ll_editor opens the group settings dialog for the ticked rows.
        manage.findViewById(R.id.ll_editor).performClick();
        // tv_confirm is looked up in the latest dialog, the one ll_editor opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TradeTestSupport.idle(300);
        // The list is laid out again after the dialog's work, so getChildAt(2) refers to the rows
        // as they now stand.
        laidOut(manage);
        // Only the third row is ticked before the delete.
        rows.getChildAt(2).findViewById(R.id.cb_check).performClick();
        // fl_delete acts on the rows that are ticked at that moment.
        manage.findViewById(R.id.fl_delete).performClick();
        // Passes when the third code is gone and the first two codes are still listed.
        assertNotNull("删除 removes only the ticked row", runUntil(() -> !managedCodes(manage).contains(codes.get(2))
                && managedCodes(manage).containsAll(codes.subList(0, 2)) ? Boolean.TRUE : null, 5_000));
    }

    @Test
    public void selectAllAfterADeleteTicksEveryRemainingRow() throws Exception {
        // The test deletes a row, then ticks all but one remaining row, then taps select all.
        Activity manage = managePage();
        RecyclerView rows = manage.findViewById(R.id.rv_view);
        // 删除 of the first row, then all but one of the rows left ticked: 全选 ticks them all
        String gone = managedCodes(manage).get(0);
        // The first row is ticked, and the later fl_delete removes it.
        rows.getChildAt(0).findViewById(R.id.cb_check).performClick();
        manage.findViewById(R.id.fl_delete).performClick();
        // Passes once the removed code no longer shows.
        assertNotNull("删除 removes the ticked row", runUntil(() -> managedCodes(manage).contains(gone) ? null : Boolean.TRUE, 5_000));
        // The list is laid out again so its children match the rows left.
        laidOut(manage);
        // The adapter's count is every row left, bound or not.
        int left = rows.getAdapter().getItemCount();
        // Every remaining row must be laid out, so child indexes 0 to left-1 cover them all.
        assertEquals("every row left shows", left, rows.getChildCount());
        // Example: 4 rows left gives rows 0 to 2 ticked and row 3 not.
        for (int i = 0; i < left - 1; i++) rows.getChildAt(i).findViewById(R.id.cb_check).performClick();
        // Select all is tapped by its text, through its clickable ancestor.
        tapText(manage, manage.getString(R.string.turbinepage_select_all));
        laidOut(manage);
        // Each row's box must now read as checked, including the one left unticked.
        for (int i = 0; i < left; i++) {
            assertTrue("全选 ticks row " + i, ((CheckBox) rows.getChildAt(i).findViewById(R.id.cb_check)).isChecked());
        }
    }

    /** The main screen's market tab on one of its pages (0 futures, 1 HK, ... 4 SG). */
    private static MainActivity marketPage(int page) throws InterruptedException {
        // Builds a new main screen each call, like start(), then opens its market tab.
        MainActivity main = start();
        main.findViewById(R.id.tv_market).performClick();
        ViewPager markets = runUntil(() -> shown(main.findViewById(R.id.vp_markets)), 5_000);
        assertNotNull("the market tab shows", markets);
        // page indexes MARKETS, so only 0 to 4 are valid; 5 and 6 of the 7 pages would throw.
        marketTab(main, page);
        // Gives the chosen page 200 ms to settle before the caller looks at it.
        TradeTestSupport.idle(200);
        return main;
    }

    /** The market tab strip's names, in its first order. */
    private static final int[] MARKETS = {R.string.text_qihuo, R.string.text_ganggu, R.string.text_meigu, R.string.text_hangu, R.string.text_xingu};

    /** Taps the market tab strip's tab of that page, as a user does. */
    private static void marketTab(MainActivity main, int page) throws InterruptedException {
        // tap, unlike tapText, takes only the first match, requires a size and climbs to a click
        // listener alone.
        tap(laidOut(main), main.getString(MARKETS[page]));
        // 300 ms lets the pager move to the tapped page.
        TradeTestSupport.idle(300);
    }

    /** Taps a shortcut of a market page and waits for the list it opens to have rows. */
    private static <T extends Activity> T listOpens(int page, int shortcut, Class<T> type) throws InterruptedException {
        // The shortcut is a string resource, looked up as text on the chosen market page.
        MainActivity main = marketPage(page);
        String name = main.getString(shortcut);
        // Waits up to 10 s for a shown text equal to the shortcut's name.
        assertNotNull(name + " shows", runUntil(() -> views(laidOut(main), v -> v instanceof TextView && v.isShown()
                && name.contentEquals(((TextView) v).getText())).isEmpty() ? null : name, 10_000));
        tapText(main, name);
        // The tap must start an activity of the given class, which this returns.
        T list = opened(type);
        // rows counts the largest shown adapter, so any one shown list with items passes.
        assertTrue(type.getSimpleName() + " lists its contracts", TradeTestSupport.await(() -> rows(list) > 0, 15_000));
        return list;
    }

    @Test
    public void optionChainListsCallsAndPutsAndOpensTheirDetail() throws Exception {
        // Option lists open from the futures page, page 0.
        OptionActivity2 chain = listOpens(0, R.string.market_button_option, OptionActivity2.class);
        // the underlying's row: its price apart from its change, each figure after its label
        laidOut(chain);
        // After a layout, the price must have width and end at or before the left edge of the
        // change beside it.
        View last = chain.findViewById(R.id.tv_option_new_price);
        // A price ending at x 300 passes with the change starting at x 300 or later; any overlap
        // fails.
        assertTrue(last.getWidth() > 0 && last.getRight() <= chain.findViewById(R.id.tv_option_fallrose).getLeft());
        View high = chain.findViewById(R.id.tv_option_max_price_title);
        assertTrue(high.getWidth() > 0 && high.getRight() <= chain.findViewById(R.id.tv_option_max_price).getLeft());
        // The first shown ll_content_top with width is the underlying's row.
        View underlying = views(laidOut(chain), v -> v.getId() == R.id.ll_content_top && v.isShown() && v.getWidth() > 0).get(0);
        // The row's click starts the detail of its underlying.
        underlying.performClick();
        // The detail opened from that row must carry the contract number StandInServers.code gives
        // for "HSI".
        assertEquals("the underlying's row opens its detail", StandInServers.code("HSI"),
                opened(ContractDetail3Activity.class).viewModel.getContractInfo().getContractNo());
        TradeTestSupport.idle(1000); // the next tap comes after the router's double-tap guard, as a user's does
        // Both tab titles come from the option page's string resources.
        String call = chain.getString(R.string.option_tablayout_up);
        String put = chain.getString(R.string.option_tablayout_down);
        // Put comes first and call last, so the call tab stays selected and the row tapped after
        // the loop is a call.
        for (String side : new String[]{put, call}) {
            tapText(chain, side);
            // Each tab must show a row with a strike title within 10 s.
            assertNotNull(side + " are listed", runUntil(() -> strikeRow(chain), 10_000));
            assertNotNull("with their quotes", runUntil(() -> price(chain, R.id.tv_right_content1, R.id.tv_right_content7), 15_000));
        }
        // strikeRow runs again, on the call tab selected last.
        strikeRow(chain).performClick();
        ContractDetail3Activity detail = opened(ContractDetail3Activity.class);
        // Only the start of the option's contract number is checked.
        assertTrue("the detail is the option's", detail.viewModel.getContractInfo().getContractNo().startsWith("HSI"));
        assertNotNull("with its price", runUntil(() -> price(detail, R.id.tv_currprice), 15_000));
    }

    /** The first shown row of an option list (its strike title), or null. */
    private static View strikeRow(Activity page) {
        // The first shown tv_left_title with any text; titles with no text yet are passed over.
        for (View v : views(laidOut(page), v -> v.getId() == R.id.tv_left_title && v.isShown()
                && ((TextView) v).getText().length() > 0)) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            // The climb ends at the RecyclerView's direct child, the row that takes the click.
            return v;
        }
        // Null while no titled row shows, so runUntil keeps polling.
        return null;
    }

    @Test
    public void stockFuturesOpenFromTheFuturesPage() throws Exception {
        // Stock futures open from a button on the futures page.
        MainActivity main = marketPage(0);
        // tap requires the button to have a size, so a button laid out at zero size fails here.
        tap(laidOut(main), main.getString(R.string.market_button_stock_future));
        StockFuturesActivity page = opened(StockFuturesActivity.class);
        // length() is the text's character count, so this waits until tv_exno holds any text.
        TextView exchange = runUntil(() -> ((TextView) page.findViewById(R.id.tv_exno)).length() > 0 ? page.findViewById(R.id.tv_exno) : null, 10_000);
        assertNotNull("the chosen exchange shows", exchange);
        // A shown tv_1 with text means the contract rows are bound.
        assertNotNull("its contracts are listed with their names", runUntil(() -> views(laidOut(page), v -> v.getId() == R.id.tv_1
                && v.isShown() && ((TextView) v).length() > 0).isEmpty() ? null : page, 10_000));
        assertNotNull("and prices", runUntil(() -> price(page, R.id.tv_2), 15_000));
        // Taps the title by its current text, the exchange just read.
        tap(laidOut(page), exchange.getText().toString()); // the title opens the picker
        // rows counts the largest shown adapter, so the picker's list or the contract list may
        // meet this.
        assertTrue("the picker lists the exchanges", TradeTestSupport.await(() -> rows(page) > 0, 10_000));
    }

    /** Picks an entry of one of the warrant page's filter columns (its popup lists the entries). */
    private static void warrantFilter(Turbine2Activity page, int column, int entry) throws InterruptedException {
        // The column is found by its title text.
        tapText(page, page.getString(column));
        // The application's latest popup must be the one this tap opened.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the filter's entries show", popup);
        View content = popup.getContentView();
        // The popup's content lies outside the activity's window, so it is measured here: 720 px
        // wide exactly and at most 1280 px high.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        // Laid out at its measured height, its entries have a size and a shown state.
        content.layout(0, 0, 720, content.getMeasuredHeight());
        // The entry is searched only in the popup's content.
        tapText(content, page.getString(entry));
        TradeTestSupport.idle(500);
    }

    @Test
    public void warrantsListByTheirFiltersAndOpenADetail() throws Exception {
        // Warrants open from the HK page, page 1.
        Turbine2Activity warrants = listOpens(1, R.string.market_button_turbine, Turbine2Activity.class);
        // The type column gets its turbinepage_select_niuzheng entry.
        warrantFilter(warrants, R.string.turbinepage_select_type, R.string.turbinepage_select_niuzheng);
        // rows equal to 0 means every shown list with an adapter is empty.
        assertTrue("no bull contract is listed", TradeTestSupport.await(() -> rows(warrants) == 0, 10_000));
        // The column is named turbinepage_select_niuzheng here, so after the first pick it shows
        // that text as its title.
        warrantFilter(warrants, R.string.turbinepage_select_niuzheng, R.string.turbinepage_select_rengou);
        // Waits for a shown tv_info_number, the first in tree order.
        View row = runUntil(() -> {
            List<View> codes = views(laidOut(warrants), v -> v.getId() == R.id.tv_info_number && v.isShown());
            return codes.isEmpty() ? null : codes.get(0);
        }, 10_000);
        assertNotNull("the call warrants are listed", row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The first ancestor with a click listener takes the tap.
        row.performClick();
        ContractDetail3Activity detail = opened(ContractDetail3Activity.class);
        // The opened contract's commodity type must read "10".
        assertEquals("10", detail.viewModel.getContractInfo().getCommodityType());
    }

    @Test
    public void dlcsOfTheSgPageShowTheirPrices() throws Exception {
        // DLCs open from the SG page, page 4.
        DLCListActivity dlcs = listOpens(4, R.string.market_button_dlc, DLCListActivity.class);
        // The first figure column holds the price.
        assertNotNull("a DLC row shows its price", runUntil(() -> price(dlcs, R.id.tv_table_content_right_item0), 15_000));
    }

    @Test
    public void rankListOpensFromTheHkPage() throws Exception {
        // The rank list opens from the HK page's zhangfu shortcut.
        StockMarketRankListActivity rank = listOpens(1, R.string.tab1fragment_market_listtype_zhangfu, StockMarketRankListActivity.class);
        // the rank rows show the latest price in their first figure column (StockMarketRankListModel)
        assertNotNull("its stocks show prices", runUntil(() -> price(rank, R.id.tv_table_content_right_item0), 15_000));
        // its rows read the rises over the past days (区间涨幅榜); one of them may round to no change ("--")
        boolean read = false;
        // Collects each title's figure for the failure message.
        String seen = "";
        // The three titles are stockmarket_text33, text34 and text35.
        for (int title : new int[]{R.string.stockmarket_text33, R.string.stockmarket_text34, R.string.stockmarket_text35}) {
            // underTitle also scrolls the titles sideways until this title shows.
            String figure = underTitle(rank, rank.getString(title));
            seen += " " + figure;
            // One figure is enough: "1.23%", "--" and "0.50%" give read true, and only three
            // non-numbers fail. With those, seen reads " 1.23% -- 0.50%".
            read |= figure != null && isNumber(figure.replace("%", ""));
        }
        assertTrue("the 5/10/20-day rises read figures, not" + seen, read);
        // each period reads its own figures: 120 days back is not yesterday, nor 250 days back the year's start
        assertNotEquals("120日 apart from 涨跌幅", column(rank, R.id.tv_table_content_right_item1), column(rank, R.id.tv_table_content_right_item9));
        // List equality compares element by element, so any one differing figure, or a different
        // length, passes.
        assertNotEquals("250日 apart from 年初至今", column(rank, R.id.tv_table_content_right_item_add1),
                column(rank, R.id.tv_table_content_right_item_add2));
    }

    /** The figures of the shown cells with this id, top down ("--", no change, as 0). */
    private static List<Double> column(Activity page, int id) {
        // Example: "-5.2%" gives -5.2, "+3.1%" gives 3.1 and "--" gives 0.
        List<Double> out = new ArrayList<>();
        for (View v : views(laidOut(page), v -> v.getId() == id && v.isShown())) {
            // "%" is removed here because isNumber strips only commas and plus signs.
            String s = ((TextView) v).getText().toString().replace("%", "");
            // Cells that do not parse add 0, so the list keeps one value per shown cell, in tree
            // order.
            out.add(isNumber(s) ? Double.parseDouble(s.replace("+", "")) : 0);
        }
        return out;
    }

    @Test
    public void theRangeListsPeriodTitleSortsByItsPeriodBothWays() throws Exception {
        // The same rank list as in the period test, from the HK page.
        StockMarketRankListActivity rank = listOpens(1, R.string.tab1fragment_market_listtype_zhangfu, StockMarketRankListActivity.class);
        // Prices must show so the figure columns are bound.
        assertNotNull("its stocks show prices", runUntil(() -> price(rank, R.id.tv_table_content_right_item0), 15_000));
        // a period whose figures order the first two stocks otherwise than a title tapped before it, 最新价 or 20日涨幅, does
        // (the stand-in's figures follow the clock; where all agree, rows can't show which column sorts them)
        int[] periods = {R.id.tv_table_content_right_item4, R.id.tv_table_content_right_item5, R.id.tv_table_content_right_item6,
                R.id.tv_table_content_right_item7, R.id.tv_table_content_right_item8, R.id.tv_table_content_right_item9,
                R.id.tv_table_content_right_item_add1, R.id.tv_table_content_right_item_add2};
        // The two columns tried as the first sort: the latest price (item0) and periods[3], item7.
        int[] before = {R.id.tv_table_content_right_item0, periods[3]};
        // Default period 0 and first title 1, kept when no column disagrees.
        int period = 0, first = 1;
        // Only a strictly positive gap replaces these defaults.
        double gap = 0;
        // For each first sort b and each of the 8 periods, g is the period's gap between the first
        // two rows, signed by how b orders them.
        for (int b = 0; b < 2; b++) {
            List<Double> sorted = column(rank, before[b]);
            for (int i = 0; i < 8; i++) {
                List<Double> figures = column(rank, periods[i]);
                // Example: b's figures [10, 8] give sign +1, and a period's [2.0, 5.0] gives g =
                // 3. The period puts the second row higher where b puts the first higher, so
                // sorting by it must change the order. With b = 1 and i = 3 the column meets
                // itself and g is never above 0.
                double g = (figures.get(1) - figures.get(0)) * Math.signum(sorted.get(0) - sorted.get(1));
                // The largest disagreement wins, so ties keep the earlier pair.
                if (g > gap) {
                    gap = g;
                    period = i;
                    first = b;
                }
            }
        }
        // The chosen index picks the entry of ranklist_datascope at the same position as the
        // period.
        tap(laidOut(rank), rank.getResources().getStringArray(R.array.ranklist_datascope)[period]);
        // The first sort title matches b: text_zuixinjia for item0 and stockmarket_text35 for
        // item7.
        String word = rank.getString(first == 0 ? R.string.text_zuixinjia : R.string.stockmarket_text35);
        TradeTestSupport.idle(1000);
        // Called only for its scroll; the figure it returns is not used.
        underTitle(rank, word); // the titles swiped to it
        // Sorting by this title first leaves the rows in an order the chosen period disagrees
        // with.
        tap(laidOut(rank), word);
        TradeTestSupport.idle(1000);
        ((View) rank.findViewById(R.id.ll_add3).getParent().getParent()).scrollBy(10_000, 0); // to the last title, the period's
        // Two taps: each must leave the add3 column strictly ordered the way its arrow shows.
        for (int way = 0; way < 2; way++) {
            // A title with no size could not be tapped by a user, so the test fails then.
            View title = shownWithRoom(laidOut(rank), R.id.ll_add3);
            assertNotNull("the period's title shows", title);
            title.performClick();
            TradeTestSupport.idle(1000);
            // Identical drawables share one constant state, so this tells whether the arrow shows
            // icon_arrow_stockmarket_todown.
            boolean down = ((ImageView) rank.findViewById(R.id.iv_arrow_add3)).getDrawable().getConstantState()
                    == rank.getDrawable(R.mipmap.icon_arrow_stockmarket_todown).getConstantState();
            // Only the first two rows' figures are compared.
            List<Double> figures = column(rank, R.id.tv_table_content_right_item_add3);
            // The comparisons are strict, so two equal top figures fail either way, which is why a
            // period with a positive gap was chosen.
            assertTrue((down ? "down: " : "up: ") + figures, down ? figures.get(0) > figures.get(1) : figures.get(0) < figures.get(1));
        }
    }

    @Test
    public void aMoreListHeadsItsFiguresWithVolumeTurnoverAndBidAskRatio() throws Exception {
        // The gainers' block sits on the HK page, page 1.
        MainActivity main = marketPage(1);
        // Polls until the zhangfu block shows with room and holds a shown rl_allstock with room.
        View more = runUntil(() -> {
            // The block is found in a laid-out window on every poll.
            View block = shownWithRoom(laidOut(main), R.id.fragment_market_list_zhangfu);
            return block == null ? null : shownWithRoom(block, R.id.rl_allstock);
        }, 15_000);
        assertNotNull("the gainers' more link shows", more);
        more.performClick();
        StockMarketRankListActivity rank = opened(StockMarketRankListActivity.class);
        assertNotNull("its stocks show prices", runUntil(() -> price(rank, R.id.tv_table_content_right_item0), 15_000));
        // Four titles: the newest price, volume, turnover and the stock's bid-ask ratio, each by
        // its string resource.
        for (int title : new int[]{R.string.title_contract_new_price, R.string.title_contract_volume, R.string.pankou_fillfund,
                R.string.app_stock_weibi}) {
            // underTitle gives null when the title does not show.
            String word = rank.getString(title), figure = underTitle(rank, word);
            // "%", "万" and "亿" are stripped before parsing: "1.2万" reads as 1.2.
            assertTrue(word + " heads a figure, not " + figure, figure != null && isNumber(figure.replaceAll("[%万亿]", "")));
        }
    }

    /** The first row's figure under the list's title with this word, once the titles are swiped sideways to show it. */
    private static String underTitle(Activity page, String word) {
        // Only sized, shown texts equal to the word count as titles, and the first one found is
        // used.
        List<View> titles = views(laidOut(page), v -> v instanceof TextView && v.isShown() && v.getWidth() > 0
                && word.contentEquals(((TextView) v).getText()));
        // Null when no title shows.
        if (titles.isEmpty()) return null;
        // The title's parent is its column, and the figures are matched against the column's span.
        View column = (View) titles.get(0).getParent();
        int[] at = new int[2];
        // Example: a column at x 650 and 120 wide ends at 770 and is scrolled 50 px left. A column
        // already within 720 px scrolls by 0.
        column.getLocationInWindow(at);
        ((View) column.getParent().getParent()).scrollBy(Math.max(0, at[0] + column.getWidth() - 720), 0); // the titles' scroller
        // The location is read again after the scroll.
        column.getLocationInWindow(at);
        // A column spans left to right, and its figures lie at or below its bottom edge.
        int left = at[0], right = at[0] + column.getWidth(), below = at[1] + column.getHeight();
        String first = null;
        int firstY = Integer.MAX_VALUE;
        // All shown, sized texts are candidates, and the topmost one below the column wins.
        for (View cell : views(laidOut(page), v -> v instanceof TextView && v.isShown() && v.getWidth() > 0)) {
            cell.getLocationInWindow(at);
            // A cell belongs to the column when its horizontal middle lies strictly inside the
            // column's edges.
            int middle = at[0] + cell.getWidth() / 2;
            // right <= 720 is the same for every cell: a column still past the screen's edge
            // yields null.
            if (at[1] >= below && at[1] < firstY && middle > left && middle < right && right <= 720) {
                first = ((TextView) cell).getText().toString();
                firstY = at[1];
            }
        }
        return first;
    }

    /** Taps the shown view with this text under root, as a user does: it has a size, its clickable parent takes the tap. */
    private static void tap(View root, String text) {
        // Only the first match is used, where tapText would try further matches.
        List<View> found = views(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
        assertTrue("shown: " + text, !found.isEmpty());
        View target = found.get(0);
        // A match with no width or height fails, as a user could not tap it.
        assertTrue(text + " has a size", target.getWidth() > 0 && target.getHeight() > 0);
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        // The first ancestor with a click listener, or the match itself, takes the click.
        target.performClick();
    }

    /** The shown list of the watchlist's rows, once they show prices. */
    private static RecyclerView watchlistRows(MainActivity main) throws InterruptedException {
        // The first priced tv_2 must show within 15 s, which places the rows.
        TextView price = runUntil(() -> price(main, R.id.tv_2), 15_000);
        assertNotNull("the watchlist's contracts show prices", price);
        // Climbs from that cell to the row, the RecyclerView's direct child.
        View row = price;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The row's parent is the watchlist's list.
        return (RecyclerView) row.getParent();
    }

    /** The contract names the watchlist shows, top down. */
    private static List<String> names(MainActivity main) throws InterruptedException {
        // Each call waits for prices again through watchlistRows.
        RecyclerView rows = watchlistRows(main);
        List<String> out = new ArrayList<>();
        // Reads only bound children, in child order, top down.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_1)).getText().toString());
        }
        return out;
    }

    /** Waits up to 10 s until the watchlist's names (top down) meet the condition. */
    private static boolean namesUntil(MainActivity main, Predicate<List<String>> condition) throws InterruptedException {
        // The deadline is wall-clock time, 10 s from now. Each check first waits for a price
        // through watchlistRows, which can take up to 15 s more.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any wait, so a list that already meets it returns true
        // at once.
        while (!condition.test(names(main))) {
            // Returns false on the first failed check once the deadline has passed.
            if (System.currentTimeMillis() > end) return false;
            TradeTestSupport.idle(100);
        }
        return true;
    }

    /** Long-presses the watchlist row at position and taps the entry of its menu. */
    private static void rowMenu(MainActivity main, int position, int entry) throws InterruptedException {
        // position is a child index, so the row must be laid out.
        RecyclerView rows = watchlistRows(main);
        // A long press opens the row's menu dialog.
        rows.getChildAt(position).performLongClick();
        TradeTestSupport.idle(200);
        // The entry is tapped in the latest dialog's own window.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(entry));
        TradeTestSupport.idle(200);
    }

    @Test
    public void aWatchlistRowsMenuPinsAlertsEditsItsGroupsAndDeletes() throws Exception {
        // Each menu action works on row 0 or row 1 as they stand after the previous action.
        MainActivity main = watchlist();
        List<String> before = names(main);
        // Rows 0 to 2 are used, so at least three names must show.
        assertTrue("three contracts at least", before.size() >= 3);

        // The zhiding entry of the second row.
        rowMenu(main, 1, R.string.text_zhiding);
        // Passes when the former second name is first.
        assertTrue("pinned to the top", namesUntil(main, n -> before.get(1).equals(n.get(0))));

        // Row 0 is now the pinned contract.
        rowMenu(main, 0, R.string.text_addyujin);
        // RemindUtils keeps the alert dialog it shows, and it must be showing.
        assertTrue("the alert form opens", RemindUtils.getRemindDialog() != null && RemindUtils.getRemindDialog().isShowing());
        // Dismissed so its window does not cover later taps.
        RemindUtils.getRemindDialog().dismiss();

        // the group management page with the contract chosen; its group editor takes it out of the group
        rowMenu(main, 0, R.string.option_management);
        // The management entry starts GroupManagementActivity.
        GroupManagementActivity manage = opened(GroupManagementActivity.class);
        // Laid out so its group settings entry has a size for tap.
        laidOut(manage);
        // Group settings opens an editor dialog.
        tap(manage.getWindow().getDecorView(), manage.getString(R.string.option_group_settings));
        // The editor is the latest dialog shown.
        Dialog editor = ShadowDialog.getLatestDialog();
        View groups = editor.getWindow().getDecorView();
        // TradeTestSupport.layout lays the dialog's window out so its list binds rows.
        TradeTestSupport.layout(groups);
        RecyclerView list = editor.findViewById(R.id.rv_view);
        View group = list.getChildAt(0);
        CheckBox holds = group.findViewById(R.id.cb_check);
        assertTrue("the current group holds it", holds.isChecked());
        // The group row is clicked, not its box, and that click unticks the box.
        group.performClick();
        // The box must read unchecked after the row's click.
        assertTrue(!holds.isChecked());
        // Confirm is found in the dialog's window by the main screen's string.
        tap(groups, main.getString(R.string.dialog_button_confirm));
        // The management page is finished so the main screen's watchlist shows again.
        manage.finish();
        // The pinned contract is the one moved out of the group.
        String pinned = before.get(1);
        // Passes once the pinned name is gone from the bound rows.
        assertTrue("out of the group", namesUntil(main, n -> !n.contains(pinned)));

        // The current first name, read just before the delete.
        String first = names(main).get(0);
        // The shanchu entry of row 0.
        rowMenu(main, 0, R.string.text_shanchu);
        assertTrue("deleted", namesUntil(main, n -> !n.contains(first)));
    }

    /** Drags a row of a list by its handle over the row above it. */
    private static void dragUp(Activity page, RecyclerView list, View handle) {
        // All events share this down time.
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        // Adds the left and top of each view from the handle up to, but not including, the list,
        // giving the handle's place in the list. The handle must lie inside the list, or the loop
        // never meets it.
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // Example: a handle at left 600 and top 20 in a row at top 100, sized 40 by 40, gives x
        // 620 and y 140.
        x += handle.getWidth() / 2f;
        y += handle.getHeight() / 2f;
        // Each move is a quarter of the first row's height: 120 px rows give 30 px steps.
        int step = list.getChildAt(0).getHeight() / 4;
        // Events go to the list itself, whose touch handling runs the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six steps move 1.5 rows up, 180 px with 120 px rows, past the row above.
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
            laidOut(page);
        }
        // Lifts at the last move's place, 200 ms after the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - step * 6, 0));
        laidOut(page);
    }

    @Test
    public void theTagPageReordersAndHidesTheWatchlistsTags() throws Exception {
        // The tag page reorders and hides tags, and the test checks the saved tags and the pager.
        MainActivity main = watchlist();
        ViewPager tags = runUntil(() -> shown(main.findViewById(R.id.vp_view)), 5_000);
        // The page count before, to compare with one fewer afterwards.
        int pages = tags.getAdapter().getCount();
        // The tag menu icon opens the tag page.
        View menu = main.findViewById(R.id.iv_tabmenu);
        laidOut(main);
        assertTrue(menu.isShown() && menu.getWidth() > 0);
        // The icon starts the tag page for a result.
        menu.performClick();
        // The shadow keeps the intent and request code of the activity started for a result.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the tag page opens", asked);
        // The tag page is built from that intent.
        OptionalClassifyActivity page = Robolectric.buildActivity(OptionalClassifyActivity.class, asked.intent).setup().get();
        laidOut(page);
        RecyclerView list = page.findViewById(R.id.rv_view);
        // The tags as stored, in their saved order.
        List<FilterBean> before = AccessDbManager.create(FilterDao.class).getListBean();
        String second = before.get(1).getFilterName();
        // getShow() of the second tag reads 1 before its switch is tapped.
        assertEquals("the second tag shows and may be hidden", 1, before.get(1).getShow());
        assertEquals(second, ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // The second row's handle is dragged over the first row.
        dragUp(page, list, list.getChildAt(1).findViewById(R.id.fl_drag));
        // 500 ms lets the drag's move settle.
        TradeTestSupport.idle(500);
        laidOut(page);
        // The first row's title must now be the second tag.
        assertEquals("dragged to the top", second, ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The moved row's sb_show switch must be checked and have a width.
        CheckBox shown = list.getChildAt(0).findViewById(R.id.sb_show);
        assertTrue(shown.isChecked() && shown.getWidth() > 0);
        // Tapping the switch unticks it.
        shown.performClick();

        // The back icon finishes the page.
        page.findViewById(R.id.iv_actionbar_left).performClick();
        assertTrue(page.isFinishing());
        // Robolectric hands back no result on its own; receiveResult calls the main screen's
        // onActivityResult with the page's result code and intent.
        shadowOf(main).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        List<FilterBean> after = AccessDbManager.create(FilterDao.class).getListBean();
        // The moved tag is saved first in the stored order.
        assertEquals("saved first", second, after.get(0).getFilterName());
        // getShow() reads 2 after its switch was tapped.
        assertEquals("saved hidden", 2, after.get(0).getShow());
        // The pager must show one page fewer than before.
        assertNotNull("the watchlist shows one tag less", runUntil(() -> {
            ViewPager now = shown(main.findViewById(R.id.vp_view));
            return now != null && now.getAdapter().getCount() == pages - 1 ? now : null;
        }, 5_000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview is a picture of the drawn screen
    public void theDetailPagesShareOpensThePreviewOfTheScreen() throws Exception {
        // detail() opens the watchlist's first row.
        ContractDetail3Activity detail = detail();
        laidOut(detail);
        // iv_share2 must show and have a width.
        View share = shown(detail.findViewById(R.id.iv_share2));
        assertTrue("the share button shows", share != null && share.getWidth() > 0);
        share.performClick();
        // The share tap opens a popup window, the application's latest.
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the preview opens", preview != null && preview.isShowing());
        View content = preview.getContentView();
        // The popup's content lies outside the activity's window and is laid out on its own.
        TradeTestSupport.layout(content);
        RecyclerView shots = content.findViewById(R.id.rv_view);
        // The first child of rv_view is the picture, an ImageView.
        ImageView shot = (ImageView) shots.getChildAt(0);
        // The picture needs a drawable and a height.
        assertTrue("it shows the screen's picture", shot.getDrawable() != null && shot.getHeight() > 0);
    }

    /** A view of the laid-out page with this id, shown and with room (a user can see and tap it). */
    private static View shownWithRoom(View root, int id) {
        // The first match in tree order, or null when none is shown with a size.
        List<View> found = views(root, v -> v.getId() == id && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void plateBlockAndMoreLinksOfTheHkPageOpenTheirLists() throws Exception {
        // All three lists open from the HK page, whose main screen stays usable while they are
        // open.
        MainActivity main = marketPage(1);
        // a plate of the plate block opens the ranking of its stocks
        View plate = runUntil(() -> {
            // Finds the plate block in a freshly laid-out window on every poll.
            View block = shownWithRoom(laidOut(main), R.id.fragment_market_list_plate);
            RecyclerView cells = block == null ? null : block.findViewById(R.id.rv_allstock);
            View cell = cells == null || cells.getChildCount() == 0 ? null : cells.getChildAt(0);
            // A cell with no height has not been drawn, so polling goes on.
            return cell != null && cell.getHeight() > 0 ? cell : null;
        }, 15_000);
        // The plate block's first cell must show within 15 s.
        assertNotNull("the plate block shows its plates", plate);
        // The cell's click opens the rank list of its stocks.
        plate.performClick();
        StockMarketRankListActivity stocks = opened(StockMarketRankListActivity.class);
        assertTrue("the plate's stocks are listed", TradeTestSupport.await(() -> rows(stocks) > 0, 15_000));
        // the block's arrow opens the ranking of all plates
        MarketStockPlateRankView block = main.findViewById(R.id.fragment_market_list_plate);
        // The block's iv_into arrow must show with a size.
        View arrow = shownWithRoom(block, R.id.iv_into);
        assertNotNull("the plate block's arrow shows", arrow);
        // The arrow opens the rank of all plates.
        arrow.performClick();
        // StockMarketPlateRankActivity must open.
        StockMarketPlateRankActivity plates = opened(StockMarketPlateRankActivity.class);
        assertTrue("the plates are listed", TradeTestSupport.await(() -> rows(plates) > 0, 15_000));
        // the header of the gainers' block opens their full ranking
        View gainers = main.findViewById(R.id.fragment_market_list_zhangfu);
        // The block must show with room in the laid-out window before its more link is taken.
        View more = shownWithRoom(laidOut(main), R.id.fragment_market_list_zhangfu) == null ? null : shownWithRoom(gainers, R.id.rl_allstock);
        assertNotNull("the gainers' more link shows", more);
        // The gainers' link opens their rank list, whose prices must show.
        more.performClick();
        StockMarketRankListActivity rank = opened(StockMarketRankListActivity.class);
        assertNotNull("its stocks show prices", runUntil(() -> price(rank, R.id.tv_table_content_right_item0), 15_000));
    }
}
