/*
 * Requests pass through handle, which first serves the article pages and the paths that need no
 * account, then resolves the bearer token with authorize and dispatches the account paths on the
 * resulting User. If authorize fails, the error reply is returned only for paths under member/,
 * auth/, news/ or group/; other failed paths, and unmatched account paths, give null. Users,
 * tokens, captcha and SMS codes, collections, watchlist groups and share counters live only in
 * this object's maps, so everything is lost when it is discarded.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.HttpStandIn.Reply;
import standin.server.HttpStandIn.Req;

/**
 * Stand-in for: the member / news server (SysDict live_base_addr). App accounts are made by
 * registration with an SMS code and kept in memory: sign-in by SMS code, password or a bound
 * third-party openid gives an access token (and a refresh token); a newer sign-in of the same
 * account makes the older tokens answer code 467 (signed in elsewhere), an unknown or signed-out
 * token gets HTTP 401. The captcha image is drawn by HttpCaptcha; SMS codes are written to the log
 * (and kept for {@link HttpStandIn#lastSmsCode}). Also news by column, their article pages and
 * collections, school courses, banners, recommendations, share counts and the watchlist groups of each account.
 */
final class HttpMember {

    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;
    private static final String[][] SOCIAL = {
            // type, openid field, user-info field, nickname field of the profile
            {"wechat", "wxOpenid", "wechatUserInfo", "wechatNickname"},
            {"qq", "qqOpenid", "qqUserInfo", "qqNickname"},
            {"weibo", "wbOpenid", "weiBoUserInfo", "weiBoNickName"},
            {"google", "googleOpenid", "googleUserInfo", "googleNickname"},
            {"facebook", "faceBookOpenid", "faceBookUserInfo", "facebookNickname"},
    };

    static final class User {
        final int id;
        final String phone;
        volatile String username;
        volatile String nickname;
        volatile String avatar = "";
        volatile String password; // as sent by the app (AES text)
        final Map<String, String[]> social = new ConcurrentHashMap<>(); // type -> {openid, nickname}
        final Map<String, String> subscriptions = new ConcurrentHashMap<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final class Session {
        final User user;
        volatile boolean kicked;

        Session(User user) {
            this.user = user;
        }
    }

    private final HttpStandIn http;
    private final QuoteBook quotes;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger userIds = new AtomicInteger(1000);
    private final AtomicInteger groupIds = new AtomicInteger(5000);
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, User> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>(); // type:phone -> {code, time}
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> collections = new ConcurrentHashMap<>();
    private final Map<Integer, List<JsonObject>> groups = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> shareTimes = new ConcurrentHashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> school = new ArrayList<>();
    private final JsonArray banners;
    private final JsonObject subscribeDefaults;

    HttpMember(HttpStandIn http, QuoteBook quotes) {
        this.http = http;
        this.quotes = quotes;
        JsonObject content = HttpStandIn.loadJson("http_content.json").getAsJsonObject();
        for (JsonElement e : HttpStandIn.array(content.get("news"))) news.add(withBase(e.getAsJsonObject()));
        for (JsonElement e : HttpStandIn.array(content.get("school"))) school.add(withBase(e.getAsJsonObject()));
        banners = new JsonArray();
        for (JsonElement e : HttpStandIn.array(content.get("banners"))) banners.add(withBase(e.getAsJsonObject()));
        news.sort(Comparator.comparing((JsonObject o) -> HttpStandIn.str(o, "releaseTime")).reversed());
        subscribeDefaults = HttpStandIn.loadJson("http_reference.json").getAsJsonObject().getAsJsonObject("subscribeDefaults");
    }

    private JsonObject withBase(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                r.addProperty(e.getKey(), v.getAsString().replace("${BASE}", http.base()));
            } else {
                r.add(e.getKey(), v);
            }
        }
        return r;
    }

    /** A news article's page: webUrl of the news data is its path on this server. */
    private Reply article(String path) {
        for (JsonObject n : news) {
            if (HttpStandIn.str(n, "webUrl").equals(path)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + HttpStandIn.str(n, "title") + "</title></head><body><h3>"
                        + HttpStandIn.str(n, "title") + "</h3><p>" + HttpStandIn.str(n, "content") + "</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.status(404, "no such article: " + path);
    }

    private volatile String lastCaptcha;

    String lastCaptchaCode() {
        return lastCaptcha;
    }

    String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    Reply handle(Req req, String path) {
        if (path.startsWith("news/page/")) {
            return article(path);
        }
        switch (path) {
            case "auth/oauth/token":
                return token(req);
            case "member/captchaImage":
                return captcha(req);
            case "member/sendSmsCode":
                return sendSms(req);
            case "member/register":
                return register(req);
            case "member/findPassword":
                return findPassword(req);
            case "member/thirdBind":
                return thirdBind(req);
            case "news/collect/status": {
                User u = userById(req.param("userId"));
                boolean collected = u != null && collections.getOrDefault(u.id, new LinkedHashSet<>()).contains(req.intParam("newsId", -1));
                return Reply.ok(new JsonPrimitive(collected));
            }
            case "news/dynamic/list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject n : news) {
                    if (HttpStandIn.str(n, "column").equals(req.param("nId"))) rows.add(n);
                }
                return Reply.ok(pageObject(rows, req));
            }
            case "school/classes/list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : school) {
                    if (HttpStandIn.str(c, "type").equals(req.param("type"))) rows.add(c);
                }
                return Reply.ok(pageObject(rows, req));
            }
            case "advert/banner/list":
                return Reply.ok(banners);
            case "commodity/recommend/all":
                return Reply.ok(recommendations());
            case "school/section/shareTimes":
                return Reply.ok(new JsonPrimitive(shareTimes.computeIfAbsent("section:" + req.param("sId"), k -> new AtomicInteger()).incrementAndGet()));
            case "school/course/shareTimes":
                return Reply.ok(new JsonPrimitive(shareTimes.computeIfAbsent("course:" + req.param("cId"), k -> new AtomicInteger()).incrementAndGet()));
            default:
                break;
        }
        // the calls below need a signed-in account
        Object auth = authorize(req);
        if (auth instanceof Reply) {
            boolean known = path.startsWith("member/") || path.startsWith("auth/") || path.startsWith("news/") || path.startsWith("group/");
            return known ? (Reply) auth : null;
        }
        User u = (User) auth;
        switch (path) {
            case "member/user/subscribeInfo": {
                JsonObject map = new JsonObject();
                for (Map.Entry<String, JsonElement> e : subscribeDefaults.entrySet()) {
                    map.addProperty(e.getKey(), u.subscriptions.getOrDefault(e.getKey(), e.getValue().getAsString()));
                }
                JsonObject data = new JsonObject();
                data.add("userSubscribeInfoMap", map);
                return Reply.ok(data);
            }
            case "member/user/setPassword":
            case "member/user/changePassword": {
                JsonObject b = req.body();
                String pw = HttpStandIn.str(b, "password");
                if (pw.isEmpty() || !pw.equals(HttpStandIn.str(b, "secondPassword"))) return Reply.fail(1, "两次输入的密码不一致");
                if (path.endsWith("changePassword") && (u.password == null || !u.password.equals(HttpStandIn.str(b, "oldPassword")))) {
                    return Reply.fail(1, "原密码错误");
                }
                if (path.endsWith("setPassword") && u.password != null) return Reply.fail(1, "密码已设置，请修改密码");
                u.password = pw;
                return Reply.ok(null);
            }
            case "member/user/modifyNickname": {
                String nick = req.param("nickname");
                if (nick == null || nick.trim().isEmpty()) return Reply.fail(1, "昵称不能为空");
                u.nickname = nick.trim();
                return Reply.ok(null);
            }
            case "auth/logout":
                accessTokens.remove(req.bearer());
                refreshTokens.values().removeIf(x -> x == u);
                return Reply.ok(null);
            case "member/user/info":
                return Reply.ok(profile(u));
            case "member/user/boundAccount":
                return bind(u, req.body(), HttpStandIn.str(req.body(), "boundSocialType"));
            case "member/user/unboundAccount": {
                String type = req.param("state");
                String[] s = u.social.get(type == null ? "" : type);
                if (s == null || !s[0].equals(req.param("openid"))) return Reply.fail(1, "未绑定该账号");
                u.social.remove(type);
                return Reply.ok(null);
            }
            case "news/collect/add": {
                int id = req.intParam("newsId", -1);
                if (findNews(id) == null) return Reply.fail(1, "资讯不存在");
                collections.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(id);
                return Reply.ok(null);
            }
            case "news/collect/cancel": {
                Set<Integer> mine = collections.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
                for (JsonElement e : HttpStandIn.array(req.body().get("ids"))) mine.remove(e.getAsInt());
                return Reply.ok(null);
            }
            case "news/collect/list": {
                List<Integer> ids = new ArrayList<>(collections.getOrDefault(u.id, new LinkedHashSet<>()));
                List<JsonObject> rows = new ArrayList<>();
                for (int i = ids.size() - 1; i >= 0; i--) {
                    JsonObject n = findNews(ids.get(i));
                    if (n != null) rows.add(n);
                }
                return Reply.ok(pageObject(rows, req));
            }
            case "group/commodity/getByUid": {
                JsonArray out = new JsonArray();
                for (JsonObject g : groupsOf(u)) out.add(g);
                return Reply.ok(out);
            }
            case "group/commodity/addList": {
                JsonArray ids = new JsonArray();
                for (JsonElement e : HttpStandIn.array(req.json)) ids.add(addGroup(u, e.getAsJsonObject()));
                return Reply.ok(ids);
            }
            case "group/commodity/add":
                return Reply.ok(new JsonPrimitive(addGroup(u, req.body())));
            case "group/commodity/updateList":
            case "group/commodity/update": {
                int n = 0;
                List<JsonElement> sent = new ArrayList<>();
                if (req.json != null && req.json.isJsonArray()) req.json.getAsJsonArray().forEach(sent::add);
                else sent.add(req.body());
                for (JsonElement e : sent) {
                    JsonObject s = e.getAsJsonObject();
                    for (JsonObject g : groupsOf(u)) {
                        if (g.get("groupId").getAsInt() == s.get("groupId").getAsInt()) {
                            g.addProperty("groupName", HttpStandIn.str(s, "groupName"));
                            g.addProperty("groupCommodities", HttpStandIn.str(s, "groupCommodities").trim());
                            g.addProperty("updateTime", now());
                            n++;
                        }
                    }
                }
                return Reply.envelope(0, "success", new JsonPrimitive(n));
            }
            case "group/commodity/delete": {
                int id = req.intParam("groupId", -1);
                boolean removed = groupsOf(u).removeIf(g -> g.get("groupId").getAsInt() == id);
                return removed ? Reply.ok(new JsonPrimitive(id)) : Reply.fail(1, "分组不存在");
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ account

    private Reply captcha(Req req) {
        String uuid = req.param("uuid");
        if (uuid == null || uuid.isEmpty()) return Reply.fail(1, "缺少uuid");
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(uuid, code);
        lastCaptcha = code;
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("img", "data:image/png;base64," + Base64.getEncoder().encodeToString(HttpCaptcha.png(code)));
        data.addProperty("verifyCode", HttpCaptcha.encrypt(code));
        return Reply.ok(data);
    }

    private Reply sendSms(Req req) {
        String phone = req.param("phone");
        String type = req.param("type");
        String captcha = captchas.remove(req.param("uuid") == null ? "" : req.param("uuid"));
        if (captcha == null || !captcha.equalsIgnoreCase(String.valueOf(req.param("captcha")).trim())) {
            return Reply.fail(1, "图形验证码错误");
        }
        if (phone == null || phone.trim().isEmpty()) return Reply.fail(1, "请输入手机号");
        if ("findPassword".equals(type) && !usersByPhone.containsKey(phone.trim())) return Reply.fail(1, "该手机号未注册");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(type + ":" + phone.trim(), new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastSms.put(phone.trim(), code);
        HttpStandIn.log("SMS to +" + req.param("areaCode") + " " + phone.trim() + " (" + type + "): " + code);
        return Reply.ok(null);
    }

    /** Uses up an SMS code sent for the phone with one of the types. */
    private boolean useSms(String phone, String code, String... types) {
        if (phone == null || code == null) return false;
        for (String type : types) {
            String key = type + ":" + phone.trim();
            String[] sent = smsCodes.get(key);
            if (sent != null && sent[0].equals(code.trim())
                    && System.currentTimeMillis() - Long.parseLong(sent[1]) < SMS_VALID_MILLIS) {
                smsCodes.remove(key);
                return true;
            }
        }
        return false;
    }

    private Reply register(Req req) {
        JsonObject b = req.body();
        String phone = HttpStandIn.str(b, "phone").trim();
        if (phone.isEmpty()) return Reply.fail(1, "请输入手机号");
        if (usersByPhone.containsKey(phone)) return Reply.fail(1, "该手机号已注册");
        if (!useSms(phone, HttpStandIn.str(b, "code"), "register")) return Reply.fail(1, "验证码错误或已过期");
        User u = newUser(phone, HttpStandIn.str(b, "username"));
        HttpStandIn.log("registered " + phone + " as user " + u.id);
        return Reply.ok(null);
    }

    private User newUser(String phone, String username) {
        User u = new User(userIds.incrementAndGet(), phone);
        u.username = username == null || username.isEmpty() ? phone : username;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        usersByPhone.put(phone, u);
        return u;
    }

    private Reply findPassword(Req req) {
        JsonObject b = req.body();
        User u = usersByPhone.get(HttpStandIn.str(b, "phone").trim());
        if (u == null) return Reply.fail(1, "该手机号未注册");
        if (!useSms(u.phone, HttpStandIn.str(b, "code"), "findPassword")) return Reply.fail(1, "验证码错误或已过期");
        String pw = HttpStandIn.str(b, "password");
        if (pw.isEmpty() || !pw.equals(HttpStandIn.str(b, "secondPassword"))) return Reply.fail(1, "两次输入的密码不一致");
        u.password = pw;
        return Reply.envelope(0, "密码已重置", null);
    }

    private Reply token(Req req) {
        String grant = req.param("grant_type");
        if ("refresh_token".equals(grant)) {
            User u = refreshTokens.remove(String.valueOf(req.param("refresh_token")));
            return u == null ? userReply(401, "登录已过期，请重新登录") : signIn(u, false);
        }
        String authType = req.param("auth_type");
        if ("sms_code".equals(authType)) {
            String phone = String.valueOf(req.param("mobile")).trim();
            User u = usersByPhone.get(phone);
            if (u == null) return userReply(400, "该手机号未注册，是否前往注册？");
            if (!useSms(phone, req.param("code"), "login")) return userReply(1, "验证码错误或已过期");
            return signIn(u, true);
        }
        if (authType != null && authType.startsWith("app_")) {
            String type = authType.substring(4);
            String openid = req.param("username");
            for (User u : usersByPhone.values()) {
                String[] s = u.social.get(type);
                if (s != null && s[0].equals(openid)) return signIn(u, true);
            }
            return userReply(-3, "请先绑定手机号");
        }
        // password sign-in by phone or user name
        String account = String.valueOf(req.param("username")).trim();
        User u = usersByPhone.get(account);
        if (u == null) {
            for (User x : usersByPhone.values()) {
                if (account.equals(x.username)) u = x;
            }
        }
        if (u == null) return userReply(400, "该账号未注册");
        if (u.password == null) return userReply(1, "该账号未设置密码，请使用验证码登录");
        if (!u.password.equals(req.param("password"))) return userReply(1, "账号或密码错误");
        return signIn(u, true);
    }

    private Reply signIn(User u, boolean kickOthers) {
        if (kickOthers) {
            for (Session s : accessTokens.values()) {
                if (s.user == u) s.kicked = true;
            }
        }
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Session(u));
        refreshTokens.put(refresh, u);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 43200);
        o.addProperty("user_id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        return Reply.json(o);
    }

    private static Reply userReply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    private String newToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /**
     * The account of the request's bearer token, or the error reply: HTTP 401 for a missing,
     * unknown or signed-out token, code 467 for a token replaced by a newer sign-in.
     */
    private Object authorize(Req req) {
        String t = req.bearer();
        Session s = t == null ? null : accessTokens.get(t);
        if (s == null) return Reply.status(401, "unauthorized");
        if (s.kicked) return Reply.fail(467, "您的账号已在其他设备登录，请重新登录");
        return s.user;
    }

    private User userById(String id) {
        for (User u : usersByPhone.values()) {
            if (String.valueOf(u.id).equals(id)) return u;
        }
        return null;
    }

    private JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", String.valueOf(u.id));
        o.addProperty("userNo", "ZD" + u.id);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("phone", u.phone);
        o.addProperty("password", u.password == null ? "" : "******");
        for (String[] s : SOCIAL) {
            String[] b = u.social.get(s[0]);
            String openidField = s[0].equals("facebook") ? "facebookOpenid" : s[1];
            o.addProperty(openidField, b == null ? null : b[0]);
            o.addProperty(s[3], b == null ? null : b[1]);
        }
        return o;
    }

    private Reply thirdBind(Req req) {
        JsonObject b = req.body();
        String phone = HttpStandIn.str(b, "phone").trim();
        if (!useSms(phone, HttpStandIn.str(b, "code"), "register", "login")) return Reply.fail(1, "验证码错误或已过期");
        User u = usersByPhone.get(phone);
        if (u == null) u = newUser(phone, phone);
        return bind(u, b, HttpStandIn.str(b, "registerType"));
    }

    private Reply bind(User u, JsonObject b, String type) {
        for (String[] s : SOCIAL) {
            if (!s[0].equals(type)) continue;
            JsonObject info = b.has(s[2]) && b.get(s[2]).isJsonObject() ? b.getAsJsonObject(s[2]) : new JsonObject();
            String openid = HttpStandIn.str(info, "openid");
            if (openid.isEmpty()) openid = HttpStandIn.str(b, s[1]);
            if (openid.isEmpty()) return Reply.fail(1, "缺少第三方账号");
            for (User other : usersByPhone.values()) {
                String[] o = other.social.get(type);
                if (other != u && o != null && o[0].equals(openid)) return Reply.fail(1, "该账号已绑定其他用户");
            }
            u.social.put(type, new String[]{openid, HttpStandIn.str(info, "nickname")});
            return Reply.ok(null);
        }
        return Reply.fail(1, "不支持的账号类型");
    }

    // ------------------------------------------------------------------ content

    private JsonObject findNews(int id) {
        for (JsonObject n : news) {
            if (n.get("newId").getAsInt() == id) return n;
        }
        return null;
    }

    /** {records, total, size, current, pages} of page "current" of "size" rows. */
    private static JsonObject pageObject(List<JsonObject> rows, Req req) {
        int current = req.intParam("current", 1);
        int size = req.intParam("size", 20);
        JsonObject o = new JsonObject();
        o.add("records", HttpStandIn.page(rows, current, size));
        o.addProperty("total", rows.size());
        o.addProperty("size", size);
        o.addProperty("current", current);
        o.addProperty("pages", size <= 0 ? 1 : (rows.size() + size - 1) / size);
        return o;
    }

    private JsonArray recommendations() {
        JsonArray out = new JsonArray();
        for (QuoteBook.Contract c : quotes.all()) {
            if (!c.kind.equals("F") && !c.kind.equals("S")) continue;
            JsonObject r = new JsonObject();
            r.addProperty("exchangeNo", c.exchange);
            r.addProperty("commodityNo", c.code);
            r.addProperty("commodityName", c.name);
            r.addProperty("commodityType", c.kind.equals("F") ? "0" : "1");
            r.addProperty("commodityPicture", http.base() + "subscribe/" + c.commodity + ".png");
            out.add(r);
        }
        return out;
    }

    private List<JsonObject> groupsOf(User u) {
        return groups.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
    }

    private int addGroup(User u, JsonObject s) {
        int id = groupIds.incrementAndGet();
        JsonObject g = new JsonObject();
        g.addProperty("groupId", id);
        g.addProperty("userId", u.id);
        g.addProperty("groupName", HttpStandIn.str(s, "groupName"));
        g.addProperty("groupCommodities", HttpStandIn.str(s, "groupCommodities").trim());
        g.addProperty("sort", groupsOf(u).size() + 1);
        g.addProperty("updateTime", now());
        groupsOf(u).add(g);
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
