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
 * change against the previous close, change over a period against the rule's price back then,
 * volume and turnover of the day. These servers answer code 200 on success.
 *
 * <p>Rankings take orderBy (1 change rate, 2 price, 3 change, 4 volume, 5 turnover value,
 * 6 amplitude; other values rank by change rate), seq (1 ascending, 2 descending) and num.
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
                return ok(rank(stocks(ex, null), req));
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
        o.addProperty("turnoverPercent", 0.0);
        o.addProperty("sharePercent", rate(s.high - s.low + prev, prev));
        o.addProperty("marketValue", 0.0);
        o.addProperty("volumeRate", 1.0);
        o.addProperty("pendingPercent", round((double) (s.bidVolume - s.askVolume) / (s.bidVolume + s.askVolume)));
        o.addProperty("price", prev);
        o.addProperty("totalUpDownRate", rate(s.last, prev));
        o.addProperty("upDownRateIn5M", rate(s.last, quotes.priceAt(c, now - 5 * MINUTE)));
        o.addProperty("upDownRateIn5D", rate(s.last, quotes.priceAt(c, now - 5 * DAY)));
        o.addProperty("upDownRateIn10D", rate(s.last, quotes.priceAt(c, now - 10 * DAY)));
        o.addProperty("upDownRateIn20D", rate(s.last, quotes.priceAt(c, now - 20 * DAY)));
        o.addProperty("upDownRateIn60D", rate(s.last, quotes.priceAt(c, now - 60 * DAY)));
        o.addProperty("upDownRateIn120D", rate(s.last, quotes.priceAt(c, now - 120 * DAY)));
        o.addProperty("upDownRateIn250D", rate(s.last, quotes.priceAt(c, now - 250 * DAY)));
        o.addProperty("annualUpDownRate", rate(s.last, quotes.priceAt(c, QuoteBook.startOfDay(now) - 365 * DAY)));
        o.addProperty("canFinanceNum", 0.0);
        o.addProperty("financeRate", 0.0);
        return o;
    }

    private static double rate(double now, double before) {
        return before == 0 ? 0 : round((now - before) / before);
    }

    private static double round(double v) {
        return Math.round(v * 1_000_000d) / 1_000_000d;
    }

    private JsonArray rank(List<JsonObject> rows, Req req) {
        String[] columns = {"upDownRate", "currentPrice", "upDown", "filledNum", "holdNum", "sharePercent"};
        int orderBy = req.intParam("orderBy", 1);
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

    /** The screener: stocks of the exchanges and plates asked for whose figures (delayed ones for delayFlag) lie within the bounds. */
    private JsonArray pick(Req req) {
        JsonObject b = req.body();
        List<String> exchanges = strings(b.get("exchangeNos"));
        List<String> plateIds = strings(b.get("plateIds"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : stocks(null, null, b.has("delayFlag") && b.get("delayFlag").getAsBoolean())) {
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
