package com.dalverix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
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

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job "the service tab shows its data", from the program's start: the service tab shows the
 * member server's banners and, on its first page, the entry courses of the school, a course
 * opening its page; a tile of its grid jumps by its zdgj:// address, here to the contract and
 * margin table page that the dictionary names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages are drawn, their words measured as drawn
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

    /** Saves what the view shows as name.png in the folder -Dstart.pictures names (if any). */
    private static void picture(View root, String name) throws Exception {
        String folder = System.getProperty("start.pictures");
        if (folder == null || folder.isEmpty()) return;
        TradeTestSupport.idle(100);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The service tab's tile grid, once it shows its tiles. */
    private static GridLayout serviceGrid(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.rb_service).performClick();
        GridLayout grid = TradeTestSupport.runUntil(() -> {
            View g = ModuleJobSteps.shown(main.getWindow().getDecorView(), R.id.tab_service_fragment_grid);
            return g != null && ((GridLayout) g).getChildCount() > 0 ? (GridLayout) g : null;
        }, 5_000);
        assertNotNull("the service tab shows its grid", grid);
        return grid;
    }

    /** Whole, not cut short: the text's last line ends with it, with no ellipsis. */
    private static boolean whole(TextView text) {
        Layout layout = text.getLayout();
        int last = text.getLineCount() - 1;
        return layout != null && text.getWidth() > 0 && last < text.getMaxLines()
                && layout.getLineEnd(last) == text.getText().length() && layout.getEllipsisCount(last) == 0;
    }

    /**
     * Job "the investment school shows its courses", from the program's start at a phone's width:
     * its tab shows the courses as cards of three to a row, each with its picture and, under it,
     * its whole title.
     */
    @Test
    public void investmentSchoolCardsShowTheirTitles() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        View root = serviceGrid(main).getRootView();
        View tab = TradeTestSupport.runUntil(() -> {
            View t = TradeTestSupport.withText(root, main.getString(R.string.my_investment_class));
            return t != null && t.getWidth() > 0 ? t : null;
        }, 5_000);
        while (tab != null && !tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        TradeTestSupport.tap(tab);
        Rect screen = new Rect();
        ViewPager pages = root.findViewById(R.id.tab_service_fragment_vp_view);
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        View card = TradeTestSupport.runUntil(() -> {
            root.draw(frame); // the screen's frames, which move the pages along
            View c = TradeTestSupport.withText(root, "进阶课程第1讲");
            while (c != null && !(c.getParent() instanceof RecyclerView)) {
                c = (View) c.getParent();
            }
            return c != null && pages.getScrollX() % pages.getWidth() == 0 && c.getGlobalVisibleRect(screen) ? c : null;
        }, 10_000);
        assertNotNull("the first course shows on screen", card);
        picture(root, "school-investment-zh");
        TextView title = card.findViewById(R.id.tv_title);
        assertTrue("its title whole, under its picture", whole(title)
                && title.getTop() >= card.findViewById(R.id.sdv_view).getBottom());
    }

    /**
     * Job "the tiles read in English", from the program's start at a phone's width: each tile's
     * name is whole, its lines broken between its words.
     */
    @Test
    @Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
    public void englishTileNamesBreakBetweenWords() throws Exception {
        GridLayout grid = serviceGrid(ModuleJobSteps.mainScreen());
        TradeTestSupport.idle(500); // laid out at the window's width, the names made to fit
        picture(grid.getRootView(), "service-en");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.view_pager_single_tab_text);
            assertTrue(name.getText() + " whole", whole(name));
            for (int line = 0; line < name.getLineCount() - 1; line++) {
                assertEquals(name.getText() + " broken between words", ' ', name.getText().charAt(name.getLayout().getLineEnd(line) - 1));
            }
        }
    }

    @Test
    public void serviceTabShowsBannersAndCoursesAndOpensACourseAndATile() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        GridLayout grid = serviceGrid(main);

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
