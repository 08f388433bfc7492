package com.dalverix.android.common.view.ktimesview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.common.view.ktimesview.entity.MACDEntity;
import com.dalverix.android.common.view.ktimesview.entity.OHLCEntity;
import com.dalverix.android.common.view.ktimesview.entity.RSIEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The K-line maths: bars run newest first; indicators are aligned with them. */
@RunWith(RobolectricTestRunner.class)
public class ChartMathTest {

    /** 40 bars whose close rises by 1 a bar (oldest 100 at the end of the list). */
    private static List<OHLCEntity> risingBars() {
        List<OHLCEntity> bars = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            double close = 139 - i;
            bars.add(new OHLCEntity(close - 0.5, close + 1, close - 1, close, 100 + i, new java.util.GregorianCalendar(2024, 0, 1 + i % 9)));
        }
        return bars;
    }

    @Test
    public void macdFollowsTheTrendFromTheOldestBar() {
        MACDEntity macd = new MACDEntity(risingBars());
        assertEquals(40, macd.getDIF().size());
        // The oldest bar seeds both averages, so its DIF, DEA and MACD are 0.
        assertEquals(0.0, macd.getDIF().get(39), 1e-9);
        assertEquals(0.0, macd.getMACD().get(39), 1e-9);
        // Rising closes: the short average leads, DIF grows towards the newest bar and leads DEA.
        assertTrue(macd.getDIF().get(0) > macd.getDIF().get(20));
        assertTrue(macd.getDIF().get(0) > macd.getDEA().get(0));
        assertEquals(2 * (macd.getDIF().get(0) - macd.getDEA().get(0)), macd.getMACD().get(0), 1e-9);
        assertTrue(new MACDEntity(null).getMACD().isEmpty());
        // A steady rise is all gains: RSI 100.
        assertEquals(100.0, new RSIEntity(risingBars()).getRSI1().get(0), 1e-9);
    }
}
