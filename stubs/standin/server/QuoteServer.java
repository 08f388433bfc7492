package standin.server;

import com.drateren.beans.MarketInfo;
import com.drateren.beans.NetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for: a quote server (international futures, delayed futures, stocks, delayed stocks).
 * Speaks what com.drateren.core.net.MarketClient sends:
 * <ul>
 * <li>{@code LOGIN001} (NetInfo): the quote login; the account is kept for the connection.</li>
 * <li>{@code MKTREQ01@type@depth@interval@EX,CODE^...}: subscribe. A plain request replaces the
 * subscribed list, a "+" or "+T" one adds to it; depth "10" gives the contracts ten levels. A
 * snapshot of each contract is sent at once, then an update every step of the price rule.</li>
 * <li>{@code MKTREQ02}: settlement prices (the previous daily close), answered {@code MARKET01@GETPRICE@EX,CODE,price^...}.</li>
 * <li>{@code MKTREQ03@@@@EX,CODE^...}: one snapshot each, no subscription.</li>
 * </ul>
 * Quotes go out as MARKET01 frames (MarketInfo text). Unknown contracts are ignored. A delayed
 * server sends the rule's prices of {@code delayMillis} ago.
 */
final class QuoteServer extends FrameServer implements QuoteBook.Listener {
    private static final String SUBS = "subs";
    private static final String DEPTH = "depth";
    private final QuoteBook book;
    private final Set<String> kinds;
    private final long delayMillis;

    QuoteServer(String name, int port, QuoteBook book, Set<String> kinds, long delayMillis) {
        super(name, port);
        this.book = book;
        this.kinds = kinds;
        this.delayMillis = delayMillis;
        book.addListener(this);
    }

    @Override
    protected void onOpen(Conn c) {
        c.attrs.put(SUBS, new CopyOnWriteArraySet<String>());
        c.attrs.put(DEPTH, ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> set(Conn c, String k) {
        return (Set<String>) c.attrs.get(k);
    }

    @Override
    protected void onMessage(Conn c, String text) {
        String[] f = text.split("@", 5);
        String code = f[0];
        if ("MKTREQ01".equals(code) || "MKTREQ03".equals(code)) {
            String type = f.length > 1 ? f[1] : "";
            List<QuoteBook.Contract> list = contracts(f.length > 4 ? f[4] : "");
            if ("MKTREQ01".equals(code)) {
                Set<String> subs = set(c, SUBS);
                if (!type.startsWith("+")) {
                    subs.clear();
                }
                for (QuoteBook.Contract k : list) {
                    subs.add(k.key());
                    if (f.length > 2 && "10".equals(f[2])) {
                        set(c, DEPTH).add(k.key());
                    }
                }
            }
            for (QuoteBook.Contract k : list) {
                send(c, k);
            }
        } else if ("MKTREQ02".equals(code)) {
            StringBuilder sb = new StringBuilder("MARKET01@GETPRICE@");
            boolean first = true;
            for (QuoteBook.Contract k : book.all()) {
                if (!kinds.contains(k.kind)) {
                    continue;
                }
                if (!first) {
                    sb.append('^');
                }
                first = false;
                sb.append(k.exchange).append(',').append(k.code).append(',').append(Num.fmt(book.dailyClose(k, System.currentTimeMillis() - delayMillis, 1)));
            }
            c.send(sb.toString());
        } else {
            NetInfo n = new NetInfo();
            n.MyReadString(text);
            if ("LOGIN001".equals(n.code)) {
                c.attrs.put("account", n.accountNo);
            }
        }
    }

    private List<QuoteBook.Contract> contracts(String list) {
        List<QuoteBook.Contract> out = new ArrayList<>();
        for (String s : list.split("\\^")) {
            QuoteBook.Contract k = book.find(s);
            if (k != null && kinds.contains(k.kind)) {
                out.add(k);
            }
        }
        return out;
    }

    @Override
    public void onPrice(QuoteBook.Contract k, double price) {
        if (!kinds.contains(k.kind)) {
            return;
        }
        for (Conn c : conns) {
            Set<String> subs = set(c, SUBS);
            if (subs != null && subs.contains(k.key())) {
                send(c, k);
            }
        }
    }

    private void send(Conn c, QuoteBook.Contract k) {
        long now = System.currentTimeMillis();
        QuoteBook.Snapshot s = book.snapshot(k, now - delayMillis, delayMillis == 0);
        MarketInfo m = new MarketInfo();
        Beans.set(m, "exchangeCode", k.exchange, "code", k.code, "time", s.time,
                "currPrice", Num.fmt(s.last), "currNumber", s.lastVolume, "filledNum", s.volume,
                "holdNum", k.kind.equals("S") ? String.valueOf(Math.round(s.volume * s.last)) : String.valueOf(10000 + k.index * 100),
                "open", Num.fmt(s.open), "high", Num.fmt(s.high), "low", Num.fmt(s.low),
                "oldClose", Num.fmt(s.prevClose),
                "buyPrice", Num.fmt(s.bid), "buyNumber", s.bidVolume, "salePrice", Num.fmt(s.ask), "saleNumber", s.askVolume);
        Set<String> depth = set(c, DEPTH);
        if (depth != null && depth.contains(k.key())) {
            for (int level = 2; level <= 10; level++) {
                Beans.set(m, "buyPrice" + level, Num.fmt(Num.toTick(s.bid - k.tick * (level - 1), k.tick)),
                        "buyNumber" + level, 10 + level,
                        "salePrice" + level, Num.fmt(Num.toTick(s.ask + k.tick * (level - 1), k.tick)),
                        "saleNumber" + level, 12 + level);
            }
        }
        c.send(m.MyToString());
    }
}
