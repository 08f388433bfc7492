package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.meRow;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.MsgNotifySetActivity;
import com.drateren.newmtrader.activity.RemindTypeSetActivity;
import com.drateren.newmtrader.activity.SystemSetGeneralActivity;
import com.drateren.newmtrader.activity.SystemSetMessageActivity;
import com.drateren.newmtrader.activity.SystemSetTradeActivity;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void choosingEnglishInTheGeneralSettingsShowsTheMainScreenInEnglish() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        assertEquals("我的", tabTitles(main)[3]);
        SystemSetGeneralActivity page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        assertEquals("通用设置", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
        View language = page.findViewById(R.id.activity_system_set_general_ll_set_language);
        OtherPagesTestSupport.layout(language.getRootView());
        assertTrue(language.getHeight() > 0);
        language.performClick();
        TextView english = null;
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.access_bottom_dialog_layout_wrapper);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("English".equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                english = (TextView) choices.getChildAt(i);
            }
        }
        assertNotNull("the language choices offer English", english);
        english.performClick();

        main = OtherPagesTestSupport.mainScreenAgain(OtherPagesTestSupport.nextStarted());
        assertArrayEquals(new String[]{"Watchlist", "Trade", "Services", "Me"}, tabTitles(main));

        main = OtherPagesTestSupport.restart();
        assertEquals("Me", tabTitles(main)[3]);
        page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        assertEquals("General", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
    }

    /** The titles of the main screen's tabs, as the main screen shows them on top. */
    private static String[] tabTitles(MainActivity main) {
        ViewGroup screens = main.findViewById(R.id.fl_view);
        View shown = screens.getChildAt(screens.getChildCount() - 1);
        String[] titles = new String[4];
        int[] tabs = {R.id.rb_market, R.id.rb_trad, R.id.rb_service, R.id.rb_my};
        for (int i = 0; i < tabs.length; i++) {
            titles[i] = ((TextView) shown.findViewById(tabs[i])).getText().toString();
        }
        return titles;
    }
}
