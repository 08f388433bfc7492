/*
 * Walks the stock screener as a user would, starting the program and reaching the screener through
 * the market page's HK tab in screenerButton. Each test taps or fills widgets, lays views out
 * before measuring or tapping them, and reads the StockPickConditionEntity that the run button
 * puts into the started intent. It then opens the results page and polls its row count while the
 * answer arrives. The helpers keep no state: at and bottom give window positions, priceRange goes
 * through the price cell's dialog, picked runs a pick and counts its rows, and shortcut and find
 * search views and fragments recursively. A saved scheme makes the market button open the saved
 * list instead, so two tests pass through that list's add button.
 */
package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.open;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.runUntil;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.ScreenerActivity;
import com.drateren.newmtrader.activity.ScreenerListActivity;
import com.drateren.newmtrader.activity.SetFinancialActivity;
import com.drateren.newmtrader.activity.SetPlateActivity;
import com.drateren.newmtrader.activity.StockPickReturnActivity;
import com.drateren.newmtrader.fragment.market.MarketFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * From the program's start: the HK market page's screener button opens a new scheme, which is run
 * against the stock-pick stand-in (the whole market, then one plate within a price range) and saved under a name; the saved schemes are listed, and the
 * same button then opens that list. Opened for editing, a saved scheme keeps its plate. The page keeps each cell's
 * label and each section under its title; the results page has its title bar on top. A technical condition (MA's
 * alignment) chosen on its page and saved shows in its cell, and the pick follows it; a custom condition's wheel is
 * confirmed by its OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenerSchemeTest {

    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }

    @Test
    public void schemeIsBuiltRunSavedAndListed() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        // open() is given the class the button must start; the new scheme's default market is used
        // as it is.
        ScreenerActivity page = open(screenerButton(main), ScreenerActivity.class);

        // run: the HK market (the new scheme's default) gives the stand-in's two HK stocks
        page.findViewById(R.id.bt_check).performClick();
        Intent run = OtherPagesTestSupport.nextStarted();
        // The run button puts the conditions into the started intent as a serializable entity, so
        // the request can be checked before the results page opens.
        StockPickConditionEntity entity = (StockPickConditionEntity) run.getSerializableExtra("entity");
        assertEquals(Collections.singletonList("HKEX"), entity.getExchangeNos());
        StockPickReturnActivity result = open(run, StockPickReturnActivity.class);
        MarketListView<?, ?> list = result.findViewById(R.id.mlv_stockpick);
        RecyclerView rows = list.getRecyclerView();
        // Waits up to 15 seconds for the answer; the adapter is checked for null before its items
        // are counted.
        assertTrue("the picked stocks are listed", await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 15_000));
        // Finishing the results page leaves the screener page open for the next step.
        result.finish();

        // the plate picker's HK plate and a price from 100 leave the one stock of it above that price
        page.findViewById(R.id.ll_top_middle).performClick();
        // The plate picker is started for a result; the shadow keeps the request, so its intent
        // can be opened and its answer fed back later.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        SetPlateActivity plates = open(pick.intent, SetPlateActivity.class);
        RecyclerView grid = plates.findViewById(R.id.rv_set_plate);
        // The grid is laid out first, so its cells exist and the one showing the plate's text can
        // be found and clicked.
        OtherPagesTestSupport.layout(grid);
        com.drateren.newmtrader.trade.TradeTestSupport.withText(grid, "互联网").performClick();
        // Robolectric does not deliver the picker's result on its own; receiveResult hands the
        // code and intent to the screener page as an activity result.
        shadowOf(page).receiveResult(pick.intent, shadowOf(plates).getResultCode(), shadowOf(plates).getResultIntent());
        priceRange(page, "100", "1000");
        page.findViewById(R.id.bt_check).performClick();
        Intent narrowed = OtherPagesTestSupport.nextStarted();
        StockPickConditionEntity asked = (StockPickConditionEntity) narrowed.getSerializableExtra("entity");
        // The plate must arrive as the single id 101, and the lower price bound as exactly 100.0
        // (tolerance 0).
        assertEquals(Collections.singletonList(101), asked.getPlateIds());
        assertEquals(100.0, asked.getMinStockPrice(), 0);
        StockPickReturnActivity matching = open(narrowed, StockPickReturnActivity.class);
        RecyclerView matched = ((MarketListView<?, ?>) matching.findViewById(R.id.mlv_stockpick)).getRecyclerView();
        assertTrue("the stock of the plate within the price range is listed", await(() -> matched.getAdapter() != null
                && matched.getAdapter().getItemCount() == 1, 15_000));
        matching.finish();

        // save under a name: the list of saved schemes follows
        page.findViewById(R.id.tv_actionbar_right).performClick();
        // The save action opens a naming dialog, and the latest dialog is the one just shown.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.dialog_nickname_et)).setText("港股全部");
        OtherPagesTestSupport.confirmLatestDialog();
        // Saving finishes the screener page and starts the saved list, which must hold exactly
        // this one scheme.
        assertTrue(page.isFinishing());
        ScreenerListActivity saved = open(OtherPagesTestSupport.nextStarted(), ScreenerListActivity.class);
        assertSavedListShown(saved);

        // opened for editing (··· → 编辑), the scheme still shows and asks for its plate
        OtherPagesTestSupport.tapWord(saved.findViewById(R.id.recyclerView), "···");
        // The row menu is an AppCompat AlertDialog; the entry showing the edit label is clicked
        // through its ListView.
        android.widget.ListView menu = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(OtherPagesTestSupport.word(menu, saved.getString(R.string.screener_list_edit)), 0, 0);
        ScreenerActivity editing = open(OtherPagesTestSupport.nextStarted(), ScreenerActivity.class);
        // The editing page must restore the plate from the saved scheme, both on screen and in the
        // entity its run button sends.
        assertNotNull("the plate shows", OtherPagesTestSupport.word(editing.findViewById(R.id.ll_top), "互联网"));
        OtherPagesTestSupport.tap(editing.findViewById(R.id.bt_check));
        StockPickConditionEntity edited = (StockPickConditionEntity) OtherPagesTestSupport.nextStarted().getSerializableExtra("entity");
        assertEquals(Collections.singletonList(101), edited.getPlateIds());
        editing.finish();

        // with a scheme saved, the market button opens the saved list
        assertSavedListShown(open(screenerButton(main), ScreenerListActivity.class));
    }

    @Test
    public void pickedStocksAreAddedToTheWatchlistGroupThroughTheGroupEditor() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        ScreenerActivity page = open(screenerButton(main), ScreenerActivity.class);
        page.findViewById(R.id.bt_check).performClick();
        StockPickReturnActivity result = open(OtherPagesTestSupport.nextStarted(), StockPickReturnActivity.class);
        MarketListView<?, ?> results = result.findViewById(R.id.mlv_stockpick);
        RecyclerView rows = results.getRecyclerView();
        assertTrue("the picked stocks are listed", await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 15_000));
        // The contract key joins the exchange code with the server's code for 00700; the watchlist
        // group's contracts text is searched for it.
        String tencent = "HKEX" + standin.server.StandInServers.code("00700");
        OptionalGroupDao groups = AccessDbManager.create(OptionalGroupDao.class);
        // Read before adding, so the test shows that the key was added rather than already there;
        // a null contracts value counts as not holding it.
        String before = groups.selectBean(Global.CURRENT_OPTIONAL_GROUP_ID).getContracts();
        assertTrue(before == null || !before.contains(tencent));

        // a title bar above the results: back, 选股结果, 添加自选 from left to right
        View screen = result.getWindow().getDecorView();
        // The array holds the back icon, the results title and the add-to-watchlist text in the
        // left-to-right order they must appear.
        View[] bar = {result.findViewById(R.id.iv_actionbar_left), OtherPagesTestSupport.word(screen, result.getString(R.string.stockpick_text35)),
                OtherPagesTestSupport.word(screen, result.getString(R.string.text_addmychoose))};
        for (int i = 0; i < bar.length; i++) {
            // Each item must be shown and end above the results list's top. From the second on, it
            // must also start no further left than the previous item's right edge: a back icon at
            // x 0 with width 48 needs the title at x 48 or more.
            assertTrue("title bar item " + i, bar[i].isShown() && bottom(bar[i]) <= at(results)[1]
                    && (i == 0 || at(bar[i - 1])[0] + bar[i - 1].getWidth() <= at(bar[i])[0]));
        }

        // 添加自选: choose all, add; the group editor offers the current group, checked
        tap(result.findViewById(R.id.tv_addmychoose));
        // The window is laid out again after the first tap, before the next controls are tapped.
        OtherPagesTestSupport.layout(result.getWindow().getDecorView());
        tap(result.findViewById(R.id.tv_selectall));
        tap(result.findViewById(R.id.tv_add));
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue("the group editor opens", editor.isShowing());
        OtherPagesTestSupport.layout(editor.getWindow().getDecorView());
        RecyclerView list = editor.findViewById(R.id.rv_view);
        // The first row of the editor's group list is expected to be the current group, with its
        // box already checked.
        assertTrue("the current group is checked", ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.cb_check)).isChecked());
        tap(editor.findViewById(R.id.tv_confirm));
        // The write to the group can finish after the tap, so the database row is polled for up to
        // 5 seconds until its contracts contain the key.
        assertTrue("the group holds the picked stocks", await(() -> {
            String now = groups.selectBean(Global.CURRENT_OPTIONAL_GROUP_ID).getContracts();
            return now != null && now.contains(tencent);
        }, 5_000));
    }

    @Test
    public void resultsShowChangesWithinTheRangeAskedFor() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        ScreenerActivity page = open(screenerButton(main), ScreenerActivity.class);
        // 0%~5% and -5%~0% list the HK stocks, each with the (delayed) change the page shows in its range
        int listed = 0;
        // Each pass sets a change range on the same screener page, runs the pick and checks every
        // listed stock's shown change.
        for (String[] range : new String[][]{{"0", "5"}, {"-5", "0"}}) {
            RecyclerView cells = page.findViewById(R.id.rv_descriptive);
            OtherPagesTestSupport.layout(page.getWindow().getDecorView());
            // The change cell is entry 1 of the descriptive list; the matched text view is walked
            // up until its parent is the RecyclerView, and that row is clicked.
            View cell = com.drateren.newmtrader.trade.TradeTestSupport.withText(cells, page.getResources().getStringArray(R.array.descriptive_list)[1]);
            while (cell.getParent() != cells) cell = (View) cell.getParent();
            cell.performClick();
            // The range entries appear in a popup window, taken from the application's shadow as
            // the latest one.
            View entries = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            OtherPagesTestSupport.layout(entries);
            // The entry's text is built from the pair: 0 and 5 give "0%~5%".
            tap(com.drateren.newmtrader.trade.TradeTestSupport.withText(entries, range[0] + "%~" + range[1] + "%"));
            // A lambda that always returns null keeps runUntil waiting for the whole 300 ms, which
            // serves as a pause here.
            OtherPagesTestSupport.runUntil(() -> null, 300);
            page.findViewById(R.id.bt_check).performClick();
            StockPickReturnActivity result = open(OtherPagesTestSupport.nextStarted(), StockPickReturnActivity.class);
            RecyclerView rows = ((MarketListView<?, ?>) result.findViewById(R.id.mlv_stockpick)).getRecyclerView();
            OtherPagesTestSupport.runUntil(() -> null, 3_000);
            // Rows are laid out and read again on each try. A list is returned only when every
            // adapter item shows a percentage; otherwise null keeps the wait going.
            List<Double> changes = runUntil(() -> {
                OtherPagesTestSupport.layout(result.getWindow().getDecorView());
                List<Double> shown = new java.util.ArrayList<>();
                // percent adds at most one value per row, so the count matches the items only when
                // each row is on screen and shows a change.
                for (int i = 0; i < rows.getChildCount(); i++) percent(rows.getChildAt(i), shown);
                return rows.getAdapter() != null && shown.size() == rows.getAdapter().getItemCount() ? shown : null;
            }, 15_000);
            assertNotNull("each listed stock shows its change", changes);
            // A margin of 0.2 points is allowed on each side: for 0~5, a shown -0.1% passes and
            // -0.3% fails.
            for (double change : changes) { // a tick's move since the pick aside
                assertTrue(change + "% in " + range[0] + "%~" + range[1] + "%",
                        change >= Double.parseDouble(range[0]) - 0.2 && change <= Double.parseDouble(range[1]) + 0.2);
            }
            // Counts add up over both ranges, and the final check needs at least one stock in
            // either.
            listed += changes.size();
            result.finish();
        }
        assertTrue("stocks are listed", listed >= 1); // one whose change turned sign between the two picks is in neither
    }

    @Test
    public void aRangeOfASignAloneIsRefusedAndItsDialogStays() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        Intent started = screenerButton(main);
        if (ScreenerListActivity.class.getName().equals(started.getComponent().getClassName())) {
            // with a scheme saved, the button opens the saved list: its add button starts a new scheme
            ScreenerListActivity saved = open(started, ScreenerListActivity.class);
            OtherPagesTestSupport.layout(saved.getWindow().getDecorView());
            tap(saved.findViewById(R.id.iv_actionbar_right));
            started = OtherPagesTestSupport.nextStarted();
        }
        // Whichever route was taken, the intent now in hand must start a new scheme page.
        ScreenerActivity page = open(started, ScreenerActivity.class);
        RecyclerView cells = page.findViewById(R.id.rv_descriptive);
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        // Entry 4 of the descriptive list is the price cell, the same one priceRange uses.
        View cell = com.drateren.newmtrader.trade.TradeTestSupport.withText(cells, page.getResources().getStringArray(R.array.descriptive_list)[4]);
        while (cell.getParent() != cells) cell = (View) cell.getParent();
        tap(cell);
        Dialog range = ShadowDialog.getLatestDialog();
        assertTrue("the price range opens", range != null && range.isShowing());
        ((EditText) range.findViewById(R.id.et_right)).setText("-");
        OtherPagesTestSupport.layout(range.getWindow().getDecorView());
        // With the upper bound set to a lone minus sign, confirm must leave the dialog showing and
        // toast the early_warning_invalid text.
        tap(range.findViewById(R.id.tv_confirm));
        assertTrue("the range stays open to be corrected", range.isShowing());
        assertEquals(page.getString(R.string.early_warning_invalid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewSchemeDropsItsPlateWhenItsMarketChanges() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        Intent started = screenerButton(main);
        if (ScreenerListActivity.class.getName().equals(started.getComponent().getClassName())) {
            ScreenerListActivity saved = open(started, ScreenerListActivity.class);
            OtherPagesTestSupport.layout(saved.getWindow().getDecorView());
            tap(saved.findViewById(R.id.iv_actionbar_right));
            started = OtherPagesTestSupport.nextStarted();
        }
        ScreenerActivity page = open(started, ScreenerActivity.class);
        // the HK plate 互联网, then the market 美股
        page.findViewById(R.id.ll_top_middle).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        SetPlateActivity plates = open(pick.intent, SetPlateActivity.class);
        RecyclerView grid = plates.findViewById(R.id.rv_set_plate);
        OtherPagesTestSupport.layout(grid);
        com.drateren.newmtrader.trade.TradeTestSupport.withText(grid, "互联网").performClick();
        shadowOf(page).receiveResult(pick.intent, shadowOf(plates).getResultCode(), shadowOf(plates).getResultIntent());
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        // The market selector is the top-left control; its choices appear in a popup, where entry
        // 1 of stock_choose is tapped.
        tap(page.findViewById(R.id.ll_top_left));
        View markets = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        OtherPagesTestSupport.layout(markets);
        tap(com.drateren.newmtrader.trade.TradeTestSupport.withText(markets, page.getResources().getStringArray(R.array.stock_choose)[1]));

        page.findViewById(R.id.bt_check).performClick();
        StockPickConditionEntity asked = (StockPickConditionEntity) OtherPagesTestSupport.nextStarted().getSerializableExtra("entity");
        // After the switch, the request names only the NASD exchange, and the plate chosen under
        // HK must be gone; null and an empty list both count as no plate.
        assertEquals(Collections.singletonList("NASD"), asked.getExchangeNos());
        assertTrue("no plate of the HK market: " + asked.getPlateIds(), asked.getPlateIds() == null || asked.getPlateIds().isEmpty());
    }

    @Test
    public void cellsKeepTheirLabelsAndSectionsTheirTitles() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        ScreenerActivity page = open(screenerButton(main), ScreenerActivity.class);
        View screen = page.getWindow().getDecorView();
        // 技术指标 over MA..., then 财务指标 over 市盈率...
        String[] order = {page.getString(R.string.screener_technical), page.getResources().getStringArray(R.array.financial_list)[0],
                page.getString(R.string.screener_financial), page.getResources().getStringArray(R.array.technical_ist)[0]};
        // Each consecutive pair is compared: the earlier text's bottom must not fall below the
        // later text's top, so the four texts run down the window in array order.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i - 1] + " above " + order[i], bottom(OtherPagesTestSupport.word(screen, order[i - 1])) <= at(OtherPagesTestSupport.word(screen, order[i]))[1]);
        }
        // with 股价's range set, then cleared, every cell shows its label (over its value)
        for (String[] range : new String[][]{{"100", "1000"}, {"", ""}}) {
            // Each range is set through the dialog and the cells come back laid out; the blank
            // pair clears the range set in the first pass.
            RecyclerView cells = priceRange(page, range[0], range[1]);
            for (int i = 0; i < cells.getChildCount(); i++) {
                TextView label = cells.getChildAt(i).findViewById(R.id.tv_name_title), value = cells.getChildAt(i).findViewById(R.id.tv_name_content);
                // A label passes when it is shown with a nonzero height and, if its value is also
                // shown, ends no lower than the value begins.
                assertTrue(label.getText() + " shows", label.isShown() && label.getHeight() > 0 && (!value.isShown() || label.getBottom() <= value.getTop()));
            }
        }
    }

    @Test
    public void maConditionIsSavedShownAndFollowedByThePick() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        ScreenerActivity page = open(screenerButton(main), ScreenerActivity.class);
        // A pick with no condition set gives the baseline count.
        int all = picked(page);
        assertEquals("the HK stocks without a condition", 2, all);
        // 技术指标 → MA (its page titled MA·日线): 多头排列, then 空头排列, each saved and shown in the MA cell
        int[] counts = new int[2];
        for (int i = 0; i < 2; i++) {
            // Pass 0 uses the first alignment string and pass 1 the second.
            String condition = page.getString(i == 0 ? R.string.app_screener_skill_multiple_arrangement : R.string.app_screener_skill_sort_arrangement);
            RecyclerView cells = page.findViewById(R.id.rv_financial);
            // Tapping the MA cell starts the setting page for a result, and that request's intent
            // is opened as the page.
            OtherPagesTestSupport.tapWord(cells, "MA");
            ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
            SetFinancialActivity set = open(asked.intent, SetFinancialActivity.class);
            View screen = set.getWindow().getDecorView();
            assertNotNull("the page's title", OtherPagesTestSupport.word(screen, "MA·" + set.getString(R.string.app_screener_skill_day_title)));
            OtherPagesTestSupport.tapWord(screen, condition);
            // The stockpick_alert2 button saves the choice, and the result is then fed to the
            // screener page by hand.
            OtherPagesTestSupport.tapWord(screen, set.getString(R.string.stockpick_alert2));
            shadowOf(page).receiveResult(asked.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
            assertNotNull("the MA cell shows " + condition, OtherPagesTestSupport.word(cells, condition));
            // Each count is taken right after its condition is saved, so the two entries follow
            // the two alignments in turn.
            counts[i] = picked(page);
        }
        // the two alignments exclude each other: one of them at least leaves a stock out
        assertTrue(counts[0] + " bullish, " + counts[1] + " bearish of " + all, counts[0] < all || counts[1] < all);
        // 自定义's condition row takes its comparison from a wheel, confirmed by its OK (确定)
        OtherPagesTestSupport.tapWord(page.findViewById(R.id.rv_financial), "MA");
        SetFinancialActivity custom = open(shadowOf(page).getNextStartedActivityForResult().intent, SetFinancialActivity.class);
        OtherPagesTestSupport.tapWord(custom.getWindow().getDecorView(), custom.getString(R.string.app_screener_skill_customize_label));
        RecyclerView rows = custom.findViewById(R.id.rv_option_content);
        OtherPagesTestSupport.layout(custom.getWindow().getDecorView());
        // The middle part of the first condition row opens the comparison wheel as a dialog.
        tap(rows.getChildAt(0).findViewById(R.id.ll_middle_content));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        OtherPagesTestSupport.layout(picker);
        TextView confirm = picker.findViewById(R.id.tv_finish);
        // The wheel's finish button must read exactly OK.
        assertEquals("OK", confirm.getText().toString());
        tap(confirm);
        // After confirming, the row must show item 0 of screener_ma_operate.
        assertNotNull("the row takes its comparison", OtherPagesTestSupport.word(rows, custom.getResources().getStringArray(R.array.screener_ma_operate)[0]));
    }

    /** 选股 with the page's conditions: how many stocks the results page lists once the answer is in. */
    private static int picked(ScreenerActivity page) throws InterruptedException {
        tap(page.findViewById(R.id.bt_check));
        StockPickReturnActivity result = open(OtherPagesTestSupport.nextStarted(), StockPickReturnActivity.class);
        // The pick counts as answered once the latest dialog is no longer showing, polled for up
        // to 15 seconds; the rows are counted only after that.
        assertTrue("the pick is answered", await(() -> !ShadowDialog.getLatestDialog().isShowing(), 15_000));
        RecyclerView rows = ((MarketListView<?, ?>) result.findViewById(R.id.mlv_stockpick)).getRecyclerView();
        // A list without an adapter counts as zero rows.
        int listed = rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
        result.finish();
        return listed;
    }

    /** Sets 股价's range (blanks clear it) as a user does, through its cell's dialog; returns the laid-out cells. */
    private static RecyclerView priceRange(ScreenerActivity page, String from, String to) throws InterruptedException {
        RecyclerView cells = page.findViewById(R.id.rv_descriptive);
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        View price = com.drateren.newmtrader.trade.TradeTestSupport.withText(cells, page.getResources().getStringArray(R.array.descriptive_list)[4]);
        // The price cell must be laid out, with its lower edge inside the root view's height,
        // before it is used.
        assertTrue("股价 shows on the page", price.getBottom() > 0 && onScreen(price));
        while (price.getParent() != cells) price = (View) price.getParent();
        OtherPagesTestSupport.tap(price);
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.et_left)).setText(from);
        ((EditText) range.findViewById(R.id.et_right)).setText(to);
        // Confirm is followed by a 300 ms pause and a fresh layout, so the returned cells show the
        // new range.
        range.findViewById(R.id.tv_confirm).performClick();
        OtherPagesTestSupport.runUntil(() -> null, 300);
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        return cells;
    }

    /**
     * Gives the view's top-left corner in its window, as x then y.
     */
    private static int[] at(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }

    /**
     * Gives the window y of the view's lower edge, its top plus its height: a top of 200 and a
     * height of 48 give 248.
     */
    private static int bottom(View v) {
        return at(v)[1] + v.getHeight();
    }

    /** The first shown text of the row that reads as a percentage (its change), added to the list. */
    private static boolean percent(View v, List<Double> out) {
        // A shown TextView matching an optional sign, digits or dots, and a percent sign counts.
        // "+1.25%" becomes 1.25 once the percent sign and plus are stripped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().matches("[+-]?[0-9.]+%")) {
            return out.add(Double.parseDouble(((TextView) v).getText().toString().replace("%", "").replace("+", "")));
        }
        // Otherwise the children are searched depth first and the search stops at the first hit,
        // so each row adds at most one value.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (percent(((android.view.ViewGroup) v).getChildAt(i), out)) return true;
        }
        return false;
    }

    /**
     * Checks that the saved list holds exactly one scheme, that the empty view is GONE, and that
     * the first row shows the name given when saving.
     */
    private static void assertSavedListShown(ScreenerListActivity saved) {
        RecyclerView list = saved.findViewById(R.id.recyclerView);
        OtherPagesTestSupport.layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, saved.findViewById(R.id.ll_empty).getVisibility());
        // findViewHolderForAdapterPosition needs the list laid out, which is done just above.
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("港股全部", name.getText().toString());
    }

    /** 行情 → the HK stock page → its screener shortcut; returns what it started. */
    private static Intent screenerButton(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.tv_market).performClick();
        // The market fragment may attach only after the tab click, so the fragment tree is
        // searched repeatedly for up to 5 seconds.
        MarketFragment market = runUntil(() -> find(main.getSupportFragmentManager().getFragments(), MarketFragment.class), 5_000);
        assertNotNull("the market page shows", market);
        ViewPager pager = market.getView().findViewById(R.id.vp_markets);
        Fragment hk = null;
        // Pager items are fetched from the adapter until one whose arguments give hk_stock as
        // stockType turns up; the loop stops at the first match.
        for (int i = 0; i < pager.getAdapter().getCount() && hk == null; i++) {
            Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (f.getArguments() != null && "hk_stock".equals(f.getArguments().getString("stockType"))) hk = f;
        }
        OtherPagesTestSupport.layout(main.getWindow().getDecorView());
        // The tab is tapped through the parent of the view that shows the HK label.
        OtherPagesTestSupport.tap((View) com.drateren.newmtrader.trade.TradeTestSupport.withText(market.getView(), main.getString(R.string.text_ganggu)).getParent()); // its tab
        assertNotNull("an HK stock page", hk);
        // hk is reassigned in the loop, so it is copied into a final local for the lambda below.
        Fragment page = hk;
        String text = StringUtils.getString(main, "market_button_screener");
        // The page's view may not exist yet, so the search yields null until it does.
        View button = runUntil(() -> page.getView() == null ? null : shortcut(page.getView(), text), 5_000);
        assertNotNull("the HK page has the screener shortcut", button);
        button.performClick();
        return OtherPagesTestSupport.nextStarted();
    }

    /** Whether the view lies within the phone's screen. */
    private static boolean onScreen(View v) {
        // Only the lower edge is checked, against the root view's height.
        return bottom(v) <= v.getRootView().getHeight();
    }

    /**
     * findViewById returns only the first layout with that id under root, so when its name text
     * differs, the children are searched to reach the other shortcut layouts.
     */
    private static View shortcut(View root, String text) {
        View layout = root.findViewById(R.id.item_market_shotcut_layout);
        if (layout != null) {
            TextView name = layout.findViewById(R.id.item_market_shotcut_name);
            if (name != null && text.equals(name.getText().toString())) {
                return layout;
            }
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shortcut(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isVisible()) {
                return (T) f;
            }
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
