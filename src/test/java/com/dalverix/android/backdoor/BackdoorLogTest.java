package com.dalverix.android.backdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Ports;

/**
 * Job "show a feed's log lines", from the program's start: with the debug switch on, the volume
 * down key on the main screen opens the back door list, whose log row opens the quote and trade
 * log; the futures quotes page shows the address its feed is connected to and the feed's log
 * lines. This build is a release build (Constant.BUILDCONFIG_TYPE_RELEASE), where the log
 * service queues none of the feed's lines, so the line shown is put in the queue that a debug
 * build's BackdoorManager.add fills. Job "view crash logs": a crash the app did not catch is listed
 * on the back door's crash log page and opens in full.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class BackdoorLogTest {

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    @After
    public void debugOff() {
        BackdoorManager.close();
        AccessConfig.isDebugOn = false;
    }

    private static boolean showsLine(View root, String line) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(line)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsLine(group.getChildAt(i), line)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsAFeedsLogLines() throws Exception {
        AccessConfig.isDebugOn = true;
        MainActivity main = ModuleJobSteps.mainScreen();
        String quotes = Ports.address(Ports.FUTURES_QUOTES);
        assertTrue("the futures quote feed is connected to the stand-in", TradeTestSupport.await(() ->
                quotes.equals(Global.gMarketIp + ":" + Global.gMarketPort), 15_000));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        BackdoorListActivity list = ModuleJobSteps.started(BackdoorListActivity.class).get();
        list.findViewById(R.id.activity_back_door_list_log).performClick();
        BackdoorActivity log = ModuleJobSteps.started(BackdoorActivity.class).get();
        TabLayout tabs = log.findViewById(R.id.back_door_tl_info_type);
        assertEquals("期货行情", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        ViewPager pages = log.findViewById(R.id.back_door_vp_markets);
        assertEquals(2, pages.getCurrentItem());

        View page = TradeTestSupport.runUntil(() -> ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView(), 5_000);
        assertNotNull("the futures quotes page shows", page);
        ModuleJobSteps.layout(pages);
        assertEquals("the address of its feed", quotes,
                ((TextView) page.findViewById(R.id.fragment_back_door_ip)).getText().toString());

        assertTrue("a release build queues none of the feed's lines", Global.futureMarketQueue.isEmpty());
        String line = "QUOTE CME " + standin.server.StandInServers.code("ES");
        Global.futureMarketQueue.add(line);
        assertTrue("the line shows on the futures quotes page", TradeTestSupport.await(() -> {
            ModuleJobSteps.layout(pages);
            return showsLine(page, line);
        }, 10_000));
    }

    @Test
    public void aCrashIsListedOnTheCrashLogPage() throws Exception {
        AccessConfig.isDebugOn = true;
        MainActivity main = ModuleJobSteps.mainScreen();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        worker.join();

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        BackdoorListActivity list = ModuleJobSteps.started(BackdoorListActivity.class).get();
        list.findViewById(R.id.activity_back_door_list_crash).performClick();
        CrashLogListActivity crashes = ModuleJobSteps.started(CrashLogListActivity.class).get();
        RecyclerView rows = crashes.findViewById(R.id.activity_crash_log_list_recycle);
        ModuleJobSteps.layout(rows);
        assertEquals("the crash is listed", 1, rows.getChildCount());
        String time = ((TextView) rows.getChildAt(0).findViewById(R.id.test_item_crash_log_label)).getText().toString();
        rows.getChildAt(0).performClick();
        CrashLogDetailActivity detail = ModuleJobSteps.started(CrashLogDetailActivity.class).get();
        assertEquals(time, ((TextView) detail.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.activity_crash_log_detail_content)).getText().toString()
                .contains("IllegalStateException: worker failed"));
    }
}
