/*
 * String checks and one formatter for input validation: full-match patterns for numbers and for
 * letters, digits and CJK text, find-anywhere patterns for unwanted characters, and a
 * Unicode-block scan for Chinese characters. Each method stands alone and keeps no state. The
 * checkString variants return false for input that CommonUtils.isEmpty reports empty.
 * checkPassWord is the inverse of the String form of isChinese.
 */
package com.dalverix.android.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * 是否空
     */
    public static boolean isEmpty(String s) {
        return org.apache.commons.lang.StringUtils.isEmpty(s);
    }

    /**
     * 数字 正负小数判断
     */
    public static boolean checkNuber(final String value) {
        // Pattern.matches requires the whole value to match, and every digit run may be empty, so
        // "", "-", "." and "-." also pass, while "1.2.3" and "+1" fail.
        String reg = "[0-9]*|-[0-9]*|[0-9]*\\.[0-9]*|-[0-9]*\\.[0-9]*";
        return Pattern.matches(reg, value);

    }

    /**
     * 是数字和汉字 字母判断
     */
    public static boolean checkNuZhEg(String value) {

        // Accepts only ASCII letters, digits and characters from U+4E00 to U+9FA5, with at least
        // one character, so "" and "a b" fail.
        String reg = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
        return Pattern.matches(reg, value);
    }

    /*去掉小数点后多余的零*/
    public static String subZeroAndDot(String s) {
        // Trimming runs only when a dot appears after the first character, so "100" keeps its
        // zeros and ".50" is left alone. Although 0+? is reluctant, the $ anchor makes it take
        // every trailing zero: "1.500" becomes "1.5", and "2.000" becomes "2." and then "2".
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 是否包含@&^、换行、回车或制表符
     */
    public static boolean checkString(String s) {
        String regEx = "[@&^]|\n|\r|\t";
        // Empty input returns false before any pattern is compiled.
        if (CommonUtils.isEmpty(s)) return false;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * 是否包含数字1-9、换行、回车或制表符
     */

    public static boolean checkString2(String s) {
        // The class is 1-9, so a string whose only digit is 0, such as "a0b", returns false.
        String regEx = "[1-9]|\n|\r|\t";
        if (CommonUtils.isEmpty(s)) return false;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.find();

    }


    /**
     * 是否包含字母、换行、回车或制表符
     */

    public static boolean checkString3(String s) {
        String regEx = "[a-zA-Z]|\n|\r|\t";
        if (CommonUtils.isEmpty(s)) return false;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.find();

    }


    /**
     * 密码校验：不能包含中文字符
     */
    public static boolean checkPassWord(String password) {
        // Returns true only when no character falls in the blocks that isChinese lists. Those
        // blocks also cover CJK symbols, general punctuation and halfwidth/fullwidth forms, so a
        // fullwidth comma or an em dash also fails.
        return !isChinese(password);
    }

    /**
     * Classifies one UTF-16 char by the Unicode block it belongs to, not by its script.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean isChinese(String strName) {
        // Returns on the first matching char; an empty string returns false.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

}
