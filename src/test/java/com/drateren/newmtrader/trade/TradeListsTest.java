/*
 * Robolectric tests that lay trade screens out at exactly 720 x 1280 px and check where list cells
 * land. phone forces that size on a view tree. onPhone matches each wanted column title to its
 * header child, then checks the first row's cell at the matching index for content, width and
 * alignment. picture renders a window to a PNG only when a folder property is given. Two tests
 * place a limit buy below the pinned market price so that it stays pending, open the pending tab,
 * and poll onPhone. The third opens the list settings from the trade settings screen and checks
 * each list's shown-column list.
 */
package com.drateren.newmtrader.trade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.SystemSetTradeActivity;
import com.drateren.newmtrader.activity.TradeListSetActivity;
import com.drateren.newmtrader.fragment.trade.StockTradOrderFragment;
import com.drateren.newmtrader.fragment.trade.unifiedaccount.UnifiedAccountTradeFragmentGuadan;
import com.drateren.newmtrader.fragment.trade.unifiedaccount.UnifiedAccountTradetabFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The trade lists on a phone screen (720 x 1280 px): a stock and a unified account's pending row
 * shows its name, price and quantity without scrolling, each under its title; the list settings'
 * 综合 page lists all the columns of each of its lists, above the hidden columns' heading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class TradeListsTest {
    private static final String ES = StandInServers.code("ES"), TENCENT = StandInServers.code("00700");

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
        // Signs out and unpins both symbols after each test, so a later test sees live prices.
        TradeTestSupport.signOutAll();
        StandInServers.pinPrice("CME", ES, null);
        StandInServers.pinPrice("HKEX", TENCENT, null);
    }

    private static void phone(View screen) {
        // EXACTLY specs force 720 x 1280 whatever the configured screen, which at xhdpi is 360dp x
        // 640dp. Measure must come before layout, and screen positions read afterwards fall within
        // those bounds.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
    }

    /** Saves what the page's window shows on a phone screen as name.png in the folder -Dstart.pictures names (if any). */
    public static void picture(Activity page, String name) throws IOException {
        String folder = System.getProperty("start.pictures");
        // Without the property, or with an empty value, nothing is drawn or written.
        if (folder == null || folder.isEmpty()) return;
        View screen = page.getWindow().getDecorView();
        phone(screen);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The tree was laid out at phone size just before, so the drawing fills the 720 x 1280
        // bitmap.
        screen.draw(new Canvas(bitmap));
        // mkdirs creates any missing parent folders. Its result is ignored, so a failure shows up
        // as an exception from FileOutputStream.
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * On a phone screen, the first row's cells under these titles (its cells alternate with
     * separators) show whole, with a value, within the screen's width, each under its title.
     */
    public static boolean onPhone(Fragment tab, int titlesId, int listId, int rowId, int... titles) {
        phone(tab.getView().getRootView());
        ViewGroup heads = tab.getView().findViewById(titlesId);
        // first is null while no row is bound. The loop below then never runs, cell stays null,
        // and the method returns false, so await polls again.
        RecyclerView.ViewHolder first = ((RecyclerView) tab.getView().findViewById(listId)).findViewHolderForAdapterPosition(0);
        for (int title : titles) {
            View head = null, cell = null;
            for (int i = 0; first != null && i < heads.getChildCount(); i++) {
                // If several header children contain the title, the last match wins.
                if (TradeTestSupport.withText(heads.getChildAt(i), tab.getString(title)) != null) {
                    head = heads.getChildAt(i);
                    // Header i lines up with row child i * 2 because separators sit between the
                    // cells.
                    cell = ((ViewGroup) first.itemView.findViewById(rowId)).getChildAt(i * 2);
                }
            }
            int[] over = new int[2], at = new int[2];
            // head is set together with cell, so it is non-null past this check. A cell with empty
            // text fails just like a hidden or missing one.
            if (cell == null || !cell.isShown() || ((TextView) cell).length() == 0) return false;
            head.getLocationOnScreen(over);
            cell.getLocationOnScreen(at);
            // The cell must start at or after the screen's left edge, end by x = 720, and share
            // its header's left x. For example, a header and cell both at x 240 with a cell width
            // of 120 pass; a cell at 660 with width 120 ends at 780 and fails.
            if (at[0] < 0 || at[0] + cell.getWidth() > 720 || over[0] != at[0]) return false;
        }
        return true;
    }

    /** A limit buy from the order page's panel: price and quantity on the app's keypad, 买入, the confirmation window. */
    private static void buy(Fragment page, double price, String count) throws InterruptedException {
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_price_fivemarket), String.valueOf(price));
        TradeTestSupport.typeOnKeypad(page.getView().findViewById(R.id.et_count_fivemarket), count);
        TradeTestSupport.tapShown(page.getView().findViewById(R.id.ll_buy_fivemarket));
        assertTrue("the confirmation window opens", TradeTestSupport.await(TradeTestSupport::confirmOrderCheck, 10_000));
    }

    @Test
    public void aStockPendingRowShowsItsPriceAndQuantityBesideItsName() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.STOCK, "S2001", "222222");
        double price = StandInServers.price("HKEX", TENCENT);
        StandInServers.pinPrice("HKEX", TENCENT, price);
        StockTradOrderFragment page = TradeTestSupport.orderPage(AccessDbManager.create(StockDao.class).getContractInfoByStockNo("HKEX" + TENCENT), StockTradOrderFragment.class);
        // At 2 below the pinned price the buy cannot fill, so it stays in the pending list.
        buy(page, price - 2, "100");
        TradeTestSupport.tapShown(page.getView().findViewById(R.id.tv_guadan));
        // The title strings checked are indexes 0, 3 and 4 of the stock pending list's titles.
        assertTrue("on a phone", TradeTestSupport.await(() -> onPhone(page, R.id.ll_title, R.id.rv_hold, R.id.item_stocktrader_delegate_wrapper,
                R.string.tradelist_stock_guadan_0, R.string.tradelist_stock_guadan_3, R.string.tradelist_stock_guadan_4), 15_000));
    }

    @Test
    public void aUnifiedPendingRowShowsItsPriceAndQuantityBesideItsName() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        double price = StandInServers.price("CME", ES);
        StandInServers.pinPrice("CME", ES, price);
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), UnifiedAccountTradetabFragment.class);
        // A futures buy 10 below the pinned price stays pending.
        buy(page, price - 10, "1");
        TradeTestSupport.tapShown(page.getView().findViewById(R.id.tv_guadan));
        assertTrue("on a phone", TradeTestSupport.await(() -> {
            // The pending child fragment is created only after tv_guadan's click, so it is looked
            // up again on each poll.
            Fragment pending = TradeTestSupport.find(page.getChildFragmentManager().getFragments(), UnifiedAccountTradeFragmentGuadan.class);
            return pending != null && onPhone(pending, R.id.ll_title_unified_guadan, R.id.rv_guadan, R.id.item_adapter_unified_account_suspend_wrapper,
                    R.string.tradelist_unified_guadan_0, R.string.tradelist_unified_guadan_3, R.string.tradelist_unified_guadan_4);
        }, 15_000));
    }

    @Test
    public void theUnifiedListSettingsListAllTheColumnsOfEachList() throws Exception {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        SystemSetTradeActivity settings = TradeTestSupport.open(TradeTestSupport.meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        phone(settings.getWindow().getDecorView());
        TradeTestSupport.tap(settings.findViewById(R.id.activity_system_set_trade_ll_tradelist_set));
        // nextStarted gives the activity the tap started, and open brings it up as
        // TradeListSetActivity.
        TradeListSetActivity columns = TradeTestSupport.open(TradeTestSupport.nextStarted(), TradeListSetActivity.class);
        phone(columns.getWindow().getDecorView());
        TradeTestSupport.tap(columns.findViewById(R.id.activity_trade_list_set_common_tab));
        ViewPager pages = columns.findViewById(R.id.vp_tradelistset);
        // Each poll lays the window out again so that positions follow the tab switch. The 综合 page
        // is shown when the pager's current item is 2 and a fragment's view sits at left = 2 ×
        // pager width, for example 1440 for a 720 px pager.
        View page = TradeTestSupport.runUntil(() -> {
            phone(columns.getWindow().getDecorView());
            for (Fragment f : columns.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && pages.getCurrentItem() == 2 && f.getView().getLeft() == 2 * pages.getWidth()) return f.getView();
            }
            return null;
        }, 5_000);
        assertNotNull("the 综合 page shows", page);
        // lists and column pair up by index: the holding list must show 最新价, the suspend list
        // 未成交数, and so on through the cash list's 期货可用.
        int[] lists = {R.id.fragment_trade_list_set_room_holding, R.id.fragment_trade_list_set_room_suspend,
                R.id.fragment_trade_list_set_room_delegate, R.id.fragment_trade_list_set_room_deal, R.id.fragment_trade_list_set_room_cash};
        String[] column = {"最新价", "未成交数", "委托价", "成交价", "期货可用"};
        for (int i = 0; i < lists.length; i++) {
            TradeTestSupport.tap(page.findViewById(lists[i]));
            // Lays out again after each tap, so rv_show binds the rows for the list just chosen.
            phone(columns.getWindow().getDecorView());
            RecyclerView shown = page.findViewById(R.id.rv_show);
            assertNotNull(column[i], TradeTestSupport.withText(shown, column[i]));
            // Equal counts mean every adapter item has a view on the 1280 px screen and none needs
            // scrolling into view.
            assertEquals("all its columns show", shown.getAdapter().getItemCount(), shown.getChildCount());
            // The hidden-columns heading must still be visible after each list's shown columns.
            assertNotNull("above the hidden ones' heading", TradeTestSupport.shown(TradeTestSupport.withText(page, "已隐藏的列")));
        }
    }
}
