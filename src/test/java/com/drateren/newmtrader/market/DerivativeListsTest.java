/*
 * Drives the app in Robolectric from its main screen into the market tab and checks, by laid-out
 * positions, that the figures on the option chain, warrant, DLC, futures and stock option pages
 * sit under the headings that name them. Each test starts at start(), reaches a page through
 * fromMarket, and reads the page after laying it out at 720×1280 pixels. fromMarket taps the
 * market tab, a tab word and then a text entry, and opened() catches the started Intent and builds
 * the page. Every page built through opened() is kept in pages and torn down after each test.
 * Colour checks use the WCAG contrast ratio computed by contrast() and luminance().
 */
package com.drateren.newmtrader.market;

import static com.drateren.newmtrader.trade.TradeTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ContractListActivity;
import com.drateren.newmtrader.activity.DLCListActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.OptionActivity2;
import com.drateren.newmtrader.activity.StockOptionActivity;
import com.drateren.newmtrader.activity.Turbine2Activity;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.server.StandInServers;

/**
 * The option chain (which opens again, on the saved choice), warrant and DLC lists and the list headings, from the program's start on a
 * phone screen: each figure stands under the heading that names it; the chain's chosen side (calls or
 * puts) shows its word in its own readable colour; a stock's option page labels
 * the stock's turnover so. With -Dstart.pictures=folder
 * each page is saved there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DerivativeListsTest {

    /**
     * Starts TradeTestSupport's servers once for the whole class, before any test builds a page;
     * stopServers pairs with it after the last test.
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
     * Controllers of the pages opened in the current test, filled by opened() and walked by
     * closePages. JUnit 4 creates a new instance for each test method, so the list starts empty
     * for every test.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void closePages() {
        // Pause, stop and destroy follow the lifecycle's order, so each page's teardown callbacks
        // run before the next test begins.
        for (ActivityController<?> page : pages) page.pause().stop().destroy();
    }

    /**
     * Measures and lays out the whole window at exactly 720×1280 pixels, which is the configured
     * 360×640 dp screen at xhdpi's factor of 2. Callers run it again after a scroll or new data so
     * that positions and sizes are current when they are read.
     */
    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /**
     * Collects root and its descendants that pass the predicate, depth-first and parent before
     * children, in child-index order. get(0) on the result is therefore the first match in tree
     * order.
     */
    private static List<View> views(View root, Predicate<View> which) {
        List<View> out = new ArrayList<>();
        if (which.test(root)) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), which));
        }
        return out;
    }

    /**
     * Matches views with the id that are shown, meaning they and every ancestor are visible. List
     * rows reuse ids, so several views may match, and callers take the first.
     */
    private static List<View> shown(View root, int id) {
        return views(root, v -> v.getId() == id && v.isShown());
    }

    /**
     * Horizontal centre in window coordinates: left edge plus half the width, using integer
     * division. A view at x=100 with width 81 gives 100+40=140.
     */
    private static int x(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] + v.getWidth() / 2;
    }

    /**
     * Top edge in window coordinates, used to measure the vertical gap between a heading and the
     * first row.
     */
    private static int y(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Drops plus signs and thousands separators before parsing, so "+1,234.5" becomes 1234.5. A
     * "%" or "--" would still make parseDouble throw, so it is used only on the bid, last and ask
     * columns.
     */
    private static double number(String s) {
        return Double.parseDouble(s.replace("+", "").replace(",", ""));
    }

    /** Taps the shown word (its clickable parent, or its tab), as a user does. */
    private static void tap(View root, String word) {
        // Only shown TextViews with a non-zero width whose whole text equals the word count. This
        // skips copies of the word in hidden tabs or in views that have not been laid out.
        List<View> found = views(root, v -> v instanceof TextView && v.isShown() && v.getWidth() > 0 && word.contentEquals(((TextView) v).getText()));
        assertFalse("shown: " + word, found.isEmpty());
        View target = found.get(0);
        while (!target.hasOnClickListeners() && !(target instanceof com.google.android.material.tabs.TabLayout.TabView)) target = (View) target.getParent();
        target.performClick();
    }

    /** The next page the app starts of that class, run through its start. */
    private <T extends Activity> T opened(Class<T> type) throws InterruptedException {
        // Polls the application's queue of started Intents for up to 10 seconds, discarding those
        // with no component or of another class, until one for the wanted class appears. Intents
        // discarded here are consumed, so a later call will not see them.
        Intent intent = runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next;
        }, 10_000);
        assertNotNull(type.getSimpleName() + " opens", intent);
        // setup() runs the page through create, start, resume and becoming visible, so it has a
        // window and views before the test reads them; the controller is kept for closePages.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    private static MainActivity start() throws InterruptedException {
        // A fresh main screen loaded with TradeTestSupport's reference data; each test starts from
        // its own.
        return TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
    }

    /** 行情, the market's tab, then the first shown entry holding the word on its page. */
    private <T extends Activity> T fromMarket(MainActivity main, int market, String word, Class<T> type) throws InterruptedException {
        // Opens the market tab first, and the pause lets its pages and tab strip settle before the
        // tab word is searched for.
        main.findViewById(R.id.tv_market).performClick();
        TradeTestSupport.idle(300);
        tap(laidOut(main), main.getString(market));
        // Polls for up to 10 seconds for the first shown text that contains the word, laying the
        // window out again on each try because entries arrive after the tab opens. The full text
        // it finds is then tapped, since tap() matches whole texts only.
        String entry = runUntil(() -> views(laidOut(main), v -> v instanceof TextView && v.isShown() && text(v).contains(word))
                .stream().map(DerivativeListsTest::text).findFirst().orElse(null), 10_000);
        assertNotNull(word + " shows", entry);
        tap(laidOut(main), entry);
        return opened(type);
    }

    /**
     * Writes a picture only when -Dstart.pictures is set. It draws the freshly laid-out window
     * into a 720×1280 ARGB bitmap, creates the folder if needed and saves the bitmap losslessly as
     * name.png.
     */
    private static void picture(Activity page, String name) throws Exception {
        String folder = System.getProperty("start.pictures");
        if (folder == null) return;
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        laidOut(page).draw(new Canvas(bitmap));
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Each heading of the chain's quote columns with the figure of the first quoted row straight under it. */
    private static Map<String, String> chainRow(Activity chain) {
        // Returns null, so runUntil keeps polling, until all seven right-hand cells of the first
        // row are shown and none holds "--".
        View root = laidOut(chain);
        List<View> row = new ArrayList<>();
        for (int id : new int[]{R.id.tv_right_content1, R.id.tv_right_content2, R.id.tv_right_content3, R.id.tv_right_content4,
                R.id.tv_right_content5, R.id.tv_right_content6, R.id.tv_right_content7}) {
            List<View> cells = shown(root, id);
            if (cells.isEmpty() || text(cells.get(0)).contains("--")) return null;
            row.add(cells.get(0));
        }
        // Pairs each heading in the title row with a cell whose centre is within one pixel of the
        // heading's centre. A heading with no cell under it is left out, so fewer than seven
        // entries means a column stands off its heading.
        Map<String, String> under = new HashMap<>();
        ViewGroup headings = chain.findViewById(R.id.ll_title_middle);
        for (int i = 0; i < headings.getChildCount(); i++) {
            View heading = headings.getChildAt(i);
            for (View cell : row) if (Math.abs(x(cell) - x(heading)) <= 1) under.put(text(heading), text(cell));
        }
        return under;
    }

    /**
     * Checks the puts tab and then the calls tab. For each side it waits for a quoted first row
     * and expects seven headings with a figure under each, bid < last < ask, a change percent
     * ending in "%" and a plain change that does not. It also checks that the selected side's word
     * is readable against its background and differs from the other side's word.
     */
    @Test
    public void optionChainFiguresStandUnderTheirHeadings() throws Exception {
        MainActivity main = start();
        OptionActivity2 chain = fromMarket(main, R.string.text_qihuo, main.getString(R.string.market_button_option), OptionActivity2.class);
        for (int side : new int[]{R.string.option_tablayout_down, R.string.option_tablayout_up}) {
            // Lets the previous load settle before switching sides; on the first pass this also
            // moves the chain from whichever side it opened on.
            TradeTestSupport.idle(1000);
            tap(laidOut(chain), chain.getString(side));
            Map<String, String> under = runUntil(() -> chainRow(chain), 15_000);
            assertNotNull("the chain's rows show their quotes", under);
            picture(chain, side == R.string.option_tablayout_up ? "option_calls" : "option_puts");
            String side_ = chain.getString(side) + " ";
            assertTrue(side_ + "each heading over a figure: " + under, under.size() == 7);
            // The bid, last and ask are looked up by heading word, so this order holds only if
            // each figure sits under the heading that names it.
            assertTrue(side_ + under, number(under.get("买价")) < number(under.get("最新价")));
            assertTrue(side_ + under, number(under.get("最新价")) < number(under.get("卖价")));
            assertTrue(side_ + under, under.get("涨跌幅").endsWith("%") && !under.get("涨跌").endsWith("%"));
            TextView chosen = null, other = null;
            for (View word : shown(laidOut(chain), R.id.item_option_tab_name)) {
                if (word.isSelected()) chosen = (TextView) word; else other = (TextView) word;
            }
            // A ratio of 3 is the WCAG minimum for large text; 1.5 only asks the chosen colour to
            // differ visibly from the other side's colour.
            assertTrue(side_ + "the chosen side's word reads on the page and stands out from the other side's",
                    contrast(chosen.getCurrentTextColor(), ground(chosen)) >= 3 && contrast(chosen.getCurrentTextColor(), other.getCurrentTextColor()) >= 1.5);
        }
    }

    /**
     * Records the chain's code, name and month, leaves through the back control, opens the chain
     * again from the market tab and expects the same three values. This passes only if the choice
     * is kept between openings.
     */
    @Test
    public void optionChainOpensAgainOnTheSavedChoice() throws Exception {
        MainActivity main = start();
        String option = main.getString(R.string.market_button_option);
        OptionActivity2 chain = fromMarket(main, R.string.text_qihuo, option, OptionActivity2.class);
        String choice = chosen(chain);
        assertTrue("the chain names its month: " + choice, choice.matches("HKEX 恒指期权 \\d{4}"));
        TradeTestSupport.tap(laidOut(chain).findViewById(R.id.ll_option_back));
        assertTrue("back leaves the chain", chain.isFinishing());
        OptionActivity2 again = fromMarket(main, R.string.text_qihuo, option, OptionActivity2.class);
        picture(again, "option_chain_again");
        assertEquals("期权 opens again, on the saved choice", choice, chosen(again));
    }

    /**
     * Joins the header's code, name and month with single spaces, giving the form the regex in the
     * test above expects.
     */
    private static String chosen(OptionActivity2 chain) {
        return text(chain.findViewById(R.id.tv_option_code)) + " " + text(chain.findViewById(R.id.tv_option_name)) + " " + text(chain.findViewById(R.id.tv_option_month));
    }

    /** The colour a view stands on: the background of its nearest holder that has one. */
    private static int ground(View v) {
        while (!(v.getBackground() instanceof ColorDrawable)) v = (View) v.getParent();
        // Walks up from the view to the first view whose background is a plain ColorDrawable;
        // other drawables, such as gradients or images, are passed over.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The contrast ratio of two colours (WCAG): 1 for the same, 21 for black on white. */
    private static double contrast(int a, int b) {
        // Adds 0.05 to each luminance and divides the lighter by the darker, so the result is at
        // least 1. For white against black: 1.05 / 0.05 = 21.
        double x = luminance(a) + 0.05, y = luminance(b) + 0.05;
        return Math.max(x, y) / Math.min(x, y);
    }

    /**
     * WCAG relative luminance: each sRGB channel is scaled to 0..1, linearised (c/12.92 at or
     * below 0.03928, otherwise ((c+0.055)/1.055)^2.4) and weighted 0.2126, 0.7152 and 0.0722.
     * Alpha is ignored. White gives 1 and black gives 0.
     */
    private static double luminance(int color) {
        double l = 0;
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** The list's first row stands as one line under the heading row: each figure under its worded heading. */
    private static void rowsUnderHeadings(Activity page, String name) throws Exception {
        View root = laidOut(page);
        // Waits up to 15 seconds for any code cell to show before reading the figures.
        assertNotNull("the rows show", runUntil(() -> shown(laidOut(page), R.id.tv_info_number).isEmpty() ? null : page, 15_000));
        // Then waits up to 10 seconds for the first row's first figure to replace the "--"
        // placeholder.
        runUntil(() -> text(shown(laidOut(page), R.id.tv_table_content_right_item0).get(0)).contains("--") ? null : page, 10_000);
        picture(page, name);
        // The first figure's grandparent is taken as the row's sideways scroller: the figure sits
        // in its row of figures, and that row sits in the scroll view.
        HorizontalScrollView rowScroll = (HorizontalScrollView) shown(root, R.id.tv_table_content_right_item0).get(0).getParent().getParent();
        rowScroll.scrollTo(10_000, 0); // to the last column: the headings follow the rows sideways
        // Lays out again after the scroll so that positions reflect the shifted columns.
        root = laidOut(page);
        picture(page, name + "_end");
        // Heading ids in the same order as the figures in the first row's container, so heading i
        // is compared with child i of that container.
        int[] headings = {R.id.tv_table_title_currprice, R.id.tv_table_title_fillrose, R.id.tv_table_title_rosemoney,
                R.id.tv_table_title_fillcount, R.id.tv_table_title_fillmoney, R.id.tv_table_title_conversion_ratio,
                R.id.tv_table_title_strick_price, R.id.tv_table_title_call_price, R.id.tv_table_title_maturity_date};
        View first = shown(root, R.id.tv_table_content_right_item0).get(0);
        View nameHeading = shown(root, R.id.tab_name).get(0);
        assertTrue("the name column has its heading", text(nameHeading).length() > 0);
        // Less than 150 pixels (75 dp at this density) between the name heading's top and the
        // first figure's top.
        assertTrue("the first row comes right below the headings", y(first) - y(nameHeading) < 150);
        for (int i = 0; i < headings.length; i++) {
            View heading = shown(root, headings[i]).get(0);
            View figure = ((ViewGroup) first.getParent()).getChildAt(i);
            assertTrue("heading " + i + " has its word", text(heading).length() > 0);
            // Centres must match exactly after the scroll to the end; headings that did not scroll
            // with the rows would be offset from every figure.
            assertEquals(text(heading) + " stands over its figure", x(heading), x(figure));
            // Every figure must share the first figure's top inside their common parent, so none
            // has dropped to another line.
            assertEquals(text(heading) + ": the row's figures stand side by side", first.getTop(), figure.getTop());
        }
    }

    /**
     * Checks the warrant list's layout, then filters it to call warrants through the type selector
     * and expects code 12345 listed and CLKW absent.
     */
    @Test
    public void warrantRowsStandUnderWordedHeadingsWithoutTheDlc() throws Exception {
        MainActivity main = start();
        Turbine2Activity warrants = fromMarket(main, R.string.text_ganggu, main.getString(R.string.market_button_turbine), Turbine2Activity.class);
        rowsUnderHeadings(warrants, "warrants");
        tap(laidOut(warrants), warrants.getString(R.string.turbinepage_select_type));
        // The type selector opens as a popup window outside the activity's view tree. Its content
        // is therefore measured at full width and at most 1280 high, then laid out before its word
        // can be tapped.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, 720, popup.getMeasuredHeight());
        tap(popup, warrants.getString(R.string.turbinepage_select_rengou));
        // Gives the filtered list half a second to replace the rows, then reads every shown code
        // cell.
        TradeTestSupport.idle(500);
        List<String> codes = new ArrayList<>();
        for (View v : shown(laidOut(warrants), R.id.tv_info_number)) codes.add(text(v));
        assertTrue("the call warrants are listed, the SGX DLC not: " + codes, codes.contains("12345") && !codes.contains("CLKW"));
    }

    /**
     * Runs the same heading and figure checks on the DLC list, reached from the market tab named
     * by text_xingu.
     */
    @Test
    public void dlcRowsStandUnderWordedHeadings() throws Exception {
        MainActivity main = start();
        DLCListActivity dlcs = fromMarket(main, R.string.text_xingu, main.getString(R.string.market_button_dlc), DLCListActivity.class);
        rowsUnderHeadings(dlcs, "dlcs");
    }

    /**
     * Adds the first start's recommended contracts if they are offered, then checks that the
     * watchlist's fourth heading equals title_contract_hold. It then opens the CME futures list
     * and expects its third column title to be fenshi_zhangdiefu once the rows show percentages.
     */
    @Test
    public void headingsSayWhatTheirColumnsShow() throws Exception {
        MainActivity main = start();
        View add = runUntil(() -> { // the first start recommends contracts: the tester adds them
            androidx.recyclerview.widget.RecyclerView r = TradeTestSupport.shown(main.findViewById(R.id.rv_view));
            // Returns the add button while the recommendation list has items, and otherwise the
            // shown watchlist container; runUntil keeps polling while both are absent.
            return r != null && r.getAdapter().getItemCount() > 0 ? main.findViewById(R.id.tv_add) : TradeTestSupport.shown(main.findViewById(R.id.ll_optional));
        }, 10_000);
        // Taps only when recommendations came up; otherwise the watchlist is used as it is.
        if (add.getId() == R.id.tv_add) TradeTestSupport.tap(add);
        TextView held = runUntil(() -> (TextView) shown(laidOut(main), R.id.tv_title4).stream().findFirst().orElse(null), 10_000);
        assertNotNull("the watchlist shows its headings", held);
        picture(main, "watchlist");
        assertEquals("the watchlist's futures column of open interest", main.getString(R.string.title_contract_hold), text(held));
        ContractListActivity list = fromMarket(main, R.string.text_qihuo, "CME", ContractListActivity.class);
        // Waits until any row's third cell ends in "%", so quotes have arrived before the title is
        // compared.
        assertNotNull("the exchange's rows show their change in percent", runUntil(() -> shown(laidOut(list), R.id.tv_3).stream()
                .anyMatch(v -> text(v).endsWith("%")) ? list : null, 15_000));
        picture(list, "futures_list");
        assertEquals(list.getString(R.string.fenshi_zhangdiefu), text(shown(laidOut(list), R.id.tv_title3).get(0)));
    }

    /**
     * Opens a stock's detail from the text_ganggu market tab, opens its flag panel and picks the
     * calls side. On the stock option page it expects the label just before tv_stockoption_holdnum
     * to read pankou_fillfund.
     */
    @Test
    public void theStockOptionsHeaderLabelsTheStocksTurnover() throws Exception {
        MainActivity main = start();
        String code = StandInServers.code("00700");
        // Only the part of the code before its first dot is searched for on the market page.
        ContractDetail3Activity detail = fromMarket(main, R.string.text_ganggu, code.substring(0, code.indexOf('.')), ContractDetail3Activity.class);
        // Waits until the options flag shows in the header, then takes the flag row, whose click
        // opens the panel.
        View flags = runUntil(() -> shown(laidOut(detail), R.id.tv_flag6_down_quan).isEmpty() ? null : detail.findViewById(R.id.ll_flag_down), 10_000);
        assertNotNull("the header flags the stock's options", flags);
        TradeTestSupport.idle(1000);
        flags.performClick();
        TradeTestSupport.idle(300);
        // The panel is a Dialog, so it is found through Robolectric's record of the latest dialog
        // and laid out on its own window.
        android.app.Dialog shownPanel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the flag row opens its panel", shownPanel.isShowing());
        View panel = shownPanel.getWindow().getDecorView();
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 720, 1280);
        tap(panel, detail.getString(R.string.option_tablayout_up));
        StockOptionActivity options = opened(StockOptionActivity.class);
        TextView turnover = options.findViewById(R.id.tv_stockoption_holdnum);
        // Polls until the value starts with digits or dots, so a placeholder is not mistaken for
        // the figure.
        assertNotNull("the header shows the stock's quote", runUntil(() -> turnover.getText().toString().matches("[0-9.]+.*") ? turnover : null, 15_000));
        picture(options, "stock_options");
        ViewGroup row = (ViewGroup) turnover.getParent();
        // The label is the sibling immediately before the value in the same row.
        assertEquals("the stock's turnover is labelled so", options.getString(R.string.pankou_fillfund), text(row.getChildAt(row.indexOfChild(turnover) - 1)));
    }
}
