package com.drateren.beans;

/**
 * Field helpers for the '@'-joined records: a missing or malformed field reads as the type's
 * empty value, so a shorter record from an older server leaves the remaining fields at their
 * defaults instead of failing the whole record.
 */
final class Fields {

    private Fields() {
    }

    static String w(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static String s(String[] ss, int i) {
        return ss != null && i < ss.length && ss[i] != null ? ss[i] : "";
    }

    static int i(String[] ss, int i) {
        String v = s(ss, i).trim();
        if (v.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    static long l(String[] ss, int i) {
        String v = s(ss, i).trim();
        if (v.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    static double d(String[] ss, int i) {
        String v = s(ss, i).trim();
        if (v.isEmpty()) {
            return 0d;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    static boolean b(String[] ss, int i) {
        String v = s(ss, i).trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }
}
