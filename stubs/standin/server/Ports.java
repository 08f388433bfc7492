package standin.server;

/**
 * Stand-in for: the addresses of the outside servers (quote, chart, trade, notice and HTTP
 * servers). Every stand-in listens on 127.0.0.1 at one of these ports.
 */
public final class Ports {
    public static final String HOST = "127.0.0.1";

    public static final int FUTURES_QUOTES = 18101;
    public static final int DELAY_FUTURES_QUOTES = 18102;
    public static final int STOCK_QUOTES = 18103;
    public static final int DELAY_STOCK_QUOTES = 18104;
    public static final int FUTURES_CHARTS = 18105;
    public static final int STOCK_CHARTS = 18106;
    public static final int FUTURES_TRADE = 18107;
    public static final int STOCK_TRADE = 18108;
    public static final int CHINA_FUTURES_TRADE = 18109;
    public static final int UNIFIED_TRADE = 18110;
    public static final int NOTICE = 18111;
    public static final int HTTP = 18080;

    private Ports() {
    }

    public static String address(int port) {
        return HOST + ":" + port;
    }
}
