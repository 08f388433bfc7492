package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.meRow;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.MsgNotifySetActivity;
import com.drateren.newmtrader.activity.RemindTypeSetActivity;
import com.drateren.newmtrader.activity.SystemSetGeneralActivity;
import com.drateren.newmtrader.activity.SystemSetMessageActivity;
import com.drateren.newmtrader.activity.SystemSetTradeActivity;
import com.drateren.newmtrader.activity.TradeListSetActivity;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each settings page, reached from the me tab, changes a setting that is still set after the
 * program is started again (the splash screen reads the stored settings).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }

    private static boolean stored(String key) {
        return (Boolean) SharePrefUtil.get(RuntimeEnvironment.getApplication(), key, true);
    }

    @Test
    public void generalSettingKeepsTheScreenOnChoice() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetGeneralActivity page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        SwitchButton screenOn = page.findViewById(R.id.activity_system_set_general_sb_screen_set);
        assertTrue("on by default", screenOn.isChecked());
        screenOn.toggle();
        assertTrue(await(() -> !stored("systemset_screenbright"), 2_000));

        main = OtherPagesTestSupport.restart();
        page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        assertFalse(((SwitchButton) page.findViewById(R.id.activity_system_set_general_sb_screen_set)).isChecked());
    }

    @Test
    public void tradeSettingKeepsOrderConfirmationOffAndTheAlertPushSwitchIsKeptOnTheServer() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetTradeActivity page = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        SwitchButton confirm = page.findViewById(R.id.activity_system_set_trade_sb_order_set);
        assertTrue("on by default", confirm.isChecked());
        confirm.toggle();
        assertTrue("asked first", await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 2_000));
        OtherPagesTestSupport.confirmLatestDialog();
        assertTrue(await(() -> !stored("systemset_orderconfirm"), 2_000));

        main = OtherPagesTestSupport.restart();
        page = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        assertFalse(((SwitchButton) page.findViewById(R.id.activity_system_set_trade_sb_order_set)).isChecked());

        // message notify: the alert-push switch lives on the push server
        page.findViewById(R.id.activity_system_set_trade_ll_msg_notify).performClick();
        MsgNotifySetActivity push = open(OtherPagesTestSupport.nextStarted(), MsgNotifySetActivity.class);
        SwitchButton alerts = push.findViewById(R.id.sb_switch_yujin);
        assertTrue("the server's state is shown", await(alerts::isChecked, 5_000));
        long now = SystemClock.uptimeMillis();
        alerts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("switched off", await(() -> !alerts.isChecked(), 2_000));
        await(() -> false, 1_000); // the server's answer
        push.finish();

        page.findViewById(R.id.activity_system_set_trade_ll_msg_notify).performClick();
        MsgNotifySetActivity again = open(OtherPagesTestSupport.nextStarted(), MsgNotifySetActivity.class);
        SwitchButton kept = again.findViewById(R.id.sb_switch_yujin);
        assertTrue("the server's answer is shown", await(() -> !kept.isChecked()
                && ((SwitchButton) again.findViewById(R.id.sb_switch_xingu)).isChecked(), 5_000));
    }

    @Test
    public void messageSettingsKeepNotificationsOffAndTheFillVibrationOff() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetMessageActivity page = open(meRow(main, "system_set_message"), SystemSetMessageActivity.class);
        SwitchButton news = page.findViewById(R.id.activity_system_set_message_sb_news);
        assertTrue("on by default", news.isChecked());
        news.toggle();
        assertTrue(await(() -> !stored("systemset_notification"), 2_000));

        page.findViewById(R.id.activity_system_set_message_ll_remind_type).performClick();
        RemindTypeSetActivity kinds = open(OtherPagesTestSupport.nextStarted(), RemindTypeSetActivity.class);
        CheckBox fillVibrates = kinds.findViewById(R.id.cb_deal_vibrate);
        assertTrue("on by default", fillVibrates.isChecked());
        fillVibrates.performClick();
        assertFalse(stored("remind_deal_vibrate"));

        main = OtherPagesTestSupport.restart();
        page = open(meRow(main, "system_set_message"), SystemSetMessageActivity.class);
        assertFalse(((SwitchButton) page.findViewById(R.id.activity_system_set_message_sb_news)).isChecked());
        page.findViewById(R.id.activity_system_set_message_ll_remind_type).performClick();
        kinds = open(OtherPagesTestSupport.nextStarted(), RemindTypeSetActivity.class);
        assertEquals(false, ((CheckBox) kinds.findViewById(R.id.cb_deal_vibrate)).isChecked());
    }

    /** 交易设置 → 交易列表设置: the columns page on its first (futures) page, laid out. */
    private static View columnsPage(SystemSetTradeActivity settings) throws InterruptedException {
        OtherPagesTestSupport.layout(settings.getWindow().getDecorView());
        OtherPagesTestSupport.tap(settings.findViewById(R.id.activity_system_set_trade_ll_tradelist_set));
        TradeListSetActivity columns = open(OtherPagesTestSupport.nextStarted(), TradeListSetActivity.class);
        OtherPagesTestSupport.layout(columns.getWindow().getDecorView());
        for (Fragment f : columns.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().isShown()) {
                return f.getView();
            }
        }
        throw new AssertionError("the columns page shows");
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.atv_field)).getText().toString());
        }
        return out;
    }

    @Test
    public void aTradeListColumnIsHiddenAndStaysHidden() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetTradeActivity settings = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        View page = columnsPage(settings);
        RecyclerView shown = page.findViewById(R.id.rv_show);
        RecyclerView hidden = page.findViewById(R.id.rv_hide);
        List<String> columns = names(shown);
        assertTrue("the hold list shows its columns", columns.size() >= 2);
        String second = columns.get(1);

        OtherPagesTestSupport.tap(page.findViewById(R.id.tv_edit));
        OtherPagesTestSupport.layout(page.getRootView());
        OtherPagesTestSupport.tap(shown.getChildAt(1).findViewById(R.id.iv_delete));
        OtherPagesTestSupport.layout(page.getRootView());
        assertFalse(names(shown).contains(second));
        assertTrue("moved to the hidden columns", names(hidden).contains(second));
        OtherPagesTestSupport.tap(page.findViewById(R.id.tv_edit));

        View again = columnsPage(settings);
        assertFalse("still hidden", names(again.findViewById(R.id.rv_show)).contains(second));
        assertTrue(names(again.findViewById(R.id.rv_hide)).contains(second));
    }
}
