package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.AboutUsActivity;
import com.drateren.newmtrader.activity.AgentWebActivity;
import com.drateren.newmtrader.activity.CashTreasureActivity;
import com.drateren.newmtrader.activity.IPOActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.OpenAccountActivity;
import com.drateren.newmtrader.activity.RiskAssessmentActivity;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the program's start: the IPO, account-opening and cash-treasure tiles of the service tab, the
 * about row of the me tab and, for a stock account, its risk-assessment row.
 */
@RunWith(RobolectricTestRunner.class)
public class IpoAndAccountPagesTest {

    @After
    public void endProgram() throws InterruptedException {
        TradeTestSupport.signOutAll();
        OtherPagesTestSupport.end();
    }

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }

    @Test
    public void ipoTileOpensTheSubscriptionListAndOffersAccountOpening() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        IPOActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.serviceTile(main, "tab_service_new_stock"), IPOActivity.class);
        WebView web = OtherPagesTestSupport.webView(page.findViewById(R.id.flWebViewHolder));
        assertNotNull("the IPO list is a web page", web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("mobile/newipo/subscribe"));
        assertTrue(url, url.contains("exchangeNo=HKEX"));
        // not signed in to a stock account: the account-opening hint shows
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_subscribe_text).getVisibility());
    }

    @Test
    public void openAccountTileOpensTheDictionarysWebPage() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        OpenAccountActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.serviceTile(main, "my_open"), OpenAccountActivity.class);
        assertTrue(page.isFinishing());
        Intent web = OtherPagesTestSupport.nextStarted();
        assertEquals(OtherPagesTestSupport.STAND_IN + "subscribe/openaccount_online.html", web.getStringExtra("url"));

        AgentWebActivity shown = OtherPagesTestSupport.open(web, AgentWebActivity.class);
        String url = shadowOf(OtherPagesTestSupport.webView(shown.findViewById(R.id.container))).getLastLoadedUrl();
        assertTrue(url, url.startsWith(OtherPagesTestSupport.STAND_IN + "subscribe/openaccount_online.html?source=app"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aboutPageFromTheMeTabShowsHotlineAndWebsiteAndOpensThem() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        AboutUsActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.meRow(main, "about_title2"), AboutUsActivity.class);
        assertEquals("400-000-0000", ((TextView) page.findViewById(R.id.tvPhoneNum)).getText().toString());
        String site = OtherPagesTestSupport.STAND_IN + "subscribe/official_website.html";
        assertEquals(site, ((TextView) page.findViewById(R.id.activity_about_us_linktab_website)).getText().toString());

        OtherPagesTestSupport.tapWord(page.getWindow().getDecorView(), "Customer service");
        OtherPagesTestSupport.confirmLatestDialog();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());

        OtherPagesTestSupport.tapWord(page.getWindow().getDecorView(), "Official website");
        OtherPagesTestSupport.confirmLatestDialog();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(site, open.getStringExtra("url"));
    }

    @Test
    public void cashTreasureTileLoadsItsPage() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        CashTreasureActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.serviceTile(main, "tab_service_cash_treasure"), CashTreasureActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.progresswebview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(OtherPagesTestSupport.STAND_IN + "subscribe/cashTreasure/index.html?"));
    }

    @Test
    public void riskAssessmentRowOfAStockAccountLoadsItsPage() throws Exception {
        standin.server.StandInServers.start();
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.STOCK, "S2001", "222222");
        Intent next = OtherPagesTestSupport.meRow(main, "personal_center_risk_assessment");
        RiskAssessmentActivity page = OtherPagesTestSupport.open(next, RiskAssessmentActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.progresswebview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(OtherPagesTestSupport.STAND_IN + "subscribe/cashTreasure/commonRiskAssessment?clientNo=S2001"));
    }
}
