package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.runUntil;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.NewsActivity;
import com.drateren.newmtrader.activity.NewsDetailsActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the program's start: a futures account signs in on the trade tab, the notice server sends
 * its notices, the me tab's bell opens the notice centre, and a notice opens in full and becomes read.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {

    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    @AfterClass
    public static void stopStandIns() {
        com.drateren.newmtrader.trade.TradeTestSupport.signOutAll();
        standin.server.StandInServers.stop();
    }

    @Test
    public void noticeListOpensFromTheBellAndANoticeOpensInFull() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        main.findViewById(R.id.rb_trad).performClick();
        Spinner types = runUntil(() -> shown(main.findViewById(R.id.sp_accounttype)), 5_000);
        assertNotNull("the trade tab shows the login form", types);
        types.setSelection(1); // futures
        await(() -> false, 300);
        ((EditText) main.findViewById(R.id.et_username)).setText("F1001");
        ((EditText) main.findViewById(R.id.et_password)).setText("111111");
        main.findViewById(R.id.btn_login).performClick();
        assertTrue("signed in", await(() -> {
            OtherPagesTestSupport.closeDialogs();
            return Global.isLogin;
        }, 20_000));
        // the notice server sends the account's notices once the account logs in to it
        assertTrue("the account's notice arrives", await(() -> {
            java.util.List<?> got = AccessDbManager.create(NotificationDao.class).getSelectList("N2001");
            return got != null && !got.isEmpty();
        }, 10_000));

        OtherPagesTestSupport.meRowsShown(main);
        main.findViewById(R.id.fragment_personal_list_iv_news).performClick();
        NewsActivity news = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), NewsActivity.class);
        ViewPager pager = news.findViewById(R.id.vp_news);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("the personal page first", 0, pager.getCurrentItem());
        OtherPagesTestSupport.layout(news.getWindow().getDecorView());
        RecyclerView rows = runUntil(() -> {
            RecyclerView r = shown(news.findViewById(R.id.recycleerView));
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() >= 1 ? r : null;
        }, 5_000);
        assertNotNull("the personal notices are listed", rows);
        OtherPagesTestSupport.layout(rows);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        assertEquals("账户通知", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        first.itemView.performClick();

        NewsDetailsActivity detail = OtherPagesTestSupport.open(OtherPagesTestSupport.nextStarted(), NewsDetailsActivity.class);
        assertEquals("账户通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("您的账户已开通恒生指数期货交易权限。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertTrue("read", AccessDbManager.create(NotificationDao.class).getSelectList("N2001").get(0).getIsShow());
    }
}
