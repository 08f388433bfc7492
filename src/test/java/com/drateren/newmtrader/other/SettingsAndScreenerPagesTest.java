package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ScreenerListActivity;
import com.drateren.newmtrader.activity.SystemSetActivity;
import com.drateren.newmtrader.activity.SystemSetMessageActivity;
import com.drateren.newmtrader.activity.SystemSetTradeActivity;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/**
 * The settings hub leads to each settings page, the message page keeps its switch, and the saved
 * stock-pick schemes are listed and can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndScreenerPagesTest {

    @Before
    public void setUp() {
        OtherPagesTestSupport.appStarted();
    }

    @Test
    public void settingsHubOpensEachPage() {
        SystemSetActivity hub = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        hub.findViewById(R.id.ll_system_set_trade).performClick();
        assertEquals(SystemSetTradeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.ll_system_set_message).performClick();
        assertEquals(SystemSetMessageActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // the fingerprint hint of the login pages goes straight to the trade settings
        Intent hint = new Intent(RuntimeEnvironment.getApplication(), SystemSetActivity.class).putExtra("clickType", "2");
        SystemSetActivity forward = Robolectric.buildActivity(SystemSetActivity.class, hint).setup().get();
        assertTrue(forward.isFinishing());
        assertEquals(SystemSetTradeActivity.class.getName(), shadowOf(forward).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageSettingIsKept() {
        Global.isShowNotification = true;
        SystemSetMessageActivity page = Robolectric.buildActivity(SystemSetMessageActivity.class).setup().get();
        SwitchButton sb = page.findViewById(R.id.activity_system_set_message_sb_news);
        sb.setChecked(false);
        ShadowLooper.idleMainLooper();
        assertEquals(false, Global.isShowNotification);
        assertEquals(false, SharePrefUtil.get(page, "systemset_notification", true));
    }

    @Test
    public void savedSchemesAreListedAndDeleted() {
        StockPickDao dao = AccessDbManager.create(StockPickDao.class);
        List<StockPickBean> old = dao.getBeanList();
        if (old != null) {
            for (StockPickBean b : old) {
                dao.deleteScreener(b);
            }
        }
        StockPickConditionEntity condition = new StockPickConditionEntity();
        condition.setExchangeNos(Collections.singletonList("XSSC"));
        condition.setMinStockPrice(5.0);
        StockPickBean bean = new StockPickBean();
        bean.setPickname("低价股");
        bean.setCondition(new Gson().toJson(condition));
        dao.add(bean);

        ScreenerListActivity page = Robolectric.buildActivity(ScreenerListActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.ll_empty).getVisibility());

        dao.deleteScreener(dao.getBeanList().get(0));
        Robolectric.buildActivity(ScreenerListActivity.class).setup();
        assertTrue(dao.getBeanList() == null || dao.getBeanList().isEmpty());
    }
}
