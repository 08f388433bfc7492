/*
 * Starts the app from its launcher through the TradeTestSupport helpers and the trade servers,
 * then reaches three screens by tapping as a user would. Each step polls with runUntil or await,
 * because views, adapter rows and started activities appear only after the main looper has run.
 * Robolectric records started activities and popups instead of running them. The test therefore
 * reads them from the application shadow and builds the next activity from the recorded intent.
 * The WebView has no engine, so titleOf fetches the page over HTTP and the test calls the clients
 * AgentWeb installed itself.
 */
package com.dalverix.android.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.dalverix.android.service.mvvm.view.fragment.SchoolFragment;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.AgentWebActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.OpenAccountActivity;
import com.drateren.newmtrader.trade.TradeTestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screens that rest on the common views and the library stand-ins, reached from the program's
 * start as a user reaches them: the me tab's quit row asks with an AccessDialog; the service tab's
 * account-opening tile opens the web page (AgentWeb), whose hotline button shows the hotline popup
 * (BasePopup); pulling the service tab down (SmartRefreshLayout) reloads its course list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class ScreensFromStartTest {

    /**
     * The servers start once for the class, while each test goes through start() again on its own.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    /** Launcher → splash (reference data from the stand-in) → main screen, start-up dialogs answered. */
    private static MainActivity start() throws InterruptedException {
        return TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
    }

    @Test
    public void quitRowOfTheMeTabAsksWithAnAccessDialog() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.rb_my).performClick();
        RecyclerView list = TradeTestSupport.runUntil(() -> {
            // The lambda returns null until the list has an adapter with rows, so runUntil keeps
            // polling for up to 5 s.
            RecyclerView r = TradeTestSupport.shown(main.findViewById(R.id.fragment_personal_list_recycle));
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0 ? r : null;
        }, 5_000);
        assertNotNull("the me tab shows its list", list);
        int quit = list.getAdapter().getItemCount() - 1; // the last row of assets/personal_center.json
        // Scrolling comes first because a RecyclerView keeps holders only for laid-out rows, so
        // findViewHolderForAdapterPosition returns null until the last row is on screen.
        list.scrollToPosition(quit);
        RecyclerView.ViewHolder row = TradeTestSupport.runUntil(() -> list.findViewHolderForAdapterPosition(quit), 2_000);
        assertNotNull(row);
        assertEquals(main.getString(R.string.personal_center_quit),
                ((TextView) row.itemView.findViewById(R.id.fragment_personal_list_item_name)).getText().toString());

        row.itemView.findViewById(R.id.fragment_personal_list_item_layout).performClick();
        // Idling lets the click's queued main-thread work run before the latest dialog is read.
        TradeTestSupport.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the quit row asks first", dialog);
        assertTrue(dialog.isShowing());
        // the dialog's layout: its message in the wrapper, cancel and confirm buttons
        ViewGroup wrapper = dialog.findViewById(R.id.access_dialog_layout_wrapper);
        // The message is read as the wrapper's last child.
        assertEquals(main.getString(R.string.mainactivity_quitapp_confirm), ((TextView) wrapper.getChildAt(wrapper.getChildCount() - 1)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.access_dialog_layout_confirm));
        dialog.findViewById(R.id.access_dialog_layout_cancel).performClick();
        TradeTestSupport.idle(200);
        assertFalse("cancel keeps the app open", dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void accountOpeningWebPageLoadsAndItsHotlineButtonShowsThePopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = start();
        main.findViewById(R.id.rb_service).performClick();
        GridLayout grid = TradeTestSupport.runUntil(() -> {
            GridLayout g = TradeTestSupport.shown(main.findViewById(R.id.tab_service_fragment_grid));
            return g != null && g.getChildCount() > 0 ? g : null;
        }, 5_000);
        assertNotNull("the service tab shows its tiles", grid);
        // Clearing the recorded starts makes the next getNextStartedActivity return the tile's
        // launch rather than an older one.
        shadowOf(app).clearNextStartedActivities();
        grid.getChildAt(0).performClick(); // 开户: zdgj://openAccount (assets/tab_service.json)
        Intent open = TradeTestSupport.runUntil(() -> shadowOf(app).getNextStartedActivity(), 2_000);
        assertNotNull(open);
        assertEquals(OpenAccountActivity.class.getName(), open.getComponent().getClassName());
        // The recorded intent is not run by itself, so the test builds OpenAccountActivity from
        // it. Its setup in turn records the AgentWebActivity start that is read below.
        Robolectric.buildActivity(OpenAccountActivity.class, open).setup();
        Intent webIntent = TradeTestSupport.runUntil(() -> shadowOf(app).getNextStartedActivity(), 2_000);
        assertNotNull(webIntent);
        assertEquals(AgentWebActivity.class.getName(), webIntent.getComponent().getClassName());

        AgentWebActivity page = Robolectric.buildActivity(AgentWebActivity.class, webIntent).setup().get();
        // firstWebView searches the container's view tree for it.
        WebView web = firstWebView(page.findViewById(R.id.container));
        assertNotNull("AgentWeb puts its WebView in the page", web);
        ShadowWebView engine = shadowOf(web);
        String url = engine.getLastLoadedUrl();
        String address = AccessDbManager.create(SysDictDao.class).getOpenAccountAddress();
        // The loaded URL is the dictionary's account address with ?source=app appended; a stored
        // address A gives a URL starting with A?source=app.
        assertTrue(url, url.startsWith(address + "?source=app"));

        // Robolectric's WebView has no engine: the test fetches the page from the stand-in and
        // reports it through the clients AgentWeb installed, as the engine does
        String title = titleOf(url);
        // The calls follow an engine's order: page started, progress 100, title received, page
        // finished. The title bar is read only after all four.
        engine.getWebViewClient().onPageStarted(web, url, null);
        engine.getWebChromeClient().onProgressChanged(web, 100);
        engine.getWebChromeClient().onReceivedTitle(web, title);
        engine.getWebViewClient().onPageFinished(web, url);
        TextView titleBar = page.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        assertEquals("the page's title shows in the title bar", title, titleBar.getText().toString());

        // the bottom bar's hotline button: the popup with the dictionary's hotline
        page.findViewById(R.id.rb_service_hotline).performClick();
        TradeTestSupport.idle(100);
        // The popup is read from the application shadow, which keeps the most recently shown
        // PopupWindow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the hotline popup shows", popup);
        assertTrue(popup.isShowing());
        LinearLayout rows = popup.getContentView().findViewById(R.id.ll_content);
        assertNotNull("the popup has its layout", rows);
        // The number is the last child of ll_content and must equal Global.gCustomServicePhone.
        TextView number = (TextView) rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(Global.gCustomServicePhone, number.getText().toString());
        number.performClick();
        assertFalse("a tapped number closes the popup", popup.isShowing());
        // Tapping the number both closes the popup and starts ACTION_DIAL with a tel: URI of the
        // same number.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Global.gCustomServicePhone, dial.getData().toString());
    }

    @Test
    public void pullingTheServiceTabDownReloadsItsCourseList() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.rb_service).performClick();
        ViewPager pages = TradeTestSupport.runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.tab_service_fragment_vp_view)), 5_000);
        assertNotNull("the service tab shows its pages", pages);
        // Page 0 must be current so that getItem(0) below is the page on screen.
        assertEquals(0, pages.getCurrentItem());
        SchoolFragment courses = (SchoolFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        RecyclerView list = courses.getView().findViewById(R.id.rv_view);
        assertTrue("the courses come from the stand-in",
                TradeTestSupport.await(() -> list.getAdapter().getItemCount() > 0, 10_000));
        // The first count is kept so the refresh can be checked to restore exactly as many rows.
        int loaded = list.getAdapter().getItemCount();

        // the rows the user sees go stale (emptied here); a pull fetches them again
        MultiItemTypeAdapter<?> adapter = (MultiItemTypeAdapter<?>) list.getAdapter();
        adapter.getDatas().clear();
        adapter.notifyDataSetChanged();
        assertEquals(0, list.getAdapter().getItemCount());

        SmartRefreshLayout refresh = main.findViewById(R.id.tab_service_fragment_refresh);
        // The drag covers half the view's height; for example, a 1,000-pixel view gets a 500-pixel
        // pull.
        pullDown(refresh, refresh.getHeight() / 2f);
        assertTrue("a pull past the header starts a refresh", refresh.isRefreshing());
        assertTrue("the refresh reloads the list",
                TradeTestSupport.await(() -> list.getAdapter().getItemCount() == loaded, 10_000));
        assertTrue("the reply ends the refresh", TradeTestSupport.await(() -> !refresh.isRefreshing(), 5_000));
        // The refresh must reload in place, leaving the current page the same SchoolFragment
        // instance.
        assertSame(courses, ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()));
    }

    /** A finger put down near the top of the view and drawn down by distance pixels. */
    private static void pullDown(View view, float distance) {
        // All events carry the same down time t, as the events of one gesture do, and each later
        // event's time is offset from it.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger starts 20 px from the top. With a distance of 500, the five moves reach y
        // 120, 220, 320, 420 and 520, 16 ms apart, and the up lands at 520 at t + 100.
        float y = 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + distance * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    private static WebView firstWebView(View root) {
        // Searches depth-first in child order; the first WebView found is returned, and null means
        // the tree holds none.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = firstWebView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's &lt;title&gt;, fetched from the HTTP stand-in (a 200 answer is required). */
    private static String titleOf(String url) throws Exception {
        // A 200 response is asserted before reading, and disconnect in finally releases the
        // connection whatever fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            assertEquals(200, connection.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096
                // bytes is copied as it is read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The lazy group takes the first title's text. Without DOTALL, a title split across
            // lines would not match.
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(body.toByteArray(), StandardCharsets.UTF_8));
            assertTrue("the page has a title", m.find());
            return m.group(1);
        } finally {
            connection.disconnect();
        }
    }
}
