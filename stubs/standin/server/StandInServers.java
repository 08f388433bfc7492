package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for: every outside socket server of the app (quotes, delayed quotes, charts, trade
 * servers, notice server), all on 127.0.0.1 at the ports of {@link Ports}; it also starts the
 * HTTP stand-in (standin.server.HttpStandIn) on Ports.HTTP, whose best-IP answer names these ports.
 * <p>
 * Use {@code java standin.server.StandInServers} (runs until killed) or, from tests,
 * {@link #start()} / {@link #stop()}. Data files: stubs/standin/server/data (or -Dstandin.data).
 * The price rule steps every -Dstandin.stepMillis ms (default 1000).
 */
public final class StandInServers {
    private static QuoteBook book;
    private static TradeEngine engine;
    private static NoticeServer notice;
    private static final List<FrameServer> servers = new ArrayList<>();

    private StandInServers() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers running on " + Ports.HOST + ": quotes " + Ports.FUTURES_QUOTES
                + ".." + Ports.NOTICE + ", http " + Ports.HTTP);
        Thread.currentThread().join();
    }

    public static synchronized void start() throws IOException {
        if (book != null) {
            return;
        }
        long step = Long.getLong("standin.stepMillis", QuoteBook.DEFAULT_STEP_MILLIS);
        book = new QuoteBook(step);
        engine = new TradeEngine(book);
        HashSet<String> futures = new HashSet<>(Arrays.asList("F", "C", "FO"));
        HashSet<String> stocks = new HashSet<>(Arrays.asList("S", "W", "SO"));
        servers.add(new QuoteServer("futures-quotes", Ports.FUTURES_QUOTES, book, futures, 0));
        servers.add(new QuoteServer("delay-futures-quotes", Ports.DELAY_FUTURES_QUOTES, book, futures, QuoteBook.DELAY_MILLIS));
        servers.add(new QuoteServer("stock-quotes", Ports.STOCK_QUOTES, book, stocks, 0));
        servers.add(new QuoteServer("delay-stock-quotes", Ports.DELAY_STOCK_QUOTES, book, stocks, QuoteBook.DELAY_MILLIS));
        servers.add(new ChartServer("futures-charts", Ports.FUTURES_CHARTS, book, futures));
        servers.add(new ChartServer("stock-charts", Ports.STOCK_CHARTS, book, stocks));
        servers.add(new TradeServer("futures-trade", Ports.FUTURES_TRADE, TradeServer.Mode.FUTURES, engine));
        servers.add(new TradeServer("stock-trade", Ports.STOCK_TRADE, TradeServer.Mode.STOCK, engine));
        servers.add(new CtpTradeServer("china-futures-trade", Ports.CHINA_FUTURES_TRADE, engine));
        servers.add(new TradeServer("unified-trade", Ports.UNIFIED_TRADE, TradeServer.Mode.UNIFIED, engine));
        notice = new NoticeServer("notice", Ports.NOTICE, engine);
        servers.add(notice);
        try {
            for (FrameServer s : servers) {
                s.start();
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        book.start();
        HttpStandIn.start(Ports.HTTP);
    }

    public static synchronized void stop() {
        HttpStandIn.stop();
        for (FrameServer s : servers) {
            s.stop();
        }
        servers.clear();
        if (book != null) {
            book.stop();
        }
        book = null;
        engine = null;
        notice = null;
    }

    /** Fixes the live price of a contract (null: back to the rule); the trade servers fill against it. */
    public static synchronized void pinPrice(String exchange, String code, Double price) {
        if (book == null) {
            throw new IllegalStateException("stand-in servers not started");
        }
        book.pin(exchange, code, price);
    }

    /** Code of a commodity's stand-in contract; futures months roll with the run date (QuoteBook.Data). */
    public static synchronized String code(String commodity) {
        QuoteBook b = book;
        try {
            b = b != null ? b : new QuoteBook(1000);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (QuoteBook.Contract k : b.all()) {
            if (k.commodity.equals(commodity)) {
                return k.code;
            }
        }
        throw new IllegalArgumentException("no contract of " + commodity);
    }

    /** Current price of a contract, as the quote servers send it. */
    public static synchronized double price(String exchange, String code) {
        QuoteBook.Contract k = book == null ? null : book.find(exchange, code);
        if (k == null) {
            throw new IllegalArgumentException("no contract " + exchange + "," + code);
        }
        return book.price(k);
    }

    /** Closes every client connection of the server on that port (the clients then reconnect). */
    public static synchronized void dropConnections(int port) {
        for (FrameServer s : servers) {
            if (s.port == port) {
                s.dropConnections();
            }
        }
    }

    public static synchronized int connectionCount(int port) {
        for (FrameServer s : servers) {
            if (s.port == port) {
                return s.connectionCount();
            }
        }
        return 0;
    }
}
