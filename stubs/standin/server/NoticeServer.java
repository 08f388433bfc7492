package standin.server;

import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for: the notice (message) server of NewsClient / NewsDataFeed. LOGIN001 with accountNo
 * logs an account in (clientNo "0" futures, "1" stock) and pushes its notices from data/notices.csv
 * (and the public "*" ones) as SNDMSG01 with a MessageInfo; UNLOGIN1 logs it out; USPQRISK is
 * recorded. A filled order of a logged-in account is pushed as a FILLED_MAIL notice.
 */
final class NoticeServer extends FrameServer implements TradeEngine.Events {
    private final List<String[]> notices = new ArrayList<>();
    private final Set<String> riskConfirmed = ConcurrentHashMap.newKeySet();

    NoticeServer(String name, int port, TradeEngine engine) throws IOException {
        super(name, port);
        try (InputStream in = QuoteBook.Data.open("notices.csv");
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    notices.add(line.split(",", 5));
                }
            }
        }
        engine.addListener(this);
    }

    boolean riskConfirmed(String account) {
        return riskConfirmed.contains(account);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> accounts(Conn c) {
        return (Set<String>) c.attrs.computeIfAbsent("accounts", k -> ConcurrentHashMap.newKeySet());
    }

    @Override
    protected void onMessage(Conn c, String text) {
        NetInfo req = new NetInfo();
        req.MyReadString(text);
        if ("LOGIN001".equals(req.code) && !req.accountNo.isEmpty()) {
            boolean first = accounts(c).isEmpty();
            accounts(c).add(req.accountNo);
            for (String[] n : notices) {
                if (n[0].equals(req.accountNo) || ("*".equals(n[0]) && first)) {
                    push(c, n[0].equals("*") ? "" : req.accountNo, n[1], type(n[2]), n[3], n.length > 4 ? n[4] : "");
                }
            }
        } else if ("UNLOGIN1".equals(req.code)) {
            accounts(c).remove(req.accountNo);
        } else if ("USPQRISK".equals(req.code)) {
            riskConfirmed.add(req.accountNo);
        }
    }

    @Override
    public void onOrderEvent(TradeEngine.Order o, TradeEngine.Fill f) {
        if (f == null) {
            return;
        }
        for (Conn c : conns) {
            if (accounts(c).contains(o.account)) {
                push(c, o.account, "F" + f.fillNo, type("FILLED_MAIL"), "成交通知",
                        o.code + ("1".equals(o.buySale) ? " 买入 " : " 卖出 ") + f.qty + " @ " + Num.fmt(f.price));
            }
        }
    }

    private void push(Conn c, String account, String id, String type, String title, String detail) {
        MessageInfo m = new MessageInfo();
        m.insertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        m.msgID = id;
        m.msgType = type;
        m.msgTitle = title;
        m.msgDetail = detail;
        m.msgLength = String.valueOf(detail.length());
        NetInfo n = new NetInfo();
        n.code = "SNDMSG01";
        n.errorCode = "00000";
        n.accountNo = account;
        n.infoT = m.MyToString();
        c.send(n.MyToString());
    }

    /** The value of the app's Constant field of that name (KNOW, FILLED_MAIL, ...), else the text. */
    static String type(String name) {
        try {
            Object v = Class.forName("com.dalverix.android.common.base.Constant").getField(name.trim()).get(null);
            return String.valueOf(v);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return name.trim();
        }
    }
}
