package com.drateren.newmtrader.other;

import standin.server.StandInServers;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ManagementActivity;
import com.drateren.newmtrader.activity.TriggeredEarlyWarningActivity;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Price alerts through their screens, against the push stand-in: the alert form (EarlyWarningDialog)
 * adds one, the alert-management page lists it and edits or deletes it through its row menu, and
 * an alert whose price is reached shows on the triggered-alert page, which deletes them all.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertJobTest {
    private static final String ES = StandInServers.code("ES");

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }
    private ContractInfo contract;

    @Before
    public void setUp() throws Exception {
        OtherPagesTestSupport.standIns();
        RemindUtils.deleteAllLocale();
        Global.remindMap.clear();
        // the main screen registers the push token on resume; the alert calls need its user id
        TuiSongHttpUtil.tuiSongSendToken(RuntimeEnvironment.getApplication(), "jiguang", new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
            }

            @Override
            protected void tuisongOnFail(String msg) {
            }
        });
        assertTrue(await(() -> !TextUtils.isEmpty(Global.tuiSongUserId), 10_000));
        contract = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + ES);
        assertNotNull(contract);
        clearServer("0");
        clearServer("1");
    }

    @Test
    public void alertIsAddedListedEditedAndDeletedOnItsScreens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagementActivity.class).putExtra("showYuJin", true);
        ManagementActivity page = Robolectric.buildActivity(ManagementActivity.class, intent).setup().get();

        fillAlertForm(page, "99999", "");
        assertTrue("uploaded", await(() -> serverAlerts("0").size() == 1, 10_000));
        assertEquals("99999", RemindUtils.get("CME" + ES).getHighPrice());

        RecyclerView rows = alertRows(page);
        assertTrue("listed", await(() -> rows.getAdapter().getItemCount() == 1, 5_000));
        assertEquals("99999", ((TextView) row(rows).findViewById(R.id.tv_max)).getText().toString());

        // edit: row menu → modify → the same form, filled with the stored values
        row(rows).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_warning_modify).performClick();
        View form = RemindUtils.getRemindDialog().getContentView();
        assertEquals("99999", ((EditText) form.findViewById(R.id.et_warn_high)).getText().toString());
        ((EditText) form.findViewById(R.id.et_warn_low)).setText("100");
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue("kept after the edit", await(() -> RemindUtils.get("CME" + ES) != null
                && "100".equals(RemindUtils.get("CME" + ES).getLowPrice()), 5_000));
        assertTrue(await(() -> serverAlerts("0").size() == 2, 10_000));
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 1, 5_000));
        OtherPagesTestSupport.layout(rows);
        assertEquals("100", ((TextView) row(rows).findViewById(R.id.tv_min)).getText().toString());

        // delete: row menu → delete
        row(rows).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_warning_delete).performClick();
        assertTrue("deleted on the server", await(() -> serverAlerts("0").isEmpty(), 10_000));
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 0, 5_000));
        assertNull(RemindUtils.get("CME" + ES));
    }

    @Test
    public void reachedAlertShowsOnTheTriggeredPageAndIsDeleted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagementActivity.class).putExtra("showYuJin", true);
        ManagementActivity page = Robolectric.buildActivity(ManagementActivity.class, intent).setup().get();
        // a high price of 1 is reached at once
        fillAlertForm(page, "1", "");
        assertTrue(await(() -> serverAlerts("1").size() == 1, 10_000));

        page.findViewById(R.id.iv_trigger).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(TriggeredEarlyWarningActivity.class.getName(), next.getComponent().getClassName());
        TriggeredEarlyWarningActivity triggered = Robolectric.buildActivity(TriggeredEarlyWarningActivity.class, next).setup().get();
        RecyclerView list = triggered.findViewById(R.id.rv_triggeredwarning);
        assertTrue("the triggered alert is listed", await(() -> list.getAdapter().getItemCount() == 1, 10_000));
        OtherPagesTestSupport.layout(list);
        assertEquals(contract.getContractName(), ((TextView) row(list).findViewById(R.id.atv_infoname)).getText().toString());

        triggered.findViewById(R.id.tv_actionbar_right).performClick();
        OtherPagesTestSupport.confirmLatestDialog();
        assertTrue(await(() -> list.getAdapter().getItemCount() == 0, 10_000));
        assertTrue(serverAlerts("1").isEmpty());
    }

    /** The contract page's alert button: opens the form, types the prices, confirms. */
    private void fillAlertForm(Activity host, String high, String low) {
        RemindUtils.showOrHide(host, contract, null);
        View form = RemindUtils.getRemindDialog().getContentView();
        assertTrue(RemindUtils.getRemindDialog().isShowing());
        ((EditText) form.findViewById(R.id.et_warn_high)).setText(high);
        ((EditText) form.findViewById(R.id.et_warn_low)).setText(low);
        form.findViewById(R.id.tv_confirm).performClick();
    }

    private static RecyclerView alertRows(ManagementActivity page) {
        ViewPager pager = page.findViewById(R.id.vp_pager);
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        View fragmentView = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertNotNull("the alert list page is shown", fragmentView);
        MarketListView<?, ?> list = fragmentView.findViewById(R.id.mlv_marketlistview);
        return list.getRecyclerView();
    }

    private static View row(RecyclerView rows) {
        OtherPagesTestSupport.layout(rows);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        assertNotNull("a row is bound", holder);
        return holder.itemView;
    }

    /** The push server's alerts of this device: "0" waiting, "1" fired. */
    private static List<TuiSongGetWarnList.DataBean> serverAlerts(String isTrigger) {
        AtomicReference<List<TuiSongGetWarnList.DataBean>> got = new AtomicReference<>();
        TuiSongHttpUtil.getWarnList(isTrigger, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                List<TuiSongGetWarnList.DataBean> data = ((TuiSongGetWarnList) result).getData();
                got.set(data == null ? new java.util.ArrayList<>() : data);
            }

            @Override
            protected void tuisongOnFail(String msg) {
                got.set(null);
            }
        });
        try {
            assertTrue(await(() -> got.get() != null, 10_000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return got.get();
    }

    private static void clearServer(String isTrigger) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        TuiSongHttpUtil.deleteAllWarnList(isTrigger, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                done.set(true);
            }

            @Override
            protected void tuisongOnFail(String msg) {
                done.set(false);
            }
        });
        assertTrue(await(() -> done.get() != null, 10_000));
    }
}
