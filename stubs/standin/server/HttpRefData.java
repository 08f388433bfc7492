package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.HttpStandIn.Reply;
import standin.server.HttpStandIn.Req;

/**
 * Stand-in for: the best-IP service and the mobile background server ("zdtd") — the reference
 * tables the welcome screen downloads (system dictionary, futures, stocks, plates, tick sizes,
 * trade servers, main contracts, capital adjustments, block menu), options, server time, margin
 * terms, legacy favourites, feedback upload. Tables are paged (size rows of page pageno) and hold
 * only rows updated after the dateTime the client sends.
 */
final class HttpRefData {

    private final HttpStandIn http;
    private final QuoteBook quotes;
    private final JsonObject ref;
    private final String version;

    private final List<JsonObject> sysDict = new ArrayList<>();
    private final List<JsonObject> futures = new ArrayList<>();
    private final List<JsonObject> options = new ArrayList<>();
    private final List<JsonObject> stocks = new ArrayList<>();
    private final List<JsonObject> turbines = new ArrayList<>();
    private final List<JsonObject> plates = new ArrayList<>();
    private final List<JsonObject> upperTicks = new ArrayList<>();
    private final List<JsonObject> tradeIps = new ArrayList<>();
    private final List<JsonObject> mainContracts = new ArrayList<>();
    private final List<JsonObject> capitalAdjustments = new ArrayList<>();
    private final List<JsonObject> stockOptions = new ArrayList<>();

    /** Legacy favourites per login id. */
    private final Map<String, List<JsonObject>> myChoose = new ConcurrentHashMap<>();
    /** Feedback received: its fields and the names and sizes of its files. */
    final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    HttpRefData(HttpStandIn http, QuoteBook quotes) {
        this.http = http;
        this.quotes = quotes;
        ref = HttpStandIn.loadJson("http_reference.json").getAsJsonObject();
        version = HttpStandIn.str(ref, "version");
        for (JsonElement e : HttpStandIn.array(HttpStandIn.loadJson("http_sysdict.json"))) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("description", HttpStandIn.str(row, "description").replace("${BASE}", http.base()));
            sysDict.add(row);
        }
        buildContracts();
        buildTables();
    }

    // ------------------------------------------------------------------ best-IP service

    Reply bestIp(Req req, String path) {
        if (path.equals("getBestServer")) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Integer> e : servers().entrySet()) {
                o.addProperty(e.getKey(), Ports.address(e.getValue()));
            }
            o.addProperty("MobileBackgroundServer", http.base());
            return Reply.ok(o);
        }
        if (path.equals("getServerList")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : servers().entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("serverName", e.getKey());
                o.addProperty("nodeNo", 1);
                o.addProperty("host", Ports.HOST);
                o.addProperty("port", String.valueOf(e.getValue()));
                list.add(o);
            }
            return Reply.ok(list);
        }
        return null;
    }

    /** The socket stand-ins behind each best-IP key. */
    private static Map<String, Integer> servers() {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("SynTrade", Ports.UNIFIED_TRADE);
        m.put("Message", Ports.NOTICE);
        m.put("DelayFutureMarket", Ports.DELAY_FUTURES_QUOTES);
        m.put("StockTrade", Ports.STOCK_TRADE);
        m.put("MoniFutureTrade", Ports.FUTURES_TRADE);
        m.put("StockMarket", Ports.STOCK_QUOTES);
        m.put("FutureMarket", Ports.FUTURES_QUOTES);
        m.put("DelayStockMarket", Ports.DELAY_STOCK_QUOTES);
        m.put("FutureTrade", Ports.FUTURES_TRADE);
        m.put("MoniStockTrade", Ports.STOCK_TRADE);
        m.put("StockBar", Ports.STOCK_CHARTS);
        m.put("FutureBar", Ports.FUTURES_CHARTS);
        return m;
    }

    // ------------------------------------------------------------------ mobile background server

    Reply handle(Req req, String path) {
        switch (path) {
            case "sysDict/list":
                return Reply.json(pageOf(sysDict, req, "pageno"));
            case "scFutures/list": {
                List<String> types = Arrays.asList(nz(req.param("dataType"), "F,S,LX").split(","));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : futures) {
                    if (types.contains(HttpStandIn.str(r, "futuresType"))) rows.add(r);
                }
                return Reply.json(pageOf(rows, req, "pageno"));
            }
            case "scStock/list": {
                List<String> types = Arrays.asList(nz(req.param("dataType"), "0").split(","));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : types.contains("1") ? turbines : stocks) {
                    if (types.contains(HttpStandIn.str(r, "stockType"))) rows.add(r);
                }
                return Reply.json(pageOf(rows, req, "pageNo"));
            }
            case "scPlate/list":
                return Reply.json(pageOf(plates, req, "pageno"));
            case "blockMenu/list":
                return Reply.ok(ref.get("blockMenu"));
            case "scUpperTick/list":
                return Reply.json(pageOf(upperTicks, req, "pageno"));
            case "scTradeIp/list":
                return Reply.json(pageOf(tradeIps, req, "pageno"));
            case "scMainContract/list":
                return Reply.json(pageOf(mainContracts, req, "pageno"));
            case "capitalAdjustment/list":
                return Reply.json(pageOf(capitalAdjustments, req, "pageno"));
            case "scStockOptionContract/list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : stockOptions) {
                    if (HttpStandIn.str(r, "exchangeNo").equals(nz(req.param("exchangeNo"), ""))
                            && HttpStandIn.str(r, "strikeCommodityNo").equals(nz(req.param("strikeCommodityNo"), ""))) {
                        rows.add(r);
                    }
                }
                return Reply.json(pageOf(rows, req, "pageNo"));
            }
            case "option/commodity/all": {
                JsonArray out = new JsonArray();
                String after = nz(req.param("dateTime"), "");
                for (JsonElement e : HttpStandIn.array(ref.get("optionCommodities"))) {
                    if (HttpStandIn.str(e.getAsJsonObject(), "updateTime").compareTo(after) > 0) out.add(e);
                }
                return Reply.json(out);
            }
            case "option/contract/one": { // the options of one future: its code comes as "exchangeNo" (OptionUtils)
                String future = nz(req.param("exchangeNo"), "");
                String after = nz(req.param("dateTime"), "");
                JsonArray out = new JsonArray();
                for (JsonObject r : options) {
                    if (HttpStandIn.str(r, "futuresCode").equals(future) && HttpStandIn.str(r, "updateDate").compareTo(after) > 0) out.add(r);
                }
                return Reply.json(out);
            }
            case "option/contract/byCommodity":
                return Reply.json(byCommodity(req, options, "optionCommodityNo"));
            case "stockOption/contract/byCommodity":
                return Reply.json(byCommodity(req, stockOptions, "strikeCommodityNo"));
            case "mychoose/get": {
                JsonArray out = new JsonArray();
                for (JsonObject o : myChoose.getOrDefault(nz(req.param("loginId"), ""), new ArrayList<>())) out.add(o);
                return Reply.json(out);
            }
            case "mychoose/sync":
                return syncMyChoose(req);
            case "app/quitLogin":
                return Reply.ok(null);
            case "system/currentTime":
                return Reply.text(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            case "feedback/upload": {
                Map<String, String> f = new LinkedHashMap<>(req.form);
                f.put("phone", nz(req.query.get("phone"), ""));
                for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                    f.put("file:" + file.getKey(), String.valueOf(file.getValue().length));
                }
                feedback.add(f);
                HttpStandIn.log("feedback from " + f.get("phone") + ": " + f.get("content") + " (" + req.files.size() + " files)");
                return Reply.ok(new JsonPrimitive(String.valueOf(feedback.size())));
            }
            // RxJavaHttpApi's POST JSON calls: their two reply classes hold no fields, so an
            // empty object is the whole answer; stopPai looks the stock up in the stock table.
            case "contractDetail/detail3":
            case "margin/standalone":
                return Reply.json(new JsonObject());
            case "contractDetail/stopPai":
                return stopPai(HttpStandIn.str(req.body(), "commodityNo"));
            case "margin/financeCycle": {
                JsonArray out = new JsonArray();
                for (JsonElement d : HttpStandIn.array(ref.get("marginFinanceDays"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("fdays", d.getAsInt());
                    out.add(o);
                }
                return Reply.ok(out);
            }
            default:
                return null;
        }
    }

    /** Trading state of a stock: enabled "S" when http_reference.json's suspendedStocks lists "exchangeNo,stockNo", else "1". */
    private Reply stopPai(String stockNo) {
        for (JsonObject r : stocks) {
            if (HttpStandIn.str(r, "stockNo").equals(stockNo)) {
                String key = HttpStandIn.str(r, "exchangeNo") + "," + stockNo;
                boolean suspended = false;
                for (JsonElement e : HttpStandIn.array(ref.get("suspendedStocks"))) {
                    suspended |= e.getAsString().equals(key);
                }
                JsonObject d = new JsonObject();
                d.addProperty("exchangeNo", HttpStandIn.str(r, "exchangeNo"));
                d.addProperty("stockNo", stockNo);
                d.addProperty("enabled", suspended ? "S" : "1");
                return Reply.ok(d);
            }
        }
        return Reply.ok(null); // not a stock (a futures contract): nothing to say
    }

    /** Rows of the list of {exchangeNo, code} in the body whose key field is one of the codes. */
    private static JsonArray byCommodity(Req req, List<JsonObject> rows, String keyField) {
        JsonArray out = new JsonArray();
        for (JsonElement e : HttpStandIn.array(req.body().get("list"))) {
            JsonObject want = e.getAsJsonObject();
            for (JsonObject r : rows) {
                if (HttpStandIn.str(r, "exchangeNo").equals(HttpStandIn.str(want, "exchangeNo"))
                        && (HttpStandIn.str(r, keyField).equals(HttpStandIn.str(want, "code"))
                        || HttpStandIn.str(r, "commodityNo").equals(HttpStandIn.str(want, "code")))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private Reply syncMyChoose(Req req) {
        JsonObject b = req.body();
        String loginId = HttpStandIn.str(b, "loginId");
        String type = HttpStandIn.str(b, "type");
        List<JsonObject> list = myChoose.computeIfAbsent(loginId, k -> new CopyOnWriteArrayList<>());
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement e : HttpStandIn.array(b.get("scOptionContract"))) sent.add(e.getAsJsonObject());
        if ("update".equals(type)) {
            list.clear();
        }
        for (JsonObject o : sent) {
            String key = HttpStandIn.str(o, "exchangeNo") + HttpStandIn.str(o, "code");
            list.removeIf(x -> (HttpStandIn.str(x, "exchangeNo") + HttpStandIn.str(x, "code")).equals(key));
            if (!"delete".equals(type)) list.add(o);
        }
        return Reply.text("success");
    }

    /** Rows updated after dateTime, ordered by update time, page pageNo of size. */
    private static JsonArray pageOf(List<JsonObject> rows, Req req, String pageParam) {
        String after = nz(req.param("dateTime"), "");
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject r : rows) {
            if (HttpStandIn.str(r, "updateDate").compareTo(after) > 0) newer.add(r);
        }
        newer.sort(Comparator.comparing(r -> HttpStandIn.str(r, "updateDate")));
        return HttpStandIn.page(newer, req.intParam(pageParam, 1), req.intParam("size", 1000));
    }

    private static String nz(String s, String def) {
        return s == null ? def : s;
    }

    // ------------------------------------------------------------------ table building

    private void buildContracts() {
        JsonObject extras = ref.getAsJsonObject("futuresCommodities");
        JsonObject stockExtras = ref.getAsJsonObject("stockExtras");
        int order = 0;
        for (QuoteBook.Contract c : quotes.all()) {
            order++;
            if (c.kind.equals("F") || c.kind.equals("C")) {
                JsonObject x = extras.has(c.commodity) ? extras.getAsJsonObject(c.commodity) : new JsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("code", c.code);
                r.addProperty("exchangeNo", c.exchange);
                r.addProperty("exchangeNo2", c.exchange);
                r.addProperty("commodityNo", c.commodity);
                r.addProperty("commodityName", x.has("commodityName") ? HttpStandIn.str(x, "commodityName") : c.name);
                r.addProperty("commodityType", c.kind.equals("F") ? "00" : "01");
                r.addProperty("contractNo", c.code.startsWith(c.commodity) ? c.code.substring(c.commodity.length()) : c.code);
                r.addProperty("contractName", c.name);
                r.addProperty("currencyNo", c.currency);
                r.addProperty("currencyName", c.currency);
                r.addProperty("futuresType", "F");
                r.addProperty("futuresCode", "");
                r.addProperty("isSfuture", x.has("isSfuture") ? HttpStandIn.str(x, "isSfuture") : "0");
                r.addProperty("dotNum", decimals(c.tick));
                r.addProperty("lowerTick", lowerTick(decimals(c.tick)));
                r.addProperty("upperTick", c.tick);
                r.addProperty("upperTick2", 0);
                r.addProperty("tickPrice", c.multiplier);
                r.addProperty("productDot", c.tick * c.multiplier);
                r.addProperty("deposit", x.has("deposit") ? x.get("deposit").getAsDouble() : 0);
                r.addProperty("depositPercent", 0);
                r.addProperty("strickPrice", 0);
                r.addProperty("optionCommodityNo", "");
                r.addProperty("optionType", "");
                r.addProperty("optionStyle", "");
                r.addProperty("firstNoticeDay", HttpStandIn.str(x, "firstNoticeDay"));
                r.addProperty("lastTradeDay", HttpStandIn.str(x, "lastTradeDay"));
                r.addProperty("expiryDate", HttpStandIn.str(x, "lastTradeDay"));
                r.addProperty("regDate", version);
                r.addProperty("pyName", c.commodity.toUpperCase());
                r.addProperty("commdityOrder", String.valueOf(order));
                r.addProperty("contractOrder", "1");
                r.addProperty("updateDate", version);
                r.addProperty("delFlag", "0");
                futures.add(r);

                JsonObject main = new JsonObject();
                main.addProperty("exchangeNo", c.exchange);
                main.addProperty("commodityNo", c.commodity);
                main.addProperty("contractNo", c.code);
                main.addProperty("beginTime", version);
                main.addProperty("endTime", HttpStandIn.str(x, "lastTradeDay"));
                main.addProperty("createBy", "standin");
                main.addProperty("createDate", version);
                main.addProperty("updateBy", "standin");
                main.addProperty("updateDate", version);
                main.addProperty("delFlag", "0");
                mainContracts.add(main);
            } else if (c.kind.equals("S")) {
                JsonObject x = stockExtras.has(c.exchange) ? stockExtras.getAsJsonObject(c.exchange) : new JsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("exchangeNo", c.exchange);
                r.addProperty("stockNo", c.code);
                r.addProperty("stockName", c.name);
                r.addProperty("stockCommodityNo", c.commodity);
                r.addProperty("stockType", "0");
                r.addProperty("commodityType", "10");
                r.addProperty("currencyNo", c.currency);
                r.addProperty("currencyName", c.currency);
                r.addProperty("upperTickCode", HttpStandIn.str(x, "upperTickCode"));
                r.addProperty("lotSize", x.has("lotSize") ? x.get("lotSize").getAsInt() : 1);
                r.addProperty("canSell", HttpStandIn.str(x, "canSell"));
                r.addProperty("sellRate", 0);
                r.addProperty("sellMax", 0);
                r.addProperty("mortgagePercent", "0");
                r.addProperty("isPinkSheet", "0");
                r.addProperty("isStockOption", hasStockOption(c) ? "T" : "F");
                r.addProperty("shareDate", "");
                r.addProperty("settleType", "");
                r.addProperty("pyName", c.code);
                r.addProperty("regDate", version);
                r.addProperty("updateDate", version);
                r.addProperty("delFlag", "0");
                stocks.add(r);
            }
        }
        // option contracts on futures, from the option list of the reference file
        for (JsonElement e : HttpStandIn.array(ref.get("options"))) {
            JsonObject o = e.getAsJsonObject();
            QuoteBook.Contract under = quotes.find(HttpStandIn.str(o, "exchangeNo"), HttpStandIn.str(o, "futuresCode"));
            String strike = new BigDecimal(o.get("strickPrice").getAsString()).stripTrailingZeros().toPlainString();
            JsonObject r = new JsonObject();
            String cp = "R".equals(HttpStandIn.str(o, "optionType")) ? "C" : "P"; // R call, F put
            String code = QuoteBook.optionCode(o);
            r.addProperty("code", code);
            r.addProperty("exchangeNo", HttpStandIn.str(o, "exchangeNo"));
            r.addProperty("exchangeNo2", HttpStandIn.str(o, "exchangeNo"));
            r.addProperty("commodityNo", HttpStandIn.str(o, "commodityNo"));
            r.addProperty("commodityName", HttpStandIn.str(o, "optionCommodityNo") + "期权");
            r.addProperty("commodityType", "00");
            r.addProperty("contractNo", HttpStandIn.str(o, "month") + " " + cp + " " + strike);
            r.addProperty("contractName", code);
            r.addProperty("currencyNo", under == null ? "" : under.currency);
            r.addProperty("currencyName", under == null ? "" : under.currency);
            r.addProperty("futuresType", "O");
            r.addProperty("futuresCode", HttpStandIn.str(o, "futuresCode"));
            r.addProperty("isSfuture", "0");
            r.addProperty("dotNum", under == null ? 2 : decimals(under.tick));
            r.addProperty("lowerTick", lowerTick(under == null ? 2 : decimals(under.tick)));
            r.addProperty("upperTick", under == null ? 1 : under.tick);
            r.addProperty("upperTick2", 0);
            r.addProperty("tickPrice", under == null ? 1 : under.multiplier);
            r.addProperty("productDot", under == null ? 1 : under.tick * under.multiplier);
            r.addProperty("deposit", 0);
            r.addProperty("depositPercent", 0);
            r.addProperty("strickPrice", o.get("strickPrice").getAsDouble());
            r.addProperty("optionCommodityNo", HttpStandIn.str(o, "optionCommodityNo"));
            r.addProperty("optionType", HttpStandIn.str(o, "optionType"));
            r.addProperty("optionStyle", HttpStandIn.str(o, "optionStyle"));
            // an option expires with its underlying future (yyyyMMdd, as the DAOs compare it)
            JsonObject ux = under != null && extras.has(under.commodity) ? extras.getAsJsonObject(under.commodity) : new JsonObject();
            r.addProperty("firstNoticeDay", HttpStandIn.str(ux, "firstNoticeDay"));
            r.addProperty("lastTradeDay", HttpStandIn.str(ux, "lastTradeDay"));
            r.addProperty("expiryDate", HttpStandIn.str(ux, "lastTradeDay"));
            r.addProperty("regDate", version);
            r.addProperty("pyName", code);
            r.addProperty("commdityOrder", "0");
            r.addProperty("contractOrder", "0");
            r.addProperty("updateDate", version);
            r.addProperty("delFlag", "0");
            options.add(r);
        }
    }

    private boolean hasStockOption(QuoteBook.Contract c) {
        for (JsonElement e : HttpStandIn.array(ref.get("stockOptions"))) {
            JsonObject o = e.getAsJsonObject();
            if (HttpStandIn.str(o, "exchangeNo").equals(c.exchange) && HttpStandIn.str(o, "strikeCommodityNo").equals(c.code)) return true;
        }
        return false;
    }

    private void buildTables() {
        for (JsonElement e : HttpStandIn.array(ref.get("plates"))) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement m : HttpStandIn.array(p.get("members"))) {
                JsonArray mm = m.getAsJsonArray();
                JsonObject r = new JsonObject();
                for (String k : new String[]{"plateGroupId", "plateGroupName", "groupSortId", "plateId", "plateName", "sortId"}) {
                    r.addProperty(k, HttpStandIn.str(p, k));
                }
                r.addProperty("exchangeNo", mm.get(0).getAsString());
                r.addProperty("commodityNo", mm.get(1).getAsString());
                r.addProperty("commodityType", mm.get(2).getAsString());
                r.addProperty("updateDate", version);
                r.addProperty("delFlag", "0");
                plates.add(r);
            }
        }
        for (JsonElement e : HttpStandIn.array(ref.get("upperTicks"))) {
            JsonObject u = e.getAsJsonObject();
            for (JsonElement step : HttpStandIn.array(u.get("ladder"))) {
                JsonArray s = step.getAsJsonArray();
                JsonObject r = new JsonObject();
                r.addProperty("upperTickCode", HttpStandIn.str(u, "upperTickCode"));
                r.addProperty("priceFrom", new BigDecimal(s.get(0).getAsString()).toPlainString());
                r.addProperty("upperTick", s.get(1).getAsDouble());
                r.addProperty("lowerTick", lowerTick(u.get("dotNum").getAsInt()));
                r.addProperty("dotNum", u.get("dotNum").getAsInt());
                r.addProperty("productDot", s.get(1).getAsDouble());
                r.addProperty("updateDate", version);
                r.addProperty("delFlag", "0");
                upperTicks.add(r);
            }
        }
        JsonObject broker = ref.getAsJsonObject("chinaFuturesBroker");
        JsonObject ip = new JsonObject();
        ip.addProperty("id", "1");
        ip.addProperty("brokerId", HttpStandIn.str(broker, "brokerId"));
        ip.addProperty("brokerName", HttpStandIn.str(broker, "brokerName"));
        ip.addProperty("commodityType", "01");
        ip.addProperty("tradeIp", Ports.HOST);
        ip.addProperty("tradePort", String.valueOf(Ports.CHINA_FUTURES_TRADE));
        ip.addProperty("marketIp", Ports.HOST);
        ip.addProperty("marketPort", String.valueOf(Ports.FUTURES_QUOTES));
        ip.addProperty("plateFormId", HttpStandIn.str(broker, "plateFormId"));
        ip.addProperty("isShow", "1");
        ip.addProperty("sort", "1");
        ip.addProperty("createBy", "standin");
        ip.addProperty("createDate", version);
        ip.addProperty("updateBy", "standin");
        ip.addProperty("updateDate", version);
        ip.addProperty("delFlag", "0");
        tradeIps.add(ip);
        // the sign-in form's other account kinds: futures "21", stock "22", unified "23"
        String[][] kinds = {{"21", "国际期货", String.valueOf(Ports.FUTURES_TRADE)},
                {"22", "证券", String.valueOf(Ports.STOCK_TRADE)}, {"23", "综合账户", String.valueOf(Ports.UNIFIED_TRADE)}};
        for (int i = 0; i < kinds.length; i++) {
            JsonObject t = ip.deepCopy();
            t.addProperty("id", String.valueOf(i + 2));
            t.addProperty("brokerId", "STANDIN" + kinds[i][0]);
            t.addProperty("brokerName", kinds[i][1]);
            t.addProperty("commodityType", kinds[i][0]);
            t.addProperty("tradePort", kinds[i][2]);
            tradeIps.add(t);
            // the simulated (demo) sign-in form lists the servers whose brokerId ends in MONI
            JsonObject demo = t.deepCopy();
            demo.addProperty("id", String.valueOf(i + 2 + kinds.length));
            demo.addProperty("brokerId", "STANDIN" + kinds[i][0] + "-MONI");
            demo.addProperty("brokerName", kinds[i][1] + "模拟");
            tradeIps.add(demo);
        }
        for (JsonElement e : HttpStandIn.array(ref.get("capitalAdjustments"))) capitalAdjustments.add(stamp(e.getAsJsonObject()));
        for (JsonElement e : HttpStandIn.array(ref.get("turbines"))) turbines.add(stamp(e.getAsJsonObject()));
        for (JsonElement e : HttpStandIn.array(ref.get("stockOptions"))) {
            JsonObject o = e.getAsJsonObject();
            QuoteBook.Contract under = quotes.find(HttpStandIn.str(o, "exchangeNo"), HttpStandIn.str(o, "strikeCommodityNo"));
            JsonObject r = new JsonObject();
            boolean call = "R".equals(HttpStandIn.str(o, "optionType"));
            String code = QuoteBook.stockOptionCode(o);
            r.addProperty("exchangeNo", HttpStandIn.str(o, "exchangeNo"));
            r.addProperty("commodityNo", HttpStandIn.str(o, "commodityNo"));
            r.addProperty("commodityType", "10"); // a stock's type: MarketUtils tells the option by its code
            r.addProperty("contractNo", code);
            r.addProperty("contractName", (under == null ? HttpStandIn.str(o, "commodityNo") : under.name) + " " + HttpStandIn.str(o, "month")
                    + (call ? " 认购 " : " 认沽 ") + HttpStandIn.str(o, "strikePrice"));
            r.addProperty("currencyNo", HttpStandIn.str(o, "currencyNo"));
            r.addProperty("strikeCommodityNo", HttpStandIn.str(o, "strikeCommodityNo"));
            r.addProperty("strikePrice", HttpStandIn.str(o, "strikePrice"));
            r.addProperty("optionType", HttpStandIn.str(o, "optionType"));
            r.addProperty("optionStyle", HttpStandIn.str(o, "optionStyle"));
            r.addProperty("month", HttpStandIn.str(o, "month"));
            r.addProperty("dotNum", "3");
            r.addProperty("lowerTick", lowerTick(3));
            r.addProperty("upperTick", Num.fmt(QuoteBook.STOCK_OPTION_TICK));
            r.addProperty("productDot", "1");
            for (String k : new String[]{"expiryDate", "firstNoticeDate", "lastTradingDate", "warningNoticeDate", "eleTradeDeadline"}) {
                r.addProperty(k, HttpStandIn.str(o, k)); // yyyyMMdd, as the DAO compares it
            }
            r.addProperty("enabled", "1");
            r.addProperty("pyName", code);
            r.addProperty("regDate", version);
            r.addProperty("createBy", "standin");
            r.addProperty("createDate", version);
            r.addProperty("updateBy", "standin");
            r.addProperty("updateDate", version);
            r.addProperty("delFlag", "0");
            stockOptions.add(r);
        }
    }

    private JsonObject stamp(JsonObject o) {
        JsonObject r = o.deepCopy();
        if (!r.has("updateDate")) r.addProperty("updateDate", version);
        if (!r.has("delFlag")) r.addProperty("delFlag", "0");
        return r;
    }

    /**
     * The app's lowerTick is the unit a price's fraction counts up to, scaled by 10^dotNum
     * (TradeUtil.getRealPrice, parseToDecimal): 10^dotNum for plain decimal prices, 32 for 32nds.
     */
    private static double lowerTick(int dotNum) {
        return Math.pow(10, dotNum);
    }

    private static int decimals(double tick) {
        return Math.max(0, new BigDecimal(String.valueOf(tick)).stripTrailingZeros().scale());
    }
}
