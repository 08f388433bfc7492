/*
 * Covers price alerts from the contract list through the alert-management and triggered-alert
 * pages. setUp starts the program, then empties the process-wide Global.remindMap, the local
 * RemindContractDao table, and both of the push server's lists, "0" and "1". Alerts are then added
 * only by the taps a user makes: market tab, futures tab, exchange, contract list, long press,
 * alert form. Each test checks up to three places: the server's lists through serverAlerts, the
 * stored alert through RemindUtils.get, and the pages' views, including their on-screen positions.
 * Server calls answer through callbacks, which the helpers turn into blocking checks by polling an
 * AtomicReference with await.
 */
package com.drateren.newmtrader.other;

import standin.server.StandInServers;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.RemindContractDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ContractListActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.ManagementActivity;
import com.drateren.newmtrader.activity.TriggeredEarlyWarningActivity;
import com.drateren.newmtrader.fragment.market.MarketFragment;
import com.drateren.newmtrader.fragment.market.markets.MarketFuturesFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Price alerts from the program's start, against the push stand-in: a contract's menu in the
 * market's contract list opens the alert form (EarlyWarningDialog), which adds one; the me tab's
 * alert-management page lists it and edits or deletes it through its row menu; an alert whose
 * price is reached shows on the list's 已触发 tab and on the triggered-alert page (title, headings,
 * rows), which deletes them all, and once empty says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertJobTest {
    /**
     * Joined with an exchange code, as in "CME" + ES, this forms the key that FuturesDao and
     * RemindUtils.get use.
     */
    private static final String ES = StandInServers.code("ES");

    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }
    /**
     * The CME contract loaded in setUp. Its name is what the list rows are checked against.
     */
    private ContractInfo contract;

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = OtherPagesTestSupport.start();
        Global.remindMap.clear(); // process-wide, like the alert table: the alerts of an earlier test
        // The local alert table is emptied as well, so only the current test's alerts are stored
        // in it.
        AccessDbManager.create(RemindContractDao.class).deleteAll();
        // the main screen registers the push token on resume; the alert calls need its user id
        assertTrue(await(() -> !TextUtils.isEmpty(Global.tuiSongUserId), 10_000));
        contract = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES);
        assertNotNull(contract);
        // the push stand-in keeps the alerts of earlier tests
        clearServer("0");
        // Both of the server's lists are emptied: "0" for waiting alerts and "1" for fired ones.
        clearServer("1");
    }

    @Test
    public void alertIsAddedListedEditedAndDeletedOnItsScreens() throws Exception {
        // The low price is left empty, so only the high price of 99999 is set.
        addAlertFromTheContractList("CME", "99999", "");
        assertTrue("uploaded", await(() -> serverAlerts("0").size() == 1, 10_000));
        assertEquals("99999", RemindUtils.get("CME" + ES).getHighPrice());

        // meRow taps the me-tab row whose tabName is "text_yujinlist" and returns the intent it
        // started. open builds ManagementActivity from that intent.
        ManagementActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.meRow(main, "text_yujinlist"), ManagementActivity.class);

        RecyclerView rows = alertRows(page);
        assertTrue("listed", await(() -> rows.getAdapter().getItemCount() == 1, 5_000));
        TextView high = row(rows).findViewById(R.id.tv_max);
        assertEquals("99999", high.getText().toString());
        // the page's title bar, and a worded heading over the column of the alert's high price
        rows.requestLayout();
        View screen = page.getWindow().getDecorView();
        assertNotNull("titled", OtherPagesTestSupport.word(screen, page.getString(R.string.text_yujinlist)));
        TextView heading = OtherPagesTestSupport.word(screen, page.getString(R.string.text_warning_alert1));
        // getLocationInWindow fills each array with x and y.
        int[] at = new int[2], under = new int[2];
        heading.getLocationInWindow(at);
        high.getLocationInWindow(under);
        // The heading must sit above the high-price cell (smaller y), start at the same x and have
        // the same width. Together these mean it heads that column.
        assertTrue("价格高于 heads the high price's column", at[1] < under[1] && at[0] == under[0] && heading.getWidth() == high.getWidth());

        // edit: row menu → modify → the same form, filled with the stored values
        row(rows).performClick();
        // menuEntry taps the text_modifyyujin entry in the latest dialog, which is the row's menu.
        menuEntry(R.string.text_modifyyujin);
        // Editing reuses the same form as adding, so RemindUtils.getRemindDialog returns the form
        // now open.
        View form = RemindUtils.getRemindDialog().getContentView();
        assertEquals("99999", ((EditText) form.findViewById(R.id.et_warn_high)).getText().toString());
        ((EditText) form.findViewById(R.id.et_warn_low)).setText("100");
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue("kept after the edit", await(() -> RemindUtils.get("CME" + ES) != null
                && "100".equals(RemindUtils.get("CME" + ES).getLowPrice()), 5_000));
        // After the edit, the server's waiting list is expected to hold two entries, while the
        // page below still lists one row.
        assertTrue(await(() -> serverAlerts("0").size() == 2, 10_000));
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 1, 5_000));
        // The data changed, so the list is laid out again to rebind the row before its low price
        // is read.
        OtherPagesTestSupport.layout(rows);
        assertEquals("100", ((TextView) row(rows).findViewById(R.id.tv_min)).getText().toString());

        // delete: row menu → delete
        row(rows).performClick();
        menuEntry(R.string.text_shanchuheyue);
        assertTrue("deleted on the server", await(() -> serverAlerts("0").isEmpty(), 10_000));
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 0, 5_000));
        // Once deleted, no alert is stored under the contract's key.
        assertNull(RemindUtils.get("CME" + ES));
    }

    @Test
    public void alertListShowsSeveralAlertsOnOneScreen() throws Exception {
        addAlertFromTheContractList("CME", "99999", "");
        // Alerts on two exchanges, each on the first contract of its list. The server should hold
        // both.
        addAlertFromTheContractList("COMEX", "99999", "");
        assertTrue(await(() -> serverAlerts("0").size() == 2, 10_000));
        ManagementActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.meRow(main, "text_yujinlist"), ManagementActivity.class);
        RecyclerView rows = alertRows(page);
        assertTrue("listed", await(() -> rows.getAdapter().getItemCount() == 2, 5_000));
        View second = row(rows, 1);
        // The second row must have a height and end within the list's height. Both rows therefore
        // fit on one screen without scrolling.
        assertTrue("both alerts show on the list's screen", second.getHeight() > 0 && second.getBottom() <= rows.getHeight());
    }

    /**
     * 360×640 dp at xhdpi (2×) gives a 720×1280 px screen, the same size frame and picture draw.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void reachedAlertShowsOnTheTriggeredPageAndIsDeleted() throws Exception {
        // a high price of 1 is reached at once
        addAlertFromTheContractList("CME", "1", "");
        // An alert that has been reached moves to the server's fired list, "1".
        assertTrue(await(() -> serverAlerts("1").size() == 1, 10_000));

        ManagementActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.meRow(main, "text_yujinlist"), ManagementActivity.class);
        // its 已触发 tab lists it under the page's own title bar
        OtherPagesTestSupport.tapWord(page.getWindow().getDecorView(), page.getString(R.string.conditionorder_status_touched));
        ViewPager pager = page.findViewById(R.id.vp_pager);
        View tab = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertTrue("the 已触发 tab shows and lists it", await(() -> {
            // An x of 0 for the tab means the pager has finished scrolling to it. Only then is its
            // list checked for the contract's name.
            frame(page.getWindow().getDecorView()); // the pager scrolls to the tab as frames are drawn
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            return at[0] == 0 && OtherPagesTestSupport.word(tab, contract.getContractName()) != null;
        }, 10_000));
        // Writes a file only when the start.pictures property is set; otherwise nothing is drawn.
        picture(page.getWindow().getDecorView(), "alerts-triggered-tab");
        // tap also asserts that the trigger icon is shown, has a size and is laid out.
        OtherPagesTestSupport.tap(page.findViewById(R.id.iv_trigger));
        TriggeredEarlyWarningActivity triggered = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), TriggeredEarlyWarningActivity.class);
        RecyclerView list = triggered.findViewById(R.id.rv_triggeredwarning);
        assertTrue("the triggered alert is listed", await(() -> list.getAdapter().getItemCount() == 1, 10_000));
        // The refresh must end as well, so later layout reads do not race a reload.
        assertTrue("the refresh ends", await(() -> !((SmartRefreshLayout) triggered.findViewById(R.id.srl_refresh)).isRefreshing(), 10_000));
        OtherPagesTestSupport.layout(list);
        assertEquals(contract.getContractName(), ((TextView) row(list).findViewById(R.id.atv_infoname)).getText().toString());
        // the page reads top down: its title, the headings, the row with its trigger under its heading
        View screen = triggered.getWindow().getDecorView();
        TextView title = OtherPagesTestSupport.word(screen, triggered.getString(R.string.text_triggeredwarn));
        TextView heading = OtherPagesTestSupport.word(screen, triggered.getString(R.string.text_trigger_reason));
        TextView reason = row(list).findViewById(R.id.atv_triggerreason);
        assertNotNull("titled", title);
        assertNotNull("the trigger's heading", heading);
        assertTrue("价格高于 the high price", reason.getText().toString().startsWith(triggered.getString(R.string.text_warning_alert1)));
        // One array of window coordinates each for the title, the heading and the trigger reason.
        int[] t = new int[2], h = new int[2], r = new int[2];
        title.getLocationInWindow(t);
        heading.getLocationInWindow(h);
        reason.getLocationInWindow(r);
        // The title, heading and reason must come in that order from top to bottom, and the reason
        // must end within the screen's height.
        assertTrue("title, heading, row", t[1] < h[1] && h[1] < r[1] && r[1] + reason.getHeight() <= screen.getHeight());
        assertTrue("the trigger under its heading", h[0] == r[0] && heading.getWidth() == reason.getWidth());
        picture(screen, "triggered-alerts");

        // The action bar's right button asks for delete-all, and confirmLatestDialog accepts it.
        triggered.findViewById(R.id.tv_actionbar_right).performClick();
        OtherPagesTestSupport.confirmLatestDialog();
        assertTrue(await(() -> list.getAdapter().getItemCount() == 0, 10_000));
        // Checked once, with no wait, because the list emptying above already followed the
        // server's answer.
        assertTrue(serverAlerts("1").isEmpty());
        // 全部删除 again: the emptied list says it is empty
        OtherPagesTestSupport.tap(triggered.findViewById(R.id.tv_actionbar_right));
        // The second tap on the empty list must show exactly this toast text.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("暂无已触发预警"));
    }

    /**
     * 行情 → futures → the exchange → its contract list; a long press on the contract opens its
     * menu, whose alert entry opens the alert form; the prices are typed and confirmed.
     */
    private void addAlertFromTheContractList(String exchange, String high, String low) throws InterruptedException {
        main.findViewById(R.id.tv_market).performClick();
        // find searches nested child fragments too, because MarketFragment may not be a direct
        // child of the main screen.
        MarketFragment market = runUntil(() -> find(main.getSupportFragmentManager().getFragments(), MarketFragment.class), 5_000);
        assertNotNull("the market page shows", market);
        ViewPager pages = market.getView().findViewById(R.id.vp_markets);
        MarketFuturesFragment futures = null;
        // Stops at the first MarketFuturesFragment among the pager's pages.
        for (int i = 0; i < pages.getAdapter().getCount() && futures == null; i++) {
            Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(i);
            if (f instanceof MarketFuturesFragment) futures = (MarketFuturesFragment) f;
        }
        // Lays out the window first, because tap asserts that the view has a nonzero size.
        OtherPagesTestSupport.layout(main.getWindow().getDecorView());
        // withText finds the text_qihuo label. Its parent is the tab that takes the tap.
        OtherPagesTestSupport.tap((View) com.drateren.newmtrader.trade.TradeTestSupport.withText(market.getView(), main.getString(R.string.text_qihuo)).getParent()); // its tab
        assertNotNull("the futures market page", futures);
        OtherPagesTestSupport.await(() -> false, 300);
        RecyclerView exchanges = futures.getView().findViewById(R.id.rv_exchange);
        // Global.isGlobalFuturesExchangeExpand is process-wide and carries over between tests, so
        // the arrow is clicked only when the flag reads false.
        if (!Global.isGlobalFuturesExchangeExpand) {
            futures.getView().findViewById(R.id.rl_futures_jiaoyisuo).performClick(); // unfolds the exchange grid (its arrow)
        }
        View entry = runUntil(() -> {
            OtherPagesTestSupport.layout(exchanges);
            for (int i = 0; exchanges.getAdapter() != null && i < exchanges.getAdapter().getItemCount(); i++) {
                // Rows that are not laid out have no holder, so they are skipped as null.
                RecyclerView.ViewHolder h = exchanges.findViewHolderForAdapterPosition(i);
                TextView name = h == null ? null : h.itemView.findViewById(R.id.tv_name);
                // The two spaces before the code keep "CME" from matching a name that ends in "
                // COMEX" or in another code ending in CME.
                if (name != null && name.getText().toString().endsWith("  " + exchange)) { // label and code
                    return name;
                }
            }
            return null;
        }, 10_000);
        assertNotNull("the exchange is listed", entry);
        entry.performClick();
        ContractListActivity list = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), ContractListActivity.class);
        RecyclerView rows = ((MarketListView<?, ?>) list.findViewById(R.id.mlv_contractinfo)).getRecyclerView();
        assertTrue("the exchange's contracts are listed", await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1, 10_000));
        // A long press on the first contract opens its menu as a dialog.
        row(rows).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the contract's menu shows", menu != null && menu.isShowing());
        // bt_2 is the menu entry that opens the alert form.
        menu.findViewById(R.id.bt_2).performClick();

        View form = RemindUtils.getRemindDialog().getContentView();
        assertTrue(RemindUtils.getRemindDialog().isShowing());
        ((EditText) form.findViewById(R.id.et_warn_high)).setText(high);
        ((EditText) form.findViewById(R.id.et_warn_low)).setText(low);
        form.findViewById(R.id.tv_confirm).performClick();
        // Finishes the contract list, so the next alert or page starts from the main screen.
        list.finish();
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

    /** Taps the entry with this word of the alert row's menu. */
    private static void menuEntry(int word) {
        // The row's menu is the latest dialog. Its decor view is laid out so the entry passes
        // tap's size check.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        OtherPagesTestSupport.layout(menu);
        OtherPagesTestSupport.tap(com.drateren.newmtrader.trade.TradeTestSupport.withText(menu, menu.getContext().getString(word)));
    }

    private static RecyclerView alertRows(ManagementActivity page) {
        ViewPager pager = page.findViewById(R.id.vp_pager);
        // The window is laid out first, so the pager has attached its first page before that
        // page's view is read. The assertNotNull catches a page that has no view yet.
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        View fragmentView = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertNotNull("the alert list page is shown", fragmentView);
        MarketListView<?, ?> list = fragmentView.findViewById(R.id.mlv_marketlistview);
        return list.getRecyclerView();
    }

    private static View row(RecyclerView rows) {
        return row(rows, 0);
    }

    private static View row(RecyclerView rows, int position) {
        // Lays the list out before the lookup. A position that does not fit in the laid-out list
        // has no holder and fails the assertion.
        OtherPagesTestSupport.layout(rows);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("a row is bound", holder);
        return holder.itemView;
    }

    /** The page drawn as a phone's screen (720×1280) shows it. */
    private static android.graphics.Bitmap frame(View root) {
        // Uses the same 720×1280 size as the test's screen qualifiers. Drawing into the bitmap is
        // what moves the pager's scroll between polls.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Saves the page as a phone's screen as name.png in the folder -Dstart.pictures names (if any). */
    private static void picture(View root, String name) throws Exception {
        String folder = System.getProperty("start.pictures");
        // An unset or empty property turns this into a no-op.
        if (folder == null || folder.isEmpty()) return;
        android.graphics.Bitmap bitmap = frame(root);
        new java.io.File(folder).mkdirs();
        // Creates the folder if it is missing, then writes name.png. PNG is lossless, so the
        // quality value of 100 has no effect.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(folder, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The push server's alerts of this device: "0" waiting, "1" fired. */
    private static List<TuiSongGetWarnList.DataBean> serverAlerts(String isTrigger) {
        AtomicReference<List<TuiSongGetWarnList.DataBean>> got = new AtomicReference<>();
        // A successful answer with no data is stored as an empty list, so null means only that no
        // answer has come yet. On failure the reference stays null, the wait times out and the
        // assertion fails.
        TuiSongHttpUtil.getWarnList(isTrigger, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                List<TuiSongGetWarnList.DataBean> data = ((TuiSongGetWarnList) result).getData();
                got.set(data == null ? new java.util.ArrayList<>() : data);
            }

            @Override
            protected void tuisongOnFail(String msg) {
                got.set(null);
            }
        });
        try {
            // await runs the main looper while waiting for the callback.
            assertTrue(await(() -> got.get() != null, 10_000));
        } catch (InterruptedException e) {
            // InterruptedException is wrapped because serverAlerts is called inside await's
            // BooleanSupplier lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
        return got.get();
    }

    private static void clearServer(String isTrigger) throws InterruptedException {
        // done is set to true on success and false on failure, so any answer ends the wait.
        AtomicReference<Boolean> done = new AtomicReference<>();
        TuiSongHttpUtil.deleteAllWarnList(isTrigger, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                done.set(true);
            }

            @Override
            protected void tuisongOnFail(String msg) {
                done.set(false);
            }
        });
        assertTrue(await(() -> done.get() != null, 10_000));
    }
}
