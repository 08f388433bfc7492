/*
 * Pins the edge behaviour of ArithDecimal and DataCastUtil: rounding direction, empty and null
 * text, tiny values, overflow, and unit suffixes for large volumes.
 */
package com.dalverix.android.common.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The number helpers (ArithDecimal, DataCastUtil) on edge values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberHelpersTest {

    @Test
    public void formatsRoundHalfUpAndKeepTinyValues() {
        assertEquals("2.35", ArithDecimal.formatDouNum("2.345", 2));
        // Halves round away from zero: -2.345 gives -2.35, not -2.34.
        assertEquals("-2.35", ArithDecimal.formatDouNum(-2.345, 2));
        assertEquals("0", ArithDecimal.formatDouNum(null, 0));
        assertEquals("", ArithDecimal.formatDouNum("", 2));
        // A value below the requested precision is returned as given instead of rounding to 0.00.
        assertEquals("0.0000001", ArithDecimal.formatDouNum("0.0000001", 2));
        // round_down cuts toward zero, so -1.239 becomes -1.23; getCount likewise keeps -3 from
        // -3.7.
        assertEquals(-1.23, ArithDecimal.round_down(-1.239, 2), 0);
        assertEquals("-3", ArithDecimal.getCount(-3.7));
    }

    @Test
    public void textToNumberNeverThrows() {
        assertEquals(12.0, DataCastUtil.stringToDouble("12."), 0);
        assertEquals(0.0, DataCastUtil.stringToDouble("abc"), 0);
        // 2147483648 is one above Integer.MAX_VALUE, so the overflow reads as 0, like any
        // unparsable text.
        assertEquals(0, DataCastUtil.stringToInt("2147483648"));
        assertEquals(0, DataCastUtil.stringToInt(null));
    }

    @Test
    public void largeStockVolumesGetUnits() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("9999", ArithDecimal.changeUnitStock("9999", app));
        assertEquals("1.00" + app.getString(com.dalverix.android.common.R.string.text_wan), ArithDecimal.changeUnitStock("10000", app));
        assertEquals("1.23" + app.getString(com.dalverix.android.common.R.string.text_yi), ArithDecimal.changeUnitStock("123456789", app));
        assertEquals("--", ArithDecimal.changeUnitStock("", app));
    }
}
