/*
 * Robolectric tests that start from the main screen and walk the service tab, the me tab and the
 * member pages. They check which web addresses pages load and which rows, dialogs and intents they
 * show. Pages are reached through the OtherPagesTestSupport and ModuleJobSteps helpers, and loaded
 * URLs are compared against OtherPagesTestSupport.STAND_IN. The member tests chain memberPage,
 * signInPage and codes; codes reads the captcha and SMS codes the HTTP server last issued from
 * HttpStandIn. @After signs every account out and ends the program, and @AfterClass stops the
 * servers.
 */
package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.me.mvvm.view.activity.AccountSecurityActivity;
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity;
import com.dalverix.android.me.mvvm.view.activity.AppRegisterActivity;
import com.dalverix.android.me.mvvm.view.activity.AreaActivity;
import com.dalverix.android.me.mvvm.view.activity.SetAlterActivity;
import com.dalverix.android.me.mvvm.view.activity.VipActivity;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.drateren.newmtrader.BuildConfig;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.HttpStandIn;

/**
 * From the program's start: the IPO, account-opening and cash-treasure tiles of the service tab (its
 * tiles in line), its trading calendar, the about row of the me tab and, for a stock account, its
 * risk-assessment row; the member sign-in's area search and a member's account-security page.
 */
@RunWith(RobolectricTestRunner.class)
public class IpoAndAccountPagesTest {

    @After
    public void endProgram() throws InterruptedException {
        // Signs accounts out before ending, so a stock or member sign-in from one test does not
        // carry into the next.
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
        // serviceTile gives the intent the service-tab tile starts, and open launches it.
        IPOActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.serviceTile(main, "tab_service_new_stock"), IPOActivity.class);
        WebView web = OtherPagesTestSupport.webView(page.findViewById(R.id.flWebViewHolder));
        assertNotNull("the IPO list is a web page", web);
        // The IPO list's URL must carry both the subscribe path and the HKEX exchange parameter.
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
        // This page finishes at once and hands the address on, as the "url" extra of the next
        // started intent.
        assertTrue(page.isFinishing());
        Intent web = OtherPagesTestSupport.nextStarted();
        assertEquals(OtherPagesTestSupport.STAND_IN + "subscribe/openaccount_online.html", web.getStringExtra("url"));

        AgentWebActivity shown = OtherPagesTestSupport.open(web, AgentWebActivity.class);
        String url = shadowOf(OtherPagesTestSupport.webView(shown.findViewById(R.id.container))).getLastLoadedUrl();
        // The web page then loads that address with source=app appended, and shows its bottom bar.
        assertTrue(url, url.startsWith(OtherPagesTestSupport.STAND_IN + "subscribe/openaccount_online.html?source=app"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aboutPageFromTheMeTabShowsHotlineAndWebsiteAndOpensThem() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        AboutUsActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.meRow(main, "about_title2"), AboutUsActivity.class);
        // The version line is built from BuildConfig.VERSION_NAME, so it follows the build.
        assertEquals("Version: " + BuildConfig.VERSION_NAME, ((TextView) page.findViewById(R.id.activity_about_us_version)).getText().toString());
        assertEquals("400-000-0000", ((TextView) page.findViewById(R.id.tvPhoneNum)).getText().toString());
        String site = OtherPagesTestSupport.STAND_IN + "subscribe/official_website.html";
        assertEquals(site, ((TextView) page.findViewById(R.id.activity_about_us_linktab_website)).getText().toString());

        OtherPagesTestSupport.tapWord(page.getWindow().getDecorView(), "Customer service");
        // Each link first asks in a dialog; only after confirming does the page start its intent.
        // The dial intent's data is tel: followed by the shown number.
        OtherPagesTestSupport.confirmLatestDialog();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());

        OtherPagesTestSupport.tapWord(page.getWindow().getDecorView(), "Official website");
        OtherPagesTestSupport.confirmLatestDialog();
        Intent open = shadowOf(page).getNextStartedActivity();
        // The website row opens MyWebViewActivity, passing the same address shown on the page as
        // its "url" extra.
        assertEquals(MyWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(site, open.getStringExtra("url"));
    }

    @Test
    public void cashTreasureTileLoadsItsPage() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        CashTreasureActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.serviceTile(main, "tab_service_cash_treasure"), CashTreasureActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.progresswebview)).getLastLoadedUrl();
        // Only the path prefix and the start of the query are checked, so the parameters after
        // them may vary.
        assertTrue(url, url.startsWith(OtherPagesTestSupport.STAND_IN + "subscribe/cashTreasure/index.html?"));
    }

    @Test
    public void riskAssessmentRowOfAStockAccountLoadsItsPage() throws Exception {
        // The servers are started here before signIn.
        standin.server.StandInServers.start();
        // The risk-assessment URL must carry this stock account's number as clientNo.
        MainActivity main = TradeTestSupport.signIn(TradeTestSupport.STOCK, "S2001", "222222");
        Intent next = OtherPagesTestSupport.meRow(main, "personal_center_risk_assessment");
        RiskAssessmentActivity page = OtherPagesTestSupport.open(next, RiskAssessmentActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.progresswebview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(OtherPagesTestSupport.STAND_IN + "subscribe/cashTreasure/commonRiskAssessment?clientNo=S2001"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words are measured as drawn
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void serviceTilesShowTheirWordsOnOneLineInLine() throws Exception {
        // Native graphics and a fixed Chinese 360dp screen make line counts come from real text
        // measurement at that width.
        MainActivity main = OtherPagesTestSupport.start();
        main.findViewById(R.id.rb_service).performClick();
        // Polls for up to 5 seconds until the shown grid has more than five tiles; null means the
        // tiles never appeared.
        GridLayout grid = OtherPagesTestSupport.runUntil(() -> {
            GridLayout g = OtherPagesTestSupport.shown(main.findViewById(R.id.tab_service_fragment_grid));
            return g != null && g.getChildCount() > 5 ? g : null;
        }, 5_000);
        assertNotNull("the service tab shows its tiles", grid);
        OtherPagesTestSupport.layout(grid.getRootView());
        OtherPagesTestSupport.layout(grid.getRootView()); // a word made smaller to fit is laid out again
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView word = grid.getChildAt(i).findViewById(R.id.view_pager_single_tab_text);
            assertEquals(word.getText() + " on one line", 1, word.getLineCount());
            // With five tiles per row, i - i % 5 is the row's first tile. For i = 7 that is tile
            // 5, and both must have the same top.
            assertEquals(word.getText() + " in its row", grid.getChildAt(i - i % 5).getTop(), grid.getChildAt(i).getTop());
        }
    }

    @Test
    public void tradingCalendarGoesDayWeekMonthAndBackAndItsChoiceReads() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        main.findViewById(R.id.rb_service).performClick();
        View root = main.getWindow().getDecorView();
        OtherPagesTestSupport.tapWord(root, "Trading calendar");
        assertNotNull("the weekday row over the days", OtherPagesTestSupport.word(root, "Sun"));
        // The chosen date's circle is found among the shown views. Its day number must reach a
        // contrast ratio of at least 3 on the circle's fill.
        ImageView circle = (ImageView) ModuleJobSteps.shown(root, R.id.iv_day);
        TextView day = ((View) circle.getParent()).findViewById(R.id.tv_day);
        assertTrue("the chosen date reads on its circle",
                FeedbackPagesTest.contrast(day.getCurrentTextColor(), ((GradientDrawable) circle.getDrawable()).getColor().getDefaultColor()) >= 3);

        OtherPagesTestSupport.tapWord(root, "Week");
        // In week view the chosen week is marked by a band with a plain colour background, checked
        // the same way.
        View band = ModuleJobSteps.shown(root, R.id.iv_bg_week);
        TextView inWeek = ((View) band.getParent()).findViewById(R.id.tv_day);
        assertTrue("the chosen week reads on its band",
                FeedbackPagesTest.contrast(inWeek.getCurrentTextColor(), ((ColorDrawable) band.getBackground()).getColor()) >= 3);
        assertNotNull(OtherPagesTestSupport.word(root, "Sun"));

        OtherPagesTestSupport.tapWord(root, "Month");
        // The weekday row is present for days and weeks, absent for months, and returns when Day
        // is chosen again.
        assertNull("no weekday row over the months", OtherPagesTestSupport.word(root, "Sun"));
        OtherPagesTestSupport.tapWord(root, "Day");
        assertNotNull("days again", OtherPagesTestSupport.word(root, "Sun"));
    }

    /** The me tab's settings icon opens the member page. */
    private static ActivityController<VipActivity> memberPage(MainActivity main) throws InterruptedException {
        // The me-tab rows must be shown and laid out before the settings icon can be tapped.
        OtherPagesTestSupport.meRowsShown(main);
        OtherPagesTestSupport.layout(main.getWindow().getDecorView());
        OtherPagesTestSupport.tap(main.findViewById(R.id.fragment_personal_list_iv_set));
        // started gives the controller of the VipActivity the tap launched, so later tests can
        // pause and resume it.
        ActivityController<VipActivity> vip = ModuleJobSteps.started(VipActivity.class);
        OtherPagesTestSupport.layout(vip.get().getWindow().getDecorView());
        return vip;
    }

    /** The member page's signed-out row opens the sign-in page. */
    private static AppLoginActivity signInPage(VipActivity vip) throws InterruptedException {
        // Signed out, this row leads to the sign-in page.
        OtherPagesTestSupport.tap(vip.findViewById(R.id.fragment_personal_logoutlayout));
        return ModuleJobSteps.started(AppLoginActivity.class).get();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void areaSearchForHongKongFindsItsCode() throws Exception {
        AppLoginActivity login = signInPage(memberPage(OtherPagesTestSupport.start()).get());
        // The phone-area row starts AreaActivity. The search text narrows the list before an entry
        // is tapped.
        OtherPagesTestSupport.tap(login.findViewById(R.id.ll_phone));
        Intent asked = ModuleJobSteps.startedIntent(AreaActivity.class);
        AreaActivity areas = OtherPagesTestSupport.open(asked, AreaActivity.class);
        ((EditText) areas.findViewById(R.id.et_search)).setText("香港");
        OtherPagesTestSupport.tapWord(areas.getWindow().getDecorView(), "中国香港 +852");
        // The area page's result code and intent are handed back to the login page with
        // receiveResult, which must then show +852.
        shadowOf(login).receiveResult(asked, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** Types the phone, the captcha read off a fresh picture and the SMS code sent to the phone, a second apart. */
    private static void codes(Activity page, String phone) throws Exception {
        ((EditText) page.findViewById(R.id.et_account)).setText(phone);
        ImageView picture = page.findViewById(R.id.iv_randomcode);
        TradeTestSupport.idle(1_100);
        // The drawable before the tap is kept, so the wait accepts only a new, non-null picture
        // and never reads an old captcha.
        Drawable before = picture.getDrawable();
        picture.performClick();
        assertTrue("a captcha", TradeTestSupport.await(() -> picture.getDrawable() != null && picture.getDrawable() != before, 15_000));
        ((EditText) page.findViewById(R.id.et_randomcode)).setText(HttpStandIn.lastCaptchaCode());
        TradeTestSupport.idle(1_100);
        // The earlier SMS code for this phone is kept, so the wait accepts only a newly sent code.
        String earlier = HttpStandIn.lastSmsCode(phone);
        page.findViewById(R.id.tv_getauthcode).performClick();
        assertTrue("an SMS code", TradeTestSupport.await(() -> HttpStandIn.lastSmsCode(phone) != null && !HttpStandIn.lastSmsCode(phone).equals(earlier), 15_000));
        ((EditText) page.findViewById(R.id.et_authcode)).setText(HttpStandIn.lastSmsCode(phone));
        TradeTestSupport.idle(1_100);
    }

    @Test
    public void accountSecurityNamesItsPasswordRow() throws Exception {
        standin.server.StandInServers.start();
        ActivityController<VipActivity> vip = memberPage(ModuleJobSteps.mainScreen());
        AppLoginActivity login = signInPage(vip.get());
        login.findViewById(R.id.tv_register).performClick();
        AppRegisterActivity register = ModuleJobSteps.started(AppRegisterActivity.class).get();
        // The register page's check box is ticked before the codes are filled in and the form is
        // sent.
        register.findViewById(R.id.activity_appregister_check).performClick();
        codes(register, "13900003131");
        register.findViewById(R.id.btn_register).performClick();
        // Registration counts as done when the register page finishes; the same phone then signs
        // in on the login page.
        assertTrue("registered", TradeTestSupport.await(register::isFinishing, 15_000));
        login.findViewById(R.id.activity_applogin_check).performClick();
        codes(login, "13900003131");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("signed in", TradeTestSupport.await(login::isFinishing, 15_000));

        // Pausing and resuming runs the member page's resume path, so it shows the signed-in state
        // before the next tap.
        vip.pause().resume(); // back on the member page, signed in
        TradeTestSupport.idle(1_100);
        OtherPagesTestSupport.tapWord(vip.get().getWindow().getDecorView(), "Account and security");
        AccountSecurityActivity page = ModuleJobSteps.started(AccountSecurityActivity.class).get();
        View row = page.findViewById(R.id.ll_password);
        // The password row must carry the word Password. Tapping it must lead to SetAlterActivity.
        assertNotNull("the password row says so", OtherPagesTestSupport.word(row, "Password"));
        OtherPagesTestSupport.tap(row);
        ModuleJobSteps.started(SetAlterActivity.class);
    }
}
