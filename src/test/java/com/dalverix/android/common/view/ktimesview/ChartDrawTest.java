/*
 * Renders KChartsView and TimesView into a fixed 720×600 bitmap with Robolectric's native
 * graphics, then counts fully opaque pixels of the rise and fall colours to judge what was drawn.
 * bars and minutes build steadily rising or falling series, kline and intraday feed a series to a
 * fresh view and render it through draw, and count scans the result. The intraday counts first
 * subtract what the empty grid already paints in those colours.
 */
package com.dalverix.android.common.view.ktimesview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.view.ktimesview.entity.OHLCEntity;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.dalverix.android.common.view.ktimesview.kline.KChartsView;
import com.dalverix.android.common.view.ktimesview.time.TimesView;
import com.drateren.beans.MarketConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The K-line and intraday charts draw what they are given, as the chart pages feed them: rising
 * bars come out in the rise colour, falling bars in the fall colour (MarketUtils' rule).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawTest {
    private static final int W = 720;
    private static final int H = 600;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A positive or negative price argument gives the rise or fall colour, so the counts below
     * compare against exactly the colours the charts use.
     */
    private final int rise = MarketUtils.getColorByPrice(context, 1);
    private final int fall = MarketUtils.getColorByPrice(context, -1);

    /** 40 daily bars, newest first, each moving by step from open to close. */
    private static List<OHLCEntity> bars(double step) {
        List<OHLCEntity> bars = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Bar i opens at 100 - i*step and closes one step away: with step 0.5, bar 0 runs 100
            // to 100.5 and bar 1 runs 99.5 to 100, so every bar rises and older bars sit lower.
            double open = 100 - i * step;
            double close = open + step;
            // High and low sit 0.2 beyond the body, volume is 100+i, and the day 1 + i % 28 stays
            // within a valid day of January.
            bars.add(new OHLCEntity(open, Math.max(open, close) + 0.2, Math.min(open, close) - 0.2, close,
                    100 + i, new GregorianCalendar(2024, 0, 1 + i % 28)));
        }
        return bars;
    }

    /** One trading day of minute points whose close moves by step a minute. */
    private static List<List<TimesEntity>> minutes(float step) {
        List<TimesEntity> day = new ArrayList<>();
        Calendar time = new GregorianCalendar(2024, 0, 2, 9, 30);
        for (int i = 0; i < 120; i++) {
            float close = 100 + i * step;
            // Open, high, low and close are all equal, so only the close's minute-to-minute change
            // can set a point's colour.
            day.add(new TimesEntity(close, close, close, close, 10 + i, (Calendar) time.clone(), close, "20240102"));
            time.add(Calendar.MINUTE, 1);
        }
        List<List<TimesEntity>> days = new ArrayList<>();
        days.add(day);
        return days;
    }

    private static Bitmap draw(View view) {
        // EXACTLY specs force the size whatever the view asks for, and layout must follow measure
        // so the view has nonzero bounds when drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : pixels) {
            // Both sides get alpha forced to opaque, so the colour's own alpha is ignored, and
            // only fully opaque pixels count, which leaves out antialiased edges.
            if ((p | 0xFF000000) == (color | 0xFF000000) && (p >>> 24) == 0xFF) {
                n++;
            }
        }
        return n;
    }

    private Bitmap kline(List<OHLCEntity> bars) {
        KChartsView view = new KChartsView(context);
        view.setKlineDataLoadStatus(true);
        // Null skips setOHLCData, so the view draws with no bars at all.
        if (bars != null) {
            view.setOHLCData(bars);
        }
        return draw(view);
    }

    private Bitmap intraday(List<List<TimesEntity>> days) {
        TimesView view = new TimesView(context);
        view.setTimesDataLoadStatus(true);
        view.setTimesList(days);
        return draw(view);
    }

    @Test
    public void klineCandlesTakeTheColourOfTheirBars() {
        // Global fields are static, so this stays set for any later test in the same process.
        Global.isInKlineFragment = true; // as the K-line page sets it while shown
        Bitmap none = kline(null);
        assertEquals(0, count(none, rise) + count(none, fall));

        Bitmap up = kline(bars(0.5));
        Bitmap down = kline(bars(-0.5));
        assertTrue("rising bars draw rise-coloured candles", count(up, rise) > 1000);
        assertTrue("rising bars: the rise colour rules", count(up, rise) > 5 * count(up, fall));
        assertTrue("falling bars draw fall-coloured candles", count(down, fall) > 1000);
        assertTrue("falling bars: the fall colour rules", count(down, fall) > 5 * count(down, rise));
    }

    @Test
    public void intradayLineAndVolumesFollowTheirMinutes() {
        Global.isInTimeFragment = true; // as the intraday page sets it while shown
        Global.gTimeCycle = MarketConst.TIME;
        // without minutes only the grid shows (its price labels take both colours)
        Bitmap none = intraday(null);
        int baseRise = count(none, rise);
        int baseFall = count(none, fall);

        Bitmap up = intraday(minutes(0.05f));
        Bitmap down = intraday(minutes(-0.05f));
        // Subtracting the empty grid's counts leaves only the pixels added by the line and
        // volumes.
        int upRise = count(up, rise) - baseRise;
        int downFall = count(down, fall) - baseFall;
        assertTrue("rising minutes draw rise-coloured volumes", upRise > 200);
        // Math.max(1, …) keeps the bound positive: if the up chart showed fewer fall pixels than
        // the bare grid, the difference would be negative and the check would always pass, whereas
        // now upRise must exceed 5.
        assertTrue(upRise > 5 * Math.max(1, count(up, fall) - baseFall));
        assertTrue("falling minutes draw fall-coloured volumes", downFall > 200);
        assertTrue(downFall > 5 * Math.max(1, count(down, rise) - baseRise));
    }
}
