package com.dalverix.android.common.businessmodel.db;

/**
 * Numbers that the server sends as text: blank or unreadable text reads as 0.
 */
final class NumberText {

    private NumberText() {
    }

    static double parseDouble(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long parseLong(String text) {
        return (long) parseDouble(text);
    }
}
