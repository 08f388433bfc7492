package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for: the exchanges' price source behind the quote, chart and trade servers. Contracts
 * come from data/contracts.csv, and the options the reference data lists (http_reference.json's
 * "options" on futures, kind FO, and "stockOptions", kind SO) from their underlying: base = intrinsic
 * value + 3% of the underlying's base. Prices move by one rule, so every server tells the same story:
 * the trend drifts over weeks and years, so days differ and no day's close comes back within the lists' periods (250
 * days and the year so far), the day's path swings slowly (over hours), the ticks wiggle by one tick within seconds:
 * <pre>
 *   step(t)  = t / stepMillis
 *   price(t) = base + tick * round(15 * (sin(2 pi (t / 17 d + i / 7)) + sin(2 pi (t / 1000 d + i / 7)))
 *                                  + 20 * sin(2 pi (t / 6 h + 17 i / 120)) + sin(2 pi step(t) / 12))   (i = contract's row)
 * </pre>
 * It stays within base &plusmn; 51 ticks, above 0 for every contract (the smallest, warrant 12345, is 60 ticks).
 * bid = price - tick, ask = price + tick, their sizes 10 + i and 12 + i lots; the day's volume counts the rule's lots
 * of every step since midnight. A price can be pinned ({@link #pin}) to drive fills.
 * Every step the listeners (the trade engine) hear each contract's price.
 */
final class QuoteBook {
    static final long DEFAULT_STEP_MILLIS = 1000;
    static final int AMPLITUDE_TICKS = 20;
    static final long PATH_MILLIS = 6 * 3600 * 1000L;
    static final int TREND_TICKS = 30;
    static final long TREND_MILLIS = 17 * 24 * 3600 * 1000L;
    static final long LONG_TREND_MILLIS = 1000 * 24 * 3600 * 1000L;
    static final int PERIOD_STEPS = 12;
    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    /** How far the delayed quote servers lag. */
    static final long DELAY_MILLIS = 15 * 60 * 1000L;

    interface Listener {
        void onPrice(Contract c, double price);
    }

    static final class Contract {
        final String kind;      // F futures, S stock, W warrant or DLC, C China futures, FO / SO option on a future / stock
        final String exchange;
        final String commodity;
        final String code;
        final String name;
        final double base;
        final double tick;
        final double multiplier;
        final String currency;
        /** Shares outstanding of a stock (kind S), 0 for the others. */
        final long shares;
        final int index;

        Contract(String[] f, int index) {
            kind = f[0].trim();
            exchange = f[1].trim();
            commodity = f[2].trim();
            code = f[3].trim();
            name = f[4].trim();
            base = Double.parseDouble(f[5].trim());
            tick = Double.parseDouble(f[6].trim());
            multiplier = Double.parseDouble(f[7].trim());
            currency = f[8].trim();
            shares = f.length > 9 && !f[9].trim().isEmpty() ? Long.parseLong(f[9].trim()) : 0;
            this.index = index;
        }

        String key() {
            return exchange + "," + code;
        }

        /** The kind of account that trades it: a stock account trades warrants and DLCs, paid in cash as stocks are. */
        String tradedAs() {
            return "W".equals(kind) ? "S" : kind;
        }
    }

    private final Map<String, Contract> contracts = new LinkedHashMap<>();
    private final Map<String, Double> pinned = new ConcurrentHashMap<>();
    private final Map<String, Long> volume = new ConcurrentHashMap<>();
    private final Map<String, Long> opening = new ConcurrentHashMap<>();
    private final Map<String, long[]> pathMinutes = new ConcurrentHashMap<>();
    private final long started = System.currentTimeMillis();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final long stepMillis;
    private ScheduledExecutorService timer;

    QuoteBook(long stepMillis) throws IOException {
        this.stepMillis = stepMillis;
        int i = 0;
        try (InputStream in = Data.open("contracts.csv");
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Contract c = new Contract(line.split(",", -1), i++);
                contracts.put(c.key(), c);
            }
        }
        com.google.gson.JsonObject ref = HttpStandIn.loadJson("http_reference.json").getAsJsonObject();
        for (com.google.gson.JsonElement e : HttpStandIn.array(ref.get("options"))) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            i = addOption("FO", o, HttpStandIn.str(o, "futuresCode"), o.get("strickPrice").getAsDouble(), optionCode(o), i);
        }
        for (com.google.gson.JsonElement e : HttpStandIn.array(ref.get("stockOptions"))) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            i = addOption("SO", o, HttpStandIn.str(o, "strikeCommodityNo"), o.get("strikePrice").getAsDouble(), stockOptionCode(o), i);
        }
    }

    /** An option's contract, priced from its underlying (futures options by its tick, stock options by 0.01). */
    private int addOption(String kind, com.google.gson.JsonObject o, String underlying, double strike, String code, int i) {
        Contract u = find(HttpStandIn.str(o, "exchangeNo"), underlying);
        if (u == null) {
            return i;
        }
        double tick = "FO".equals(kind) ? u.tick : STOCK_OPTION_TICK;
        boolean call = "R".equals(HttpStandIn.str(o, "optionType"));
        double base = Num.toTick(Math.max(0, call ? u.base - strike : strike - u.base) + u.base * 0.03, tick);
        Contract c = new Contract(new String[]{kind, u.exchange, HttpStandIn.str(o, "commodityNo"), code, code,
                Num.fmt(base), Num.fmt(tick), Num.fmt(u.multiplier), u.currency}, i);
        contracts.put(c.key(), c);
        return i + 1;
    }

    static final double STOCK_OPTION_TICK = 0.01;

    /** An option on a future: commodity, month, C (call, "R") or P, strike: HSI2703C18000. */
    static String optionCode(com.google.gson.JsonObject o) {
        return HttpStandIn.str(o, "optionCommodityNo") + HttpStandIn.str(o, "month") + ("R".equals(HttpStandIn.str(o, "optionType")) ? "C" : "P")
                + new java.math.BigDecimal(o.get("strickPrice").getAsString()).stripTrailingZeros().toPlainString();
    }

    /** A stock option in the form MarketUtils reads as one ("_C" / "_P"): TCH2703_C380. */
    static String stockOptionCode(com.google.gson.JsonObject o) {
        return HttpStandIn.str(o, "commodityNo") + HttpStandIn.str(o, "month") + ("R".equals(HttpStandIn.str(o, "optionType")) ? "_C" : "_P")
                + HttpStandIn.str(o, "strikePrice");
    }

    synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-quotebook");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::step, stepMillis, stepMillis, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    void addListener(Listener l) {
        listeners.add(l);
    }

    long stepMillis() {
        return stepMillis;
    }

    private void step() {
        for (Contract c : contracts.values()) {
            volume.merge(c.key(), lotsAt(c, System.currentTimeMillis()), Long::sum);
            double p = price(c);
            for (Listener l : listeners) {
                try {
                    l.onPrice(c, p);
                } catch (RuntimeException e) {
                    System.err.println("standin quotebook: " + e);
                }
            }
        }
    }

    Collection<Contract> all() {
        return contracts.values();
    }

    /** Finds "EXCHANGE,CODE"; the app's aliases NY-xxx (INE) are accepted as they come. */
    Contract find(String exchangeCommaCode) {
        if (exchangeCommaCode == null) {
            return null;
        }
        return contracts.get(exchangeCommaCode.trim());
    }

    Contract find(String exchange, String code) {
        return find(exchange + "," + code);
    }

    /** Fixes the live price of a contract (null: back to the rule) and tells the listeners. */
    void pin(String exchange, String code, Double price) {
        Contract c = find(exchange, code);
        if (c == null) {
            throw new IllegalArgumentException("no contract " + exchange + "," + code);
        }
        if (price == null) {
            pinned.remove(c.key());
        } else {
            pinned.put(c.key(), price);
        }
        double p = price(c);
        for (Listener l : listeners) {
            l.onPrice(c, p);
        }
    }

    double price(Contract c) {
        Double p = pinned.get(c.key());
        return p != null ? p : priceAt(c, System.currentTimeMillis());
    }

    /** The rule's price at a time (pins do not apply to the past). */
    double priceAt(Contract c, long time) {
        long step = time / stepMillis;
        double path = Math.sin(2 * Math.PI * ((double) time / PATH_MILLIS + 17.0 * c.index / 120));
        double wiggle = Math.sin(2 * Math.PI * step / PERIOD_STEPS);
        double trend = (Math.sin(2 * Math.PI * ((double) time / TREND_MILLIS + c.index / 7.0))
                + Math.sin(2 * Math.PI * ((double) time / LONG_TREND_MILLIS + c.index / 7.0))) / 2;
        return Num.toTick(c.base + c.tick * Math.round(TREND_TICKS * trend + AMPLITUDE_TICKS * path + wiggle), c.tick);
    }

    /**
     * The close of the daily bar n days before the day of a time (1: the previous close; every day trades), as the
     * chart's daily bars close: the last of a day's 60 samples, a sixtieth of a day before the next day starts.
     */
    double dailyClose(Contract c, long time, int n) {
        return priceAt(c, startOfDay(time) - (n - 1) * DAY - DAY / 60);
    }

    /** Lots traded in the step at a time: 1 to 5 by turns, and up to 8 more while the day's path moves fast. */
    long lotsAt(Contract c, long time) {
        double speed = Math.cos(2 * Math.PI * ((double) time / PATH_MILLIS + 17.0 * c.index / 120));
        return 1 + (time / stepMillis + c.index) % 5 + Math.round(8 * Math.abs(speed));
    }

    /** The day's volume: the lots of the rule's steps from midnight to the book's start (summed once), then its ticks. */
    long volume(Contract c) {
        long before = opening.computeIfAbsent(c.key(), k -> lotsBetween(c, startOfDay(started), started));
        return before + volume.getOrDefault(c.key(), 0L);
    }

    /**
     * The rule's lots of every step from one time (inclusive) to another, as the day's volume counts them (chart bars
     * count theirs so). With 5 steps to a minute or a multiple, the lots repeat with the 6-hour path: each minute of it
     * is summed once, and whole minutes and paths count from those sums.
     */
    long lotsBetween(Contract c, long from, long to) {
        long t = Math.floorDiv(from + stepMillis - 1, stepMillis) * stepMillis;
        if (MINUTE % (5 * stepMillis) != 0 || to - t < MINUTE) {
            return stepLots(c, t, to);
        }
        long minute = Math.floorDiv(t + MINUTE - 1, MINUTE) * MINUTE;
        long lots = stepLots(c, t, minute);
        long[] minutes = pathMinutes.computeIfAbsent(c.key(), k -> {
            long[] m = new long[(int) (PATH_MILLIS / MINUTE)];
            for (int i = 0; i < m.length; i++) {
                m[i] = stepLots(c, i * MINUTE, (i + 1) * MINUTE);
            }
            return m;
        });
        long paths = (to - minute) / PATH_MILLIS;
        lots += paths * java.util.Arrays.stream(minutes).sum();
        for (t = minute + paths * PATH_MILLIS; t + MINUTE <= to; t += MINUTE) {
            lots += minutes[(int) (t / MINUTE % minutes.length)];
        }
        return lots + stepLots(c, t, to);
    }

    /** The lots of the rule's steps from t (a step's time) to another time, one by one. */
    private long stepLots(Contract c, long t, long to) {
        long lots = 0;
        for (; t < to; t += stepMillis) {
            lots += lotsAt(c, t);
        }
        return lots;
    }

    /** Snapshot at a time (delayed feeds ask for an earlier time). */
    Snapshot snapshot(Contract c, long time, boolean live) {
        Snapshot s = new Snapshot();
        s.contract = c;
        s.last = live ? price(c) : priceAt(c, time);
        s.bid = Num.toTick(s.last - c.tick, c.tick);
        s.ask = Num.toTick(s.last + c.tick, c.tick);
        s.bidVolume = 10 + c.index;
        s.askVolume = 12 + c.index;
        long dayStart = startOfDay(time);
        s.open = priceAt(c, dayStart);
        s.high = Math.max(s.open, s.last);
        s.low = Math.min(s.open, s.last);
        for (long t = dayStart; t < time; t += 15 * 60 * 1000L) {
            double p = priceAt(c, t);
            s.high = Math.max(s.high, p);
            s.low = Math.min(s.low, p);
        }
        s.prevClose = dailyClose(c, time, 1);
        s.volume = volume(c);
        s.lastVolume = lotsAt(c, time);
        s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        return s;
    }

    static long startOfDay(long time) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    List<String> exchanges() {
        List<String> l = new ArrayList<>();
        for (Contract c : contracts.values()) {
            if (!l.contains(c.exchange)) {
                l.add(c.exchange);
            }
        }
        return l;
    }

    static final class Snapshot {
        Contract contract;
        double last, bid, ask, open, high, low, prevClose;
        long volume, lastVolume, bidVolume, askVolume;
        String time;
    }

    /**
     * Stand-in helper: opens a data file shipped in stubs/standin/server/data, with each contract month
     * written {M+n} (yyMM), {YM+n} (yyyyMM) or {Y-M+n} (yyyy-MM) turned into the month n months after
     * the run date.
     */
    static final class Data {
        private static final java.util.regex.Pattern MONTH = java.util.regex.Pattern.compile("\\{(Y?)(-?)M\\+(\\d+)\\}");

        private Data() {
        }

        static InputStream open(String file) throws IOException {
            try (InputStream in = find(file)) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = MONTH.matcher(text);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    java.time.YearMonth month = java.time.YearMonth.now().plusMonths(Integer.parseInt(m.group(3)));
                    String yyyyMM = String.format("%04d%s%02d", month.getYear(), m.group(2), month.getMonthValue());
                    m.appendReplacement(sb, m.group(1).isEmpty() ? yyyyMM.substring(2) : yyyyMM);
                }
                m.appendTail(sb);
                return new java.io.ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
            }
        }

        private static InputStream find(String file) throws IOException {
            String dir = System.getProperty("standin.data", "");
            for (String base : new String[]{dir, "stubs/standin/server/data", "../stubs/standin/server/data"}) {
                if (base == null || base.isEmpty()) {
                    continue;
                }
                File f = new File(base, file);
                if (f.isFile()) {
                    return new FileInputStream(f);
                }
            }
            InputStream in = QuoteBook.class.getResourceAsStream("/standin/server/data/" + file);
            if (in == null) {
                throw new IOException("stand-in data file not found: " + file);
            }
            return in;
        }
    }
}
