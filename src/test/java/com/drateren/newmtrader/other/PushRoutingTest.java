package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.activity.HWPushReceiverActivity;
import com.drateren.newmtrader.activity.MySchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A push click opens the page its payload names (1 triggered alerts, 2 IPO, 3/4 news on the
 * second page, 5 IPO waiting-to-list), and a zdgj:// link brings the app up.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private static Intent routed(String action) {
        Intent click = new Intent(Intent.ACTION_VIEW, Uri.parse("zdgj://push?action=" + action));
        ActivityController<HWPushReceiverActivity> c = Robolectric.buildActivity(HWPushReceiverActivity.class, click).setup();
        assertTrue(c.get().isFinishing());
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void pushPayloadOpensItsPage() {
        assertEquals("android.intent.action.ZDTriggeredEarlyWarningActivity", routed("1").getAction());
        assertEquals("android.intent.action.ZDIPOActivity", routed("2").getAction());
        Intent news = routed("4");
        assertEquals("android.intent.action.ZDNewsActivity", news.getAction());
        assertEquals(1, news.getIntExtra("showPage", -1));
        Intent waiting = routed("5");
        assertEquals("android.intent.action.ZDIPOActivity", waiting.getAction());
        assertEquals("daishangshi", waiting.getStringExtra("from"));
        assertTrue(waiting.hasCategory(Intent.CATEGORY_DEFAULT));
        // with the app not running, the action is kept for MainActivity to replay
        assertEquals("5", SharePrefUtil.get(GlobalBaseApp.getInstance(), "tuisong_hw_turnto", ""));
    }

    @Test
    public void pushWithoutActionOpensNothing() {
        ActivityController<HWPushReceiverActivity> c = Robolectric.buildActivity(HWPushReceiverActivity.class, new Intent()).setup();
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void schemeLinkStartsTheApp() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zdgj://open?param1=a&param2=b"));
        MySchemeActivity activity = Robolectric.buildActivity(MySchemeActivity.class, link).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // MainActivity is not running: the launcher page is started in a fresh task
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(activity.getPackageName(), started.getComponent().getPackageName());
    }
}
