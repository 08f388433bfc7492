package standin.server;

/**
 * Stand-in for: the addresses of the outside servers (quote, chart, trade, notice and HTTP
 * servers). Every stand-in listens on 127.0.0.1 at one of these ports.
 */
public final class Ports {
    public static final String HOST = "127.0.0.1";
    /** The HTTP port; the socket stand-ins follow it (+21 to +31). -Dstandin.portBase moves them all. */
    public static final int BASE = Integer.getInteger("standin.portBase", 18080);

    public static final int FUTURES_QUOTES = BASE + 21;
    public static final int DELAY_FUTURES_QUOTES = BASE + 22;
    public static final int STOCK_QUOTES = BASE + 23;
    public static final int DELAY_STOCK_QUOTES = BASE + 24;
    public static final int FUTURES_CHARTS = BASE + 25;
    public static final int STOCK_CHARTS = BASE + 26;
    public static final int FUTURES_TRADE = BASE + 27;
    public static final int STOCK_TRADE = BASE + 28;
    public static final int CHINA_FUTURES_TRADE = BASE + 29;
    public static final int UNIFIED_TRADE = BASE + 30;
    public static final int NOTICE = BASE + 31;
    public static final int HTTP = BASE + 0;

    private Ports() {
    }

    public static String address(int port) {
        return HOST + ":" + port;
    }
}
