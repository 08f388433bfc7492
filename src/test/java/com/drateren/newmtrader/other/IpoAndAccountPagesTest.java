package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.Global;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.AboutUsActivity;
import com.drateren.newmtrader.activity.AgentWebActivity;
import com.drateren.newmtrader.activity.IPOActivity;
import com.drateren.newmtrader.activity.OpenAccountActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The IPO page, the account-opening page and the about page, with the dictionary from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IpoAndAccountPagesTest {

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }

    @Test
    public void ipoPageLoadsTheAskedListAndOffersAccountOpening() throws Exception {
        OtherPagesTestSupport.standIns();
        Global.isStockLogin = false;
        Global.isUnifiedLogin = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IPOActivity.class).putExtra("selection", 2);
        IPOActivity page = Robolectric.buildActivity(IPOActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = OtherPagesTestSupport.webView(page.findViewById(R.id.flWebViewHolder));
        assertNotNull("the IPO list is a web page", web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("mobile/newipo/wait"));
        assertTrue(url, url.contains("exchangeNo=HKEX"));
        // not signed in to a stock account: the account-opening hint shows
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_subscribe_text).getVisibility());
    }

    @Test
    public void openAccountPageOpensTheDictionarysWebPage() throws Exception {
        OtherPagesTestSupport.standIns();
        Application app = RuntimeEnvironment.getApplication();
        OpenAccountActivity page = Robolectric.buildActivity(OpenAccountActivity.class).setup().get();
        assertTrue(page.isFinishing());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(OtherPagesTestSupport.STAND_IN + "subscribe/openaccount_online.html", web.getStringExtra("url"));

        AgentWebActivity shown = Robolectric.buildActivity(AgentWebActivity.class, web).setup().get();
        String url = shadowOf(OtherPagesTestSupport.webView(shown.findViewById(R.id.container))).getLastLoadedUrl();
        assertTrue(url, url.startsWith(OtherPagesTestSupport.STAND_IN + "subscribe/openaccount_online.html?source=app"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aboutPageShowsHotlineAndWebsiteAndOpensThem() throws Exception {
        OtherPagesTestSupport.standIns();
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("400-000-0000", ((TextView) page.findViewById(R.id.tvPhoneNum)).getText().toString());
        String site = OtherPagesTestSupport.STAND_IN + "subscribe/official_website.html";
        assertEquals(site, ((TextView) page.findViewById(R.id.activity_about_us_linktab_website)).getText().toString());

        page.findViewById(R.id.activity_about_us_phonetab).performClick();
        OtherPagesTestSupport.confirmLatestDialog();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());

        page.findViewById(R.id.activity_about_us_linktab).performClick();
        OtherPagesTestSupport.confirmLatestDialog();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(site, open.getStringExtra("url"));
    }
}
