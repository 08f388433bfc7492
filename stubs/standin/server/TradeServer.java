package standin.server;

import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.CancelResponseInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.ConditionDelRequestInfo;
import com.drateren.beans.ConditionResponseInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.CurrencyInfo;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.FuturesClientFeeInfo;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.LoginInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MemberLoginResponseInfo;
import com.drateren.beans.ModifyClientPWS;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.NetParent;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.YingSunDelRequestInfo;
import com.drateren.beans.YingSunDelResponseInfo;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.beans.YingSunRequestInfo;
import com.drateren.beans.YingSunResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for: the international futures trade server, the securities trade server and the
 * unified (one-account) trade server. Speaks NetInfo text as TraderDataFeed, StockTraderDataFeed
 * and UnifiedTraderDataFeed send and parse it; every answer comes from the TradeEngine's state.
 * <p>
 * Futures: LOGIN001 (a record per currency traded), UNLOGIN1, ORDER001 (answers SYSTEMNO then ORDER001), CANCEL01 (CANCST01),
 * MODIFY01, SEARCHHT, DEPOSTAT, SEARCHGD, ORDERLST, FILLLIST, TFLLINFO, CRNYLIST, MODIFYPW; pushes
 * ORDERSTA, FILCST01, HOLDSTAT and DEPOSTAT when an order fills or changes (DEPOSTAT also when a
 * new one is left working). Securities: LOGINHK1, ORDERHK1 (SYSNOHK1 then ORDERHK1), CANCELHK,
 * MODIFYHK, HOLDLSHK, ACNTLSHK, ORDLSTHK, FILLSTHK, SEARCHGD; pushes STATUSHK, FILLEDHK, HOLDHK01
 * and ACNTLSHK likewise. Unified: LOGINM01 answers the linked
 * accounts (MemberLoginResponseInfo) and then the futures (LOGIN001) and securities (LOGINHK1)
 * logins; after it both dialects work on the one connection. Condition (cloud) orders: TJSETREQ
 * keeps one (a new sequence number, or a change of a waiting one), TJLIST01 lists the account's,
 * TJDELREQ deletes a waiting one (status 4); a waiting one triggers on the quote (price at or
 * past its trigger) or the clock (its time of day) and sends its order (local number TJ...),
 * answered with ORDER001 as a placed order. Stop-loss / take-profit of a futures position:
 * YSSET001 keeps one (status 1, in effect, on the side of the order that closes the holding),
 * YSLIST01 lists them, YSDEL001 deletes a waiting one (status 3); a waiting one whose price the quote
 * reaches (status 2) closes the position at market (local number YS...), answered with ORDER001.
 * GetFeeList: one fee record per futures commodity traded, in its currency. The funds lists carry a
 * record per currency traded (a futures account's: its futures' in each) and the base currency's
 * record (rate 1) too, zero where the account trades nothing in it.
 * Other list queries of the feeds (stock fees, questions, ...) are answered with an empty list.
 */
final class TradeServer extends FrameServer implements TradeEngine.Events, QuoteBook.Listener {
    enum Mode { FUTURES, STOCK, UNIFIED }

    private static final String FUT = "F";
    private static final String STK = "S";
    private static final Set<String> EMPTY_LISTS = new HashSet<>(Arrays.asList(
            "GetFeeStLs", "BTBCONFM", "AutoExchange",
            CommandCode.GetVerifyQuestionList, CommandCode.GetLoginHistoryList, CommandCode.HoldStOptionLs,
            CommandCode.OPENStDETL, "OPENDETL", CommandCode.UpdStIsTradeOption, CommandCode.GetShortSellingDeposit,
            CommandCode.GetBorrowInterestProportion, CommandCode.GetBorrowStatus, CommandCode.GetBorrowFillList,
            CommandCode.GetBorrowHoldList, CommandCode.GetBorrowHoldAggregationList));

    /** The currencies and their rates to the base currency (USD), as CRNYLIST lists them and the funds records carry them. */
    static final Map<String, Double> RATES = new LinkedHashMap<>();

    static {
        RATES.put("USD", 1.0);
        RATES.put("HKD", 0.128);
        RATES.put("RMB", 0.14);
    }

    private final Mode mode;
    private final TradeEngine engine;

    TradeServer(String name, int port, Mode mode, TradeEngine engine) {
        super(name, port);
        this.mode = mode;
        this.engine = engine;
        engine.addListener(this);
        if (mode != Mode.STOCK) {
            engine.book.addListener(this);
        }
    }

    private TradeEngine.Account acct(Conn c, String side) {
        String id = (String) c.attrs.get(side);
        return id == null ? null : engine.account(id);
    }

    @Override
    protected void onMessage(Conn c, String text) {
        NetInfo req = new NetInfo();
        req.MyReadString(text);
        String code = req.code;
        if (mode == Mode.UNIFIED && CommandCode.LOGINM.equals(code)) {
            loginUnified(c, req);
        } else if ((mode == Mode.FUTURES && "LOGIN001".equals(code))) {
            loginFutures(c, req);
        } else if (mode == Mode.STOCK && CommandCode.LOGINHK.equals(code)) {
            loginStock(c, req);
        } else if ("UNLOGIN1".equals(code)) {
            c.attrs.remove("1".equals(req.todayCanUse) ? STK : FUT);
            if (mode == Mode.UNIFIED && "0".equals(req.todayCanUse)) {
                c.attrs.remove(STK);
            }
        } else if (isStockCode(code) || mode == Mode.UNIFIED && "1".equals(req.clientNo)
                && ("SEARCHGD".equals(code) || "MODIFYPW".equals(code))) {
            stock(c, req, acct(c, STK));
        } else {
            futures(c, req, acct(c, FUT));
        }
    }

    private boolean isStockCode(String code) {
        if (mode == Mode.STOCK) {
            return true;
        }
        if (mode == Mode.FUTURES) {
            return false;
        }
        return code.endsWith("HK") || code.endsWith("HK1") || code.startsWith("ORDLST") || code.startsWith("FILLST")
                || code.startsWith("HOLDLS") || code.startsWith("ACNTLS") || "GetFeeStLs".equals(code);
    }

    // ------------------------------------------------------------------ login

    private static LoginInfo loginInfo(NetInfo req) {
        LoginInfo li = new LoginInfo();
        li.MyReadString(req.infoT);
        return li;
    }

    private void loginFutures(Conn c, NetInfo req) {
        LoginInfo li = loginInfo(req);
        TradeEngine.Account a = engine.login("F", li.userId, li.userPwd);
        if (a == null) {
            c.send(error("LOGIN001", ErrorCode.ERR_LOGIN_0001, "账号或密码错误").MyToString());
            return;
        }
        c.attrs.put(FUT, a.id);
        c.send(loginReply("LOGIN001", a).MyToString());
    }

    private void loginStock(Conn c, NetInfo req) {
        LoginInfo li = loginInfo(req);
        TradeEngine.Account a = engine.login("S", li.userId, li.userPwd);
        if (a == null) {
            c.send(error(CommandCode.LOGINHK, ErrorCode.ERR_LOGIN_0001, "账号或密码错误").MyToString());
            return;
        }
        c.attrs.put(STK, a.id);
        c.send(loginReply(CommandCode.LOGINHK, a).MyToString());
    }

    private void loginUnified(Conn c, NetInfo req) {
        LoginInfo li = loginInfo(req);
        TradeEngine.Account u = engine.login("U", li.userId, li.userPwd);
        if (u == null) {
            c.send(error(CommandCode.LOGINM, ErrorCode.ERR_LOGIN_0001, "账号或密码错误").MyToString());
            return;
        }
        TradeEngine.Account f = engine.account(u.linkedFutures);
        TradeEngine.Account s = engine.account(u.linkedStock);
        StringBuilder sb = new StringBuilder();
        if (f != null) {
            sb.append(Beans.set(new MemberLoginResponseInfo(), "clientNo", f.id, "clientPwd", f.password, "clientType", "0").MyToString());
        }
        if (s != null) {
            if (sb.length() > 0) {
                sb.append('^');
            }
            sb.append(Beans.set(new MemberLoginResponseInfo(), "clientNo", s.id, "clientPwd", s.password, "clientType", "1").MyToString());
        }
        NetInfo ok = ok(CommandCode.LOGINM);
        ok.clientNo = u.id;
        ok.infoT = sb.toString();
        c.send(ok.MyToString());
        if (f != null) {
            c.attrs.put(FUT, f.id);
            c.send(loginReply("LOGIN001", f).MyToString());
        }
        if (s != null) {
            c.attrs.put(STK, s.id);
            c.send(loginReply(CommandCode.LOGINHK, s).MyToString());
        }
    }

    /** The currencies the account trades: its own, a futures account's also its futures' ones. */
    private Set<String> currencies(TradeEngine.Account a) {
        return currencies(a, "F");
    }

    /** The account's own currency and those of the contracts it trades, for the kinds of account named. */
    private Set<String> currencies(TradeEngine.Account a, String kinds) {
        Set<String> currencies = new LinkedHashSet<>(Collections.singleton(a.currency));
        for (QuoteBook.Contract k : engine.book.all()) {
            if (kinds.contains(a.kind) && a.kind.equals(k.tradedAs())) {
                currencies.add(k.currency);
            }
        }
        return currencies;
    }

    /** A login record per currency the account trades (a stock account's: its stocks' markets'), as the app keys them. */
    private NetInfo loginReply(String code, TradeEngine.Account a) {
        StringBuilder sb = new StringBuilder();
        for (String currency : currencies(a, "FS")) {
            append(sb, Beans.set(new LoginResponseInfo(), "userId", a.id, "accountNo", a.id,
                    "userType", "F".equals(a.kind) ? "0" : "1", "isSimulation", a.simulated ? "1" : "0", "isFirstLogin", "0", "hasSetQA", "1",
                    "existMac", "1", "isSubClient", "0", "userMobile", "", "frontendPort", "0", "FCurrencyNo", currency,
                    "HKEXOverMoney", "0", "HKEXIsOverMaxTerminal", "0", "FHKEXMarket", "1", "EurexMarket", "1",
                    "FCMEMarket", "1", "FCMECBTMarket", "1", "FCMECOMEXMarket", "1", "FCMENYMEXMarket", "1",
                    "ICEECMarket", "1", "ICEEFMarket", "1", "ICEUSMarket", "1", "IsAutoSwap", "0", "IsAutoAllocate", "0",
                    "FUseSpan", "0"));
        }
        NetInfo n = ok(code);
        n.clientNo = a.id;
        n.accountNo = a.id;
        n.infoT = sb.toString();
        return n;
    }

    // ------------------------------------------------------------------ futures

    private void futures(Conn c, NetInfo req, TradeEngine.Account a) {
        String code = req.code;
        if (a == null) {
            if (!"LOGIN003".equals(code)) {
                c.send(error(code, ErrorCode.ERR_COMMON_0001, "未登录").MyToString());
            }
            return;
        }
        switch (code) {
            case "ORDER001":
                order(c, req, a, "SYSTEMNO", "ORDER001");
                break;
            case "CANCEL01":
                cancel(c, req, a, "CANCST01");
                break;
            case "MODIFY01":
                modify(c, req, a, "MODIFY01");
                break;
            case "SEARCHHT":
                c.send(list("SEARCHHT", a, positionsFutures(a)).MyToString());
                break;
            case "DEPOSTAT":
                c.send(list("DEPOSTAT", a, funds(a)).MyToString());
                break;
            case "SEARCHGD":
                c.send(list("SEARCHGD", a, orders(a, true, true)).MyToString());
                break;
            case "ORDERLST":
                c.send(list("ORDERLST", a, orders(a, false, false)).MyToString());
                break;
            case "FILLLIST":
            case "TFLLINFO":
                c.send(list(code, a, fills(a)).MyToString());
                break;
            case "CRNYLIST":
                c.send(list("CRNYLIST", a, currencies()).MyToString());
                break;
            case "GetFeeList":
                // the day's first request names no account (the house fees), later ones the account
                NetInfo fees = list(code, a, fees());
                fees.clientNo = req.clientNo;
                c.send(fees.MyToString());
                break;
            case "MODIFYPW":
            case CommandCode.ModifyPW:
                modifyPassword(c, req, a);
                break;
            case "TJSETREQ":
                setCondition(c, req, a);
                break;
            case "TJLIST01":
                c.send(list("TJLIST01", a, conditions(a)).MyToString());
                break;
            case "TJDELREQ":
                deleteCondition(c, req, a);
                break;
            case "YSSET001":
                setYingSun(c, req, a);
                break;
            case "YSLIST01":
                c.send(list("YSLIST01", a, yingsunList(a)).MyToString());
                break;
            case "YSDEL001":
                deleteYingSun(c, req, a);
                break;
            default:
                if (EMPTY_LISTS.contains(code)) {
                    c.send(list(code, a, "").MyToString());
                }
        }
    }

    // ------------------------------------------------------------------ securities

    private void stock(Conn c, NetInfo req, TradeEngine.Account a) {
        String code = req.code;
        if (a == null) {
            c.send(error(code, ErrorCode.ERR_COMMON_0001, "未登录").MyToString());
            return;
        }
        if (CommandCode.OrderStockHK.equals(code)) {
            order(c, req, a, CommandCode.SystemNoStockHK, CommandCode.OrderStockHK);
        } else if (CommandCode.CancelStockHK.equals(code)) {
            cancel(c, req, a, CommandCode.CancelStockHK);
        } else if (CommandCode.ModifyStockHK.equals(code)) {
            modify(c, req, a, CommandCode.ModifyStockHK);
        } else if (CommandCode.GetHoldListStock.equals(code)) {
            c.send(list(code, a, positionsStock(a)).MyToString());
        } else if (CommandCode.GetAccountListStock.equals(code)) {
            c.send(list(code, a, funds(a)).MyToString());
        } else if (CommandCode.GetOrderListStock.equals(code)) {
            c.send(list(code, a, orders(a, false, false)).MyToString());
        } else if (CommandCode.GetFilledListStock.equals(code)) {
            c.send(list(code, a, fills(a)).MyToString());
        } else if ("SEARCHGD".equals(code)) {
            c.send(list(code, a, orders(a, true, true)).MyToString());
        } else if ("MODIFYPW".equals(code)) {
            modifyPassword(c, req, a);
        } else if (EMPTY_LISTS.contains(code)) {
            c.send(list(code, a, "").MyToString());
        }
    }

    // ------------------------------------------------------------------ orders

    private void order(Conn c, NetInfo req, TradeEngine.Account a, String ackCode, String orderCode) {
        OrderInfo oi = new OrderInfo();
        oi.MyReadString(req.infoT);
        String exchange = Beans.str(oi, "exchangeCode");
        if (exchange == null || exchange.isEmpty()) {
            exchange = req.exchangeCode; // a US stock's order names its exchange on the message only
        }
        String contract = Beans.str(oi, "code");
        double price = Beans.num(oi, "orderPrice");
        String priceType = Beans.str(oi, "priceType");
        boolean market = price <= 0 && ("2".equals(priceType) || "M".equalsIgnoreCase(priceType));
        TradeEngine.Order o;
        try {
            // price types 3 (stop limit) and 4 (stop market) carry a trigger price
            boolean stop = "3".equals(priceType) || "4".equals(priceType);
            o = engine.place(a, exchange, contract, Beans.str(oi, "buySale"), Beans.str(oi, "addReduce"),
                    (int) Beans.num(oi, "orderNumber"), price, market || "4".equals(priceType), priceType,
                    req.localSystemCode, stop ? Beans.num(oi, "triggerPrice") : 0);
        } catch (TradeEngine.Reject r) {
            NetInfo e = error(orderCode, r.errorCode, r.getMessage());
            e.localSystemCode = req.localSystemCode;
            e.accountNo = a.id;
            c.send(e.MyToString());
            return;
        }
        NetInfo ack = ok(ackCode);
        ack.systemCode = String.valueOf(o.sysNo);
        ack.localSystemCode = o.localNo;
        ack.accountNo = a.id;
        c.send(ack.MyToString());
        NetInfo r = ok(orderCode);
        r.systemCode = String.valueOf(o.sysNo);
        r.localSystemCode = o.localNo;
        r.accountNo = a.id;
        r.infoT = orderResponse(o, o.status).MyToString();
        c.send(r.MyToString());
        engine.match(o);
        if (o.working()) { // a fill pushes the funds itself; a working order holds back its funds
            c.send(list("ORDER001".equals(orderCode) ? "DEPOSTAT" : CommandCode.GetAccountListStock, a, funds(a)).MyToString());
        }
    }

    private void cancel(Conn c, NetInfo req, TradeEngine.Account a, String code) {
        CancelInfo ci = new CancelInfo();
        ci.MyReadString(req.infoT);
        String sys = !Beans.str(ci, "systemNo").isEmpty() ? Beans.str(ci, "systemNo") : req.systemCode;
        try {
            TradeEngine.Order o = engine.cancel(a, (long) Num.parse(sys));
            NetInfo r = ok(code);
            r.systemCode = String.valueOf(o.sysNo);
            r.accountNo = a.id;
            r.infoT = Beans.set(new CancelResponseInfo(), "systemNo", o.sysNo, "errorCode", ErrorCode.SUCCESS,
                    "cancelTime", now("yyyy-MM-dd HH:mm:ss")).MyToString();
            c.send(r.MyToString());
        } catch (TradeEngine.Reject r) {
            NetInfo e = error(code, r.errorCode, r.getMessage());
            e.systemCode = sys;
            c.send(e.MyToString());
        }
    }

    private void modify(Conn c, NetInfo req, TradeEngine.Account a, String code) {
        ModifyInfo mi = new ModifyInfo();
        mi.MyReadString(req.infoT);
        String sys = !Beans.str(mi, "systemNo").isEmpty() ? Beans.str(mi, "systemNo") : req.systemCode;
        try {
            TradeEngine.Order o = engine.modify(a, (long) Num.parse(sys), (int) Beans.num(mi, "modifyNumber"),
                    Beans.num(mi, "modifyPrice"));
            NetInfo r = ok(code);
            r.systemCode = String.valueOf(o.sysNo);
            r.accountNo = a.id;
            r.infoT = orderResponse(o, o.status).MyToString();
            c.send(r.MyToString());
        } catch (TradeEngine.Reject r) {
            NetInfo e = error(code, r.errorCode, r.getMessage());
            e.systemCode = sys;
            c.send(e.MyToString());
        }
    }

    private void modifyPassword(Conn c, NetInfo req, TradeEngine.Account a) {
        ModifyClientPWS m = new ModifyClientPWS();
        m.MyReadString(req.infoT);
        String oldPwd = Beans.str(m, "oldPws");
        String newPwd = Beans.str(m, "newPws");
        NetInfo r = engine.changePassword(a, oldPwd, newPwd) ? ok(req.code) : error(req.code, "10002", "原密码错误"); // a code the app has no words for: it shows these
        r.todayCanUse = req.todayCanUse;
        r.clientNo = req.clientNo;
        r.infoT = req.infoT;
        c.send(r.MyToString());
    }

    // ------------------------------------------------------------------ condition orders

    private Map<String, ConditionResponseInfo> conditionsOf(TradeEngine.Account a) {
        return engine.conditions.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
    }

    private String conditions(TradeEngine.Account a) {
        StringBuilder sb = new StringBuilder();
        synchronized (engine.conditions) {
            for (ConditionResponseInfo info : conditionsOf(a).values()) {
                append(sb, info);
            }
        }
        return sb.toString();
    }

    private void setCondition(Conn c, NetInfo req, TradeEngine.Account a) {
        ConditionResponseInfo info = new ConditionResponseInfo();
        info.MyReadString(req.infoT);
        QuoteBook.Contract k = engine.book.find(info.exchangeNo, info.contractNo);
        String refused = null;
        synchronized (engine.conditions) {
            Map<String, ConditionResponseInfo> mine = conditionsOf(a);
            ConditionResponseInfo old = info.tjSequence.isEmpty() ? null : mine.get(info.tjSequence);
            if (k == null || !"F".equals(k.kind)) {
                refused = "合约不存在: " + info.exchangeNo + "," + info.contractNo;
            } else if (!info.tjSequence.isEmpty() && (old == null || !"0".equals(old.tjStatus))) {
                refused = "条件单不存在或已触发";
            } else if (Num.parse(info.tjOrderQuentity) <= 0) {
                refused = "委托数量有误";
            } else {
                if (info.tjSequence.isEmpty()) {
                    info.tjSequence = String.valueOf(engine.conditionNo.incrementAndGet());
                }
                info.accountNo = a.id;
                info.userId = a.id;
                info.contractName = k.name;
                info.tjStatus = "0";
                info.tjAcceptTime = now("yyyy-MM-dd HH:mm:ss");
                mine.put(info.tjSequence, info);
            }
        }
        NetInfo r = refused == null ? ok("TJSETREQ") : error("TJSETREQ", ErrorCode.ERR_COMMON_0001, refused);
        r.accountNo = a.id;
        r.infoT = info.MyToString();
        c.send(r.MyToString());
    }

    private void deleteCondition(Conn c, NetInfo req, TradeEngine.Account a) {
        ConditionDelRequestInfo del = new ConditionDelRequestInfo();
        del.MyReadString(req.infoT);
        boolean deleted = false;
        synchronized (engine.conditions) {
            ConditionResponseInfo info = conditionsOf(a).get(del.conditionNo);
            if (info != null && "0".equals(info.tjStatus)) {
                info.tjStatus = "4";
                deleted = true;
            }
        }
        NetInfo r = deleted ? ok("TJDELREQ") : error("TJDELREQ", ErrorCode.ERR_COMMON_0001, "条件单不存在或已触发");
        r.accountNo = a.id;
        // ConditionDelResponseInfo.MyReadString: conditionNo@status
        r.infoT = del.conditionNo + "@" + (deleted ? "4" : "0");
        c.send(r.MyToString());
    }

    // ------------------------------------------------------------------ stop-loss / take-profit

    private Map<String, YingSunListResponseInfo> yingsunOf(TradeEngine.Account a) {
        return engine.yingsun.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
    }

    private String yingsunList(TradeEngine.Account a) {
        StringBuilder sb = new StringBuilder();
        synchronized (engine.yingsun) {
            for (YingSunListResponseInfo info : yingsunOf(a).values()) {
                append(sb, info);
            }
        }
        return sb.toString();
    }

    /** Keeps a stop-loss / take-profit of a held futures position; answers it as YingSunResponseInfo. */
    private void setYingSun(Conn c, NetInfo req, TradeEngine.Account a) {
        YingSunRequestInfo r = new YingSunRequestInfo();
        r.MyReadString(req.infoT);
        QuoteBook.Contract k = engine.book.find(r.exchangeNo, r.contractNo);
        TradeEngine.Position p = k == null ? null : engine.position(a, k);
        int held = p == null ? 0 : "1".equals(r.buySale) ? p.buy : p.sell;
        // refused with the trade engine's codes, which the app has no words of its own for: it shows these
        String[] refused = k == null ? new String[]{"20002", "合约不存在: " + r.exchangeNo + "," + r.contractNo}
                : held <= 0 ? new String[]{"20003", "无对应持仓"}
                : Num.parse(r.orderQuantity) <= 0 || Num.parse(r.orderQuantity) > held ? new String[]{"20003", "委托数量有误"}
                : r.stopLossPrice.isEmpty() && r.stopProfitPrice.isEmpty() ? new String[]{"20004", "请设置止损价或止盈价"} : null;
        NetInfo n;
        if (refused != null) {
            n = error("YSSET001", refused[0], refused[1]);
        } else {
            YingSunListResponseInfo info = new YingSunListResponseInfo();
            info.yingsunNo = String.valueOf(engine.yingsunNo.incrementAndGet());
            info.userId = a.id;
            info.status = "1";
            info.exchangeNo = k.exchange;
            info.contractNo = k.code;
            info.contractName = k.name;
            info.buySale = "1".equals(r.buySale) ? "2" : "1"; // the closing side, as the hold row counts it
            info.orderType = r.orderType;
            info.orderQuantity = r.orderQuantity;
            info.stopLossPrice = r.stopLossPrice;
            info.stopProfitPrice = r.stopProfitPrice;
            info.stopLossDot = r.stopLossDot;
            info.stopProfitDot = r.stopProfitDot;
            info.triggerType = "1";
            info.triggerCondition = "1";
            info.isPermanent = r.isPermanent;
            info.closeFlag = "1";
            info.traceFlag = "0";
            info.activeDateTime = now("yyyy-MM-dd HH:mm:ss");
            synchronized (engine.yingsun) {
                yingsunOf(a).put(info.yingsunNo, info);
            }
            n = ok("YSSET001");
            n.infoT = Beans.set(new YingSunResponseInfo(), "yingsunNo", info.yingsunNo, "userId", a.id, "accountNo", a.id,
                    "status", info.status, "exchangeNo", k.exchange, "contractNo", k.code, "buySale", info.buySale,
                    "orderType", r.orderType, "orderQuantity", r.orderQuantity, "stopLossPrice", r.stopLossPrice,
                    "stopProfitPrice", r.stopProfitPrice, "triggerType", "1", "triggerCondition", "1",
                    "isPermanent", r.isPermanent, "closeFlag", "1", "traceFlag", "0").MyToString();
        }
        n.accountNo = a.id;
        c.send(n.MyToString());
    }

    /** Deletes a waiting stop-loss / take-profit (status 3). */
    private void deleteYingSun(Conn c, NetInfo req, TradeEngine.Account a) {
        YingSunDelRequestInfo asked = new YingSunDelRequestInfo();
        asked.MyReadString(req.infoT);
        YingSunDelResponseInfo del = new YingSunDelResponseInfo();
        del.yingsunNo = asked.yingsunNo;
        synchronized (engine.yingsun) {
            YingSunListResponseInfo info = yingsunOf(a).get(del.yingsunNo);
            del.status = info != null && "1".equals(info.status) ? "3" : "";
            if (!del.status.isEmpty()) {
                info.status = del.status;
            }
        }
        NetInfo n = del.status.isEmpty() ? error("YSDEL001", ErrorCode.ERR_COMMON_0001, "止盈止损单不存在或已触发") : ok("YSDEL001");
        n.accountNo = a.id;
        del.result = del.status.isEmpty() ? "" : "0";
        n.infoT = del.MyToString();
        c.send(n.MyToString());
    }

    /**
     * A waiting stop-loss / take-profit whose price the quote reaches (a long position: at or below
     * the loss, at or above the profit; a short one the other way) closes the position at market:
     * its order (local number YS...) is answered with ORDER001 as a placed order.
     */
    private void triggerYingSun(QuoteBook.Contract k, double price) {
        List<YingSunListResponseInfo> due = new ArrayList<>();
        synchronized (engine.yingsun) {
            for (Map<String, YingSunListResponseInfo> mine : engine.yingsun.values()) {
                for (YingSunListResponseInfo info : mine.values()) {
                    if (!"1".equals(info.status) || !k.exchange.equals(info.exchangeNo) || !k.code.equals(info.contractNo)
                            || !signedIn(info.userId)) {
                        continue;
                    }
                    boolean longHeld = "2".equals(info.buySale);
                    boolean loss = !info.stopLossPrice.isEmpty()
                            && (longHeld ? price <= Num.parse(info.stopLossPrice) : price >= Num.parse(info.stopLossPrice));
                    boolean profit = !info.stopProfitPrice.isEmpty()
                            && (longHeld ? price >= Num.parse(info.stopProfitPrice) : price <= Num.parse(info.stopProfitPrice));
                    if (loss || profit) {
                        info.status = "2";
                        due.add(info);
                    }
                }
            }
        }
        for (YingSunListResponseInfo info : due) {
            sendTriggered(k, engine.account(info.userId), info.buySale,
                    (int) Num.parse(info.orderQuantity), 0, true, "YS" + info.yingsunNo);
        }
    }

    /** Places a triggered order (condition or stop-loss / take-profit) and answers it with ORDER001. */
    private void sendTriggered(QuoteBook.Contract k, TradeEngine.Account a, String buySale, int qty, double price,
                               boolean market, String localNo) {
        NetInfo r;
        TradeEngine.Order o = null;
        try {
            o = engine.place(a, k.exchange, k.code, buySale, "1", qty, market ? 0 : price, market, market ? "2" : "1", localNo);
            r = ok("ORDER001");
            r.systemCode = String.valueOf(o.sysNo);
            r.infoT = orderResponse(o, o.status).MyToString();
        } catch (TradeEngine.Reject e) {
            r = error("ORDER001", e.errorCode, e.getMessage());
        }
        r.localSystemCode = localNo;
        r.accountNo = a.id;
        for (Conn c : conns) {
            if (a == acct(c, FUT)) {
                c.send(r.MyToString());
            }
        }
        if (o != null) {
            engine.match(o);
        }
    }

    private boolean signedIn(String account) {
        for (Conn c : conns) {
            TradeEngine.Account a = acct(c, FUT);
            if (a != null && a.id.equals(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A waiting condition order of a contract whose trigger is met sends its order (by the server
     * its account is signed in to).
     */
    @Override
    public void onPrice(QuoteBook.Contract k, double price) {
        List<ConditionResponseInfo> due = new ArrayList<>();
        String time = now("HH:mm:ss");
        synchronized (engine.conditions) {
            for (Map<String, ConditionResponseInfo> mine : engine.conditions.values()) {
                for (ConditionResponseInfo info : mine.values()) {
                    if (!"0".equals(info.tjStatus) || !k.exchange.equals(info.exchangeNo) || !k.code.equals(info.contractNo)
                            || !signedIn(info.accountNo)) {
                        continue;
                    }
                    boolean met = "1".equals(info.tjTriggerMethod) ? time.compareTo(info.tjTriggerTime) >= 0
                            : info.tjTriggerCompare.startsWith("<") ? price <= Num.parse(info.tjTriggerPrice)
                            : price >= Num.parse(info.tjTriggerPrice);
                    if (met) {
                        info.tjStatus = "1";
                        info.tjRealTriggerTime = now("yyyy-MM-dd HH:mm:ss");
                        due.add(info);
                    }
                }
            }
        }
        for (ConditionResponseInfo info : due) {
            sendTriggered(k, engine.account(info.accountNo), "1".equals(info.tjOrderDirect) ? "2" : "1",
                    (int) Num.parse(info.tjOrderQuentity), Num.parse(info.tjOrderPrice), "2".equals(info.tjOrderType),
                    "TJ" + info.tjSequence);
        }
        triggerYingSun(k, price);
    }

    /** Pushes the order's new state (and the fill) to every connection logged into its account. */
    @Override
    public void onOrderEvent(TradeEngine.Order o, TradeEngine.Fill f) {
        boolean stock = "S".equals(o.contract.tradedAs());
        if (stock && mode == Mode.FUTURES || !stock && mode == Mode.STOCK || "C".equals(o.contract.kind)) {
            return;
        }
        for (Conn c : conns) {
            TradeEngine.Account a = acct(c, stock ? STK : FUT);
            if (a == null || !a.id.equals(o.account)) {
                continue;
            }
            NetInfo st = ok(stock ? CommandCode.StatusStockHK : "ORDERSTA");
            st.systemCode = String.valueOf(o.sysNo);
            st.accountNo = a.id;
            st.infoT = orderStatus(o).MyToString();
            c.send(st.MyToString());
            if (f != null) {
                NetInfo fn = ok(stock ? CommandCode.FilledStockHK : "FILCST01");
                fn.systemCode = String.valueOf(o.sysNo);
                fn.accountNo = a.id;
                fn.infoT = filled(f).MyToString();
                c.send(fn.MyToString());
                // a position change is pushed alone (HOLDHK01, HOLDSTAT), as the feeds take it
                NetInfo hold = ok(stock ? CommandCode.HoldStockHK : "HOLDSTAT");
                hold.accountNo = a.id;
                hold.infoT = stock ? holdStock(a, engine.position(a, o.contract), o.contract)
                        : holdFutures(a, engine.position(a, o.contract));
                c.send(hold.MyToString());
            }
            c.send(list(stock ? CommandCode.GetAccountListStock : "DEPOSTAT", a, funds(a)).MyToString());
        }
    }

    // ------------------------------------------------------------------ records

    private OrderResponseInfo orderResponse(TradeEngine.Order o, String status) {
        QuoteBook.Contract k = o.contract;
        // the unified account lists stock orders in its futures rows, which read 1 limit / 2 market
        boolean stockMarket = o.market || "2".equals(o.priceType) || "6".equals(o.priceType);
        String priceType = mode == Mode.UNIFIED && "S".equals(k.tradedAs()) ? (stockMarket ? "2" : "1") : o.priceType;
        return Beans.set(new OrderResponseInfo(), "userId", o.account, "accountNo", o.account,
                "systemNo", o.sysNo, "localNo", o.localNo, "orderNo", o.sysNo, "exchangeCode", k.exchange,
                "code", k.code, "contractNo", k.code, "exchangeNo", k.exchange, "FExchangeNo", k.exchange,
                "FCommodityNo", k.code, "commodityNo", k.commodity, "contractName", k.name,
                "buySale", o.buySale, "addReduce", o.addReduce, "direct", o.buySale, "FDirect", o.buySale,
                "orderNumber", o.qty, "orderVol", o.qty, "filledNumber", o.filled, "matchVol", o.filled,
                "orderPrice", Num.fmt(o.price), "filledPrice", Num.fmt(o.avgFill()), "triggerPrice", Num.fmt(o.trigger),
                "currPrice", Num.fmt(engine.book.price(k)), "priceType", priceType, "tradeType", "1",
                "validDate", "1", "orderState", status, "status", status, "statusSeq", o.seq,
                "orderDate", o.date, "orderTime", o.time, "errorCode", ErrorCode.SUCCESS, "userType", "1");
    }

    private OrderStatusInfo orderStatus(TradeEngine.Order o) {
        return Beans.set(new OrderStatusInfo(), "exchangeNo", o.exchange, "contractNo", o.code,
                "contractName", o.contract.name, "accountNo", o.account, "userId", o.account,
                "orderNo", o.sysNo, "systemNo", o.sysNo, "orderNumber", o.qty, "filledNumber", o.filled,
                "orderPrice", Num.fmt(o.price), "filledAdvPrice", Num.fmt(o.avgFill()), "buySale", o.buySale,
                "status", o.seq, "state", o.status, "isCanceled", TradeEngine.ST_CANCELLED.equals(o.status) ? "1" : "0");
    }

    private FilledResponseInfo filled(TradeEngine.Fill f) {
        TradeEngine.Order o = f.order;
        QuoteBook.Contract k = o.contract;
        return Beans.set(new FilledResponseInfo(), "userId", o.account, "accountNo", o.account,
                "clientNo", o.account, "filledNo", f.fillNo, "systemNo", o.sysNo, "localNo", o.localNo,
                "exchangeCode", k.exchange, "code", k.code, "contractNo", k.code, "exchangeNo", k.exchange,
                "contractName", k.name, "currencyNo", k.currency, "buySale", o.buySale, "addReduce", o.addReduce,
                "filledNumber", f.qty, "filledPrice", Num.fmt(f.price), "orderNumber", o.qty,
                "orderPrice", Num.fmt(o.price), "priceType", o.priceType, "orderState", o.status,
                "filledDate", f.date, "filledTime", f.time, "commsion", "0", "currencyRate", "1");
    }

    private String orders(TradeEngine.Account a, boolean workingOnly, boolean stateNames) {
        StringBuilder sb = new StringBuilder();
        List<TradeEngine.Order> list = engine.orders(a);
        for (TradeEngine.Order o : list) {
            if (workingOnly && !o.working()) {
                continue;
            }
            append(sb, orderResponse(o, stateNames ? Constants.tradeStatusByNum(null, o.status) : o.status));
        }
        return sb.toString();
    }

    private String fills(TradeEngine.Account a) {
        StringBuilder sb = new StringBuilder();
        for (TradeEngine.Fill f : engine.fills(a)) {
            append(sb, filled(f));
        }
        return sb.toString();
    }

    private String positionsFutures(TradeEngine.Account a) {
        StringBuilder sb = new StringBuilder();
        for (TradeEngine.Position p : engine.positions(a)) {
            sb.append(sb.length() > 0 ? "^" : "").append(holdFutures(a, p));
        }
        return sb.toString();
    }

    /** One futures position record; status counts its changes, both volumes 0 once it is closed. */
    private String holdFutures(TradeEngine.Account a, TradeEngine.Position p) {
        QuoteBook.Contract k = p.contract;
        double last = engine.book.price(k);
        return Beans.set(new OrderStatusInfo(), "exchangeNo", k.exchange, "contractNo", k.code,
                "contractName", k.name, "currencyNo", k.currency, "buySale", p.buy > 0 ? "1" : "2",
                "buyHoldNumber", p.buy, "saleHoldNumber", p.sell,
                "buyHoldOpenPrice", Num.fmt(p.buyAvg), "saleHoldOpenPrice", Num.fmt(p.sellAvg),
                "buyHoldPrice", Num.fmt(p.buyAvg), "saleHoldPrice", Num.fmt(p.sellAvg),
                "todayBuyHoldNumber", p.buy, "todaySaleHoldNumber", p.sell,
                "holdMarginBuy", Num.fmt(p.buy * last * k.multiplier * TradeEngine.MARGIN_RATE),
                "holdMarginSale", Num.fmt(p.sell * last * k.multiplier * TradeEngine.MARGIN_RATE),
                "currPrice", Num.fmt(last), "floatProfit", Num.fmt(engine.floating(p)),
                "accountNo", a.id, "userId", a.id, "status", p.seq).MyToString();
    }

    private String positionsStock(TradeEngine.Account a) {
        StringBuilder sb = new StringBuilder();
        for (TradeEngine.Position p : engine.positions(a)) {
            sb.append(sb.length() > 0 ? "^" : "").append(holdStock(a, p, p.contract));
        }
        return sb.toString();
    }

    /** One securities position record; FStatus counts its changes, all volumes 0 once it is closed. */
    private String holdStock(TradeEngine.Account a, TradeEngine.Position p, QuoteBook.Contract k) {
        int buy = p == null ? 0 : p.buy;
        double avg = p == null ? 0 : p.buyAvg;
        return Beans.set(new HoldResponseInfoStock(), "FClientNo", a.id, "FExchangeNo", k.exchange,
                "FCommodityNo", k.code, "FCommodityName", k.name, "FDirect", "1", "FStatus", p == null ? 1 : p.seq + 1,
                "FHoldVol", buy, "FCanTradeVol", buy, "FFrozenVol", 0, "FSettledVol", buy,
                "FTodayBuyVol", buy, "FTotalBuyVol", buy, "FTotalSellVol", 0,
                "FTotalBuyMoney", Num.fmt(buy * avg), "FHoldPrice", Num.fmt(avg),
                "FOpenPrice", Num.fmt(avg), "FOpenDate", now("yyyy-MM-dd"), "currencyNo", k.currency,
                "currPrice", Num.fmt(engine.book.price(k)), "floatProfit", Num.fmt(p == null ? 0 : engine.floating(p))).MyToString();
    }

    /** A funds record per currency the account trades, then the base currency's (rate 1; zero) when it trades none in it. */
    private String funds(TradeEngine.Account a) {
        Set<String> traded = currencies(a);
        String records = "";
        for (String currency : traded) {
            records += (records.isEmpty() ? "" : "^") + fundsRecord(a, currency);
        }
        for (Map.Entry<String, Double> e : RATES.entrySet()) {
            if (e.getValue() == 1 && !traded.contains(e.getKey())) {
                // the feeds key the records by accountNo
                records += "^" + Beans.set(new AccountResponseInfo(), "accountNo", a.id + "-" + e.getKey(), "currencyNo", e.getKey(),
                        "currencyName", e.getKey(), "currencyRate", "1", "status", "0").MyToString();
            }
        }
        return records;
    }

    /** The account's funds in one currency: its futures' in it; the cash and closed profit are in the account's own currency's. */
    private String fundsRecord(TradeEngine.Account a, String currency) {
        boolean own = currency.equals(a.currency);
        double cash = own ? a.cash : 0, realized = own ? a.realized : 0;
        double floating = engine.floating(a, currency);
        double margin = engine.margin(a, currency);
        double frozen = engine.frozen(a, currency);
        double available = engine.available(a, currency);
        double equity = cash + ("S".equals(a.kind) ? 0 : floating);
        // the account's whole equity in the base currency: the app sums the records' risk rates at their rates
        double baseEquity = (a.cash + ("S".equals(a.kind) ? 0 : engine.floating(a))) * RATES.getOrDefault(a.currency, 1.0);
        return Beans.set(new AccountResponseInfo(), "accountNo", own ? a.id : a.id + "-" + currency, "currencyNo", currency,
                "currencyName", currency, "currencyRate", Num.fmt(RATES.getOrDefault(currency, 1.0)), "status", "0", "oldBalance", Num.fmt(cash - realized),
                "oldCanUse", Num.fmt(cash - realized), "inMoney", "0", "outMoney", "0",
                "todayBalance", Num.fmt(equity), "todayBalance2", Num.fmt(equity), "todayCanUse", Num.fmt("S".equals(a.kind) ? cash : available), // stock: the app takes off the frozen funds
                "canUse", Num.fmt(available), "balance", Num.fmt(cash), "dynamicBalance", Num.fmt(equity),
                "freezenMoney", Num.fmt(frozen), "commission", "0", "margin", Num.fmt(margin),
                "keepDeposit", Num.fmt(margin * 0.8), "floatingProfit", Num.fmt(floating),
                "Profit", Num.fmt(realized), "netProfit", Num.fmt(realized + floating),
                "riskRate", Num.fmt(baseEquity == 0 ? 0 : margin / baseEquity)).MyToString(); // a fraction, shown times 100 with "%"
    }

    /** One fee record per futures commodity of the book, in its currency (fills charge no commission: fees 0). */
    private String fees() {
        StringBuilder sb = new StringBuilder();
        Set<String> done = new HashSet<>();
        for (QuoteBook.Contract k : engine.book.all()) {
            if ("F".equals(k.kind) && done.add(k.commodity)) {
                append(sb, Beans.set(new FuturesClientFeeInfo(), "commodityNo", k.commodity, "bFee", "0", "dFee", "0",
                        "currencyNo", k.currency, "modifyDate", now("yyyy-MM-dd")));
            }
        }
        return sb.toString();
    }

    private String currencies() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Double> e : RATES.entrySet()) {
            append(sb, Beans.set(new CurrencyInfo(), "currencyNo", e.getKey(), "isBase", e.getValue() == 1 ? 1 : 0, "rate", e.getValue()));
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, NetParent p) {
        if (sb.length() > 0) {
            sb.append('^');
        }
        sb.append(p.MyToString());
    }

    private NetInfo list(String code, TradeEngine.Account a, String infoT) {
        NetInfo n = ok(code);
        n.accountNo = a.id;
        // The securities feed takes hold and account lists only with clientNo "1".
        n.clientNo = mode == Mode.FUTURES ? a.id : (isStockCode(code) || mode == Mode.STOCK ? "1" : "0");
        n.infoT = infoT;
        return n;
    }

    private static NetInfo ok(String code) {
        NetInfo n = new NetInfo();
        n.code = code;
        n.errorCode = ErrorCode.SUCCESS;
        return n;
    }

    private static NetInfo error(String code, String errorCode, String msg) {
        NetInfo n = new NetInfo();
        n.code = code;
        n.errorCode = errorCode;
        n.errorMsg = msg;
        return n;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
