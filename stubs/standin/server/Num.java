package standin.server;

import java.math.BigDecimal;

/** Stand-in helper: number parsing and formatting for the outside servers' text fields. */
final class Num {
    private Num() {
    }

    static double parse(String s) {
        if (s == null) {
            return 0;
        }
        s = s.trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Plain decimal text without a trailing ".0" (100.0 -> "100", 0.25 -> "0.25"). */
    static String fmt(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(6, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
    }

    /** Rounds to the tick: 101.26 with tick 0.25 -> 101.25. */
    static double toTick(double v, double tick) {
        if (tick <= 0) {
            return v;
        }
        return BigDecimal.valueOf(Math.round(v / tick)).multiply(BigDecimal.valueOf(tick)).doubleValue();
    }
}
