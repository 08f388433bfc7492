package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.NewsActivity;
import com.drateren.newmtrader.activity.NewsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The notice centre opens on the page asked for, and a notice opens in full and becomes read. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {

    @Before
    public void setUp() {
        OtherPagesTestSupport.appStarted();
    }

    @Test
    public void newsListOpensOnTheAskedPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("showPage", 1);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.vp_news);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void newsPageShowsTheNoticeAndMarksItRead() {
        NotificationBean bean = new NotificationBean();
        bean.setMsgID("n-1");
        bean.setMsgType("P");
        bean.setMsgTitle("出入金通知");
        bean.setMsgDetail("您的入金已到账");
        bean.setIsShow(false);
        AccessDbManager.create(NotificationDao.class).add(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class);
        intent.putExtra("msg", bean);
        NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        assertEquals("出入金通知", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("您的入金已到账", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(AccessDbManager.create(NotificationDao.class).getSelectList("n-1").get(0).getIsShow());
    }
}
