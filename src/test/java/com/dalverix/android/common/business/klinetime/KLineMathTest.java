/*
 * Tests three chart helpers with hand-built bars. priceSettings returns a three-value array per
 * market type, and buildOHLCList turns feed bars into chart bars in reverse order with an optional
 * price conversion. trimToLast cuts a list down to its newest rows.
 */
package com.dalverix.android.common.business.klinetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.view.ktimesview.entity.OHLCEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/** The K-line chart's price settings and bars, and the trade-detail list's length. */
public class KLineMathTest {

    /**
     * Year and month are fixed, so only the day orders the bars.
     */
    private static MarketDataForAly bar(int day, float open, float high, float low, float close, float vol) {
        MarketDataForAly bar = new MarketDataForAly();
        bar.marketTime = new GregorianCalendar(2026, Calendar.DECEMBER, day);
        bar.open = open;
        bar.high = high;
        bar.low = low;
        bar.close = close;
        bar.tradeVol = vol;
        return bar;
    }

    @Test
    public void futuresConvertWithTickOverTenToTheDecimals_stocksUseFixedDecimals() {
        // tick 5 with 2 decimals: unit 0.05
        double[] fut = KLineViewUtils2.priceSettings(MarketTpye.FUTURE, 5, 2, 1);
        assertEquals(5, fut[0], 0);
        assertEquals(2, fut[1], 0);
        assertEquals(0.05, fut[2], 1e-12);
        // a unit of exactly 0.1 means no conversion
        assertEquals(1, KLineViewUtils2.priceSettings(MarketTpye.FUTURE, 1, 1, 1)[2], 0);
        // HK ignores the tick and decimals passed: 0, 3 and 1 come back for 5 and 2.
        double[] hk = KLineViewUtils2.priceSettings(MarketTpye.HK, 5, 2, 1);
        assertEquals(0, hk[0], 0);
        assertEquals(3, hk[1], 0);
        assertEquals(1, hk[2], 0);
        // US with tick 0 reports four decimals where two were passed.
        assertEquals(4, KLineViewUtils2.priceSettings(MarketTpye.US, 0, 2, 0)[1], 0);
    }

    @Test
    public void barsRunNewestFirstWithRealPrices() {
        // The 16th is the later day, so the reversed order puts its close of 12.5 first and the
        // 15th's volume of 100 second.
        List<MarketDataForAly> feed = Arrays.asList(bar(15, 10, 12, 9, 11, 100), bar(16, 11, 13, 10, 12.5f, 50));
        List<OHLCEntity> bars = KLineViewUtils2.buildOHLCList(feed, 0, 1);
        assertEquals(2, bars.size());
        assertEquals(12.5, bars.get(0).getClose(), 1e-6);
        // assertSame shows that the chart bar holds the feed's own Calendar object.
        assertSame(feed.get(1).marketTime, bars.get(0).getDate());
        assertEquals(100, bars.get(1).getTradeVol(), 0);
        // a unit of 32 (prices in 32nds): display 3.05 is 3 * 32 + 0.05
        List<OHLCEntity> converted = KLineViewUtils2.buildOHLCList(Arrays.asList(bar(16, 3.05f, 3.05f, 3.05f, 3.05f, 1)), 1, 32);
        assertEquals(96.05, converted.get(0).getClose(), 1e-4);
        assertEquals(0, KLineViewUtils2.buildOHLCList(null, 0, 1).size());
    }

    @Test
    public void detailListKeepsTheNewestRows() {
        List<Integer> rows = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        // Trimming five rows to three drops the oldest two, 1 and 2, and returns that count; a
        // limit above the size drops none.
        assertEquals(2, TimesViewUtils.trimToLast(rows, 3));
        assertEquals(Arrays.asList(3, 4, 5), rows);
        assertEquals(0, TimesViewUtils.trimToLast(rows, 50));
    }
}
