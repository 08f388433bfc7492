package com.drateren.newmtrader.trade;

import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.utils.UpperTickUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The price-tick rule the order panels step prices by: a tick table has bands starting at
 * fPriceFrom; a price takes the band it falls in, below the first band the first, from the last
 * band on the last, and an empty table the default 0.0001 tick with 4 decimals.
 */
public class OrderRulesTest {

    private static ExcComUpperTick band(String from, double tick, int dots) {
        ExcComUpperTick t = new ExcComUpperTick();
        t.setFPriceFrom(from);
        t.setFUpperTick(tick);
        t.setFDotNum(dots);
        return t;
    }

    private final List<ExcComUpperTick> hkTable = Arrays.asList(
            band("0.01", 0.001, 3), band("0.25", 0.005, 3), band("10", 0.02, 2), band("100", 0.1, 1));

    @Test
    public void priceTakesTheTickOfItsBand() {
        assertEquals(0.001, UpperTickUtil.getExcComUpperTickByList(hkTable, 0.2).getFUpperTick(), 0);
        assertEquals(0.005, UpperTickUtil.getExcComUpperTickByList(hkTable, 5).getFUpperTick(), 0);
        assertEquals(0.02, UpperTickUtil.getExcComUpperTickByList(hkTable, 10).getFUpperTick(), 0);
        assertEquals(0.1, UpperTickUtil.getExcComUpperTickByList(hkTable, 420).getFUpperTick(), 0);
        assertEquals(1, UpperTickUtil.getExcComUpperTickByList(hkTable, 420).getFDotNum());
    }

    @Test
    public void pricesOutsideTheTableUseItsEnds() {
        assertEquals(0.001, UpperTickUtil.getExcComUpperTickByList(hkTable, 0.001).getFUpperTick(), 0);
        assertEquals(0.1, UpperTickUtil.getExcComUpperTickByList(hkTable, 1e6).getFUpperTick(), 0);
    }

    @Test
    public void anEmptyTableGivesTheDefaultTick() {
        ExcComUpperTick tick = UpperTickUtil.getExcComUpperTickByList(null, 12.3);
        assertEquals(0.0001, tick.getFUpperTick(), 0);
        assertEquals(4, tick.getFDotNum());
    }
}
