/*
 * Walks the market tab's stock pages in Robolectric from the main screen, checks each shown block
 * and follows its links. It also opens the marginable stocks page through a push notification to
 * check its column alignment and its sorting. EXCHANGES and TABS are read by the same page index,
 * blocks() finds the rank and plate views, and opens() checks the Intent a tap starts and builds
 * that page until a list fills. titlesOverFirstRow pairs column titles with first-row cells by
 * x-centre before and after a sideways scroll. Pages are laid out by hand at 720×1280 pixels
 * before any position is read.
 */
package com.drateren.newmtrader.market;

import static com.drateren.newmtrader.trade.TradeTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.view.MarketAllStockView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.IPOActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.MyJPushReceiverActivity;
import com.drateren.newmtrader.activity.SecurityStockActivity;
import com.drateren.newmtrader.activity.StockMarketPlateRankActivity;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.services.MyJPushMessageReceiver;
import com.drateren.newmtrader.trade.TradeTestSupport;

import cn.jpush.android.api.NotificationMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The blocks of the stock market pages (行情 → 港股, 美股, 韩股, 新股, 沪股通, 深股通) from the
 * program's start: each block a page shows has its title and rows, and its header (the "more" row,
 * a word and an arrow) opens the whole list of its kind for that market; the plate block's plate
 * opens its stocks and its arrow all plates. A block whose data the outline lacks stays hidden.
 * The marginable stocks (opened by a notification's link): each column title stands straight over
 * its figure in the rows, at the start and at the end of the sideways scroll, and a tap on a title
 * sorts by it. With -Dstart.pictures=folder the page is saved there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class LayoutJobsTest {

    /** The exchanges of the stock pages, in the market tab's first order. */
    private static final String[] EXCHANGES = {null, "HKEX", "NASD", "KRX", "SGXQ", "XSSC", "XSEC"};
    /**
     * Tab words in the same order as EXCHANGES, so TABS[i] is the tab of exchange EXCHANGES[i].
     * Index 0, paired with null, is skipped because the loop starts at 1.
     */
    private static final int[] TABS = {R.string.text_qihuo, R.string.text_ganggu, R.string.text_meigu, R.string.text_hangu,
            R.string.text_xingu, R.string.text_hugutong, R.string.text_shengutong};

    /**
     * Starts TradeTestSupport's servers once, before any test in the class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    /**
     * Stops them once, after the last test in the class.
     */
    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    /**
     * Measures and lays out root at exactly 720×1280 pixels (360×640 dp at xhdpi's factor of 2) so
     * coordinates are current, and returns root for chaining.
     */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** The blocks (rank lists and plates) shown on a page's view. */
    private static List<View> blocks(View root) {
        // Returns nothing under a hidden view and does not search inside a matched block. A block
        // hidden for lack of data is therefore not counted.
        List<View> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (root instanceof MarketAllStockView || root instanceof MarketStockPlateRankView) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(blocks(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * Item count of the block's list according to its adapter, or 0 before an adapter is set; rows
     * not yet laid out are counted too.
     */
    private static int rows(View block) {
        RecyclerView list = block.findViewById(R.id.rv_allstock);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a view a user sees: shown, with a size. */
    private static void tap(View view) {
        // Clicks only a view a user could hit: a null, hidden or zero-sized view fails the
        // assertion.
        assertTrue("shown, with a size", view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** The page the app starts next, of that class, run through its start with its list filled. */
    private static <T extends Activity> Intent opens(Class<T> type) throws InterruptedException {
        // Takes the next started Intent of any class within 5 seconds, then asserts that it
        // targets the expected class, so an unexpected page fails the test.
        Intent intent = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5_000);
        assertNotNull(type.getSimpleName() + " opens", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The IPO page is only checked by its Intent. Other pages are built and must show a
        // RecyclerView with at least one item within 15 seconds.
        if (type != IPOActivity.class) {
            T page = Robolectric.buildActivity(type, intent).setup().get();
            assertTrue(type.getSimpleName() + " lists its entries " + intent.getExtras(), TradeTestSupport.await(() -> {
                for (View v : blocksOrLists(laidOut(page.getWindow().getDecorView()))) {
                    if (((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0) return true;
                }
                return false;
            }, 15_000));
            // Finishes the page once its list is seen; only the Intent goes back to the caller.
            page.finish();
        }
        return intent;
    }

    /** The words of a block's column titles shown over its rows, left to right. */
    private static List<String> headings(View block) {
        // Reads the five title ids in a fixed order and keeps only those shown with a width, so
        // hidden columns drop out of the list.
        List<String> words = new ArrayList<>();
        for (int id : new int[]{R.id.tv_tab_currprice, R.id.tv_tab_currprice2, R.id.tv_tab_fall, R.id.tv_tab_fill, R.id.tv_tab_fill2}) {
            TextView title = block.findViewById(id);
            if (title.isShown() && title.getWidth() > 0) words.add(title.getText().toString());
        }
        return words;
    }

    /**
     * Every shown RecyclerView anywhere under root; it also searches inside matches, so nested
     * lists are included.
     */
    private static List<View> blocksOrLists(View root) {
        List<View> out = new ArrayList<>();
        if (root instanceof RecyclerView && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(blocksOrLists(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * For each stock page the test taps its tab, waits for the fragment's blocks, and checks that
     * each block has a title and rows. A plate row must open that plate's stocks and the plate
     * arrow all plates. The new-stock block must show four headings and open the IPO page, and
     * every other block must open the rank list for its exchange.
     */
    @Test
    public void eachStockPageShowsItsBlocksAndTheirLinksOpenTheirLists() throws Exception {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        main.findViewById(R.id.tv_market).performClick();
        ViewPager markets = runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.vp_markets)), 5_000);
        assertNotNull("the market tab shows", markets);
        for (int page = 1; page < EXCHANGES.length; page++) {
            String exchange = EXCHANGES[page];
            // Only the HKEX and NASD pages are expected to show blocks; the others must show none.
            boolean standInStocks = "HKEX".equals(exchange) || "NASD".equals(exchange);
            laidOut(main.getWindow().getDecorView());
            // Finds the tab word under the pager's parent and taps the word's parent view, which
            // holds the tab's click listener.
            tap((View) TradeTestSupport.withText((View) markets.getParent(), main.getString(TABS[page])).getParent()); // its tab
            // The fragment for this page index, taken from the pager's adapter; its view is null
            // until created, which the poll below allows for.
            Fragment stocks = ((FragmentPagerAdapter) markets.getAdapter()).getItem(page);
            // Polls for exactly five blocks on HKEX and NASD within 15 seconds, or exactly none
            // elsewhere within 2 seconds. A count that never matches leaves null for the
            // assertion.
            List<View> shown = runUntil(() -> {
                laidOut(main.getWindow().getDecorView());
                List<View> b = stocks.getView() == null ? null : blocks(stocks.getView());
                return b != null && b.size() == (standInStocks ? 5 : 0) ? b : null;
            }, standInStocks ? 15_000 : 2_000);
            assertNotNull(exchange + ": four lists and the plates with stand-in stocks, no block without them", shown);
            for (View block : shown) {
                String title = ((TextView) block.findViewById(R.id.tv_title)).getText().toString();
                assertTrue(exchange + " " + title + " has a title and rows", !title.isEmpty() && rows(block) > 0);
                if (block instanceof MarketStockPlateRankView) {
                    // Taps the first laid-out plate row, which must open the rank list with
                    // listType "plate" and the exchange as stockType.
                    tap(((RecyclerView) block.findViewById(R.id.rv_allstock)).getChildAt(0));
                    Intent plate = opens(StockMarketRankListActivity.class);
                    assertEquals("plate", plate.getStringExtra("listType"));
                    assertEquals(exchange, plate.getStringExtra("stockType"));
                    // The arrow opens the list of all plates and carries the exchange as
                    // exchangeNo.
                    tap(block.findViewById(R.id.iv_into));
                    assertEquals(exchange, opens(StockMarketPlateRankActivity.class).getStringExtra("exchangeNo"));
                } else if (title.equals(main.getString(R.string.tab1fragment_market_listtype_newstock))) {
                    // The headings are compared as a list, so both the words and their
                    // left-to-right order must match.
                    assertEquals("新股 heads its figures", Arrays.asList("最新价", "涨跌幅", "发行价", "累计涨跌幅"), headings(block));
                    tap(block.findViewById(R.id.rl_allstock));
                    // The new-stock block's header row opens the IPO page with "from" set to
                    // yishangshi.
                    assertEquals("yishangshi", opens(IPOActivity.class).getStringExtra("from"));
                } else {
                    tap(block.findViewById(R.id.rl_allstock));
                    assertEquals(exchange, opens(StockMarketRankListActivity.class).getStringExtra("stockType"));
                }
            }
        }
    }

    /**
     * Each shown column title with the first row's figure at its x-centre ("" when none stands
     * there), then each figure without a title over it as ["", figure].
     */
    private static List<String[]> titlesOverFirstRow(SecurityStockActivity page) {
        // Column titles are the first child of the osv_trubine scroller; each title is a group
        // whose first child holds its word.
        ViewGroup titles = (ViewGroup) ((ViewGroup) page.findViewById(R.id.osv_trubine)).getChildAt(0);
        RecyclerView rows = page.findViewById(R.id.activity_security_stock_list_contract_list);
        // Needs a laid-out first row; its cells sit in the row's ll_trubine group.
        ViewGroup cells = rows.getChildAt(0).findViewById(R.id.ll_trubine);
        List<String[]> out = new ArrayList<>();
        List<View> matched = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            ViewGroup title = (ViewGroup) titles.getChildAt(i);
            if (title.getVisibility() != View.VISIBLE) continue;
            String under = "";
            for (int j = 0; j < cells.getChildCount(); j++) {
                View cell = cells.getChildAt(j);
                // A cell counts as under a title when their x-centres differ by at most one pixel,
                // which allows for the rounding of width/2.
                if (cell.isShown() && Math.abs(centre(cell) - centre(title)) <= 1) {
                    under = ((TextView) cell).getText().toString();
                    matched.add(cell);
                }
            }
            out.add(new String[]{((TextView) title.getChildAt(0)).getText().toString(), under});
        }
        // Cells that no title matched are added as ["", figure], so the caller's non-empty title
        // check catches a figure that has no heading.
        for (int j = 0; j < cells.getChildCount(); j++) {
            View cell = cells.getChildAt(j);
            if (cell.isShown() && !matched.contains(cell)) out.add(new String[]{"", ((TextView) cell).getText().toString()});
        }
        return out;
    }

    private static int centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] + v.getWidth() / 2;
    }

    /**
     * Reads the price text of the given row after a layout. It returns "--" when the row is not
     * laid out, the same text as an unloaded price, so callers treat both as not ready.
     */
    private static String price(SecurityStockActivity page, int row) {
        RecyclerView rows = page.findViewById(R.id.activity_security_stock_list_contract_list);
        laidOut(page.getWindow().getDecorView());
        return rows.getChildCount() > row ? ((TextView) rows.getChildAt(row).findViewById(R.id.tv_price)).getText().toString() : "--";
    }

    /**
     * Writes the laid-out window as a lossless name.png only when -Dstart.pictures is set.
     */
    private static void picture(Activity page, String name) throws Exception {
        String folder = System.getProperty("start.pictures");
        if (folder == null) return;
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        laidOut(page.getWindow().getDecorView()).draw(new Canvas(bitmap));
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Opens the marginable stocks page through a push notification. It checks that titles and
     * first-row figures pair up at both ends of the sideways scroll, and that tapping the 最新价
     * title sorts ascending and then descending.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void marginableStocksStandUnderTheirTitlesAndSortByThem() throws Exception {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        // This build closes the app's own entries to the page (AccessConfig.securitiesLoan: 港股's 融券 button,
        // the service tab's margin centre); a notification's link (a push of kind 9) still opens it.
        NotificationMessage message = new NotificationMessage();
        // The push extras are JSON holding the classify kind and the zdgj link that the receiver
        // is given when the notification is opened.
        message.notificationExtras = "{\"classify\":\"9\",\"url\":\"zdgj://securityStockList\"}";
        new MyJPushMessageReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        // The first started Intent is resolved through the package manager rather than read from
        // getComponent, so an Intent that names no component also matches.
        Intent push = TradeTestSupport.nextStarted();
        assertEquals(MyJPushReceiverActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, 0).activityInfo.name);
        // Building the receiver page must make it start the next page, which is expected to be
        // SecurityStockActivity.
        Robolectric.buildActivity(MyJPushReceiverActivity.class, push).setup();
        Intent intent = TradeTestSupport.nextStarted();
        assertEquals(SecurityStockActivity.class.getName(), intent.getComponent().getClassName());
        SecurityStockActivity page = Robolectric.buildActivity(SecurityStockActivity.class, intent).setup().get();
        // Waits for the second row's price, which needs at least two laid-out rows, before reading
        // the columns.
        assertTrue("the rows show their prices", TradeTestSupport.await(() -> !price(page, 1).contains("--"), 15_000));
        picture(page, "marginable_stocks");
        List<String[]> start = titlesOverFirstRow(page);
        page.findViewById(R.id.osv_trubine).scrollTo(10_000, 0); // the rows follow the titles sideways
        laidOut(page.getWindow().getDecorView());
        picture(page, "marginable_stocks_end");
        List<String[]> end = titlesOverFirstRow(page);
        // Both snapshots must pair every title with a figure and every figure with a title.
        for (List<String[]> titles : Arrays.asList(start, end)) {
            for (String[] title : titles) {
                assertTrue("a title over each figure: " + title[1], !title[0].isEmpty());
                assertTrue(title[0] + " stands over its figure", !title[1].isEmpty());
            }
        }
        for (boolean up : new boolean[]{true, false}) { // 最新价 sorts upwards, then downwards
            // Scrolls back to the start so the 最新价 title is on screen before it is tapped.
            page.findViewById(R.id.osv_trubine).scrollTo(0, 0);
            laidOut(page.getWindow().getDecorView());
            tap(page.findViewById(R.id.cl_currprice));
            assertTrue("最新价 sorts " + (up ? "upwards" : "downwards"), TradeTestSupport.await(() -> {
                String first = price(page, 0), second = price(page, 1);
                if (first.contains("--") || second.contains("--")) return false;
                // Compares only the first two prices: "up" expects the first below the second,
                // "down" expects it not below, so equal prices pass as descending.
                return up == Double.parseDouble(first) < Double.parseDouble(second);
            }, 10_000));
        }
        page.finish();
    }
}
