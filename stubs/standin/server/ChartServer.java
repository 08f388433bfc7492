package standin.server;

import com.drateren.beans.CommandCode;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Stand-in for: a chart (history) server, futures or stocks. Answers the chart feeds' NetInfo
 * requests (SNDMSG01 with a MessageInfo) from the same price rule the quote servers use:
 * <ul>
 * <li>DST table (msgID DSTINFO): {@code EX,year,03-10,11-03} per exchange and year;</li>
 * <li>trading hours (TRADETIME / TRADETIMENEW): one all-day session per futures commodity, and
 * per exchange for stocks, {@code EX,COMMODITY,expire,a,0000,2359,0,0,2,0} (the exchange standing
 * as a stock's commodity); dark-pool hours (DARKTIME) for HKEX stocks;</li>
 * <li>trade day (TRADEDAY): today;</li>
 * <li>bars: msgDetail "EX,CODE,TYPE[,count[,session]]" with TYPE X5 (today's minute bars) or M1..M240,
 * H1, D1, D-WEEK, D-MONTH, D-YEAR, Mn, Dn; the answer keeps the request's msgID (msgLength: the
 * stock session asked for, X5 the intraday one) and holds
 * "time,open,close,high,low,volume" records split by ';' (minute chart: one packet);</li>
 * <li>ticks (msgID T): the last deals "time,price,volume" split by ';';</li>
 * <li>F10 (stock): "EX,CODE,fiveAverageDealPerMinutes,weekHigh,weekLow,yesterdayFilled".</li>
 * </ul>
 */
final class ChartServer extends FrameServer {
    private final QuoteBook book;
    private final Set<String> kinds;

    ChartServer(String name, int port, QuoteBook book, Set<String> kinds) {
        super(name, port);
        this.book = book;
        this.kinds = kinds;
    }

    @Override
    protected void onMessage(Conn c, String text) {
        NetInfo req = new NetInfo();
        req.MyReadString(text);
        if ("LOGIN001".equals(req.code)) {
            c.attrs.put("account", req.accountNo);
            return;
        }
        MessageInfo msg = new MessageInfo();
        msg.MyReadString(req.infoT);
        if (CommandCode.F10_HISTORY_MARKET_QUOTATION.equals(req.code)) {
            reply(c, req.code, msg, f10(msg.msgDetail));
            return;
        }
        if (!"SNDMSG01".equals(req.code)) {
            return;
        }
        String id = msg.msgID;
        if (MarketConst.DST_INFO.equals(id)) {
            reply(c, req.code, msg, dst());
        } else if (MarketConst.TRADE_TIME_INFO.equals(id) || MarketConst.TRADE_TIME_INFO_NEW.equals(id)) {
            reply(c, req.code, msg, tradeTimes(false));
        } else if (MarketConst.STOCK_DARK_MARKET_TIME.equals(id)) {
            reply(c, req.code, msg, tradeTimes(true));
        } else if (MarketConst.TRADE_DAY.equals(id)) {
            reply(c, req.code, msg, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        } else if (MarketConst.TRANSACTION_DETAIL.equals(id)) {
            reply(c, req.code, msg, ticks(msg.msgDetail));
        } else {
            String bars = bars(msg.msgDetail);
            // A history answer takes the server a moment (the chart models record the request
            // just after sending it, as against a distant server).
            pause(REPLY_DELAY_MS);
            reply(c, req.code, msg, bars);
        }
    }

    static final long REPLY_DELAY_MS = 100;

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void reply(Conn c, String code, MessageInfo req, String detail) {
        MessageInfo m = new MessageInfo();
        m.insertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        m.msgTitle = req.msgTitle;
        m.msgID = req.msgID;
        m.msgType = req.msgType;
        m.msgDetail = detail;
        // minute bars come back under their stock session, as StockMarketMinute files them: the one
        // asked for ("EX,CODE,K,,session"), today's (X5) the intraday one
        String[] asked = req.msgDetail == null ? new String[0] : req.msgDetail.split(",", -1);
        m.msgLength = asked.length > 4 && !asked[4].isEmpty() ? asked[4]
                : asked.length > 2 && "X5".equals(asked[2]) ? MarketConst.DISC_IN_2 : String.valueOf(detail.length());
        NetInfo n = new NetInfo();
        n.code = code;
        n.errorCode = "00000";
        n.infoT = m.MyToString();
        c.send(n.MyToString());
    }

    private String dst() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        StringBuilder sb = new StringBuilder();
        for (String ex : book.exchanges()) {
            for (int y = year - 1; y <= year + 1; y++) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(ex).append(',').append(y).append(",03-10,11-03");
            }
        }
        return sb.toString();
    }

    private String tradeTimes(boolean dark) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        StringBuilder sb = new StringBuilder();
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (QuoteBook.Contract k : book.all()) {
            // stocks and warrants keep one session per exchange: the app looks it up under the exchange
            String commodity = "F".equals(k.kind) || "C".equals(k.kind) ? k.commodity : k.exchange;
            if (!kinds.contains(k.kind) || (dark && !"HKEX".equals(k.exchange)) || !listed.add(k.exchange + "," + commodity)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(k.exchange).append(',').append(commodity).append(',').append(year + 1).append("-12-31,a,")
                    .append(dark ? "1615,1830" : "0000,2359").append(",0,").append(MarketConst.DST_NONE).append(',')
                    .append(MarketConst.DISC_IN).append(",0");
        }
        return sb.toString();
    }

    private QuoteBook.Contract contract(String detail) {
        String[] f = detail == null ? new String[0] : detail.split(",", -1);
        return f.length < 2 ? null : book.find(f[0], f[1]);
    }

    private String f10(String detail) {
        QuoteBook.Contract k = contract(detail);
        if (k == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        double hi = Double.NEGATIVE_INFINITY;
        double lo = Double.POSITIVE_INFINITY;
        for (long t = now - 7L * 86400000L; t <= now; t += 3600000L) {
            double p = book.priceAt(k, t);
            hi = Math.max(hi, p);
            lo = Math.min(lo, p);
        }
        return k.exchange + "," + k.code + ",3," + Num.fmt(hi) + "," + Num.fmt(lo) + ",86400";
    }

    private String ticks(String detail) {
        QuoteBook.Contract k = contract(detail);
        if (k == null) {
            return "";
        }
        String[] f = detail.split(",", -1);
        int n = f.length > 3 ? (int) Math.max(1, Math.min(200, Num.parse(f[3]))) : 20;
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
        long step = book.stepMillis();
        long now = System.currentTimeMillis() / step * step;
        StringBuilder sb = new StringBuilder();
        for (int i = n - 1; i >= 0; i--) {
            long t = now - i * step;
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(fmt.format(new Date(t))).append(',').append(Num.fmt(book.priceAt(k, t))).append(',')
                    .append(book.lotsAt(k, t));
        }
        return sb.toString();
    }

    /**
     * Bars of the rule: prices sampled every step inside it (at most 60 samples a bar), volume the lots of all its steps;
     * a past day's last sample is QuoteBook.dailyClose, the quotes' previous close and the lists' period changes.
     */
    private String bars(String detail) {
        QuoteBook.Contract k = contract(detail);
        if (k == null) {
            return "";
        }
        return bars(book, k, detail, System.currentTimeMillis());
    }

    /** The bars of a contract up to a time (the screener's stand-in, HttpMarket, reads its daily bars here). */
    static String bars(QuoteBook book, QuoteBook.Contract k, String detail, long now) {
        String[] f = detail.split(",", -1);
        String type = f.length > 2 ? f[2] : "M1";
        int count = f.length > 3 && Num.parse(f[3]) > 0 ? (int) Num.parse(f[3]) : 120;
        count = Math.min(count, 500);
        long minute = 60000L;
        long len;
        long end;
        long start;
        boolean daily = false;
        if ("X5".equals(type)) {
            len = minute;
            start = QuoteBook.startOfDay(now);
            end = now;
            // on a weekend the minutes are Friday's, the last session's, as the app asks for them
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTimeInMillis(start);
            while (day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
                    || day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
                day.add(java.util.Calendar.DATE, -1);
                start = day.getTimeInMillis();
                end = start + 1440 * minute - 1;
            }
        } else {
            if (type.startsWith("H")) {
                len = 60 * minute * Math.max(1, (long) Num.parse(type.substring(1)));
            } else if (type.equals("D-WEEK")) {
                len = 7 * 1440 * minute;
                daily = true;
            } else if (type.equals("D-MONTH")) {
                len = 30 * 1440 * minute;
                daily = true;
            } else if (type.equals("D-YEAR")) {
                len = 365 * 1440 * minute;
                daily = true;
            } else if (type.startsWith("D")) {
                len = 1440 * minute * Math.max(1, (long) Num.parse(type.substring(1)));
                daily = true;
            } else if (type.startsWith("M")) {
                len = minute * Math.max(1, (long) Num.parse(type.substring(1)));
            } else {
                len = minute;
            }
            end = now;
            start = (daily ? QuoteBook.startOfDay(now) : now / len * len) - (count - 1) * len;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder sb = new StringBuilder();
        for (long t = start; t <= end; t += len) {
            long barEnd = Math.min(t + len, end + 1);
            double open = book.priceAt(k, t);
            double high = open;
            double low = open;
            double close = open;
            long samples = Math.max(1, Math.min(60, (barEnd - t) / book.stepMillis()));
            long dt = Math.max(1, (barEnd - t) / samples);
            for (long s = t; s < barEnd; s += dt) {
                double p = book.priceAt(k, s);
                high = Math.max(high, p);
                low = Math.min(low, p);
                close = p;
            }
            long vol = book.lotsBetween(k, t, barEnd);
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(fmt.format(new Date(t))).append(',').append(Num.fmt(open)).append(',').append(Num.fmt(close))
                    .append(',').append(Num.fmt(high)).append(',').append(Num.fmt(low)).append(',').append(vol);
        }
        return sb.toString();
    }
}
