package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.HttpStandIn.Reply;
import standin.server.HttpStandIn.Req;

/**
 * Stand-in for: the push / price-alert server (SysDict remind_server_addr). A device registers its
 * push token and gets a user id; alerts (price-hight, price-low, ordernum thresholds per contract)
 * and the two notification switches are kept per user id. A price alert fires when the contract's
 * price from the quote rule (QuoteBook, the same prices the quote stand-ins serve) reaches its
 * threshold; it is checked whenever the list is read. Fired alerts are listed with isTrigger "1",
 * waiting ones with "0".
 */
final class HttpPush {

    private final QuoteBook quotes;
    private final AtomicInteger userIds = new AtomicInteger(7000);
    private final AtomicInteger subscribeIds = new AtomicInteger(90000);
    private final Map<String, String> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> alerts = new ConcurrentHashMap<>();
    private final Map<String, boolean[]> switches = new ConcurrentHashMap<>();

    HttpPush(HttpStandIn http, QuoteBook quotes) {
        this.quotes = quotes;
    }

    Reply handle(Req req, String path) {
        if (path.equals("push/sendToken")) {
            String key = req.param("phoneType") + ":" + (req.param("token") == null ? "" : req.param("token"));
            String id = usersByToken.computeIfAbsent(key, k -> String.valueOf(userIds.incrementAndGet()));
            return Reply.ok(new JsonPrimitive(id));
        }
        String user = req.param("userId");
        if (user == null || !usersByToken.containsValue(user)) {
            return Reply.fail(1, "推送账号未登记");
        }
        List<JsonObject> mine = alerts.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
        switch (path) {
            case "push/warn/list":
                return Reply.ok(list(mine, req.param("isTrigger")));
            case "push/warn/put": {
                for (JsonElement e : HttpStandIn.array(req.body().get("warnList"))) {
                    put(mine, e.getAsJsonObject());
                }
                return Reply.ok(list(mine, null));
            }
            case "push/warn/delete": {
                int n = 0;
                for (JsonElement e : HttpStandIn.array(req.body().get("subscribeIds"))) {
                    String id = e.getAsString();
                    if (mine.removeIf(a -> HttpStandIn.str(a, "subscribeId").equals(id))) n++;
                }
                return n > 0 ? Reply.ok(new JsonPrimitive(n)) : Reply.fail(1, "预警不存在");
            }
            case "push/warn/deleteAll": {
                String trig = req.param("isTrigger");
                check(mine);
                mine.removeIf(a -> trig == null || trig.equals(fired(a) ? "1" : "0"));
                return Reply.ok(null);
            }
            case "push/switch/get":
                return Reply.ok(switchState(user));
            case "push/switch/modify": {
                boolean[] s = switches.computeIfAbsent(user, k -> new boolean[]{true, true});
                s[0] = Boolean.parseBoolean(req.param("priceAndOrderNumlFlag"));
                s[1] = Boolean.parseBoolean(req.param("ipoStocksFlag"));
                return Reply.ok(switchState(user));
            }
            default:
                return null;
        }
    }

    private JsonObject switchState(String user) {
        boolean[] s = switches.computeIfAbsent(user, k -> new boolean[]{true, true});
        JsonObject o = new JsonObject();
        o.addProperty("priceAndOrderNumlFlag", s[0]);
        o.addProperty("ipoStocksFlag", s[1]);
        return o;
    }

    /** Adds a threshold, or replaces the waiting one of the same contract and kind. */
    private void put(List<JsonObject> mine, JsonObject w) {
        String type = HttpStandIn.str(w, "triggerType");
        for (JsonObject a : mine) {
            if (!fired(a) && same(a, w) && HttpStandIn.str(a, "triggerType").equals(type)) {
                for (String k : new String[]{"highPrice", "lowPrice", "guadanNum", "contractName", "commodityType"}) {
                    if (w.has(k)) a.addProperty(k, HttpStandIn.str(w, k));
                }
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("subscribeId", String.valueOf(subscribeIds.incrementAndGet()));
        for (String k : new String[]{"exchangeNo", "contractNo", "contractName", "commodityType", "triggerType", "highPrice", "lowPrice", "guadanNum"}) {
            a.addProperty(k, HttpStandIn.str(w, k));
        }
        a.addProperty("triggerPrice", "");
        a.addProperty("triggerTime", "");
        mine.add(a);
    }

    private static boolean same(JsonObject a, JsonObject b) {
        return HttpStandIn.str(a, "exchangeNo").equals(HttpStandIn.str(b, "exchangeNo"))
                && HttpStandIn.str(a, "contractNo").equals(HttpStandIn.str(b, "contractNo"));
    }

    private static boolean fired(JsonObject a) {
        return !HttpStandIn.str(a, "triggerTime").isEmpty();
    }

    private JsonArray list(List<JsonObject> mine, String isTrigger) {
        check(mine);
        JsonArray out = new JsonArray();
        for (JsonObject a : mine) {
            if (isTrigger == null || isTrigger.equals(fired(a) ? "1" : "0")) out.add(a);
        }
        return out;
    }

    /** Fires the waiting price alerts whose threshold the current price has reached. */
    private void check(List<JsonObject> mine) {
        for (JsonObject a : mine) {
            if (fired(a)) continue;
            QuoteBook.Contract c = quotes.find(HttpStandIn.str(a, "exchangeNo"), HttpStandIn.str(a, "contractNo"));
            if (c == null) continue;
            double p = quotes.price(c);
            String type = HttpStandIn.str(a, "triggerType");
            boolean hit = false;
            try {
                if (type.equals("price-hight")) hit = p >= Double.parseDouble(HttpStandIn.str(a, "highPrice"));
                else if (type.equals("price-low")) hit = p <= Double.parseDouble(HttpStandIn.str(a, "lowPrice"));
            } catch (NumberFormatException e) {
                hit = false;
            }
            if (hit) {
                a.addProperty("triggerPrice", String.valueOf(p));
                a.addProperty("triggerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        }
    }
}
