package com.dalverix.android.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. The app shows and exchanges times in Beijing time (GMT+8): every
 * format and parse here uses that zone, whatever the device's zone. The usual text form of a time
 * is "yyyy-MM-dd HH:mm:ss"; a day is "yyyy-MM-dd".
 */
public class DateUtils {

    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+08:00");
    /** Patterns tried in turn when a time text is read. */
    private static final String[] READ_PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", PATTERN_DATE_TIME, "yyyy-MM-dd HH:mm",
            PATTERN_DATE, "yyyyMMddHHmmss", "yyyyMMdd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    private DateUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(GMT8);
        f.setLenient(false);
        return f;
    }

    /** Reads text in the first of READ_PATTERNS that takes all of it; null when none does. */
    private static Date read(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        for (String pattern : READ_PATTERNS) {
            if (pattern.replace("'", "").length() != t.length()) {
                continue;
            }
            try {
                return format(pattern).parse(t);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Now, in Beijing time. */
    public static Calendar getGMT8Calendar() {
        return Calendar.getInstance(GMT8, Locale.US);
    }

    private static Calendar calendarOf(long millis) {
        Calendar c = getGMT8Calendar();
        c.setTimeInMillis(millis);
        return c;
    }

    public static String parseCalendarToString(Calendar calendar) {
        return parseCalendarToString(calendar, PATTERN_DATE_TIME);
    }

    public static String parseCalendarToString(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        return format(pattern).format(calendar.getTime());
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
    public static String parseLongToDate(long millis) {
        return format(PATTERN_DATE_TIME).format(new Date(millis));
    }

    /** The time in the given pattern, e.g. "yyyyMMdd HH:mm". */
    public static String parseLongToDate(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    public static Calendar parseLongToCalendar(long millis) {
        return calendarOf(millis);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm", "yyyy-MM-dd", ...). Text that is no time
     * gives the current time, so that callers comparing times never meet null.
     */
    public static Calendar parseStringToCalendar(String text) {
        Date d = read(text);
        return d == null ? getGMT8Calendar() : calendarOf(d.getTime());
    }

    /** The chart feeds' times ("yyyy-MM-dd HH:mm", with or without seconds); same rules as parseStringToCalendar. */
    public static Calendar parseStringToCalendarForChart(String text) {
        return parseStringToCalendar(text);
    }

    /** Milliseconds of a time text; 0 when it is no time. */
    public static long parseStringToLong(String text) {
        Date d = read(text);
        return d == null ? 0 : d.getTime();
    }

    /** Milliseconds of a text in pattern; 0 when it does not match. */
    public static long parseStringToLong(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            return format(pattern).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Milliseconds of a server time: either the number of milliseconds itself or a time text
     * (with or without milliseconds). 0 when empty or unreadable.
     */
    public static long parseMsecStringToLong(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String t = text.trim();
        if (t.matches("\\d{9,}") && read(t) == null) {
            return Long.parseLong(t);
        }
        return parseStringToLong(t);
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return parseLongToDate(System.currentTimeMillis());
    }

    /** Today, "yyyyMMdd". */
    public static String getCurrentDate1() {
        return format("yyyyMMdd").format(new Date());
    }

    /** Today, "yyyy-MM-dd". */
    public static String getCurrentDate2() {
        return format(PATTERN_DATE).format(new Date());
    }

    /** Today plus days (may be negative), in pattern. */
    public static String getCurrentDateAddDays(String pattern, int days) {
        Calendar c = getGMT8Calendar();
        c.add(Calendar.DATE, days);
        return format(pattern).format(c.getTime());
    }

    /** Today plus months, "yyyy-MM-dd" (Jan 31 plus one month is the last day of February). */
    public static String getFutureDate(int months) {
        Calendar c = getGMT8Calendar();
        c.add(Calendar.MONTH, months);
        return format(PATTERN_DATE).format(c.getTime());
    }

    /** Date of an order placed now, "yyyy-MM-dd". */
    public static String getOrderDate() {
        return getCurrentDate2();
    }

    /** Time of an order placed now, "HH:mm:ss". */
    public static String getOrderTime() {
        return format("HH:mm:ss").format(new Date());
    }

    /** Today's Calendar.DAY_OF_WEEK (Calendar.SUNDAY = 1 ... Calendar.SATURDAY = 7) in Beijing. */
    public static int getWeekDay() {
        return getGMT8Calendar().get(Calendar.DAY_OF_WEEK);
    }

    /** Whole minutes from start to end (negative when end is before start). */
    public static int getBetweenMinutes(Calendar start, Calendar end) {
        return (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / 60000L);
    }

    /** "HH:mm" of a time text ("yyyy-MM-dd HH:mm:ss" or "HH:mm:ss"); the text itself if neither. */
    public static String getHm(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        int space = t.lastIndexOf(' ');
        String clock = space >= 0 ? t.substring(space + 1) : t;
        if (clock.matches("\\d{1,2}:\\d{2}(:\\d{2})?(\\.\\d+)?")) {
            return clock.substring(0, clock.indexOf(':') + 3);
        }
        return t;
    }

    /** "MM-dd" of a day ("yyyy-MM-dd", "yyyyMMdd" or a full time); the text itself if unreadable. */
    public static String getMD(String day) {
        Date d = read(day);
        return d == null ? (day == null ? "" : day) : format("MM-dd").format(d);
    }

    /**
     * How a message time is shown: "HH:mm" for today, "MM-dd HH:mm" for this year, else
     * "yyyy-MM-dd". The text itself when it is no time.
     */
    public static String getTimeRange(Context context, String time) {
        Date d = read(time);
        if (d == null) {
            return time == null ? "" : time;
        }
        Calendar then = calendarOf(d.getTime());
        Calendar now = getGMT8Calendar();
        if (sameDay(then, now)) {
            return format("HH:mm").format(d);
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm").format(d);
        }
        return format(PATTERN_DATE).format(d);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** True when the day of the text (any readable form) is today. */
    public static boolean isEqualDate(String date) {
        Date d = read(date);
        return d != null && sameDay(calendarOf(d.getTime()), getGMT8Calendar());
    }

    /** True when the "yyyy-MM-dd" text is today. */
    public static boolean isDateEqualToday(String date) {
        return isEqualDate(date);
    }

    /**
     * True when both dates fall on the same day. The Date helpers below work in the device's zone,
     * as CalendarUtils makes its dates there.
     */
    public static boolean isDateEqual(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        return sameDay(localCalendar(a), localCalendar(b));
    }

    private static Calendar localCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static boolean isTodayDate(Date date) {
        return isDateEqual(date, new Date());
    }

    /** True when the date falls in the current month. */
    public static boolean isTodayMonth(Date date) {
        if (date == null) {
            return false;
        }
        Calendar c = localCalendar(date);
        Calendar now = Calendar.getInstance();
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }

    /** "yyyy-MM-dd" of a date. */
    public static String getStringDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(PATTERN_DATE, Locale.US).format(date);
    }

    /** A day in any readable form as "yyyyMMdd" (the form the servers take); the text itself if unreadable. */
    public static String changeStringPattern(String date) {
        Date d = read(date);
        return d == null ? date : format("yyyyMMdd").format(d);
    }
}
