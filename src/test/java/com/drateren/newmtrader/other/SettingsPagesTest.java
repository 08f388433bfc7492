package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.meRow;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.open;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.switchOf;
import static com.drateren.newmtrader.other.OtherPagesTestSupport.tapWord;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.MsgNotifySetActivity;
import com.drateren.newmtrader.activity.RemindTypeSetActivity;
import com.drateren.newmtrader.activity.SystemSetAccountManageActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each settings page, reached from the me tab, changes a setting that is still set after the
 * program is started again (the splash screen reads the stored settings): the screen-on and night
 * mode choices (night mode also from the me tab's moon icon), order confirmation, the colour of rises and falls (which the watchlist follows),
 * the notification switches and the alert kinds' sound and vibration boxes (each with its word); the
 * point-order offset keeps the value its dialog shows or is given, and refuses a negative one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class SettingsPagesTest {

    /**
     * Runs after each test so that the next test's start() does not find the previous test's
     * screens or state.
     */
    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    /**
     * Runs once, after every test in the class has finished, because the servers are shared by all
     * the tests rather than started per test.
     */
    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }

    /**
     * Reads a boolean setting straight from SharedPrefUtil. A key that was never written reads as
     * true, the same default these pages show as switched on. For example, before any toggle
     * "systemset_screenbright" is absent and reads true; after the switch is turned off it reads
     * false. The cast assumes the stored value under the key is a Boolean.
     */
    private static boolean stored(String key) {
        return (Boolean) SharePrefUtil.get(RuntimeEnvironment.getApplication(), key, true);
    }

    @Test
    public void generalSettingKeepsTheScreenOnChoice() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetGeneralActivity page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        SwitchButton screenOn = switchOf(page.getWindow().getDecorView(), "屏幕常亮");
        assertTrue("on by default", screenOn.isChecked());
        screenOn.toggle();
        // The write may land after toggle() returns, so the stored value is polled for up to two
        // seconds rather than read once.
        assertTrue(await(() -> !stored("systemset_screenbright"), 2_000));

        // After the restart the switch's state can only come from what was stored, so this checks
        // that the off choice was actually persisted.
        main = OtherPagesTestSupport.restart();
        page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        assertFalse(switchOf(page.getWindow().getDecorView(), "屏幕常亮").isChecked());
    }

    @Test
    public void tradeSettingKeepsOrderConfirmationOffAndTheAlertPushSwitchIsKeptOnTheServer() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetTradeActivity page = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        assertEquals("交易设置", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
        SwitchButton confirm = switchOf(page.getWindow().getDecorView(), "下单确认");
        assertTrue("on by default", confirm.isChecked());
        confirm.toggle();
        // Turning order confirmation off first raises a dialog. Nothing is expected in storage
        // until that dialog is confirmed.
        assertTrue("asked first", await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 2_000));
        OtherPagesTestSupport.confirmLatestDialog();
        // Checked only after the dialog's confirmation, so this shows that the off choice is
        // written once the user agrees.
        assertTrue(await(() -> !stored("systemset_orderconfirm"), 2_000));

        main = OtherPagesTestSupport.restart();
        page = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        assertFalse(switchOf(page.getWindow().getDecorView(), "下单确认").isChecked());

        // message notify: the alert-push switch lives on the push server
        tapWord(page.getWindow().getDecorView(), "消息通知");
        MsgNotifySetActivity push = open(OtherPagesTestSupport.nextStarted(), MsgNotifySetActivity.class);
        SwitchButton alerts = switchOf(push.getWindow().getDecorView(), "预警提醒");
        // The alert-push switch starts from the push server's answer, so the test waits up to five
        // seconds for it to read on.
        assertTrue("the server's state is shown", await(alerts::isChecked, 5_000));
        long now = SystemClock.uptimeMillis();
        // Sends a raw ACTION_DOWN at (10, 10) instead of calling toggle(), so the switch's own
        // touch handling runs, as it does for a user's tap.
        alerts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("switched off", await(() -> !alerts.isChecked(), 2_000));
        // The condition is never true, so this call only spends its full second, giving the server
        // time to answer before the page is finished.
        await(() -> false, 1_000); // the server's answer
        push.finish();

        tapWord(page.getWindow().getDecorView(), "消息通知");
        MsgNotifySetActivity again = open(OtherPagesTestSupport.nextStarted(), MsgNotifySetActivity.class);
        SwitchButton kept = switchOf(again.getWindow().getDecorView(), "预警提醒");
        SwitchButton ipos = switchOf(again.getWindow().getDecorView(), "新股提醒");
        // The reopened page must again take its state from the server. Alerts stay off while
        // new-share alerts, which were not touched, stay on, so one switch did not change the
        // other.
        assertTrue("the server's answer is shown", await(() -> !kept.isChecked() && ipos.isChecked(), 5_000));
    }

    @Test
    public void messageSettingsKeepNotificationsOffAndTheFillVibrationOff() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetMessageActivity page = open(meRow(main, "system_set_message"), SystemSetMessageActivity.class);
        assertEquals("消息设置", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
        SwitchButton news = switchOf(page.getWindow().getDecorView(), "消息推送");
        assertTrue("on by default", news.isChecked());
        news.toggle();
        assertTrue(await(() -> !stored("systemset_notification"), 2_000));

        tapWord(page.getWindow().getDecorView(), "预警设置");
        RemindTypeSetActivity kinds = open(OtherPagesTestSupport.nextStarted(), RemindTypeSetActivity.class);
        // Each of the five alert kinds must offer both a sound box and a vibration box.
        for (String row : new String[]{"委托提醒", "成交提醒", "撤单提醒", "预警提醒", "挂单提醒"}) {
            assertNotNull(row + " has its sound box", box(kinds, row, "声音"));
            assertNotNull(row + " has its vibration box", box(kinds, row, "振动"));
        }
        CheckBox fillVibrates = box(kinds, "成交提醒", "振动");
        assertTrue("on by default", fillVibrates.isChecked());
        OtherPagesTestSupport.tap(fillVibrates);
        // Read right after the tap, without polling, so the tap is expected to write the
        // preference synchronously.
        assertFalse(stored("remind_deal_vibrate"));

        main = OtherPagesTestSupport.restart();
        page = open(meRow(main, "system_set_message"), SystemSetMessageActivity.class);
        assertFalse(switchOf(page.getWindow().getDecorView(), "消息推送").isChecked());
        tapWord(page.getWindow().getDecorView(), "预警设置");
        kinds = open(OtherPagesTestSupport.nextStarted(), RemindTypeSetActivity.class);
        // After a restart the fill alert's vibration box must still be clear, which shows the
        // per-kind box is read back from storage.
        assertEquals(false, box(kinds, "成交提醒", "振动").isChecked());
    }

    /** The box on the 预警设置 row labelled row that shows the word, or null. */
    private static CheckBox box(Activity page, String row, String word) {
        // Assumes the row's label and its check boxes share one parent, so the search stays within
        // that row.
        ViewGroup line = (ViewGroup) OtherPagesTestSupport.word(page.getWindow().getDecorView(), row).getParent();
        for (int i = 0; i < line.getChildCount(); i++) {
            View v = line.getChildAt(i);
            // Requiring isShown() and a laid-out width skips boxes that carry the same word but
            // are hidden or not yet measured. Only a box the user could actually tap is returned.
            if (v instanceof CheckBox && v.isShown() && v.getWidth() > 0 && word.equals(((CheckBox) v).getText().toString())) {
                return (CheckBox) v;
            }
        }
        return null;
    }

    @Test
    public void accountManageShowsItsRowsAndItsTradeRowOpensTheTradeSettings() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        // Only the presence of each row's word is checked here, and none of these rows is opened.
        SystemSetAccountManageActivity page = open(meRow(main, "personal_center_account_manage"), SystemSetAccountManageActivity.class);
        for (String row : new String[]{"修改密码", "风险评估", "注销账号"}) {
            assertNotNull(row, OtherPagesTestSupport.word(page.getWindow().getDecorView(), row));
        }
        tapWord(page.getWindow().getDecorView(), "交易设置");
        // open() is given the next started intent and expected to yield a SystemSetTradeActivity,
        // which is what proves the row leads there.
        open(OtherPagesTestSupport.nextStarted(), SystemSetTradeActivity.class);
    }

    /** 交易设置 → 交易列表设置: the columns page on its first (futures) page, laid out. */
    private static View columnsPage(SystemSetTradeActivity settings) throws InterruptedException {
        // Lays the new page out before its fragments are searched, so isShown() and sizes below
        // reflect a drawn page.
        tapWord(settings.getWindow().getDecorView(), "交易列表设置");
        TradeListSetActivity columns = open(OtherPagesTestSupport.nextStarted(), TradeListSetActivity.class);
        OtherPagesTestSupport.layout(columns.getWindow().getDecorView());
        // Fragments are scanned in the fragment manager's order, and the first one whose view
        // exists and is shown is returned. An error is thrown if none is shown, so callers never
        // get null.
        for (Fragment f : columns.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().isShown()) {
                return f.getView();
            }
        }
        throw new AssertionError("the columns page shows");
    }

    /**
     * Reads the field label of each child the RecyclerView currently holds. Rows that have not
     * been laid out as children are not included.
     */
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
        // At least two columns are needed because the test removes the one at index 1.
        assertTrue("the hold list shows its columns", columns.size() >= 2);
        String second = columns.get(1);

        // The delete icon is tapped only after the edit control and a fresh layout, so the row's
        // delete view is in place when the tap happens.
        OtherPagesTestSupport.tap(page.findViewById(R.id.tv_edit));
        OtherPagesTestSupport.layout(page.getRootView());
        OtherPagesTestSupport.tap(shown.getChildAt(1).findViewById(R.id.iv_delete));
        OtherPagesTestSupport.layout(page.getRootView());
        // One tap must both remove the column from the shown list and add it to the hidden list,
        // so neither list alone is trusted.
        assertFalse(names(shown).contains(second));
        assertTrue("moved to the hidden columns", names(hidden).contains(second));
        // Tapping the edit control a second time leaves the edit state before the columns page is
        // opened again.
        OtherPagesTestSupport.tap(page.findViewById(R.id.tv_edit));

        // Opening the columns page anew from the same trade settings page shows that the hidden
        // column was kept, not just moved inside the old page.
        View again = columnsPage(settings);
        assertFalse("still hidden", names(again.findViewById(R.id.rv_show)).contains(second));
        assertTrue(names(again.findViewById(R.id.rv_hide)).contains(second));
    }

    @Test
    public void theColumnsPageTabsTurnToTheStockAndUnifiedColumns() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetTradeActivity settings = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        OtherPagesTestSupport.layout(settings.getWindow().getDecorView());
        // This test reaches the columns page through its row id rather than its word, so both ways
        // of finding the row are exercised.
        OtherPagesTestSupport.tap(settings.findViewById(R.id.activity_system_set_trade_ll_tradelist_set));
        TradeListSetActivity columns = open(OtherPagesTestSupport.nextStarted(), TradeListSetActivity.class);
        androidx.viewpager.widget.ViewPager pages = columns.findViewById(R.id.vp_tradelistset);
        OtherPagesTestSupport.layout(columns.getWindow().getDecorView());
        OtherPagesTestSupport.tap(columns.findViewById(R.id.activity_trade_list_set_stock_tab));
        // The pager's items are ordered futures 0, stock 1, unified 2. Each tab must select its
        // own index, and tapping the futures tab last shows that a tab can also move the pager
        // back.
        assertEquals("股票", 1, pages.getCurrentItem());
        OtherPagesTestSupport.layout(columns.getWindow().getDecorView());
        OtherPagesTestSupport.tap(columns.findViewById(R.id.activity_trade_list_set_common_tab));
        assertEquals("综合", 2, pages.getCurrentItem());
        OtherPagesTestSupport.layout(columns.getWindow().getDecorView());
        OtherPagesTestSupport.tap(columns.findViewById(R.id.activity_trade_list_set_futures_tab));
        assertEquals("期货", 0, pages.getCurrentItem());
    }

    private static boolean night(MainActivity main) {
        // Masks out the night bits of uiMode, so other uiMode flags such as the UI type do not
        // affect the comparison.
        return (main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The mean luminance (0 dark .. 255 light) of what the page draws. */
    private static int luminance(Activity page) {
        View screen = page.getWindow().getDecorView();
        // Draws the whole decor view into an ARGB bitmap, so the page must already have a non-zero
        // size or createBitmap fails.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        long sum = 0;
        for (int c : pixels) {
            // Weights red, green and blue by 299, 587 and 114 per thousand (Rec. 601 luma), with
            // each pixel floored to an integer. White 255,255,255 gives 255 and black gives 0.
            // Alpha is ignored, so a fully transparent pixel counts as black.
            sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
        }
        // Takes the mean over all pixels. A result under 128, the midpoint of 0..255, is what the
        // night-mode test treats as drawn dark.
        return (int) (sum / pixels.length);
    }

    /**
     * Native graphics mode is set so that draw() puts real pixels into the bitmap that luminance()
     * averages.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages are drawn
    public void nightModeSwitchesWithoutEndingTheAppAndIsStillOnAfterARestart() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetGeneralActivity page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        SwitchButton nightMode = switchOf(page.getWindow().getDecorView(), "夜间模式");
        assertFalse("day by default", nightMode.isChecked());
        // Switching night mode starts MainActivity again, yet the old instance must not be
        // destroyed and must already carry the night configuration.
        nightMode.toggle();
        Intent reopened = OtherPagesTestSupport.nextStarted();
        assertEquals("the page reopens the main screen", MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertFalse("the main screen lives on", main.isDestroyed());
        assertTrue("in night colours", night(main));

        // The tests run in one JVM, so the static night state is reset here to mimic a fresh
        // process. Whatever is night after the restart must come from storage.
        processEnds();
        main = OtherPagesTestSupport.restart();
        assertTrue("night colours again", night(main));
        page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        assertTrue(switchOf(page.getWindow().getDecorView(), "夜间模式").isChecked());
        // Both the main screen and the settings page are measured, so night colours must reach
        // each screen, not just the configuration.
        assertTrue("the me tab is drawn dark", luminance(main) < 128);
        assertTrue("the general settings are drawn dark", luminance(page) < 128);
    }

    /** The program ends (MainActivity.onDestroy exits its process): a new one starts from Global's defaults, in day colours. */
    private static void processEnds() {
        // Clears the static theme choice and the AppCompat default night mode, which would
        // otherwise survive into the restarted activity in the same JVM and hide whether storage
        // was read.
        Global.gThemeSelectValue = 0;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theMeTabsMoonIconSwitchesNightModeWithoutEndingTheApp() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        OtherPagesTestSupport.meRowsShown(main);
        OtherPagesTestSupport.layout(main.getWindow().getDecorView());
        // Taps the moon icon on the me tab, a second route into night mode with the same expected
        // outcome as the settings switch.
        OtherPagesTestSupport.tap(main.findViewById(R.id.fragment_personal_list_iv_darkly));
        Intent reopened = OtherPagesTestSupport.nextStarted();
        assertEquals("the me tab reopens the main screen", MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertFalse("the main screen lives on", main.isDestroyed());
        assertTrue("in night colours", night(main));

        processEnds();
        main = OtherPagesTestSupport.restart();
        assertTrue("night colours again", night(main));
    }

    /** A shown watchlist row that has moved from its close: its price and its change; null while none has. */
    private static TextView[] movedRow(View root) {
        // Only a visible view with the id tv_2 is a candidate. From it the search climbs to the
        // view just below the RecyclerView, which is the whole row, and reads that row's tv_3 as
        // the change.
        if (root.getId() == R.id.tv_2 && root.isShown()) {
            View row = root;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            TextView change = row.findViewById(R.id.tv_3);
            // Removes plus signs, percent signs and commas before parsing. For example, "+1.25%"
            // becomes "1.25", which is non-zero and so counts as moved, while "0.00%" becomes
            // "0.00" and is skipped. Text that does not match the number pattern, such as dashes,
            // is skipped as well.
            String c = change == null ? "" : change.getText().toString().replaceAll("[+%,]", "");
            if (c.matches("-?[0-9.]+") && Double.parseDouble(c) != 0) {
                return new TextView[]{(TextView) root, change};
            }
        }
        // Searches the children depth first, in child order, and returns the first row found. The
        // loop condition keeps non-groups from being cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView[] found = movedRow(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void colourPreferenceIsKeptAndTheWatchlistFollowsIt() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetTradeActivity page = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        TextView chosen = page.findViewById(R.id.activity_system_set_trade_tv_set_color_preference);
        assertEquals("红涨绿跌", chosen.getText().toString());
        tapWord(page.getWindow().getDecorView(), "涨跌颜色");
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绿涨红跌");
        assertEquals("绿涨红跌", chosen.getText().toString());

        main = OtherPagesTestSupport.restart();
        View root = main.getWindow().getDecorView();
        // After the restart the watchlist is empty, so the test waits for the add control and taps
        // it to fill the list with recommendations that carry live prices.
        View add = OtherPagesTestSupport.runUntil(() -> ModuleJobSteps.shown(root, R.id.tv_add), 5_000);
        assertNotNull("the empty watchlist offers its recommendations", add);
        add.performClick();
        // Each poll lays the screen out again before searching, so rows that arrived since the
        // last check become children with real sizes.
        TextView[] row = OtherPagesTestSupport.runUntil(() -> {
            OtherPagesTestSupport.layout(root);
            return movedRow(root);
        }, 20_000);
        assertTrue("a watchlist price moves", row != null);
        boolean rises = !row[1].getText().toString().startsWith("-");
        // Under the stored 绿涨红跌 choice, a rise must draw its price in Global.gMarketPriceGreen and
        // a fall in Global.gMarketPriceRed. The direction is taken from the sign of the change
        // text.
        assertEquals("a rise is green, a fall red", rises ? Global.gMarketPriceGreen : Global.gMarketPriceRed, row[0].getCurrentTextColor());
        page = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        assertEquals("绿涨红跌", ((TextView) page.findViewById(R.id.activity_system_set_trade_tv_set_color_preference)).getText().toString());
    }

    /** 交易设置 → 指令补价: the offset dialog's field. */
    private static EditText offsetDialog(MainActivity main) throws InterruptedException {
        SystemSetTradeActivity page = open(meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        tapWord(page.getWindow().getDecorView(), "指令补价");
        // The dialog may appear after the tap returns, so the test waits until it is showing and
        // its point field can be found.
        assertTrue("the offset dialog shows", await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pointer_set_item_et_point) != null, 2_000));
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pointer_set_item_et_point);
    }

    @Test
    public void pointOrderOffsetKeepsTheShownOrTypedValueAndRefusesANegative() throws Exception {
        EditText points = offsetDialog(OtherPagesTestSupport.start());
        // The dialog first shows 5, and a typed 7 confirmed with 确定 must come back after a
        // restart.
        assertEquals("5", points.getText().toString());
        points.setText("7");
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        points = offsetDialog(OtherPagesTestSupport.restart());
        assertEquals("7", points.getText().toString());
        // Confirming without editing must keep the shown 7 rather than clear it or fall back to
        // the first value.
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // the shown value, as it is

        points = offsetDialog(OtherPagesTestSupport.restart());
        assertEquals("still 7", "7", points.getText().toString());
        // Entering -1 must raise the "不能小于0" toast as soon as the text changes. Confirming
        // afterwards must leave 7 stored, as the next restart shows.
        points.setText("-1");
        assertTrue(ShadowToast.showedToast("补价点数不能小于0"));
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("7 kept", "7", offsetDialog(OtherPagesTestSupport.restart()).getText().toString());
    }

    @Test
    public void choosingEnglishInTheGeneralSettingsShowsTheMainScreenInEnglish() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        // Index 3 is the me tab in tabTitles' fixed order, so this checks the starting language is
        // Chinese.
        assertEquals("我的", tabTitles(main)[3]);
        SystemSetGeneralActivity page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        assertEquals("通用设置", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
        main = chooseLanguage(page, "English");
        // chooseLanguage returns the main screen that the choice starts again. All four tab titles
        // must already be English there, before any restart.
        assertArrayEquals(new String[]{"Watchlist", "Trade", "Services", "Me"}, tabTitles(main));

        main = OtherPagesTestSupport.restart();
        assertEquals("Me", tabTitles(main)[3]);
        page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        // After a restart the settings page must also show English, which shows the language
        // choice was stored and not only applied to the open screens.
        assertEquals("General", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertNotNull(OtherPagesTestSupport.word(page.getWindow().getDecorView(), "Clear cache"));
        page.finish();

        // the me tab's trade login row shows the kinds of account, whose words its layout held in Chinese
        View login = OtherPagesTestSupport.meRowView(main, "personal_center_login");
        // Clicking the login row's layout reveals the kinds of account. Their words must follow
        // the chosen language even though the layout gives them in Chinese.
        login.findViewById(R.id.fragment_personal_list_item_layout).performClick();
        TextView globalFutures = login.findViewById(R.id.fragment_personal_list_item_tv_globalFutures);
        assertTrue(globalFutures.isShown());
        assertEquals("Global futures", globalFutures.getText().toString());
        assertEquals("Unified account", ((TextView) login.findViewById(R.id.fragment_personal_list_item_tv_unifiedAccount)).getText().toString());

        // and back to 简体中文: the next page shows Chinese
        main = chooseLanguage(open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class), "简体中文");
        page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        assertEquals("通用设置", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertNotNull(OtherPagesTestSupport.word(page.getWindow().getDecorView(), "清除缓存"));
    }

    /** Taps the general page's language row and the choice with that word; returns the main screen it restarts. */
    private static MainActivity chooseLanguage(SystemSetGeneralActivity page, String word) throws Exception {
        View language = page.findViewById(R.id.activity_system_set_general_ll_set_language);
        OtherPagesTestSupport.layout(language.getRootView());
        // A zero height would mean the row was not laid out, and its click would not reflect what
        // a user can reach.
        assertTrue(language.getHeight() > 0);
        language.performClick();
        TextView choice = null;
        // Every child of the choices wrapper is cast to TextView. The loop does not break, so if
        // two choices share the word, the last one is used.
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.access_bottom_dialog_layout_wrapper);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (word.equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                choice = (TextView) choices.getChildAt(i);
            }
        }
        assertNotNull("the language choices offer " + word, choice);
        choice.performClick();
        // The language choice starts the main screen again. This returns that new instance so
        // later steps act on it and not on the old one.
        return OtherPagesTestSupport.mainScreenAgain(OtherPagesTestSupport.nextStarted());
    }

    @Test
    public void clearCacheRowOfTheGeneralSettingsAsksBeforeItClearsTheCache() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        SystemSetGeneralActivity page = open(meRow(main, "system_set_general"), SystemSetGeneralActivity.class);
        tapWord(page.getWindow().getDecorView(), "清除缓存");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        ViewGroup message = asked.findViewById(R.id.access_dialog_layout_wrapper);
        // The confirmation dialog's first message child must ask before anything is cleared, and
        // it must offer both 确定 and a visible 取消.
        assertEquals("是否恢复默认设置？", ((TextView) message.getChildAt(0)).getText().toString());
        assertEquals("确定", ((TextView) asked.findViewById(R.id.access_dialog_layout_tv_confirm)).getText().toString());
        TextView cancel = asked.findViewById(R.id.access_dialog_layout_tv_cancel);
        assertTrue(cancel.isShown());
        assertEquals("取消", cancel.getText().toString());
        // Clicks the cancel layout rather than its text view. Closing the dialog this way is the
        // only outcome checked.
        asked.findViewById(R.id.access_dialog_layout_cancel).performClick();
        assertFalse("cancelled, nothing is cleared", asked.isShowing());
    }

    /** The titles of the main screen's tabs, as the main screen shows them on top. */
    private static String[] tabTitles(MainActivity main) {
        ViewGroup screens = main.findViewById(R.id.fl_view);
        // Takes the last child of fl_view as the screen shown on top, since later children of a
        // frame are drawn over earlier ones.
        View shown = screens.getChildAt(screens.getChildCount() - 1);
        String[] titles = new String[4];
        // Tab ids are listed in display order — market, trade, service, me — so callers can index
        // the titles as 0..3.
        int[] tabs = {R.id.rb_market, R.id.rb_trad, R.id.rb_service, R.id.rb_my};
        for (int i = 0; i < tabs.length; i++) {
            titles[i] = ((TextView) shown.findViewById(tabs[i])).getText().toString();
        }
        return titles;
    }
}
