/*
 * Checks DateUtils conversions between epoch milliseconds, text and Calendar. It also covers how
 * the class falls back on unreadable input, and its minute and day comparisons. The first test
 * sets a foreign default zone to show the results stay on Beijing time, and it restores the zone
 * in finally so other tests keep theirs.
 */
package com.dalverix.android.common.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DateUtils on edge values: Beijing time whatever the zone, readable and unreadable texts. */
public class DateUtilsTest {

    @Test
    public void timesAreBeijingTimeInAnyZone() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // With the default zone this far from UTC+8, any result that followed the default zone
            // would be off by hours.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // 1970-01-01 16:00 UTC is already the next day in Beijing.
            assertEquals("1970-01-02 00:00:00", DateUtils.parseLongToDate(16 * 3600 * 1000L));
            assertEquals(16 * 3600 * 1000L, DateUtils.parseStringToLong("1970-01-02 00:00:00"));
            Calendar c = DateUtils.parseStringToCalendar("2024-02-29 09:30");
            assertEquals("2024-02-29 09:30:00", DateUtils.parseCalendarToString(c));
            assertEquals("09:30", DateUtils.parseCalendarToString(c, "HH:mm"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void unreadableTextsGiveTheirFallbacks() {
        assertEquals(0, DateUtils.parseStringToLong("not a time"));
        assertEquals(0, DateUtils.parseStringToLong(null));
        // Month 13 gives 0 rather than rolling into the next year, so the parse is strict.
        assertEquals(0, DateUtils.parseStringToLong("2024-13-01", "yyyy-MM-dd"));
        assertEquals(0, DateUtils.parseMsecStringToLong(" "));
        // A bare digit string is taken as epoch milliseconds. A time ending in .678 adds 678 ms to
        // the seconds-precision value.
        assertEquals(1700000000123L, DateUtils.parseMsecStringToLong("1700000000123"));
        assertEquals(DateUtils.parseStringToLong("2024-01-02 03:04:05") + 678,
                DateUtils.parseMsecStringToLong("2024-01-02 03:04:05.678"));
        // Text that isn't a date comes back unchanged; a date loses its dashes.
        assertEquals("abc", DateUtils.changeStringPattern("abc"));
        assertEquals("20240102", DateUtils.changeStringPattern("2024-01-02"));
        assertEquals("", DateUtils.getHm(null));
        assertEquals("09:05", DateUtils.getHm("2024-01-02 09:05:33"));
        // A time without a date keeps its one-digit hour, so 9:05:33 gives 9:05.
        assertEquals("9:05", DateUtils.getHm("9:05:33"));
        assertEquals("01-02", DateUtils.getMD("20240102"));
    }

    @Test
    public void minutesAndDaysCountAcrossMidnight() {
        Calendar start = DateUtils.parseStringToCalendar("2024-01-01 21:00:00");
        Calendar end = DateUtils.parseStringToCalendar("2024-01-02 01:30:59");
        // From 21:00:00 to 01:30:59 the next day is 4 h 30 min 59 s. Counting whole minutes gives
        // 270 with the 59 seconds dropped, and the reversed order gives -270.
        assertEquals(270, DateUtils.getBetweenMinutes(start, end));
        assertEquals(-270, DateUtils.getBetweenMinutes(end, start));
        assertTrue(DateUtils.isEqualDate(DateUtils.getCurrentDate2()));
        assertTrue(DateUtils.isDateEqualToday(DateUtils.getCurrentDate()));
        assertFalse(DateUtils.isEqualDate(DateUtils.getCurrentDateAddDays("yyyy-MM-dd", -1)));
        assertFalse(DateUtils.isEqualDate(""));
        assertEquals(DateUtils.getCurrentDate1(), DateUtils.getCurrentDateAddDays("yyyyMMdd", 0));
    }
}
