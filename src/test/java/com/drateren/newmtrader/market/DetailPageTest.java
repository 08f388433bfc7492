package com.drateren.newmtrader.market;

import static com.drateren.newmtrader.trade.TradeTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.drateren.beans.MarketConst;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import standin.server.StandInServers;

/**
 * The contract detail page on a phone's screen from the program's start, opened as a user does: a
 * future from the watchlist, a stock from the HK market page. Its title bar shows the name (on one
 * line), the flag and the code whole; the header's figures stand apart; the ticks show whole prices;
 * the intraday line moves by a few ticks a minute; a stock's turnover is a number, its 昨收 the close of
 * the day before on its 日K chart; a stock without quote permission offers 升级会员 in its flag panel,
 * which opens its page. With -Dstart.pictures=folder the pages are saved there as PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class DetailPageTest {

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** The shown text views under root whose text matches. */
    private static List<TextView> texts(View root, String regex) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().matches(regex)) out.add((TextView) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i), regex));
        }
        return out;
    }

    /** Taps the entry (clickable parent) of the shown text, as a user does. */
    private static void tap(View root, String text) throws InterruptedException {
        List<TextView> found = runUntil(() -> {
            List<TextView> t = texts(laidOut(root), Pattern.quote(text));
            return t.isEmpty() || t.get(0).getWidth() == 0 ? null : t;
        }, 15_000);
        assertNotNull("shown: " + text, found);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    /** Taps the row of the shown text and opens the detail of the code it starts, once its price shows. */
    private static ContractDetail3Activity open(MainActivity main, String row, String code) throws Exception {
        tap(main.getWindow().getDecorView(), row);
        Intent next = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10_000);
        assertNotNull("the detail opens", next);
        ContractDetail3Activity detail = Robolectric.buildActivity(ContractDetail3Activity.class, next).setup().get();
        View page = detail.getWindow().getDecorView();
        assertNotNull("its price shows", runUntil(() -> texts(laidOut(page), "[0-9.]+").stream()
                .anyMatch(t -> t.getId() == R.id.tv_currprice) ? page : null, 15_000));
        TradeTestSupport.idle(1_000);
        picture(page, "detail-" + code);
        // the title bar: the name on one line beside its flag, the code under them, each whole within the bar
        View bar = detail.findViewById(R.id.rl_actionbar2);
        TextView name = detail.findViewById(R.id.tv_name2), flag = detail.findViewById(R.id.tv_ex), shown = detail.findViewById(R.id.tv_code2);
        assertEquals(code, shown.getText().toString());
        for (TextView t : new TextView[]{name, flag, shown}) {
            int[] at = new int[2], in = new int[2];
            t.getLocationInWindow(at);
            bar.getLocationInWindow(in);
            assertTrue(t.getText() + " on one line, within the title bar", t.getLineCount() == 1 && t.getWidth() > 0
                    && at[1] >= in[1] && at[1] + t.getHeight() <= in[1] + bar.getHeight());
        }
        assertTrue("the name ends before its flag", name.getRight() <= flag.getLeft());
        assertTrue("the flag's word whole", flag.getPaint().measureText(flag.getText().toString()) <= flag.getWidth());
        return detail;
    }

    /** Saves what the view shows as name.png in the folder -Dstart.pictures names (if any). */
    private static void picture(View root, String name) throws Exception {
        String folder = System.getProperty("start.pictures");
        if (folder == null || folder.isEmpty()) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aFuturesDetailShowsItsTitleHeaderTicksAndIntradayLineWhole() throws Exception {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        View add = runUntil(() -> TradeTestSupport.shown(main.findViewById(R.id.tv_add)), 10_000);
        if (add != null) add.performClick(); // the first start's recommendations
        String gold = StandInServers.code("GC");
        ContractDetail3Activity detail = open(main, gold, gold);
        TextView price = detail.findViewById(R.id.tv_currprice), change = detail.findViewById(R.id.tv_fill);
        assertTrue("the price, its change and percent apart", price.getRight() < change.getLeft()
                && change.getRight() < detail.findViewById(R.id.tv_rose).getLeft());
        List<TextView> ticks = runUntil(() -> {
            List<TextView> t = texts(laidOut(detail.getWindow().getDecorView()), "[0-9.]+");
            t.removeIf(v -> v.getId() != R.id.tv_detail_price);
            return t.size() > 5 ? t : null;
        }, 10_000);
        assertNotNull("the ticks show", ticks);
        for (TextView tick : ticks) {
            assertTrue(tick.getText() + " whole in its row", tick.getLineCount() == 1 && tick.getBottom() <= ((View) tick.getParent()).getHeight()
                    && tick.getPaint().measureText(tick.getText().toString()) <= tick.getWidth());
        }
        // the intraday chart reads as a line: from minute to minute the price moves a few ticks (0.1 each)
        List<List<MarketDataForAly>> minutes = runUntil(() -> Global.gMarketMinute.getMinuteLineDataMap("COMEX" + gold), 10_000);
        assertNotNull("the intraday line's bars come", minutes);
        for (List<MarketDataForAly> day : minutes) {
            for (int i = 1; i < day.size(); i++) {
                assertTrue(day.get(i).marketTime.getTime() + ": " + day.get(i).close, Math.abs(day.get(i).close - day.get(i - 1).close) <= 0.4);
            }
        }
        // the flag row's panel stands on its own background over the dimmed page
        detail.findViewById(R.id.ll_flag_down).performClick();
        TradeTestSupport.idle(300);
        View window = laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()), panel = window.findViewById(R.id.ll_spread);
        picture(window, "detail-panel");
        Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(drawn));
        assertEquals("opaque", 255, Color.alpha(drawn.getPixel(drawn.getWidth() - 2, drawn.getHeight() / 2)));
    }

    @Test
    @Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi") // figures are text views in US English
    public void aStockDetailShowsItsFlagTurnoverAndTheDailyChartsPreviousClose() throws Exception {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        main.findViewById(R.id.tv_market).performClick();
        tap(main.getWindow().getDecorView(), main.getString(R.string.text_ganggu));
        ContractDetail3Activity detail = open(main, "00700", StandInServers.code("00700"));
        TextView label = texts(detail.getWindow().getDecorView(), detail.getString(R.string.pankou_fillfund)).get(0);
        String turnover = ((TextView) ((View) label.getParent()).findViewById(R.id.atv_value)).getText().toString();
        assertTrue("the turnover is a number: " + turnover, turnover.matches("[0-9.]+[KMB]?"));
        // its 昨收 is the close of the day before on its 日K chart
        label = texts(detail.getWindow().getDecorView(), Pattern.quote(detail.getString(R.string.pankou_zuoshou))).get(0);
        String prevClose = ((TextView) ((View) label.getParent()).findViewById(R.id.atv_value)).getText().toString();
        tap(detail.getWindow().getDecorView(), detail.getString(R.string.cycle_1_day));
        List<MarketDataForAly> days = runUntil(() -> {
            List<MarketDataForAly> d = Global.gStockMarketKLine == null ? null
                    : Global.gStockMarketKLine.getkLineDataMap("HKEX" + StandInServers.code("00700"), MarketConst.DAY, 1);
            return d != null && d.size() > 1 ? d : null;
        }, 10_000);
        assertNotNull("the 日K bars come", days);
        assertEquals("昨收 " + prevClose, days.get(days.size() - 2).close, Float.parseFloat(prevClose), 0.001);
    }

    @Test
    public void aStockWithoutQuotePermissionOpensTheMemberUpgradeFromItsPanel() throws Exception {
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());
        main.findViewById(R.id.tv_market).performClick();
        tap(main.getWindow().getDecorView(), main.getString(R.string.text_ganggu));
        ContractDetail3Activity detail = open(main, "00700", StandInServers.code("00700"));
        detail.findViewById(R.id.ll_flag_down).performClick();
        TradeTestSupport.idle(300);
        View window = laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        picture(window, "detail-panel-stock");
        TextView upgrade = window.findViewById(R.id.tv_detail2_spread_member_upgrade);
        assertTrue("升级会员 whole on one line", upgrade.getLineCount() == 1
                && upgrade.getPaint().measureText(upgrade.getText().toString()) <= upgrade.getWidth());
        tap(window, detail.getString(R.string.text_upgrade_member));
        Intent next = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5_000);
        assertNotNull("a page opens", next);
        assertEquals(com.dalverix.android.common.activity.MyWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("mobileGuide.html"));
    }
}
