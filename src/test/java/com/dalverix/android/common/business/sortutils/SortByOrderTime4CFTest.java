/*
 * Checks that SortByOrderTime4CF, passed to Collections.sort, puts China futures orders newest
 * first. It compares the insert date before the insert time.
 */
package com.dalverix.android.common.business.sortutils;

import static org.junit.Assert.assertEquals;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The China futures order list shows the newest order first, by date and then time. */
public class SortByOrderTime4CFTest {

    /**
     * Sets only the insert date and time; every other field keeps the bean's defaults.
     */
    private static CfOrderResponceValue order(String date, String time) {
        CfOrderResponceValue order = new CfOrderResponceValue();
        order.setInsertDate(date);
        order.setInsertTime(time);
        return order;
    }

    @Test
    public void newestOrderComesFirst() {
        // The rows are out of order: a time-only sort would put the 14:30 order first, but a
        // date-first sort puts the next day's 09:00 order ahead of both same-day orders.
        List<CfOrderResponceValue> orders = new ArrayList<>(Arrays.asList(
                order("20261216", "10:00:00"), order("20261217", "09:00:00"), order("20261216", "14:30:00")));
        Collections.sort(orders, new SortByOrderTime4CF());
        // Date and time are joined only so that each position is checked with one string.
        assertEquals("2026121709:00:00", orders.get(0).getInsertDate() + orders.get(0).getInsertTime());
        assertEquals("2026121614:30:00", orders.get(1).getInsertDate() + orders.get(1).getInsertTime());
        assertEquals("2026121610:00:00", orders.get(2).getInsertDate() + orders.get(2).getInsertTime());
    }
}
