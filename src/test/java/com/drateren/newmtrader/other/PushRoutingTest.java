/*
 * Drives the push and link entry pages inside Robolectric and checks which page each one starts
 * next. For JPush, clicked() hands a payload to the message receiver, opens the relay page the
 * receiver started, checks that the relay finishes, and returns what the relay launched; each test
 * then opens that intent as its expected page and inspects it. The Huawei and link cases build
 * their intents directly. Tests that need the running program call start() first. The program is
 * ended after every test, and the servers are stopped once after the whole class.
 */
package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.HWPushReceiverActivity;
import com.drateren.newmtrader.activity.IPOActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.MyJPushReceiverActivity;
import com.drateren.newmtrader.activity.MySchemeActivity;
import com.drateren.newmtrader.activity.NewsActivity;
import com.drateren.newmtrader.activity.TriggeredEarlyWarningActivity;
import com.drateren.newmtrader.activity.WelcomeActivity;
import com.drateren.newmtrader.services.MyJPushMessageReceiver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.NotificationMessage;

/**
 * With the program running, a push notification's click opens the page its payload names
 * (1 triggered alerts, 4 news on the system page, 5 IPO waiting-to-list; a Huawei click's
 * action likewise) and a zdgj:// link brings the app to the front, or starts it when it is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * Runs after every test, including the ones that build their page without start().
     */
    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    @AfterClass
    public static void stopStandIns() {
        // Runs once per class rather than per test, so all tests of the class share the same
        // servers.
        standin.server.StandInServers.stop();
    }

    /** The JPush SDK reports the click on a notification carrying this payload; returns the page the app started. */
    private static Intent clicked(String payload) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationMessage message = new NotificationMessage();
        // The payload JSON goes into notificationExtras, the field of the message handed to
        // onNotifyMessageOpened here.
        message.notificationExtras = payload;
        // The receiver does not open the target page itself; it starts MyJPushReceiverActivity,
        // which is opened next and must already be finishing.
        new MyJPushMessageReceiver().onNotifyMessageOpened(app, message);
        MyJPushReceiverActivity receiver = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), MyJPushReceiverActivity.class);
        assertTrue(receiver.isFinishing());
        // The second started intent is the page the relay chose from the payload's classify value.
        return OtherPagesTestSupport.nextStarted();
    }

    @Test
    public void pushPayloadOpensItsPage() throws Exception {
        OtherPagesTestSupport.start();
        // The title field rides along with classify, but only the page type is checked.
        OtherPagesTestSupport.open(clicked("{\"classify\":\"1\",\"title\":\"价格预警\"}"), TriggeredEarlyWarningActivity.class);

        NewsActivity news = OtherPagesTestSupport.open(clicked("{\"classify\":\"4\"}"), NewsActivity.class);
        // Index 1 of the news pager is the tab that the classify 4 payload must select.
        assertEquals("the system notices", 1, ((ViewPager) news.findViewById(R.id.vp_news)).getCurrentItem());

        IPOActivity ipo = OtherPagesTestSupport.open(clicked("{\"classify\":\"5\"}"), IPOActivity.class);
        // The IPO page holds its WebView inside flWebViewHolder, and the shadow records the last
        // URL loaded, so the path is matched as a substring.
        WebView web = OtherPagesTestSupport.webView(ipo.findViewById(R.id.flWebViewHolder));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("mobile/newipo/wait"));
        // the payload was consumed
        assertEquals("", SharePrefUtil.get(GlobalBaseApp.getInstance(), "tuisong_jg_turnto", "x"));
    }

    @Test
    public void linkBringsTheRunningAppToTheFront() throws Exception {
        OtherPagesTestSupport.start();
        // The link carries two query parameters, but the assertions below look only at the page
        // that comes next and its flags.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zdgj://open?param1=a&param2=b"));
        MySchemeActivity scheme = OtherPagesTestSupport.open(link, MySchemeActivity.class);
        assertTrue(scheme.isFinishing());
        Intent front = OtherPagesTestSupport.nextStarted();
        assertEquals(WelcomeActivity.class.getName(), front.getComponent().getClassName());
        // RESET_TASK_IF_NEEDED set with CLEAR_TASK unset asks Android to bring the existing task
        // forward rather than rebuild it.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0);
        assertEquals("the running task is kept", 0, front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void linkStartsTheAppWhenItIsNotRunning() {
        // no page of the app is open (as after its exit)
        AppManager.getInstance().popAllActivity();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zdgj://open?param1=a&param2=b"));
        // Built directly, without start(), because no program should be running; setup() takes the
        // page through create to resume, so it has already routed.
        MySchemeActivity activity = Robolectric.buildActivity(MySchemeActivity.class, link).setup().get();
        // getNextStartedActivity takes the next intent off the shadow's queue of started
        // activities.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // MainActivity is not running: the launcher page is started in a fresh task
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void huaweiPushOpensTheWaitingToListPage() throws Exception {
        OtherPagesTestSupport.start();
        Intent click = new Intent(Intent.ACTION_VIEW, Uri.parse("zdgj://hwpush?action=5"));
        // The action rides as a query parameter of the link, and setClass pins the intent to the
        // Huawei receiver page.
        click.setClass(RuntimeEnvironment.getApplication(), HWPushReceiverActivity.class);
        HWPushReceiverActivity receiver = OtherPagesTestSupport.open(click, HWPushReceiverActivity.class);
        assertTrue(receiver.isFinishing());
        Intent waiting = OtherPagesTestSupport.nextStarted();
        // The relay's from extra is checked as it is set, and the IPO page it opens must then load
        // the waiting-to-list URL.
        assertEquals("daishangshi", waiting.getStringExtra("from"));
        IPOActivity ipo = OtherPagesTestSupport.open(waiting, IPOActivity.class);
        String url = shadowOf(OtherPagesTestSupport.webView(ipo.findViewById(R.id.flWebViewHolder))).getLastLoadedUrl();
        assertTrue(url, url.contains("mobile/newipo/wait"));
    }

    @Test
    public void huaweiPushWithoutActionOpensNothing() {
        // An empty intent has no link and so no action: the page must finish at once and start
        // nothing, so the next started activity is null.
        ActivityController<HWPushReceiverActivity> c = Robolectric.buildActivity(HWPushReceiverActivity.class, new Intent()).setup();
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
