package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ScreenerActivity;
import com.drateren.newmtrader.activity.ScreenerListActivity;
import com.drateren.newmtrader.activity.StockPickReturnActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/** A stock-pick scheme is built, run against the stock-pick stand-in, and saved under a name. */
@RunWith(RobolectricTestRunner.class)
public class ScreenerSchemeTest {

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }

    @Test
    public void schemeIsBuiltRunAndSaved() throws Exception {
        OtherPagesTestSupport.standIns();
        ScreenerActivity page = Robolectric.buildActivity(ScreenerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // run: the HK market (the new scheme's default) gives the stand-in's two HK stocks
        page.findViewById(R.id.bt_check).performClick();
        Intent run = shadowOf(page).getNextStartedActivity();
        assertEquals(StockPickReturnActivity.class.getName(), run.getComponent().getClassName());
        StockPickConditionEntity entity = (StockPickConditionEntity) run.getSerializableExtra("entity");
        assertEquals(Collections.singletonList("HKEX"), entity.getExchangeNos());
        StockPickReturnActivity result = Robolectric.buildActivity(StockPickReturnActivity.class, run).setup().get();
        MarketListView<?, ?> list = result.findViewById(R.id.mlv_stockpick);
        RecyclerView rows = list.getRecyclerView();
        assertTrue("the picked stocks are listed", await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 15_000));

        // save under a name
        page.findViewById(R.id.tv_actionbar_right).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.dialog_nickname_et)).setText("港股全部");
        OtherPagesTestSupport.confirmLatestDialog();
        List<StockPickBean> saved = AccessDbManager.create(StockPickDao.class).getBeanList();
        assertEquals(1, saved.size());
        assertEquals("港股全部", saved.get(0).getPickname());
        assertTrue(saved.get(0).getCondition().contains("HKEX"));
        assertEquals(ScreenerListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
