package com.dalverix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.service.widget.banner.MZBannerView;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job "the service tab shows its data", from the program's start: the service tab shows the
 * member server's banners and, on its first page, the entry courses of the school, a course
 * opening its page; a tile of its grid jumps by its zdgj:// address, here to the contract and
 * margin table page that the dictionary names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class TabServiceTest {

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    private static View tile(GridLayout grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.view_pager_single_tab_text);
            if (name.equals(text.getText().toString())) {
                return grid.getChildAt(i).findViewById(R.id.view_pager_single_tab_root);
            }
        }
        return null;
    }

    @Test
    public void serviceTabShowsBannersAndCoursesAndOpensACourseAndATile() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        main.findViewById(R.id.rb_service).performClick();
        GridLayout grid = TradeTestSupport.runUntil(() -> {
            View g = ModuleJobSteps.shown(main.getWindow().getDecorView(), R.id.tab_service_fragment_grid);
            return g != null && ((GridLayout) g).getChildCount() > 0 ? (GridLayout) g : null;
        }, 5_000);
        assertNotNull("the service tab shows its grid", grid);

        // the banners of the member server (two in the stand-in's data)
        MZBannerView banner = grid.getRootView().findViewById(R.id.tab_service_fragment_banner);
        assertTrue("the banners arrive", TradeTestSupport.await(() -> banner.getVisibility() == View.VISIBLE
                && banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() >= 2, 10_000));
        assertEquals(View.GONE, grid.getRootView().findViewById(R.id.tab_service_fragment_placeholder).getVisibility());

        // the first page: the entry courses of the school
        ViewPager pages = grid.getRootView().findViewById(R.id.tab_service_fragment_vp_view);
        View school = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        assertNotNull(school);
        RecyclerView courses = school.findViewById(R.id.rv_view);
        assertTrue("the courses arrive", TradeTestSupport.await(() -> {
            ModuleJobSteps.layout(courses);
            return courses.getChildCount() > 0;
        }, 10_000));
        TextView first = courses.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("入门课程第1讲", first.getText().toString());
        // a course opens its page
        courses.getChildAt(0).performClick();
        WebViewActivity course = ModuleJobSteps.started(WebViewActivity.class).get();
        assertEquals(TradeTestSupport.STAND_IN + "subscribe/course11.html",
                shadowOf(ModuleJobSteps.first(course.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // a tile jumps by its address: the contract and margin table page of the dictionary
        View contracts = tile(grid, main.getString(R.string.my_contract_future_deposit));
        assertNotNull("the grid has the contract and margin tile", contracts);
        contracts.performClick();
        Intent page = ModuleJobSteps.startedIntent(MyWebViewActivity.class);
        String address = AccessDbManager.create(SysDictDao.class).getDescriptionByType("contract_deposit_addr", "COMMON");
        assertTrue(address.startsWith(TradeTestSupport.STAND_IN));
        assertEquals(address, page.getStringExtra("url"));
    }
}
