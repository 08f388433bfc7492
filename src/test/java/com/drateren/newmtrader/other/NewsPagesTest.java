/*
 * Drives the app end to end under Robolectric. Each test starts the program through
 * OtherPagesTestSupport.start, taps real views, and polls with await or runUntil until a view, a
 * stored row or a started intent appears. The first test signs a futures account in, waits for
 * notices in the NotificationDao table, and follows the bell's badge through unread, read and
 * unread again when a fill's notice comes in. The second follows a service-tab article into
 * WebViewActivity and fetches the loaded URL to check that page. After each test, end stops the
 * feeds and clears the best-IP globals.
 */
package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.runUntil;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.view.dialog.FilledMailDialog;
import com.drateren.beans.Constants;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.NewsActivity;
import com.drateren.newmtrader.activity.NewsDetailsActivity;
import com.drateren.newmtrader.fragment.trade.FuturesTradOrderFragment;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import standin.server.StandInServers;

/**
 * From the program's start: a futures account signs in on the trade tab, the notice server sends
 * its notices, the me tab's bell shows its unread badge and opens the notice centre, and a notice
 * opens in full and becomes read; with all read the badge goes, and a fill's notice, arriving
 * later, brings it back. An article of the service tab's news opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {

    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    /**
     * Runs once after the last test. Each test's start call starts the servers, and only this
     * method stops them.
     */
    @AfterClass
    public static void stopStandIns() {
        com.drateren.newmtrader.trade.TradeTestSupport.signOutAll();
        standin.server.StandInServers.stop();
    }

    @Test
    public void noticeListOpensFromTheBellAndANoticeOpensInFull() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        OtherPagesTestSupport.meRowsShown(main);
        View badge = main.findViewById(R.id.fragment_personal_list_iv_news_count);
        // Checked before login so that the later isShown checks prove the badge appeared and did
        // not simply stay on.
        assertEquals("no unread notice yet", View.GONE, badge.getVisibility());
        main.findViewById(R.id.rb_trad).performClick();
        // runUntil returns null if the spinner is not shown within 5 s, which is why the
        // assertNotNull follows.
        Spinner types = runUntil(() -> shown(main.findViewById(R.id.sp_accounttype)), 5_000);
        assertNotNull("the trade tab shows the login form", types);
        types.setSelection(1); // futures
        // await with a condition that is always false runs the looper for the full 300 ms. It is
        // used as a pause so the spinner's selection takes effect before the fields are typed.
        await(() -> false, 300);
        ((EditText) main.findViewById(R.id.et_username)).setText("F1001");
        ((EditText) main.findViewById(R.id.et_password)).setText("111111");
        main.findViewById(R.id.btn_login).performClick();
        assertTrue("signed in", await(() -> {
            // Dialogs raised during login are dismissed on every poll so they cannot hold up the
            // sign-in that sets Global.isLogin.
            OtherPagesTestSupport.closeDialogs();
            return Global.isLogin;
        }, 20_000));
        // the notice server sends the account's notices once the account logs in to it
        assertTrue("the account's notice arrives", await(() -> {
            // Passes once the table holds at least one entry under the key "N2001". Both a null
            // result and an empty list keep the wait going.
            java.util.List<?> got = AccessDbManager.create(NotificationDao.class).getSelectList("N2001");
            return got != null && !got.isEmpty();
        }, 10_000));

        // Opens the me tab again after the trade tab, so its list and the bell's badge are on
        // screen.
        OtherPagesTestSupport.meRowsShown(main);
        // isShown is true only when the badge and all its ancestors are visible, so a hidden me
        // tab also fails this check.
        assertTrue("the bell shows its unread badge", await(badge::isShown, 2_000));
        main.findViewById(R.id.fragment_personal_list_iv_news).performClick();
        // nextStarted takes the intent the bell started. open checks that it names NewsActivity
        // and builds that activity.
        NewsActivity news = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), NewsActivity.class);
        ViewPager pager = news.findViewById(R.id.vp_news);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("the personal page first", 0, pager.getCurrentItem());
        // Lays the window out at 1080×1920. Without a layout the RecyclerView binds no rows and
        // there are no view holders to find.
        OtherPagesTestSupport.layout(news.getWindow().getDecorView());
        RecyclerView rows = runUntil(() -> {
            RecyclerView r = shown(news.findViewById(R.id.recycleerView));
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() >= 1 ? r : null;
        }, 5_000);
        assertNotNull("the personal notices are listed", rows);
        OtherPagesTestSupport.layout(rows);
        // The holder at position 0 exists only after the layout on the line above.
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        assertEquals("账户通知", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        first.itemView.performClick();

        NewsDetailsActivity detail = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), NewsDetailsActivity.class);
        assertEquals("账户通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("您的账户已开通恒生指数期货交易权限。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // Reads the first stored entry for "N2001" straight from the table to check that opening
        // the detail page set its isShow flag.
        assertTrue("read", AccessDbManager.create(NotificationDao.class).getSelectList("N2001").get(0).getIsShow());
        detail.finish();

        // the system page's notices are read too: nothing is unread, the badge goes
        OtherPagesTestSupport.tapWord(news.getWindow().getDecorView(), "System messages");
        // tapWord walked up to the clickable parent of "System messages", which moved the pager to
        // page 1.
        assertEquals(1, pager.getCurrentItem());
        // Taps rows 0 and 1 in turn. Each tap opens a detail page, which is finished at once.
        for (int i = 0; i < 2; i++) {
            RecyclerView system = runUntil(() -> {
                OtherPagesTestSupport.layout(news.getWindow().getDecorView());
                RecyclerView r = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recycleerView);
                // Needs at least two bound children, because the loop clicks both getChildAt(0)
                // and getChildAt(1).
                return r.getChildCount() > 1 ? r : null;
            }, 5_000);
            assertNotNull("the system notices are listed", system);
            system.getChildAt(i).performClick();
            OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), NewsDetailsActivity.class).finish();
        }
        assertTrue("all read, no badge", await(() -> !badge.isShown(), 2_000));

        // an order fills: its notice arrives while the app runs, and the badge shows again
        FuturesTradOrderFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), FuturesTradOrderFragment.class);
        String es = StandInServers.code("ES");
        double price = StandInServers.price("CME", es);
        // Pinning holds the price steady, so a buy limit 10 above it stays above the market. For
        // example, 4500 pins and the order goes in at "4510.0", the String.valueOf form of 4510.0.
        StandInServers.pinPrice("CME", es, price);
        TraderOrder order = new TraderOrder(page.getActivity());
        order.traderOrderingCheck(String.valueOf(price + 10), "", 1, Constants.TRADE_BUYSALE_BUY, "1", 1, true);
        // The check window's confirm button is what actually sends the order.
        order.getTradeCheckWindow().getConfirmBtn().performClick();
        // Any count above zero on getDataCount(null) is taken as the fill's notice having been
        // stored.
        assertTrue("the fill's notice arrives", await(() -> AccessDbManager.create(NotificationDao.class).getDataCount(null) > 0, 15_000));
        assertTrue("the bell shows its unread badge again", await(badge::isShown, 2_000));
        // the fill's notice opens over the page; once it is read the badge goes
        Dialog mail = runUntil(() -> ShadowDialog.getLatestDialog() instanceof FilledMailDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null, 10_000);
        assertNotNull("the fill's notice opens", mail);
        // Confirming the fill's dialog is what marks its notice read.
        mail.findViewById(R.id.tv_confirm).performClick();
        assertTrue("read, no badge", await(() -> !badge.isShown(), 2_000));
        // Passing null releases the pin set above.
        StandInServers.pinPrice("CME", es, null);
    }

    /** The shown text view with this text under root, or null. */
    private static TextView text(View root, String text) {
        // Matches by contentEquals on the CharSequence. Views that are not shown are skipped, and
        // hidden children never match because isShown checks their ancestors.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth-first in child order, so the first match wins. A non-ViewGroup ends the loop at
        // once through the instanceof test.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anArticleOfTheServiceTabOpensItsPage() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        main.findViewById(R.id.rb_service).performClick();
        View root = main.getWindow().getDecorView();
        View tab = OtherPagesTestSupport.runUntil(() -> {
            OtherPagesTestSupport.layout(root);
            // The text view that reads my_direct_dynamic may not take the tap itself.
            View t = text(root, main.getString(R.string.my_direct_dynamic));
            // Climbs the parents to the first view with a click listener. At the top the parent is
            // not a View, and t becomes null, which makes runUntil retry.
            while (t != null && !t.hasOnClickListeners()) {
                t = t.getParent() instanceof View ? (View) t.getParent() : null;
            }
            return t;
        }, 5_000);
        assertNotNull("the service tab shows its news tab", tab);
        tab.performClick();
        ViewPager pages = main.findViewById(R.id.tab_service_fragment_vp_view);
        // Tapping the news tab must have moved the service pager to page 1.
        assertEquals(1, pages.getCurrentItem());
        View news = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        RecyclerView rows = news.findViewById(R.id.rv_view);
        // Lays the window out on every poll so rows bind as the articles come in. Without that,
        // getChildCount stays zero.
        assertTrue("the articles arrive", await(() -> {
            OtherPagesTestSupport.layout(root);
            return rows.isShown() && rows.getChildCount() > 0;
        }, 10_000));
        // The first row's title is saved before the tap, so the fetched page can be checked for
        // it.
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        rows.getChildAt(0).performClick();

        WebViewActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), WebViewActivity.class);
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        assertNotNull("its title", text(page.getWindow().getDecorView(), main.getString(R.string.app_article_details)));
        // The shadow WebView records the URL the page asked it to load, so the test can read it
        // without any rendering.
        String url = shadowOf(OtherPagesTestSupport.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows the address that was loaded.
        assertTrue(url, url.startsWith(BaseUrl.HTTP_HOST_LIVE));
        // Fetches the URL over HTTP, decodes the body as UTF-8 and requires the tapped article's
        // title in it.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue("the page of the article tapped", new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }
}
