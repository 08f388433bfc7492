package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.HttpStandIn.Reply;
import standin.server.HttpStandIn.Req;

/**
 * Stand-in for: the stock-pick server (market outline, plates, rankings, new stocks, can-sell
 * ranking, the screener), the trade calendar and the new-stock (IPO) server. Stock figures are
 * worked out from the same price rule the quote stand-ins serve (QuoteBook over contracts.csv):
 * change against the previous close, change over a period against the daily close that many days back (the
 * year to date: the previous year's last close), as the chart's daily bars close,
 * volume and turnover of the day; market value the price times the stock's shares outstanding (contracts.csv),
 * turnover rate (turnoverPercent) the day's volume over them, in percent. These servers answer code 200 on success.
 *
 * <p>Rankings take orderBy (1 price, 2 change rate, 3 change, 4 volume, 5 turnover value, 6 turnover
 * rate, 7 amplitude, 8 market value, 9 量比, 10 委比, as the rank lists' columns send them, and the
 * marginable stocks 11 可融券; the range list 5..12 its 5-minute, 5-, 10-, 20-, 60-, 120-, 250-day and
 * year-to-date changes; other values rank by change rate), seq (1 ascending, 2 descending) and num.
 */
final class HttpMarket {

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final HttpStandIn http;
    private final QuoteBook quotes;
    private final JsonObject ref;
    private final JsonObject content;
    private final long started = System.currentTimeMillis();

    HttpMarket(HttpStandIn http, QuoteBook quotes) {
        this.http = http;
        this.quotes = quotes;
        ref = HttpStandIn.loadJson("http_reference.json").getAsJsonObject();
        content = HttpStandIn.loadJson("http_content.json").getAsJsonObject();
    }

    // ------------------------------------------------------------------ stock-pick server

    Reply handleStockPick(Req req, String path) {
        String ex = req.param("exchangeNo");
        switch (path) {
            case "stockmarket/getPlate": {
                List<JsonObject> plates = plates(ex);
                sort(plates, "upDownRate", req.intParam("seq", 2));
                return ok(toArray(plates));
            }
            case "stockmarket/getOutline":
                return ok(outline(ex));
            case "stockmarket/getZhangfuList":
            case "stockmarket/canSellRank":
                return ok(rank(stocks(ex, null), req));
            case "stockmarket/getPlateStockList": {
                // the rank list asks for its hot list as plate -1 and the US China-concept list as
                // plate -2: the outline's lists "6" (all stocks) and "7" (all US stocks)
                String plate = req.param("plateId");
                if ("-2".equals(plate) && !"NASD".equals(ex)) return ok(new JsonArray());
                return ok(rank(stocks(ex, plate != null && plate.startsWith("-") ? null : plate), req));
            }
            case "stockmarket/getZhangfuScopeList":
                return ok(rank(stocks(ex, null), req, SCOPE_COLUMNS));
            case "stockmarket/getNewStockList":
                return ok(rank(newStocks(ex), req));
            case "stockpick/pick":
                return ok(pick(req));
            default:
                return null;
        }
    }

    private static Reply ok(JsonElement data) {
        return Reply.envelope(200, "success", data);
    }

    /** Figures of the stocks of an exchange (all exchanges when null), of one plate when given. */
    private List<JsonObject> stocks(String exchangeNo, String plateId) {
        return stocks(exchangeNo, plateId, false);
    }

    /** The same, delayed: the figures of the delayed quote servers' time (QuoteBook.DELAY_MILLIS ago). */
    private List<JsonObject> stocks(String exchangeNo, String plateId, boolean delayed) {
        List<String> members = plateId == null ? null : plateMembers(plateId);
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis() - (delayed ? QuoteBook.DELAY_MILLIS : 0);
        for (QuoteBook.Contract c : quotes.all()) {
            if (!c.kind.equals("S")) continue;
            if (exchangeNo != null && !exchangeNo.isEmpty() && !exchangeNo.equals(c.exchange)) continue;
            if (members != null && !members.contains(c.exchange + "," + c.code)) continue;
            out.add(figures(c, now, !delayed));
        }
        return out;
    }

    private JsonObject figures(QuoteBook.Contract c, long now, boolean live) {
        QuoteBook.Snapshot s = quotes.snapshot(c, now, live);
        double prev = s.prevClose;
        JsonObject o = new JsonObject();
        o.addProperty("exchangeNo", c.exchange);
        o.addProperty("commodityNo", c.code);
        o.addProperty("commodityName", c.name);
        o.addProperty("currentPrice", s.last);
        o.addProperty("upDown", round(s.last - prev));
        o.addProperty("upDownRate", rate(s.last, prev));
        o.addProperty("filledNum", s.volume);
        o.addProperty("holdNum", Math.round(s.volume * s.last));
        o.addProperty("turnoverPercent", round((double) s.volume / c.shares * 100));
        o.addProperty("sharePercent", rate(s.high - s.low + prev, prev));
        o.addProperty("marketValue", s.last * c.shares);
        o.addProperty("volumeRate", volumeRate(c, s.volume, now));
        o.addProperty("pendingPercent", round((double) (s.bidVolume - s.askVolume) / (s.bidVolume + s.askVolume)));
        o.addProperty("price", prev);
        o.addProperty("totalUpDownRate", rate(s.last, prev));
        o.addProperty("upDownRateIn5M", rate(s.last, quotes.priceAt(c, now - 5 * MINUTE)));
        o.addProperty("upDownRateIn5D", rate(s.last, quotes.dailyClose(c, now, 5)));
        o.addProperty("upDownRateIn10D", rate(s.last, quotes.dailyClose(c, now, 10)));
        o.addProperty("upDownRateIn20D", rate(s.last, quotes.dailyClose(c, now, 20)));
        o.addProperty("upDownRateIn60D", rate(s.last, quotes.dailyClose(c, now, 60)));
        o.addProperty("upDownRateIn120D", rate(s.last, quotes.dailyClose(c, now, 120)));
        o.addProperty("upDownRateIn250D", rate(s.last, quotes.dailyClose(c, now, 250)));
        o.addProperty("annualUpDownRate", rate(s.last, quotes.dailyClose(c, now, dayOfYear(now))));
        o.addProperty("canFinanceNum", 0.0);
        o.addProperty("financeRate", 0.0);
        return o;
    }

    private static int dayOfYear(long time) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** 量比: today's lots per step so far over the past 5 days' (the rule's lots, sampled every minute and a step). */
    private double volumeRate(QuoteBook.Contract c, long volume, long now) {
        long day = QuoteBook.startOfDay(now);
        long lots = 0;
        long samples = 0;
        for (long t = day - 5 * DAY; t < day; t += MINUTE + quotes.stepMillis(), samples++) {
            lots += quotes.lotsAt(c, t);
        }
        return round((double) volume / Math.max(1, (now - day) / quotes.stepMillis()) * samples / lots);
    }

    private static double rate(double now, double before) {
        return before == 0 ? 0 : round((now - before) / before);
    }

    private static double round(double v) {
        return Math.round(v * 1_000_000d) / 1_000_000d;
    }

    /** The rank lists' titles 1..10; the marginable stocks add 11 可融券 (the lendable amount). */
    private static final String[] COLUMNS = {"currentPrice", "upDownRate", "upDown", "filledNum", "holdNum",
            "turnoverPercent", "sharePercent", "marketValue", "volumeRate", "pendingPercent", "canFinanceNum"};
    private static final String[] SCOPE_COLUMNS = {"currentPrice", "upDownRate", "upDown", "upDownRate", "upDownRateIn5M",
            "upDownRateIn5D", "upDownRateIn10D", "upDownRateIn20D", "upDownRateIn60D", "upDownRateIn120D", "upDownRateIn250D",
            "annualUpDownRate"};

    private JsonArray rank(List<JsonObject> rows, Req req) {
        return rank(rows, req, COLUMNS);
    }

    private JsonArray rank(List<JsonObject> rows, Req req, String[] columns) {
        int orderBy = req.intParam("orderBy", 2);
        String column = orderBy >= 1 && orderBy <= columns.length ? columns[orderBy - 1] : "upDownRate";
        sort(rows, column, req.intParam("seq", 2));
        int num = req.intParam("num", rows.size());
        return toArray(rows.subList(0, Math.max(0, Math.min(num, rows.size()))));
    }

    private static void sort(List<JsonObject> rows, String column, int seq) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> o.get(column).getAsDouble());
        rows.sort(seq == 1 ? c : c.reversed());
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    private List<String> plateMembers(String plateId) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : HttpStandIn.array(ref.get("plates"))) {
            JsonObject p = e.getAsJsonObject();
            if (!HttpStandIn.str(p, "plateId").equals(plateId)) continue;
            for (JsonElement m : HttpStandIn.array(p.get("members"))) {
                l.add(m.getAsJsonArray().get(0).getAsString() + "," + m.getAsJsonArray().get(1).getAsString());
            }
        }
        return l;
    }

    /** Stock plates of an exchange: mean change of their members and the member that moved most. */
    private List<JsonObject> plates(String exchangeNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : HttpStandIn.array(ref.get("plates"))) {
            JsonObject p = e.getAsJsonObject();
            List<JsonObject> members = stocks(exchangeNo, HttpStandIn.str(p, "plateId"));
            if (members.isEmpty()) continue;
            double sum = 0;
            JsonObject best = members.get(0);
            for (JsonObject m : members) {
                sum += m.get("upDownRate").getAsDouble();
                if (Math.abs(m.get("upDownRate").getAsDouble()) > Math.abs(best.get("upDownRate").getAsDouble())) best = m;
            }
            JsonObject o = new JsonObject();
            o.addProperty("plateId", HttpStandIn.str(p, "plateId"));
            o.addProperty("plateName", HttpStandIn.str(p, "plateName"));
            o.addProperty("upDownRate", round(sum / members.size()));
            JsonObject top = new JsonObject();
            top.addProperty("exchangeNo", HttpStandIn.str(best, "exchangeNo"));
            top.addProperty("commodityNo", HttpStandIn.str(best, "commodityNo"));
            top.addProperty("commodityName", HttpStandIn.str(best, "commodityName"));
            o.add("maxUpDownContract", top);
            o.addProperty("maxUpDownContractName", HttpStandIn.str(best, "commodityName"));
            o.addProperty("maxUpDownRate", best.get("upDownRate").getAsDouble());
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> newStocks(String exchangeNo) {
        Map<String, JsonObject> ipo = new LinkedHashMap<>();
        for (JsonElement e : HttpStandIn.array(ref.get("ipoListed"))) {
            JsonObject i = e.getAsJsonObject();
            ipo.put(HttpStandIn.str(i, "exchangeNo") + "," + HttpStandIn.str(i, "commodityNo"), i);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : stocks(exchangeNo, null)) {
            JsonObject i = ipo.get(HttpStandIn.str(s, "exchangeNo") + "," + HttpStandIn.str(s, "commodityNo"));
            if (i == null) continue;
            s.addProperty("price", i.get("priceMax").getAsDouble());
            s.addProperty("listDay", HttpStandIn.str(i, "endTime"));
            out.add(s);
        }
        return out;
    }

    /**
     * Keys "1".."7": new-stock counts, plates, gainers, amplitude, new stocks, active stocks, and
     * for the US market its China-concept list (all its stocks here); the other markets have none.
     */
    private JsonObject outline(String exchangeNo) {
        JsonObject d = new JsonObject();
        List<JsonObject> all = stocks(exchangeNo, null);
        List<JsonObject> listed = newStocks(exchangeNo);
        JsonObject counts = new JsonObject();
        counts.addProperty("alreadyListNum", listed.size());
        counts.addProperty("availableNum", 0);
        counts.addProperty("toBePublishNum", 0);
        d.add("1", counts);
        d.add("2", toArray(plates(exchangeNo)));
        List<JsonObject> byRate = new ArrayList<>(all);
        sort(byRate, "upDownRate", 2);
        d.add("3", toArray(byRate));
        List<JsonObject> byAmp = new ArrayList<>(all);
        sort(byAmp, "sharePercent", 2);
        d.add("4", toArray(byAmp));
        d.add("5", toArray(listed));
        List<JsonObject> byVol = new ArrayList<>(all);
        sort(byVol, "filledNum", 2);
        d.add("6", toArray(byVol));
        if ("NASD".equals(exchangeNo)) d.add("7", toArray(all));
        return d;
    }

    /**
     * The screener: stocks of the exchanges and plates asked for whose figures (delayed ones for delayFlag) lie within the
     * bounds and whose daily bars meet the technical conditions.
     */
    private JsonArray pick(Req req) {
        JsonObject b = req.body();
        List<String> exchanges = strings(b.get("exchangeNos"));
        List<String> plateIds = strings(b.get("plateIds"));
        List<JsonObject> rows = new ArrayList<>();
        boolean delayed = b.has("delayFlag") && b.get("delayFlag").getAsBoolean();
        long at = System.currentTimeMillis() - (delayed ? QuoteBook.DELAY_MILLIS : 0);
        for (JsonObject s : stocks(null, null, delayed)) {
            if (!exchanges.isEmpty() && !exchanges.contains(HttpStandIn.str(s, "exchangeNo"))) continue;
            if (!plateIds.isEmpty()) {
                boolean in = false;
                for (String p : plateIds) in |= plateMembers(p).contains(HttpStandIn.str(s, "exchangeNo") + "," + HttpStandIn.str(s, "commodityNo"));
                if (!in) continue;
            }
            JsonObject extras = ref.getAsJsonObject("stockExtras").getAsJsonObject(HttpStandIn.str(s, "exchangeNo"));
            double lot = extras != null && extras.has("lotSize") ? extras.get("lotSize").getAsDouble() : 1;
            if (!within(b, "StockPrice", s.get("currentPrice").getAsDouble())) continue;
            if (!within(b, "UpDownRate", s.get("upDownRate").getAsDouble())) continue;
            if (!within(b, "VolumeToday", s.get("filledNum").getAsDouble())) continue;
            if (!within(b, "SharePercent", s.get("sharePercent").getAsDouble())) continue;
            if (!within(b, "PendingPercent", s.get("pendingPercent").getAsDouble())) continue;
            if (!within(b, "PriceOfEachHand", s.get("currentPrice").getAsDouble() * lot)) continue;
            if (!technical(b, quotes.find(HttpStandIn.str(s, "exchangeNo"), HttpStandIn.str(s, "commodityNo")), at)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("exchangeNo", HttpStandIn.str(s, "exchangeNo"));
            o.addProperty("commodityNo", HttpStandIn.str(s, "commodityNo"));
            rows.add(o);
        }
        int size = 20;
        return HttpStandIn.page(rows, Math.max(1, b.has("pageNum") ? b.get("pageNum").getAsInt() : 1), size);
    }

    private static boolean within(JsonObject b, String name, double v) {
        JsonElement min = b.get("min" + name);
        JsonElement max = b.get("max" + name);
        if (min != null && !min.isJsonNull() && v < min.getAsDouble()) return false;
        return max == null || max.isJsonNull() || v <= max.getAsDouble();
    }

    /**
     * The technical conditions on the daily bars the chart stand-in serves (ChartServer.bars), in their textbook form,
     * today against yesterday: model_MA / model_EMA 1 bullish (5 over 10 over 20 over 60), 2 bearish, 3 every
     * param_MA / param_EMA row [period, period, relation] (1 above, 2 below, 3 crosses above, 4 crosses below);
     * model_KDJ (9,3,3) on K and D, model_RSI on RSI6 and RSI12: 1 golden cross, 2 death cross, 3 overbought (over 80),
     * 4 oversold (under 20), 5 top divergence (the close at its 20-day high, the line under its own), 6 bottom
     * divergence; model_MACD (12,26,9) on DIF and DEA: 1, 2 the crosses, 3, 4 the divergences; model_BOLL (20, 2):
     * the close crossing 1 under the lower band, 2 over the middle, 3 over the upper. 0 asks nothing.
     */
    private boolean technical(JsonObject b, QuoteBook.Contract c, long at) {
        int ma = model(b, "MA"), ema = model(b, "EMA"), kdj = model(b, "KDJ"), rsi = model(b, "RSI"), macd = model(b, "MACD"), boll = model(b, "BOLL");
        if (ma + ema + kdj + rsi + macd + boll == 0) return true;
        String[] bars = ChartServer.bars(quotes, c, c.exchange + "," + c.code + ",D1,300", at).split(";");
        int n = bars.length;
        double[] close = new double[n], high = new double[n], low = new double[n];
        for (int i = 0; i < n; i++) {
            String[] f = bars[i].split(",");
            close[i] = Num.parse(f[2]);
            high[i] = Num.parse(f[3]);
            low[i] = Num.parse(f[4]);
        }
        if (!averages(ma, b.get("param_MA"), close, false) || !averages(ema, b.get("param_EMA"), close, true)) return false;
        if (kdj != 0) {
            double[] k = new double[n], d = new double[n];
            for (int i = 0; i < n; i++) {
                double hi = high[i], lo = low[i];
                for (int j = Math.max(0, i - 8); j < i; j++) {
                    hi = Math.max(hi, high[j]);
                    lo = Math.min(lo, low[j]);
                }
                double rsv = hi > lo ? (close[i] - lo) / (hi - lo) * 100 : 50;
                k[i] = (2 * (i == 0 ? 50 : k[i - 1]) + rsv) / 3;
                d[i] = (2 * (i == 0 ? 50 : d[i - 1]) + k[i]) / 3;
            }
            if (!signal(kdj, new int[]{1, 2, 3, 4, 5, 6}, rounded(k), rounded(d), close)) return false;
        }
        if (rsi != 0 && !signal(rsi, new int[]{1, 2, 3, 4, 5, 6}, rounded(rsi(close, 6)), rounded(rsi(close, 12)), close)) return false;
        if (macd != 0) {
            double[] fast = ema(close, 12), slow = ema(close, 26), dif = new double[n];
            for (int i = 0; i < n; i++) dif[i] = fast[i] - slow[i];
            if (!signal(macd, new int[]{1, 2, 5, 6}, rounded(dif), rounded(ema(dif, 9)), close)) return false;
        }
        if (boll != 0) {
            double[] mid = sma(close, 20), up = new double[n], dn = new double[n];
            for (int i = 0; i < n; i++) {
                double sq = 0;
                int m = 0;
                for (int j = Math.max(0, i - 19); j <= i; j++, m++) sq += (close[j] - mid[i]) * (close[j] - mid[i]);
                up[i] = mid[i] + 2 * Math.sqrt(sq / m);
                dn[i] = mid[i] - 2 * Math.sqrt(sq / m);
            }
            double[] line = boll == 1 ? dn : boll == 2 ? mid : up;
            if (!(boll == 1 ? crosses(rounded(line), rounded(close)) : crosses(rounded(close), rounded(line)))) return false;
        }
        return true;
    }

    private static int model(JsonObject b, String name) {
        JsonElement e = b.get("model_" + name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** MA or EMA: 1 bullish, 2 bearish, 3 the rows [period, period, relation]. */
    private static boolean averages(int model, JsonElement rows, double[] close, boolean exponential) {
        if (model == 1 || model == 2) {
            int[] periods = {5, 10, 20, 60};
            for (int i = 1; i < periods.length; i++) {
                double shorter = last(average(close, periods[i - 1], exponential)), longer = last(average(close, periods[i], exponential));
                if (model == 1 ? shorter <= longer : shorter >= longer) return false;
            }
        } else if (model == 3) {
            for (JsonElement e : HttpStandIn.array(rows)) {
                JsonArray r = e.getAsJsonArray();
                double[] a = average(close, r.get(0).getAsInt(), exponential), z = average(close, r.get(1).getAsInt(), exponential);
                int relation = r.get(2).getAsInt();
                if (relation == 1 && !(last(a) > last(z)) || relation == 2 && !(last(a) < last(z))
                        || relation == 3 && !crosses(a, z) || relation == 4 && !crosses(z, a)) return false;
            }
        }
        return true;
    }

    /**
     * A signal of two lines (the first the faster) whose codes, in the order asked, are: golden cross, death cross,
     * overbought, oversold, top divergence, bottom divergence.
     */
    private static boolean signal(int model, int[] codes, double[] fast, double[] slow, double[] close) {
        if (model < 1 || model > codes.length) return true;
        int n = close.length;
        switch (codes[model - 1]) {
            case 1: return crosses(fast, slow);
            case 2: return crosses(slow, fast);
            case 3: return last(fast) > 80;
            case 4: return last(fast) < 20;
            default: {
                boolean top = codes[model - 1] == 5;
                double priceEdge = top ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY, lineEdge = priceEdge;
                for (int i = Math.max(0, n - 20); i < n - 1; i++) {
                    priceEdge = top ? Math.max(priceEdge, close[i]) : Math.min(priceEdge, close[i]);
                    lineEdge = top ? Math.max(lineEdge, fast[i]) : Math.min(lineEdge, fast[i]);
                }
                return top ? last(close) > priceEdge && last(fast) < lineEdge : last(close) < priceEdge && last(fast) > lineEdge;
            }
        }
    }

    /** Whether line a went over line b today: at or under it yesterday, over it now. */
    private static boolean crosses(double[] a, double[] b) {
        int n = a.length;
        return n > 1 && a[n - 2] <= b[n - 2] && a[n - 1] > b[n - 1];
    }

    private static double[] average(double[] x, int period, boolean exponential) {
        return rounded(exponential ? ema(x, period) : sma(x, period));
    }

    private static double[] sma(double[] x, int period) {
        double[] out = new double[x.length];
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            sum += x[i] - (i >= period ? x[i - period] : 0);
            out[i] = sum / Math.min(i + 1, period);
        }
        return out;
    }

    private static double[] ema(double[] x, int period) {
        double[] out = new double[x.length];
        for (int i = 0; i < x.length; i++) out[i] = i == 0 ? x[0] : (2 * x[i] + (period - 1) * out[i - 1]) / (period + 1);
        return out;
    }

    /** Wilder's RSI: the smoothed gains over the smoothed moves, 50 while nothing moved. */
    private static double[] rsi(double[] close, int period) {
        double[] out = new double[close.length];
        double gain = 0, move = 0;
        for (int i = 0; i < close.length; i++) {
            double change = i == 0 ? 0 : close[i] - close[i - 1];
            gain = (gain * (period - 1) + Math.max(change, 0)) / period;
            move = (move * (period - 1) + Math.abs(change)) / period;
            out[i] = move > 0 ? gain / move * 100 : 50;
        }
        return out;
    }

    /** Figures to six decimals, so that lines equal on paper compare equal. */
    private static double[] rounded(double[] x) {
        double[] out = new double[x.length];
        for (int i = 0; i < x.length; i++) out[i] = Math.round(x[i] * 1e6) / 1e6;
        return out;
    }

    private static double last(double[] x) {
        return x[x.length - 1];
    }

    private static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        for (JsonElement x : HttpStandIn.array(e)) l.add(x.getAsString());
        return l;
    }

    // ------------------------------------------------------------------ trade calendar, IPO

    Reply handleCalendar(Req req, String path) {
        if (!path.equals("news/sysNews/getNewsByApp")) return null;
        String start = digits(req.param("startDate"), "");
        String end = digits(req.param("endDate"), "99999999");
        int type = req.intParam("type", 0);
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : HttpStandIn.array(content.get("calendar"))) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            long day = QuoteBook.startOfDay(started) + o.get("dayOffset").getAsInt() * DAY + DAY / 2;
            o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day)));
            items.add(o);
        }
        items.sort(Comparator.comparing(o -> HttpStandIn.str(o, "date") + HttpStandIn.str(o, "time")));
        for (JsonObject o : items) {
            String date = HttpStandIn.str(o, "date");
            String d = digits(date, "");
            if (d.compareTo(start) < 0 || d.compareTo(end) > 0) continue;
            if (type != 0 && o.get("type").getAsInt() != type) continue;
            byDate.computeIfAbsent(date, k -> new JsonArray()).add(o);
        }
        List<JsonObject> days = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", e.getKey());
            d.add("data3", e.getValue());
            days.add(d);
        }
        int current = req.intParam("current", 1);
        int size = req.intParam("size", 10);
        JsonObject data = new JsonObject();
        data.addProperty("total", days.size());
        data.addProperty("current", current);
        data.add("data2", HttpStandIn.page(days, current, size));
        return Reply.ok(data);
    }

    private static String digits(String s, String def) {
        return s == null || s.trim().isEmpty() ? def : s.replaceAll("[^0-9]", "");
    }

    Reply handleIpo(Req req, String path) {
        if (path.startsWith("mobile/newipo/")) return ipoPage(path.substring("mobile/newipo/".length()));
        if (!path.equals("ipo/newStock/listed")) return null;
        return ok(HttpStandIn.array(ref.get("ipoListed")));
    }

    /**
     * The IPO web pages (SysDict new_edition_ipo_addr + "mobile/newipo/..."): the new stocks of
     * ipoListed whose subscription is open today (subscribe), not yet open (wait) or over (marketed).
     */
    private Reply ipoPage(String section) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : HttpStandIn.array(ref.get("ipoListed"))) {
            JsonObject o = e.getAsJsonObject();
            String begin = HttpStandIn.str(o, "beginTime"), end = HttpStandIn.str(o, "endTime");
            String state = today.compareTo(begin) < 0 ? "wait" : today.compareTo(end) > 0 ? "marketed" : "subscribe";
            if (!state.equals(section)) continue;
            rows.append("<li>").append(HttpStandIn.str(o, "commodityNo")).append(' ').append(HttpStandIn.str(o, "name"))
                    .append(' ').append(HttpStandIn.str(o, "priceMin")).append('-').append(HttpStandIn.str(o, "priceMax"))
                    .append(' ').append(HttpStandIn.str(o, "currencyNo")).append(' ').append(begin).append('~').append(end).append("</li>");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + section + "</title></head><body><h3>" + section
                + "</h3><ul>" + rows + "</ul></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
