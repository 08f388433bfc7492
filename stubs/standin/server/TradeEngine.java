package standin.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for: the brokers' back office behind the trade servers. Accounts come from
 * data/accounts.csv (password checked there). Keeps orders, fills, positions and cash per account;
 * fills a working order when the quote meets it (buy: ask = price + tick at or below the limit,
 * sell: bid = price - tick at or above it; market orders at once). Futures hold 10% margin (lots
 * that close a position need none) and
 * book profit on closing (China futures close no more than the lots held less those working closes hold back);
 * stocks pay and receive cash and cannot be sold beyond the holding. A futures
 * account keeps its cash in its own currency: another currency's margin and profit count at the rates.
 */
final class TradeEngine implements QuoteBook.Listener {
    static final double MARGIN_RATE = 0.10;
    static final String ST_QUEUED = "1";
    static final String ST_PART = "2";
    static final String ST_FILLED = "3";
    static final String ST_CANCELLED = "5";
    static final String ST_FAILED = "6";

    static final class Account {
        String kind, id, password, currency, linkedFutures, linkedStock;
        double cash;
        double realized;
        boolean simulated;
    }

    static final class Order {
        long sysNo;
        String localNo, account, exchange, code, buySale, addReduce, priceType, status = ST_QUEUED;
        int qty, filled, seq = 1;
        double price, trigger, fillAmount;
        boolean market, triggered;
        String date, time;
        QuoteBook.Contract contract;

        double avgFill() {
            return filled == 0 ? 0 : fillAmount / filled;
        }

        boolean working() {
            return ST_QUEUED.equals(status) || ST_PART.equals(status);
        }
    }

    static final class Fill {
        String fillNo, date, time;
        Order order;
        int qty;
        double price;
    }

    static final class Position {
        String account;
        QuoteBook.Contract contract;
        int buy, sell;
        double buyAvg, sellAvg;
        int seq;
    }

    static final class Reject extends Exception {
        final String errorCode;

        Reject(String errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }
    }

    interface Events {
        /** An order changed (fill, cancel, modify); fill is null unless it was filled. */
        void onOrderEvent(Order o, Fill fill);
    }

    final QuoteBook book;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final Map<String, Position> positions = new LinkedHashMap<>();
    private final List<Events> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong sysNo = new AtomicLong(100000);
    private final AtomicLong fillNo = new AtomicLong(500000);
    /** Condition (cloud) orders of each account by sequence number, as the trade servers keep them. */
    final Map<String, Map<String, com.drateren.beans.ConditionResponseInfo>> conditions = new LinkedHashMap<>();
    final AtomicLong conditionNo = new AtomicLong(700000);
    /** Stop-loss / take-profit orders of each account by number (status "0" waiting, "2" triggered, "3" deleted). */
    final Map<String, Map<String, com.drateren.beans.YingSunListResponseInfo>> yingsun = new LinkedHashMap<>();
    final AtomicLong yingsunNo = new AtomicLong(800000);

    TradeEngine(QuoteBook book) throws IOException {
        this.book = book;
        try (InputStream in = QuoteBook.Data.open("accounts.csv");
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",", -1);
                Account a = new Account();
                a.kind = f[0].trim();
                a.id = f[1].trim();
                a.password = f[2].trim();
                a.currency = f[3].trim();
                a.cash = Num.parse(f[4]);
                a.linkedFutures = f.length > 5 ? f[5].trim() : "";
                a.linkedStock = f.length > 6 ? f[6].trim() : "";
                a.simulated = f.length > 7 && "1".equals(f[7].trim());
                accounts.put(a.id, a);
            }
        }
        book.addListener(this);
    }

    void addListener(Events e) {
        listeners.add(e);
    }

    synchronized Account account(String id) {
        return accounts.get(id);
    }

    /** The account when kind and password match, else null. */
    synchronized Account login(String kind, String id, String password) {
        Account a = accounts.get(id == null ? "" : id.trim());
        if (a == null || !a.kind.equals(kind) || !a.password.equals(password)) {
            return null;
        }
        return a;
    }

    synchronized boolean changePassword(Account a, String oldPwd, String newPwd) {
        if (!a.password.equals(oldPwd) || newPwd == null || newPwd.isEmpty()) {
            return false;
        }
        a.password = newPwd;
        return true;
    }

    Order place(Account a, String exchange, String code, String buySale, String addReduce, int qty,
                double price, boolean market, String priceType, String localNo) throws Reject {
        return place(a, exchange, code, buySale, addReduce, qty, price, market, priceType, localNo, 0);
    }

    /** trigger above 0: a stop order, which waits until the price reaches it (buy at or above, sell at or below). */
    Order place(Account a, String exchange, String code, String buySale, String addReduce, int qty,
                double price, boolean market, String priceType, String localNo, double trigger) throws Reject {
        Order o;
        synchronized (this) {
            QuoteBook.Contract k = book.find(exchange, code);
            if (k == null || !kindMatches(a, k)) {
                throw new Reject("20002", "合约不存在: " + exchange + "," + code);
            }
            if (qty <= 0) {
                throw new Reject("20003", "委托数量有误");
            }
            if (!market && price <= 0) {
                throw new Reject("20004", "委托价格有误");
            }
            if (!"1".equals(buySale) && !"2".equals(buySale)) {
                throw new Reject("20005", "买卖方向有误");
            }
            if ("C".equals(a.kind) && addReduce != null && !addReduce.isEmpty() && !"1".equals(addReduce)) {
                // a CTP front closes no more than the lots held less those its working closes freeze
                Position p = positions.get(a.id + "|" + k.key());
                int free = (p == null ? 0 : "1".equals(buySale) ? p.sell : p.buy) - workingQty(a, k, buySale, true);
                if (qty > free) {
                    throw new Reject("30", "平仓量超过持仓量");
                }
            }
            afford(a, k, buySale, qty, market ? book.price(k) : price, 0, 0);
            o = new Order();
            o.sysNo = sysNo.incrementAndGet();
            o.localNo = localNo == null ? "" : localNo;
            o.account = a.id;
            o.exchange = k.exchange;
            o.code = k.code;
            o.contract = k;
            o.buySale = buySale;
            o.addReduce = addReduce == null || addReduce.isEmpty() ? "1" : addReduce;
            o.qty = qty;
            o.price = market ? 0 : price;
            o.market = market;
            o.priceType = priceType == null ? "" : priceType;
            o.trigger = Math.max(0, trigger);
            Date now = new Date();
            o.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
            o.time = new SimpleDateFormat("HH:mm:ss").format(now);
            orders.add(o);
        }
        return o;
    }

    /** Tries to fill the order against the current quote (called after the order was acknowledged). */
    void match(Order o) {
        Fill f = null;
        synchronized (this) {
            if (o.working()) {
                f = tryFill(o, book.price(o.contract));
            }
        }
        if (f != null) {
            fire(o, f);
        }
    }

    synchronized Order find(Account a, long sys) {
        for (Order o : orders) {
            if (o.sysNo == sys && o.account.equals(a.id)) {
                return o;
            }
        }
        return null;
    }

    Order cancel(Account a, long sys) throws Reject {
        Order o;
        synchronized (this) {
            o = find(a, sys);
            if (o == null) {
                throw new Reject("20010", "委托单不存在");
            }
            if (!o.working()) {
                throw new Reject("20011", "委托单已成交或已撤单");
            }
            o.status = ST_CANCELLED;
            o.seq++;
        }
        fire(o, null);
        return o;
    }

    Order modify(Account a, long sys, int qty, double price) throws Reject {
        Order o;
        synchronized (this) {
            o = find(a, sys);
            if (o == null) {
                throw new Reject("20010", "委托单不存在");
            }
            if (!o.working()) {
                throw new Reject("20011", "委托单已成交或已撤单");
            }
            if (qty <= o.filled || (!o.market && price <= 0)) {
                throw new Reject("20012", "改单数量或价格有误");
            }
            // checked as a new order, less what the order holds back now
            double ref = o.market ? book.price(o.contract) : o.price;
            afford(a, o.contract, o.buySale, qty - o.filled, o.market ? ref : price, o.qty - o.filled,
                    needed(a, o.contract, o.buySale, o.qty - o.filled, ref, null));
            o.qty = qty;
            if (!o.market) {
                o.price = price;
            }
            o.seq++;
        }
        fire(o, null);
        match(o);
        return o;
    }

    @Override
    public void onPrice(QuoteBook.Contract k, double price) {
        List<Object[]> done = new ArrayList<>();
        synchronized (this) {
            for (Order o : orders) {
                if (o.contract == k && o.working()) {
                    Fill f = tryFill(o, price);
                    if (f != null) {
                        done.add(new Object[]{o, f});
                    }
                }
            }
        }
        for (Object[] d : done) {
            fire((Order) d[0], (Fill) d[1]);
        }
    }

    private void fire(Order o, Fill f) {
        for (Events e : listeners) {
            try {
                e.onOrderEvent(o, f);
            } catch (RuntimeException ex) {
                System.err.println("standin trade engine: " + ex);
            }
        }
    }

    /** Whole-order fill when the quote meets it; returns the fill or null. */
    private Fill tryFill(Order o, double last) {
        QuoteBook.Contract k = o.contract;
        double ask = Num.toTick(last + k.tick, k.tick);
        double bid = Num.toTick(last - k.tick, k.tick);
        boolean buy = "1".equals(o.buySale);
        double px = buy ? ask : bid;
        if (o.trigger > 0 && !o.triggered) {
            if (buy ? last < o.trigger - 1e-9 : last > o.trigger + 1e-9) {
                return null;
            }
            o.triggered = true;
        }
        if (!o.market && (buy ? ask > o.price + 1e-9 : bid < o.price - 1e-9)) {
            return null;
        }
        Account a = accounts.get(o.account);
        int qty = o.qty - o.filled;
        Fill f = new Fill();
        f.fillNo = String.valueOf(fillNo.incrementAndGet());
        f.order = o;
        f.qty = qty;
        f.price = px;
        Date now = new Date();
        f.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        f.time = new SimpleDateFormat("HH:mm:ss").format(now);
        o.filled += qty;
        o.fillAmount += qty * px;
        o.status = ST_FILLED;
        o.seq++;
        fills.add(f);
        book(a, k, buy, qty, px);
        return f;
    }

    private void book(Account a, QuoteBook.Contract k, boolean buy, int qty, double px) {
        String key = a.id + "|" + k.key();
        Position p = positions.get(key);
        if (p == null) {
            p = new Position();
            p.account = a.id;
            p.contract = k;
            positions.put(key, p);
        }
        p.seq++;
        if ("S".equals(k.tradedAs())) {
            if (buy) {
                p.buyAvg = (p.buyAvg * p.buy + px * qty) / (p.buy + qty);
                p.buy += qty;
                a.cash -= px * qty * k.multiplier;
            } else {
                p.buy -= qty;
                a.cash += px * qty * k.multiplier;
                a.realized += (px - p.buyAvg) * qty * k.multiplier;
            }
        } else {
            int opposite = buy ? p.sell : p.buy;
            int close = Math.min(opposite, qty);
            if (close > 0) {
                double pnl = inAccount(a, k, buy ? (p.sellAvg - px) * close * k.multiplier : (px - p.buyAvg) * close * k.multiplier);
                a.cash += pnl;
                a.realized += pnl;
                if (buy) {
                    p.sell -= close;
                } else {
                    p.buy -= close;
                }
            }
            int open = qty - close;
            if (open > 0) {
                if (buy) {
                    p.buyAvg = (p.buyAvg * p.buy + px * open) / (p.buy + open);
                    p.buy += open;
                } else {
                    p.sellAvg = (p.sellAvg * p.sell + px * open) / (p.sell + open);
                    p.sell += open;
                }
            }
        }
    }

    private boolean kindMatches(Account a, QuoteBook.Contract k) {
        return a.kind.equals(k.tradedAs());
    }

    /** Lots still working in one direction; closes: only the orders that close (addReduce not 1). */
    synchronized int workingQty(Account a, QuoteBook.Contract k, String buySale, boolean closes) {
        int n = 0;
        for (Order o : orders) {
            if (o.account.equals(a.id) && o.contract == k && o.working() && o.buySale.equals(buySale) && !(closes && "1".equals(o.addReduce))) {
                n += o.qty - o.filled;
            }
        }
        return n;
    }

    /**
     * Refuses an order beyond the holding (stock sells) or the funds; held: the lots and funds the
     * order itself holds back already (a modify). An order that needs no funds (a close) is never
     * refused for them.
     */
    private void afford(Account a, QuoteBook.Contract k, String buySale, int qty, double price, int heldQty,
                        double heldFunds) throws Reject {
        if ("S".equals(k.tradedAs()) && "2".equals(buySale)) {
            Position p = positions.get(a.id + "|" + k.key());
            int free = (p == null ? 0 : p.buy) - workingQty(a, k, "2", false) + heldQty;
            if (qty > free) {
                throw new Reject("20006", "可卖数量不足");
            }
            return;
        }
        double need = needed(a, k, buySale, qty, price, null);
        if (need > 0 && need > available(a) + heldFunds + 1e-9) {
            throw new Reject(com.drateren.beans.ErrorCode.ERR_ORDER_0001, "资金不足");
        }
    }

    /** Cash an order needs: stock buys the full amount, futures the margin (counted as in(currency)). */
    private double needed(Account a, QuoteBook.Contract k, String buySale, int qty, double price, String currency) {
        if ("S".equals(k.tradedAs())) {
            return "1".equals(buySale) ? qty * price * k.multiplier : 0;
        }
        // lots that close an opposite position free margin; only the lots that open need it
        Position p = positions.get(a.id + "|" + k.key());
        int closing = p == null ? 0 : "1".equals(buySale) ? p.sell : p.buy;
        return in(a, k, currency, Math.max(0, qty - closing) * price * k.multiplier * MARGIN_RATE);
    }

    /** A futures amount in the contract's currency, in the account's (at the trade servers' rates). */
    private static double inAccount(Account a, QuoteBook.Contract k, double amount) {
        return amount * TradeServer.RATES.getOrDefault(k.currency, 1.0) / TradeServer.RATES.getOrDefault(a.currency, 1.0);
    }

    /** A futures amount of contract k's as a view counts it: one currency's, as it is if k is in it, else 0; the account's (null), at the rates. */
    private static double in(Account a, QuoteBook.Contract k, String currency, double amount) {
        return currency == null ? inAccount(a, k, amount) : currency.equals(k.currency) ? amount : 0;
    }

    // ------------------------------------------------------------------ account views

    synchronized double margin(Account a) {
        return margin(a, null);
    }

    /** This and the views below in one currency: of the futures in it, in it, and the cash if it is the account's. */
    synchronized double margin(Account a, String currency) {
        double m = 0;
        for (Position p : positions.values()) {
            if (p.account.equals(a.id) && !"S".equals(p.contract.tradedAs())) {
                m += in(a, p.contract, currency, (p.buy + p.sell) * book.price(p.contract) * p.contract.multiplier * MARGIN_RATE);
            }
        }
        return m;
    }

    synchronized double frozen(Account a) {
        return frozen(a, null);
    }

    synchronized double frozen(Account a, String currency) {
        double m = 0;
        for (Order o : orders) {
            if (o.account.equals(a.id) && o.working()) {
                m += needed(a, o.contract, o.buySale, o.qty - o.filled, o.market ? book.price(o.contract) : o.price, currency);
            }
        }
        return m;
    }

    synchronized double floating(Account a) {
        return floating(a, null);
    }

    synchronized double floating(Account a, String currency) {
        double f = 0;
        for (Position p : positions.values()) {
            if (p.account.equals(a.id)) {
                f += "S".equals(p.contract.tradedAs()) ? floating(p) : in(a, p.contract, currency, floating(p));
            }
        }
        return f;
    }

    double floating(Position p) {
        double last = book.price(p.contract);
        double m = p.contract.multiplier;
        return (last - p.buyAvg) * p.buy * m + (p.sell > 0 ? (p.sellAvg - last) * p.sell * m : 0);
    }

    /** Money free for new orders: cash + floating profit - margin - frozen (stock: cash - frozen). */
    synchronized double available(Account a) {
        return available(a, null);
    }

    synchronized double available(Account a, String currency) {
        double cash = currency == null || currency.equals(a.currency) ? a.cash : 0;
        if ("S".equals(a.kind)) {
            return cash - frozen(a, currency);
        }
        return cash + floating(a, currency) - margin(a, currency) - frozen(a, currency);
    }

    synchronized List<Order> orders(Account a) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders) {
            if (o.account.equals(a.id)) {
                l.add(o);
            }
        }
        return l;
    }

    synchronized List<Fill> fills(Account a) {
        List<Fill> l = new ArrayList<>();
        for (Fill f : fills) {
            if (f.order.account.equals(a.id)) {
                l.add(f);
            }
        }
        return l;
    }

    /** The account's position in the contract (its volumes 0 once closed), or null if it never had one. */
    synchronized Position position(Account a, QuoteBook.Contract k) {
        return positions.get(a.id + "|" + k.key());
    }

    synchronized List<Position> positions(Account a) {
        List<Position> l = new ArrayList<>();
        for (Position p : positions.values()) {
            if (p.account.equals(a.id) && (p.buy > 0 || p.sell > 0)) {
                l.add(p);
            }
        }
        return l;
    }
}
