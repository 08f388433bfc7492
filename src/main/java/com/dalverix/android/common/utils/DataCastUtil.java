/*
 * Converts strings and byte arrays into numbers, full-width text and bitmaps. Each static method
 * stands alone and shares no state. The string-to-number parsers swallow parse failures and return
 * a fallback value instead of throwing.
 */
package com.dalverix.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.nio.ByteBuffer;

/**
 * Description:数据类型转换工具
 */
public class DataCastUtil {

    public static double stringToDouble(String s) {
        if (CommonUtils.isEmpty(s)) return 0;
        double d = 0;
        try {
            // A single trailing dot is dropped before parsing, so "12." is read from "12".
            String rightS = s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
            d = Double.parseDouble(rightS);
        } catch (Exception e) {
        }
        return d;
    }

    public static float stringToFloat(String s) {
        if (CommonUtils.isEmpty(s)) return 0f;
        float f = 0f;
        try {
            f = Float.parseFloat(s);
        } catch (Exception e) {
        }
        return f;
    }

    public static int stringToInt(String s) {
        if (CommonUtils.isEmpty(s)) return 0;
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return i;
    }

    public static int stringToIntValue1(String s) {
        // Empty or unparseable input yields 1 rather than the 0 used by stringToInt.
        if (CommonUtils.isEmpty(s)) return 1;
        int i = 1;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return i;
    }

    public static String toSBC(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else {
                // Each character below 127 is shifted by 65248 into the full-width range, so 'A'
                // (65) becomes 65313.
                if (c[i] < 127) {
                    c[i] += 65248;
                }
            }
        }
        return new String(c);
    }

    public static Bitmap stringToBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            // The payload after the first comma is decoded, as in "data:image/png;base64,...".
            // Input without a comma throws here, and the method returns null.
            byte[] iconBytes = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static int byteArrayToInt(byte[] b) {
        // Reads the first four bytes as a big-endian int, ByteBuffer's default order. Arrays
        // shorter than four bytes throw.
        return ByteBuffer.wrap(b, 0, 4).getInt();
    }

}
