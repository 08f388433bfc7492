/*
 * Parses ';'-separated record strings into DstInfo and CommodityTradeTimeInfo lists and swaps them
 * into the shared tables on Global: futures DST and sessions, stock DST and sessions, and stock
 * dark-pool sessions. Each create method parses the whole string first. replace then clears and
 * refills the target while holding a lock on that list, so readers that lock the same list never
 * see a half-filled table. A null or empty detail parses to an empty list, which replace ignores,
 * so the previous table stays.
 */
package com.dalverix.android.common.socketserver.chart;

import com.dalverix.android.common.base.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the daylight-saving and trading-hours tables the charts use from the chart server's
 * replies (or the copies saved from them). Records are split by ';', fields by ','; see DstInfo
 * and CommodityTradeTimeInfo for the fields. A malformed record is skipped.
 */
public final class GlobalPicFunction {
    private GlobalPicFunction() {
    }

    public static void createAllDstInfo(String detail) {
        replace(Global.lstDstInfo, parseDstInfo(detail));
    }

    public static void createAllTradeTimeInfo(String detail) {
        replace(Global.lstTradeTimeInfo, parseTradeTimeInfo(detail));
    }

    public static void createStockAllDstInfo(String detail) {
        replace(Global.stockLstDstInfo, parseDstInfo(detail));
    }

    public static void createStockAllTradeTimeInfo(String detail) {
        replace(Global.stockLstTradeTimeInfo, parseTradeTimeInfo(detail));
    }

    /** Dark-pool (grey market) sessions of stocks. */
    public static void createStockDarkMarketTradeTimeInfo(String detail) {
        replace(Global.stockDarkMarketTradeTimeInfo, parseTradeTimeInfo(detail));
    }

    /** An empty parse leaves the table as it was. */
    private static <T> void replace(List<T> target, List<T> parsed) {
        // A null Global list stays null and nothing is stored.
        if (target == null || parsed.isEmpty()) {
            return;
        }
        // The lock object is the list itself, so readers must synchronize on that same list to
        // avoid seeing it between clear and addAll.
        synchronized (target) {
            target.clear();
            target.addAll(parsed);
        }
    }

    public static List<DstInfo> parseDstInfo(String detail) {
        List<DstInfo> list = new ArrayList<>();
        if (detail == null) {
            return list;
        }
        for (String rec : detail.split(";")) {
            // Limit -1 keeps trailing empty fields, so "X,Y,," still yields four fields and is
            // kept, with empty switch dates. A blank exchange code drops the record.
            String[] f = rec.trim().split(",", -1);
            if (f.length < 4 || f[0].trim().isEmpty()) {
                continue;
            }
            DstInfo info = new DstInfo();
            info.exchangeCode = f[0].trim();
            info.year = f[1].trim();
            info.summerFrom = f[2].trim();
            info.winterFrom = f[3].trim();
            list.add(info);
        }
        return list;
    }

    public static List<CommodityTradeTimeInfo> parseTradeTimeInfo(String detail) {
        List<CommodityTradeTimeInfo> list = new ArrayList<>();
        if (detail == null) {
            return list;
        }
        for (String rec : detail.split(";")) {
            String[] f = rec.trim().split(",", -1);
            // A record needs nine fields, and open and close need at least four characters
            // ("HHmm"). Shorter records are skipped before any parsing.
            if (f.length < 9 || f[4].trim().length() < 4 || f[5].trim().length() < 4) {
                continue;
            }
            try {
                CommodityTradeTimeInfo info = new CommodityTradeTimeInfo();
                info.exchangeCode = f[0].trim();
                info.commodityNo = f[1].trim();
                // A bad day throws in parseDay, and a non-numeric crossday or summerType throws in
                // parseInt. The catch drops only that record.
                info.expireDate = parseDay(f[2].trim());
                // year is not a wire field; it comes from the expire date.
                info.year = String.valueOf(info.expireDate.get(Calendar.YEAR));
                info.stage = f[3].trim();
                info.open = f[4].trim();
                info.close = f[5].trim();
                // closeUncalc keeps the close as received, so a later cross-day change to close
                // leaves the sent value available.
                info.closeUncalc = info.close;
                info.crossday = Integer.parseInt(f[6].trim());
                info.summerType = Integer.parseInt(f[7].trim());
                info.timeType = f[8].trim();
                // The tenth field is optional. A missing field or any value other than "1" gives
                // "0".
                info.isNextDay = f.length > 9 && "1".equals(f[9].trim()) ? "1" : "0";
                list.add(info);
            } catch (RuntimeException ignored) {
                // skip the record
            }
        }
        return list;
    }

    /** "yyyy-MM-dd" as the last millisecond of that day, so the whole day counts as valid. */
    private static Calendar parseDay(String day) {
        String[] d = day.split("-");
        Calendar c = Calendar.getInstance();
        // clear removes the current time and date fields, so only the values set below remain.
        c.clear();
        // Month text is one-based and Calendar months are zero-based, so "03" becomes index 2. The
        // default lenient Calendar rolls an out-of-range day into the next month instead of
        // throwing.
        c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), 23, 59, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c;
    }
}
