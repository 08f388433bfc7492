package standin.server;

import com.dalverix.android.common.business.encrypt.AESOperator;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfLoginInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderInfo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for: the China futures (CTP) trade gateway. Speaks what ChinaFuturesTradeDataFeed sends
 * (NetInfo text) and parses: infoT is CTP-style JSON with '{' and '}' written as "****" and
 * "^^^^", {"IsLast","RequestID","ResponseInfo":{"ErrorID","Message"},"RequestData"}.
 * LOGIN001 (CfLoginInfo), QRYSTCFM (settlement confirmation: confirmed today), SETTLEIF, STINFCFM,
 * DEPOSTAT, SEARCHHT, ORDERLST, FILLLIST, ORDER001 (answered and later pushed as ORDERINFO, plus
 * CFFILLED on a fill), CANCEL01. CTP codes: OrderStatus 48 all traded / 51 queued / 53 cancelled,
 * Direction 48 buy / 49 sell, PosiDirection 50 long / 51 short.
 */
final class CtpTradeServer extends FrameServer implements TradeEngine.Events {
    private static final String ACCOUNT = "C";
    private final TradeEngine engine;
    private final Gson gson = new Gson();
    private int requestId;

    CtpTradeServer(String name, int port, TradeEngine engine) {
        super(name, port);
        this.engine = engine;
        engine.addListener(this);
    }

    @Override
    protected void onMessage(Conn c, String text) {
        NetInfo req = new NetInfo();
        req.MyReadString(text);
        String code = req.code;
        if ("LOGIN001".equals(code)) {
            // CfLoginInfo is written, never read, by the app: its fields in MyPropToString order.
            List<String> names = Arrays.asList(new CfLoginInfo().MyPropToString().split("@"));
            String[] f = req.infoT.split("@", -1);
            String userId = field(f, names.indexOf("userId"));
            String userPwd = field(f, names.indexOf("userPwd"));
            String brokerId = field(f, names.indexOf("borkerId"));
            // The feed sends the password AES-encrypted (AESOperator); the gateway decrypts it.
            String pwd = AESOperator.getInstance().decrypt(userPwd);
            TradeEngine.Account a = engine.login("C", userId, pwd.isEmpty() ? userPwd : pwd);
            if (a == null) {
                send(c, code, 3, "CTP:不合法的登录", null, true);
                return;
            }
            c.attrs.put(ACCOUNT, a.id);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("BrokerID", brokerId);
            d.put("UserID", a.id);
            d.put("LoginTime", now("HH:mm:ss"));
            d.put("TradingDay", now("yyyyMMdd"));
            d.put("SHFETime", now("HH:mm:ss"));
            d.put("DCETime", now("HH:mm:ss"));
            d.put("CZCETime", now("HH:mm:ss"));
            d.put("FFEXTime", now("HH:mm:ss"));
            d.put("INETime", now("HH:mm:ss"));
            d.put("SessionID", 1);
            d.put("FrontID", 1);
            d.put("MaxOrderRef", "1");
            d.put("SystemName", "standin");
            send(c, code, 0, "", listOf(d), true);
            return;
        }
        String id = (String) c.attrs.get(ACCOUNT);
        TradeEngine.Account a = id == null ? null : engine.account(id);
        if (a == null) {
            if (!"LOGIN003".equals(code)) {
                send(c, code, 3, "CTP:未登录", null, true);
            }
            return;
        }
        if (CommandCode.QuerySettleInfoConfirm.equals(code)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("BrokerID", "");
            d.put("InvestorID", a.id);
            d.put("AccountID", a.id);
            d.put("ConfirmDate", now("yyyyMMdd"));
            d.put("ConfirmTime", now("HH:mm:ss"));
            d.put("CurrencyID", a.currency);
            send(c, code, 0, "", listOf(d), true);
        } else if (CommandCode.SettleInfo.equals(code)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("AccountID", a.id);
            d.put("TradingDay", now("yyyyMMdd"));
            d.put("Content", "结算单 " + a.id + " 权益 " + Num.fmt(a.cash));
            d.put("SequenceNo", 1);
            send(c, code, 0, "", listOf(d), true);
        } else if (CommandCode.SettleInfoConfirm.equals(code)) {
            send(c, code, 0, "", null, true);
        } else if ("DEPOSTAT".equals(code)) {
            send(c, code, 0, "", listOf(funds(a)), true);
        } else if ("SEARCHHT".equals(code)) {
            send(c, code, 0, "", positions(a), true);
        } else if ("ORDERLST".equals(code)) {
            List<Object> l = new ArrayList<>();
            for (TradeEngine.Order o : engine.orders(a)) {
                l.add(order(o));
            }
            send(c, code, 0, "", l, true);
        } else if ("FILLLIST".equals(code)) {
            List<Object> l = new ArrayList<>();
            for (TradeEngine.Fill f : engine.fills(a)) {
                l.add(fill(f));
            }
            send(c, code, 0, "", l, true);
        } else if ("ORDER001".equals(code)) {
            OrderInfo oi = new OrderInfo();
            oi.MyReadString(req.infoT);
            String exchange = Beans.str(oi, "exchangeCode");
            String contract = Beans.str(oi, "code");
            TradeEngine.Order o;
            try {
                double price = Beans.num(oi, "orderPrice");
                o = engine.place(a, exchange, contract, Beans.str(oi, "buySale"), Beans.str(oi, "addReduce"),
                        (int) Beans.num(oi, "orderNumber"), price, price <= 0, Beans.str(oi, "priceType"), req.localSystemCode);
            } catch (TradeEngine.Reject r) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("InstrumentID", contract);
                d.put("ExchangeID", exchange);
                d.put("OrderRef", req.localSystemCode);
                sendOne(c, CommandCode.CFInputOrderInfo, 31, "CTP:" + r.getMessage(), d);
                return;
            }
            sendOne(c, "ORDERINFO", 0, "", order(o));
            engine.match(o);
        } else if ("CANCEL01".equals(code)) {
            CancelInfo ci = new CancelInfo();
            ci.MyReadString(req.infoT);
            // CfTradeOrder.cancelOrder sends the OrderSysID as orderNo.
            String sys = Beans.str(ci, "systemNo").trim();
            sys = sys.isEmpty() ? Beans.str(ci, "orderNo").trim() : sys;
            try {
                engine.cancel(a, (long) Num.parse(sys));
            } catch (TradeEngine.Reject r) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("OrderSysID", sys);
                sendOne(c, code, 26, "CTP:" + r.getMessage(), d);
            }
        }
    }

    @Override
    public void onOrderEvent(TradeEngine.Order o, TradeEngine.Fill f) {
        if (!"C".equals(o.contract.kind)) {
            return;
        }
        for (Conn c : conns) {
            if (!o.account.equals(c.attrs.get(ACCOUNT))) {
                continue;
            }
            if (f != null) {
                sendOne(c, CommandCode.ChinaFuturesFilledResponse, 0, "", fill(f));
            }
            sendOne(c, "ORDERINFO", 0, "", order(o));
        }
    }

    private Map<String, Object> order(TradeEngine.Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("OrderSysID", String.valueOf(o.sysNo));
        d.put("OrderRef", o.localNo);
        d.put("OrderLocalID", o.localNo);
        d.put("InvestorID", o.account);
        d.put("UserID", o.account);
        d.put("AccountID", o.account);
        d.put("ExchangeID", o.exchange);
        d.put("InstrumentID", o.code);
        d.put("InstrumentName", o.contract.name);
        d.put("Direction", "1".equals(o.buySale) ? 48 : 49);
        d.put("CombOffsetFlag", "1".equals(o.addReduce) ? 48 : 49);
        d.put("LimitPrice", o.price);
        d.put("VolumeTotalOriginal", o.qty);
        d.put("VolumeTraded", o.filled);
        d.put("VolumeTotal", o.qty - o.filled);
        d.put("OrderStatus", TradeEngine.ST_FILLED.equals(o.status) ? 48 : TradeEngine.ST_CANCELLED.equals(o.status) ? 53 : 51);
        d.put("StatusMsg", TradeEngine.ST_FILLED.equals(o.status) ? "全部成交" : TradeEngine.ST_CANCELLED.equals(o.status) ? "已撤单" : "未成交");
        d.put("InsertDate", o.date.replace("-", ""));
        d.put("InsertTime", o.time);
        d.put("CurrencyID", o.contract.currency);
        return d;
    }

    private Map<String, Object> fill(TradeEngine.Fill f) {
        TradeEngine.Order o = f.order;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("TradeID", f.fillNo);
        d.put("OrderSysID", String.valueOf(o.sysNo));
        d.put("OrderRef", o.localNo);
        d.put("InvestorID", o.account);
        d.put("UserID", o.account);
        d.put("ExchangeID", o.exchange);
        d.put("InstrumentID", o.code);
        d.put("InstrumentName", o.contract.name);
        d.put("Direction", "1".equals(o.buySale) ? 48 : 49);
        d.put("OffsetFlag", "1".equals(o.addReduce) ? 48 : 49);
        d.put("Price", f.price);
        d.put("Volume", f.qty);
        d.put("TradeDate", f.date.replace("-", ""));
        d.put("TradeTime", f.time);
        d.put("TradingDay", f.date.replace("-", ""));
        return d;
    }

    private List<Object> positions(TradeEngine.Account a) {
        List<Object> l = new ArrayList<>();
        for (TradeEngine.Position p : engine.positions(a)) {
            for (int side = 0; side < 2; side++) {
                int vol = side == 0 ? p.buy : p.sell;
                if (vol == 0) {
                    continue;
                }
                double avg = side == 0 ? p.buyAvg : p.sellAvg;
                double cost = avg * vol * p.contract.multiplier;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("InvestorID", a.id);
                d.put("ExchangeID", p.contract.exchange);
                d.put("InstrumentID", p.contract.code);
                d.put("PosiDirection", side == 0 ? 50 : 51);
                d.put("Position", vol);
                d.put("TodayPosition", vol);
                // Every position counts as opened today, with YdPosition fixed at 0, whereas CTP
                // reports holdings carried over from earlier trading days under YdPosition.
                d.put("YdPosition", 0);
                d.put("LongFrozen", side == 0 ? 0 : engine.workingQty(a, p.contract, "1", true)); // a short's working buy closes
                d.put("ShortFrozen", side == 0 ? engine.workingQty(a, p.contract, "2", true) : 0); // a long's working sell closes
                d.put("OpenCost", cost);
                d.put("PositionCost", cost);
                d.put("PreSettlementPrice", p.contract.base);
                d.put("SettlementPrice", engine.book.price(p.contract));
                d.put("UseMargin", cost * TradeEngine.MARGIN_RATE);
                d.put("PositionProfit", engine.floating(p));
                l.add(d);
            }
        }
        return l;
    }

    private Map<String, Object> funds(TradeEngine.Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        double floating = engine.floating(a);
        d.put("AccountID", a.id);
        d.put("CurrencyID", a.currency);
        d.put("PreBalance", a.cash - a.realized);
        d.put("Balance", a.cash + floating);
        d.put("Available", engine.available(a));
        d.put("CurrMargin", engine.margin(a));
        d.put("FrozenMargin", engine.frozen(a));
        d.put("CloseProfit", a.realized);
        d.put("PositionProfit", floating);
        // Commission is always 0 here, whereas a CTP trading account reports the fees charged in
        // the trading day.
        d.put("Commission", 0);
        d.put("WithdrawQuota", Math.max(0, engine.available(a)));
        return d;
    }

    private static String field(String[] f, int i) {
        return i >= 0 && i < f.length ? f[i] : "";
    }

    private static List<Object> listOf(Object o) {
        List<Object> l = new ArrayList<>();
        l.add(o);
        return l;
    }

    private void send(Conn c, String code, int errorId, String message, List<Object> data, boolean last) {
        Map<String, Object> m = envelope(errorId, message);
        m.put("IsLast", last);
        if (data != null) {
            m.put("RequestData", data);
        }
        write(c, code, m);
    }

    private void sendOne(Conn c, String code, int errorId, String message, Object data) {
        Map<String, Object> m = envelope(errorId, message);
        m.put("IsLast", true);
        m.put("RequestData", data);
        write(c, code, m);
    }

    private synchronized Map<String, Object> envelope(int errorId, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("RequestID", ++requestId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ErrorID", errorId);
        r.put("Message", message);
        m.put("ResponseInfo", r);
        return m;
    }

    private void write(Conn c, String code, Map<String, Object> m) {
        NetInfo n = new NetInfo();
        n.code = code;
        n.errorCode = ErrorCode.SUCCESS;
        n.infoT = gson.toJson(m).replace("{", "****").replace("}", "^^^^");
        c.send(n.MyToString());
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
