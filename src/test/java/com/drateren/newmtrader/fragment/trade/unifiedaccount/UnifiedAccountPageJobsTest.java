package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertTrue;

/**
 * Job "Unified account": signed in from the trade tab as U4001 (with its linked futures and stock
 * accounts), the detail page's trade button opens the unified order page
 * (UnifiedAccountTradetabFragment), which shows the order panel and its bottom tabs;
 * the funds tab lists the unified account's currencies and the hold tab the positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class UnifiedAccountPageJobsTest {
    private static final long WAIT = 20_000;
    private UnifiedTraderDataFeed feed;

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    @After
    public void signOut() {
        if (feed != null) {
            feed.loginOut();
        }
        TradeTestSupport.signOutAll();
    }

    private static int rows(Fragment page, int id) {
        View view = page.getView();
        RecyclerView list = view == null ? null : view.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void unifiedPageShowsFundsAndHolds() throws Exception {
        TradeTestSupport.signIn(TradeTestSupport.UNIFIED, "U4001", "444444");
        feed = UnifiedTraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
        // the detail page's trade button: under a unified sign-in its first page is the unified one
        UnifiedAccountTradetabFragment page = TradeTestSupport.orderPage(TradeTestSupport.futuresContract(), UnifiedAccountTradetabFragment.class);
        View root = page.getView();
        assertTrue("the order panel and the tabs show", root.findViewById(R.id.fl_top) != null
                && root.findViewById(R.id.tv_fund).isShown());

        root.findViewById(R.id.tv_fund).performClick();
        assertTrue("funds tab lists the account", TradeTestSupport.await(() -> {
            for (Fragment f : childFragments(page)) {
                if (f instanceof UnifiedAccountTradeFragmentFund && rows(f, R.id.rv_fund) >= 1) {
                    return true;
                }
            }
            return false;
        }, WAIT));

        root.findViewById(R.id.tv_hold).performClick();
        assertTrue("hold tab shows", TradeTestSupport.await(() -> {
            for (Fragment f : childFragments(page)) {
                if (f instanceof UnifiedAccountTradeFragmentHold && f.getView() != null && f.getView().isShown()) {
                    return true;
                }
            }
            return false;
        }, WAIT));
    }

    /** The fragments inside the page's UnifiedAccountTradeFragment. */
    private static java.util.List<Fragment> childFragments(UnifiedAccountTradetabFragment page) {
        java.util.List<Fragment> all = new java.util.ArrayList<>();
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            all.add(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return all;
    }
}
