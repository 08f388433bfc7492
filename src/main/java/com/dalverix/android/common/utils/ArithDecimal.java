/*
 * Static decimal arithmetic and number-to-text display helpers. Most arithmetic methods build a
 * BigDecimal from the shortest decimal text of a double or float, compute exactly, then convert
 * back, so add(0.1, 0.2) gives 0.3 and not 0.30000000000000004. The text helpers (formatDouNum,
 * round_down, subZeroAndDot, formatAndForceAdd0) feed the unit conversion methods. Those scale
 * large values down and append suffixes from string resources such as text_k, text_wan,
 * text_baiwan, text_yi and text_wanyi, reading Global.appUseUSLanguage on each call to pick the
 * branch. No mutable state is kept.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 小数运算
 *
 */
public class ArithDecimal {

    // 除法默认保留小数位
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Private so the class is used only through its static methods.
     */
    private ArithDecimal() {
    }

    /** * 提供精确的加法运算
     *
     * @param v1
     * @param v2
     * @return 两个参数的和
     */

    public static double add(double v1, double v2) {
        // Going through Double.toString makes the BigDecimal hold the short decimal text (0.1
        // becomes exactly 0.1) rather than the binary expansion. NaN or infinite input makes the
        // BigDecimal constructor throw NumberFormatException. The same holds for sub and mul.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /** * 提供精确的减法运算
     *
     * @param v1
     * @param v2
     * @return 两个参数的差
     */

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /** * 提供精确的乘法运算
     *
     * @param v1
     * @param v2
     * @return 两个参数的积
     */

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /** * 提供精确的乘法运算
     *
     * @param v1
     * @param v2
     * @return 两个参数的积
     */

    public static float mul(float v1, float v2) {
        // The float overload uses Float.toString, so 0.1f is read as 0.1 rather than
        // 0.10000000149011612, and the product is narrowed back to float.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }

    /** * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到
     * 小数点以后10位，以后的数字四舍五入。
     *
     * @param v1
     * @param v2
     * @return 两个参数的商
     */

    public static double div(double v1, double v2) {
        // Uses the default scale of 10 fraction digits, rounded half-up. For example, div(1, 3)
        // gives 0.3333333333.
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /** * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到
     * 小数点以后10位，以后的数字四舍五入。
     *
     * @param v1
     * @param v2
     * @return 两个参数的商
     */

    public static float div(float v1, float v2) {
        // Both arguments are float, so this resolves to the float three-argument overload, not the
        // double one.
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /** *
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1
     * @param v2
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */

    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected before any work is done, including the zero-divisor case.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // A zero divisor (including -0.0) returns 0 instead of letting BigDecimal.divide throw
        // ArithmeticException, so callers cannot tell 0/x from x/0.
        if (v2 == 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // ROUND_HALF_UP at the given scale: div(2, 3, 2) gives 0.67 and div(1, 8, 2) gives 0.13.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** *
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1
     * @param v2
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */

    public static float div(float v1, float v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Same zero-divisor rule as the double version: returns 0 rather than throwing.
        if (v2 == 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** *
     * 提供精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */

    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        double v1 = v;
        // NaN is mapped to 0 because the BigDecimal constructor would reject the text "NaN".
        // Infinite input still throws NumberFormatException.
        if (Double.isNaN(v)) {
            v1 = 0;
        }
        BigDecimal b = new BigDecimal(Double.toString(v1));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one at the requested scale rounds half-up on the decimal text. round(2.345,
        // 2) reads "2.345" and gives 2.35, whereas rounding the binary value 2.34499… would give
        // 2.34.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float round(float v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        float v1 = v;
        // The float is widened for the NaN check, which detects NaN the same way as for a double.
        if (Double.isNaN(v)) {
            v1 = 0;
        }
        BigDecimal b = new BigDecimal(Float.toString(v1));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** *
     * 计算数字的相反数
     *
     * @param v
     * @return 相反数
     */
    public static double negate(double v) {
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.negate().doubleValue();
    }

    /** * 两个数相除 返回商和余数的和
     *
     * @param dividend  被除数
     * @param divisor   除数
     * @return 商和余数的和
     */
    public static double adddivandremainder(double dividend, double divisor) {
        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // divideAndRemainder returns the integer part of the quotient and the remainder. For
        // dividend 7 and divisor 2 they are 3 and 1, so the method returns 4. A zero divisor
        // throws ArithmeticException.
        BigDecimal[] result = b1.divideAndRemainder(b2);
        return result[0].add(result[1]).doubleValue();
    }

    /** 两个数相除的余数（精确，用于判断价格是否为最小变动价位、数量是否为整手的整数倍） */
    public static double remainder(double dividend, double divisor) {
        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // The remainder is exact on decimal text: dividend 10.05 and divisor 0.01 give 0, where
        // the % operator on doubles would not. The sign follows the dividend.
        return b1.remainder(b2).doubleValue();
    }

    public static float adddivandremainder(float dividend, double divisor) {
        BigDecimal b1 = new BigDecimal(Float.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // Mixed overload: the dividend is read through Float.toString and the divisor through
        // Double.toString, and the sum is narrowed to float.
        BigDecimal[] result = b1.divideAndRemainder(b2);
        return result[0].add(result[1]).floatValue();
    }

    /**
     * 格式化输出例如101889600.0, 得到101889600
     */
    public static String formatDotZero(Object Fobj) {
        // The pattern shows at most nine fraction digits without trailing zeros or grouping.
        // DecimalFormat's default HALF_EVEN rounding applies beyond nine digits. Fobj must be a
        // Number, or format throws IllegalArgumentException.
        String df = "#########.#########";
        return new DecimalFormat(df).format(Fobj);
    }

    /**
     * 按FDotNum位小数四舍五入（ROUND_HALF_UP），绝对值极小的非0数按formatDotZero输出
     */
    public static String formatDouNum(Object Fobj, Integer FDotNum) {
        if (Fobj == null) {
            // A null value is treated as "0", so it comes back as zero with FDotNum places.
            Fobj = "0";
        }
        // Text that CommonUtils.isEmpty reports as empty is returned unchanged rather than parsed.
        if (CommonUtils.isEmpty(Fobj.toString())) {
            return Fobj.toString();
        }
        // Built outside the try, so non-numeric text throws NumberFormatException out of the
        // method instead of being caught below.
        BigDecimal big = new BigDecimal(Fobj.toString());
        try{
            String str = Fobj.toString();
            double prc = Double.parseDouble(str);
            // A non-zero value with magnitude below 0.000001 skips the FDotNum rounding and is
            // printed by formatDotZero. For example, "0.0000005" with 2 gives "0.0000005" instead
            // of "0.00". Only the exact text "0" is excluded, so "0.0" comes back as "0", not
            // "0.00".
            if (!str.equals("0") && prc>-0.000001 && prc<0.000001) {
                return formatDotZero(prc);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Half-up at FDotNum places, padding with zeros: "2.345" with 2 gives "2.35" and "3" with
        // 2 gives "3.00".
        return big.setScale(FDotNum, BigDecimal.ROUND_HALF_UP).toString();
    }



    /**
     * 将double截断保留scale位小数（舍去多余位）
     */
    public static double round_down(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // ROUND_DOWN truncates toward zero: 1.239 gives 1.23 and -1.239 gives -1.23.
        return b.divide(one, scale, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * 显示整数部分
     *
     * @param count
     * @return
     */
    public static String getCount(double count) {
        String dl = String.valueOf(count);
        // String.valueOf uses exponent form for values of 1e7 or more and for small ones. For
        // example, 1.23456789E8 is turned into the plain text "123456789" before cutting.
        if (dl.contains("E")) {
            dl = new BigDecimal(dl).toPlainString();
        }
        if (dl.contains(".")) {
            // Cutting at the dot truncates toward zero: -3.7 gives "-3" and 0.00015 gives "0".
            dl = dl.substring(0, dl.indexOf("."));
        }
        return dl;
    }

    /**
     * 显示交易单位转换
     *
     * @param num2
     * @return
     */
    public static String changeUnit(String num2, Context ctx) {
        String result = "--";
        // Empty text as judged by CommonUtils.isCurrPriceEmpty shows "--".
        if (CommonUtils.isCurrPriceEmpty(num2)) {
            return "--";
        }
        double double_num = DataCastUtil.stringToDouble(num2);
        // Values below 100000, including negatives, fall through to the final branch and return
        // the input text unchanged.
        if (double_num >= 100000 && double_num < 1000000) {
            // The value is divided by 10000 and truncated to two places. For 1234567 this gives
            // 123.45, so the non-US result is "123.45" followed by text_wan.
            double a = round_down(double_num / 10000, 2);
            // 百万
            if (Global.appUseUSLanguage) {
                // US mode divides the already truncated value again by 100 and truncates. In the
                // 1234567 example, 123.45 becomes 1.23, followed by text_baiwan.
                double a_wanyi = round_down(a / 100, 2);
                result = subZeroAndDot(String.valueOf(a_wanyi))
                        + ctx.getString(R.string.text_baiwan);
            } else {
                result = subZeroAndDot(String.valueOf(a)) + ctx.getString(R.string.text_wan);
            }
        } else if (double_num >= 1000000 && double_num < 10000000) {
            // 百万
            double a = round_down(double_num / 10000, 2);
            // This branch and the two around it produce the same output for their ranges. They
            // differ only in bounds and in the order of the language test.
            if(Global.appUseUSLanguage){
				double a_wanyi = round_down(a / 100, 2);
				result = subZeroAndDot(String.valueOf(a_wanyi))
						+ ctx.getString(R.string.text_baiwan);
            }else{
            	result = subZeroAndDot(String.valueOf(a)) + ctx.getString(R.string.text_wan);
			}
        } else if (double_num >= 10000000 && double_num < 100000000) {
            double a = round_down(double_num / 10000, 2);
			if(!Global.appUseUSLanguage){
            	result = subZeroAndDot(String.valueOf(a)) + ctx.getString(R.string.text_wan);
        	}else{
				double a_wanyi = round_down(a / 100, 2);
				result = subZeroAndDot(String.valueOf(a_wanyi))
						+ ctx.getString(R.string.text_baiwan);
			}
        } else if (double_num >= 100000000) {
            // At 100000000 and above, the value is divided by 100000000. US mode further divides
            // by 10 but keeps the text_yi suffix: 2500000000 gives "25" non-US and "2.5" in US
            // mode.
            double a = round_down(double_num / 100000000, 2);
            if (Global.appUseUSLanguage) {
                double a_wanyi = round_down(a / 10, 2);
                result = subZeroAndDot(String.valueOf(a_wanyi))
                        + ctx.getString(R.string.text_yi);
            } else {
                result = subZeroAndDot(String.valueOf(a)) + ctx.getString(R.string.text_yi);
            }
        } else {
            result = num2;
        }
        return result;
    }

    /**
     * 股票显示交易单位转换
     *
     * @param num2
     * @return
     */
    public static String changeUnitStock(String num2, Context ctx) {
        String result = "--";
        if (CommonUtils.isCurrPriceEmpty(num2)) {
            return "--";
        }
        double double_num = DataCastUtil.stringToDouble(num2);
        // Unlike changeUnit, the scaled branch starts at 10000. It formats with "0.00", so two
        // digits always show: 56789 gives 5.67 and "5.67" followed by text_wan, or in US mode 0.05
        // and "0.05" followed by text_baiwan.
        if (double_num >= 10000 && double_num < 100000000) {
            double a = round_down(double_num / 10000, 2);
            if (Global.appUseUSLanguage) {
                double a_wanyi = round_down(a / 100, 2);
                result = new DecimalFormat("0.00").format(a_wanyi)
                        + ctx.getString(R.string.text_baiwan);
            } else {
                result = new DecimalFormat("0.00").format(a) + ctx.getString(R.string.text_wan);
            }
        } else if (double_num >= 100000000) {
            double a = round_down(double_num / 100000000, 2);
            double a_wanyi = a;
            if (Global.appUseUSLanguage) {
                a_wanyi = round_down(a_wanyi / 10, 2);
            }
            // The yi branch shares one format call. a_wanyi equals a unless US mode divides it by
            // 10 first.
            result = new DecimalFormat("0.00").format(a_wanyi) + ctx.getString(R.string.text_yi);
        } else {
            result = num2;
        }
        return result;
    }
    /**
     * 股票显示交易单位转换,不补末尾的0
     *
     * @param num2
     * @return
     */
    public static String changeUnitStock2(String num2, Context ctx) {
        String result = "--";
        if (CommonUtils.isCurrPriceEmpty(num2)) {
            return "--";
        }
        double double_num = DataCastUtil.stringToDouble(num2);
        if (double_num >= 10000 && double_num < 100000000) {
            double a = round_down(double_num / 10000, 2);
            if (Global.appUseUSLanguage) {
                double a_wanyi = round_down(a / 100, 2);
                result = new DecimalFormat("#.##").format(a_wanyi) + ctx.getString(R.string.text_baiwan);
            } else {
                // The non-US pattern "#.#" keeps only one fraction digit of the two-place
                // truncated value, with DecimalFormat's HALF_EVEN rounding. The US and yi patterns
                // "#.##" keep two, and both drop trailing zeros.
                result = new DecimalFormat("#.#").format(a) + ctx.getString(R.string.text_wan);
            }
        } else if (double_num >= 100000000) {
            double a = round_down(double_num / 100000000, 2);
            double a_wanyi = a;
            if (Global.appUseUSLanguage) {
                a_wanyi = round_down(a_wanyi / 10, 2);
            }
            result = new DecimalFormat("#.##").format(a_wanyi) + ctx.getString(R.string.text_yi);
        } else {
            result = num2;
        }
        return result;
    }

    /**
     * 处理小数 去掉末尾0(不处理整数)
     *
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {
        // Only text with a dot after the first character is touched, so integers like "1200" keep
        // their zeros.
        if (s.indexOf(".") > 0) {
            // Although the quantifier is lazy, the end anchor forces the match to run through
            // every trailing zero: "12.500" becomes "12.5" and "12.000" becomes "12.", which the
            // next step turns into "12".
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 保留两位小数
     *
     * @param d1
     * @return
     */
    public static String retainTwo(double d1) {
        // Always two fraction digits and at least one integer digit, using DecimalFormat's default
        // HALF_EVEN rounding: 3 gives "3.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(d1);
    }

    /**
     * 根据合约，返回显示股票的小数位数
     *
     * @param price
     * @param contract
     * @return
     */
    public static int getStockDotnum(String price, String contract) {
        try {
            double prc = Double.parseDouble(price);
            // For ".HK" contracts, prices below 0.5 show 3 places and higher prices show 2. For
            // ".US", prices below 1 show 4 places.
            if (contract.endsWith(".HK")) {
                if (prc >= 0 && prc < 0.5) {
                    return 3;
                } else if (prc >= 0.5) {
                    return 2;
                }
            } else if (contract.endsWith(".US")) {
                if (prc >= 0 && prc < 1) {
                    return 4;
                } else if (prc >= 1) {
                    return 2;
                }
            }
        } catch (Exception e) {
            // Unparseable or null price, or a null contract, ends here. Those cases, negative
            // prices and other suffixes all get 2 places.
            e.printStackTrace();
        }

        return 2;

    }

    /**
     * float 转double
     *
     * @param value
     * @return
     */
    public static double float2double(float value, double tickthis, double unitthis) {
        // When unitthis is 1 or tickthis is 0, the float is only widened, so 0.1f returns
        // 0.10000000149011612. Otherwise it goes through Float.toString and returns 0.1.
        if (unitthis == 1 || tickthis == 0) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).doubleValue();
    }

    /**
     * 价格整数部分按tick换算后与小数部分相加
     *
     * @param price
     * @param tick
     * @return
     */
    public static double parseToDecimal(double price, double tick) {
        if (tick == 1) {
            return price;
        }
        // The int cast truncates toward zero. For price 3.25 and tick 0.5: x = 3, the fraction is
        // 0.25, and 3 × 0.5 = 1.5, so the result is 1.75. Negative prices keep a negative
        // fraction.
        int x = (int) price;
        return add(sub(price, x), mul(x, tick));
    }

    /**
     * parseToDecimal 的逆转换
     *
     * @param decimalPrice 换算后的价格
     * @param tick         转换单位
     * @return 还原后的价格
     */
    public static double parseToOriginal(double decimalPrice, double tick) {
        if (tick == 1) {
            return decimalPrice;
        }
        // Continuing the example, div(1.75, 0.5) is 3.5, truncated to 3, and 1.75 − 1.5 = 0.25
        // gives back 3.25. The round trip holds only while the original fraction is smaller than
        // tick. A zero tick makes div return 0, so the input comes back unchanged.
        int x = (int) div(decimalPrice, tick);   /*小数转整型直接去掉小数点后，不是四舍五入*/
        return (add(x, sub(decimalPrice, mul(x, tick))));
    }

    public static String getCommsionDotnumPattern(String commsionRate) {
        double double_num = DataCastUtil.stringToDouble(commsionRate);

        // Values below 1 get four decimals ("0.0003" gives "0.0000"), values above 100000 get
        // none, and values from 1 to 100000 inclusive get two.
        if (double_num < 1) {
            return "0.0000";
        } else if (double_num > 100000) {
            return "0";
        } else {
            return "0.00";
        }
    }

    public  static String getShowString(String str,int dotNum){
        String prc = str;
        if (CommonUtils.isCurrPriceEmpty(str)) {
            return "--";
        }

        // A negative dotNum means no formatting: non-empty text is returned as given.
        if (dotNum < 0) {
            return prc;
        }

        // formatDouNum rounds half-up to dotNum places, subject to its tiny-value rule.
        prc = formatDouNum(str,dotNum);

        return prc;
    }

    public  static String getShowString(String str){
        // Passing -1 returns the text unchanged unless it is empty, in which case "--" is
        // returned.
        return getShowString(str,-1);
    }

    public static String dealDouble(double d) {
        // Double.toString identifies the double uniquely, so the BigDecimal round trip yields the
        // same double and text, exponent form included (1.0E7). NaN or infinite input throws
        // NumberFormatException.
        return String.valueOf(new BigDecimal(Double.toString(
                d)).doubleValue());
    }

    public static int getNumberDecimalDigits(double number) {
        // 整数，不用计算
        if (number == (long) (number)) {
            return 0;
        }

        int decimalDigits = 0;
        while (true) {
            ++decimalDigits;
            // The shortest decimal text of the value is used. For example, 0.25 gives 2 and 1.1
            // gives 1.
            if (new BigDecimal(Double.toString(number)).movePointRight(decimalDigits).stripTrailingZeros().scale() <= 0) {
                return decimalDigits;
            }
        }
    }

    public static int getDotNum(double dou) {
        // The count comes from formatDotZero, so it is capped at nine digits: 0.125 gives 3 and
        // 1.0 gives "1", which gives 0.
        String str = ArithDecimal.formatDotZero(dou);
        LogUtils.i( "ArithDecimal....getDotNum...", "dou:"+dou + "  str:" + str);
        int dotnum = 0;
        if (str.contains(".")) {
            str = str.substring(str.indexOf(".") + 1);
            dotnum = str.length();
        }
        LogUtils.i("ArithDecimal....getDotNum...", "str:" + str + "   dotnum:" + dotnum);
        return dotnum;
    }

    public static int doubleCompare(double dou1, double dou2) {
        // Unlike the other methods, this builds from the exact binary value, not the decimal text.
        // It returns -1, 0 or 1, and throws NumberFormatException for NaN or infinite input.
        BigDecimal big1 = new BigDecimal(dou1);
        BigDecimal big2 = new BigDecimal(dou2);
        return big1.compareTo(big2);
    }

    public static String getProfitShow(double profit) {
        String profitstr = CommonUtils.dataFormat("0.00", String.valueOf(profit));
        // Formatted text longer than 12 characters loses its fraction, so "1234567890.12" becomes
        // "1234567890". Null text passes through unchanged.
        if (profitstr != null && profitstr.length() > 12) {
            if (profitstr.contains(".")) {
                profitstr = profitstr.substring(0, profitstr.indexOf("."));
            }
        }
        return profitstr;
    }

    public static String changeToPercent(String str,int dotNUM) {
        if (CommonUtils.isCurrPriceEmpty(str)) {
            return "--";
        }
        // The ratio is scaled by 100 with exact multiplication before formatting. "0.1234" with 2
        // gives "12.34%", and "%%" produces the literal percent sign.
        return String.format("%s%%", formatDouNum(ArithDecimal.mul(DataCastUtil.stringToDouble(str), 100),dotNUM));
    }

    public static String changeToPercentZero(String str,int dotNUM) {
        if (CommonUtils.isCurrPriceEmpty(str)) {
            // Same as changeToPercent, except that empty input shows "0.00%" instead of "--".
            return "0.00%";
        }
        return String.format("%s%%", formatDouNum(ArithDecimal.mul(DataCastUtil.stringToDouble(str), 100),dotNUM));
    }

    public static String convertDoubleToString(double val){
        BigDecimal decimal = new BigDecimal(String.valueOf(val));
        // stripTrailingZeros plus toPlainString removes zeros without exponent form: 100.0 gives
        // "100", 1.50 gives "1.5" and 1.0E7 gives "10000000".
        decimal = decimal.stripTrailingZeros();
        return decimal.toPlainString();
    }


    /**
     * 是否为空 或者 为0
     */
    public static String isNull(String value){
        String val = "--";
        // Only null, "" and the exact text "0" become "--"; "0.0" is returned as is.
        if (value != null && !value.equals("") && !value.equals("0")){
            val = value;
        }
        return val;
    }

    /**
     * 是否为空 或者 为0
     */
    public static String isNullValue(String value){
        String val = "--";
        // Any text starting with "0.00" becomes "--", including "0.004". Other text is rounded
        // half-up to two places and printed as a double, so "3.456" gives "3.46", "5" gives "5.0"
        // and "0" gives "0.0". Non-numeric text throws NumberFormatException.
        if (value != null && !value.equals("") && !value.startsWith("0.00")){
            val = "" +round(Double.parseDouble(value),2);
        }
        return val;
    }

    /**
     * 是否为空 或者 为0
     */
    public static String isNullTwo(String value){
        String val = "--";
        // Same "0.00" prefix filter as isNullValue, but formatting is delegated to
        // CommonUtils.dataFormat with "0.00".
        if (value != null && !value.equals("") && !value.startsWith("0.00")){
            val = CommonUtils.dataFormat("0.00",value);
        }
        return val;
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽时，只取结果的整数部分
     * @param dividend 被除数
     * @param divisor 除数
     * @return 结果的整数部分
     */
    public static int quotient(double dividend, double divisor) {
        // A zero divisor returns 0 instead of throwing.
        if (divisor == 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // The integer part truncates toward zero: 7.5 / 2 gives 3 and -7.5 / 2 gives -3. intValue
        // keeps only the low 32 bits, so quotients beyond the int range wrap.
        return b1.divideAndRemainder(b2)[0].intValue();
    }

    public static String getResultByYearTab(String finaldrawround,boolean yeartabs){
        String result = "--";
        // Empty input (as reported by StringUtils.isNotEmpty) or the placeholder "--" returns "--"
        // without parsing.
        if (!StringUtils.isNotEmpty(finaldrawround) || TextUtils.equals("--",finaldrawround)){
            return result;
        }
        if (yeartabs ){
            // 按年 直接取值返回
            result = ArithDecimal.formatDouNum(finaldrawround,2);
        }else{
            // 按天,要除365
            result = ArithDecimal.formatDouNum(Double.parseDouble(finaldrawround)/100/365*10000,3);
        }
        // In the daily case the text is parsed as a double, so non-numeric input throws. For
        // "3.65", 3.65 / 100 / 365 × 10000 is about 1, which formats as "1.000".
        return result;
    }

    /**
     * 格式化并且保留FDotNum位小数
     * @param Fobj
     * @param FDotNum
     * @return
     */
    public static String formatAndForceAdd0(Object Fobj, int FDotNum) {
        if (FDotNum < 0) {
            // A negative FDotNum returns the object's own text before the null check below.
            return Fobj.toString();
        }

        // Null or empty input is formatted as zero, so it gives "0.00" for two places.
        if (Fobj == null) {
            Fobj = "0";
        }
        if (CommonUtils.isEmpty(Fobj.toString())) {
            Fobj = "0";
        }
        BigDecimal big = new BigDecimal(Fobj.toString());
        // Half-up rounding happens here on the decimal text: a Double 1.005 is read as "1.005" and
        // becomes 1.01. DecimalFormat's own HALF_EVEN rule then has nothing left to round.
        big = big.setScale(FDotNum,BigDecimal.ROUND_HALF_UP);
        StringBuilder sbStr = new StringBuilder();
        DecimalFormat df;
        if (FDotNum > 0) {//保留FDotNum位小数
            for (int i = 0; i < FDotNum; i++) {
                sbStr.append("0");
            }
            // The pattern is "0.", then FDotNum zeros, then "#". Because the value already has
            // exactly FDotNum places, the trailing "#" never adds a digit, and the result always
            // shows FDotNum decimals with at least one integer digit.
            df = new DecimalFormat("0."+sbStr+"#");
        } else {
            df = new DecimalFormat("#");
        }
        return df.format(big);
    }

    public static String changeUnitSpecialForShuliang(String s, Context ctx) {
        String result = s;
        if (CommonUtils.isCurrPriceEmptyNew(s)) {
            return "--";
        }
        double double_num = DataCastUtil.stringToDouble(s);
        // Unlike changeUnit, values here are rounded half-up through formatAndForceAdd0 rather
        // than truncated. In US mode, 12345 becomes 12.345, which gives "12.35" followed by
        // text_k.
        if (Global.appUseUSLanguage) {
            if (double_num < 1000) {//千以下 原样返回
                return result;
            }else if (double_num < 100000){//千
                result = ArithDecimal.formatAndForceAdd0(double_num/1000,2)
                        + ctx.getString(R.string.text_k);
            }else if (double_num < 1000000) { //十万-百万以下    展示1位小数
                result = ArithDecimal.formatAndForceAdd0( double_num / 1000,1) + ctx.getString(R.string.text_k);
            } else if (double_num < 100000000) {//百万
                result = ArithDecimal.formatAndForceAdd0( double_num / 1000000,2) + ctx.getString(R.string.text_baiwan);
            } else if (double_num < 1000000000) { //亿以上-十亿以下    展示1位小数
                result = ArithDecimal.formatAndForceAdd0( double_num / 1000000,1) + ctx.getString(R.string.text_baiwan);
            } else if (isBiggerThanTarget("1000000000000", s)) {
                result = ArithDecimal.formatAndForceAdd0( double_num / 1000000000,2) + ctx.getString(R.string.text_yi);
            } else {
                // Values of 1000000000000 and above are divided as BigDecimals at scale 2 with
                // rounding mode 4, BigDecimal.ROUND_HALF_UP. Then text_wanyi is appended.
                result = ArithDecimal.formatAndForceAdd0(new BigDecimal(s).divide(new BigDecimal("1000000000000"),2,4),2) + ctx.getString(R.string.text_wanyi);
            }
        } else {
            if (double_num < 10000){//万以下 原样返回
                return result;
            }else if (double_num >= 10000 && double_num < 1000000){//百万以下 两位小数
                // In non-US mode, 12345 gives 1.2345, formatted as "1.23" followed by text_wan.
                result = ArithDecimal.formatAndForceAdd0(double_num / 10000,2) + ctx.getString(R.string.text_wan);
            }else if (double_num >= 1000000 && double_num < 10000000){//百万以上-千万    展示1位小数
                result = ArithDecimal.formatAndForceAdd0(double_num / 10000,1) + ctx.getString(R.string.text_wan);
            }else if (double_num >= 10000000 && double_num < 100000000){//千万以上-亿 0位小数
                // Zero places for this range: 23456789 gives 2345.6789, formatted as "2346"
                // followed by text_wan.
                result = ArithDecimal.formatAndForceAdd0(double_num / 10000,0) + ctx.getString(R.string.text_wan);
            }else if (double_num >= 100000000 && isBiggerThanTarget("1000000000000",s)){//亿以上-一兆 2位小数
                result = ArithDecimal.formatAndForceAdd0(double_num / 100000000,2) + ctx.getString(R.string.text_yi);
            }else{//一兆以上
                // Here the quotient is passed as text, whereas the US branch passes the BigDecimal
                // itself. formatAndForceAdd0 parses both the same way.
                result = ArithDecimal.formatAndForceAdd0(new BigDecimal(s).divide(new BigDecimal("1000000000000"),2,4).toString(),2) + ctx.getString(R.string.text_wanyi);
            }
        }
        return result;
    }

    /**
     * 保留位数，超过以上展示为千 百万 亿
     * @param s
     * @param ctx
     * @param dotNum
     * @return
     */
    public static String changeUnitSiSheWuRu(String s, Context ctx, int dotNum) {
        String result = "";
        // The same unit thresholds as changeUnitSpecialForShuliang, except that every branch uses
        // the caller's dotNum places instead of fixed ones.
        if (CommonUtils.isCurrPriceEmptyNew(s)) {
            return "--";
        }
        double double_num = DataCastUtil.stringToDouble(s);
        if (Global.appUseUSLanguage) {
            if (double_num < 1000) {//千以下 原样返回
                result = s;
                return result;
            }
            else if (double_num < 1000000) { //千-百万    展示dotNum位小数  四舍五入
                result = ArithDecimal.formatAndForceAdd0( double_num / 1000,dotNum) + ctx.getString(R.string.text_k);
            } else if (double_num < 1000000000) { //百万-十亿    展示dotNum位小数  四舍五入
                result = ArithDecimal.formatAndForceAdd0( double_num / 1000000,dotNum) + ctx.getString(R.string.text_baiwan);
            } else if (isBiggerThanTarget("1000000000000", s)) {
                result = ArithDecimal.formatAndForceAdd0( double_num / 1000000000,dotNum) + ctx.getString(R.string.text_yi);
            } else {
                result = ArithDecimal.formatAndForceAdd0(new BigDecimal(s).divide(new BigDecimal("1000000000000"),dotNum,4),dotNum) + ctx.getString(R.string.text_wanyi);
            }
        } else {
            if (double_num < 100000){//十万以下 不加单位
                // Unlike the other methods, values below 100000 are not returned raw: they are
                // still rounded to dotNum places, without a unit.
                result = ArithDecimal.formatAndForceAdd0(s,dotNum);
            }else if (double_num >= 100000 && double_num < 1000000){//十万-百万
                // This branch and the next two produce the same output. All three divide by 10000
                // and append text_wan.
                result = ArithDecimal.formatAndForceAdd0(double_num / 10000,dotNum) + ctx.getString(R.string.text_wan);
            }else if (double_num >= 1000000 && double_num < 10000000){//百万-千万
                result = ArithDecimal.formatAndForceAdd0(double_num / 10000,dotNum) + ctx.getString(R.string.text_wan);
            }else if (double_num >= 10000000 && double_num < 100000000){//千万-亿
                result = ArithDecimal.formatAndForceAdd0(double_num / 10000,dotNum) + ctx.getString(R.string.text_wan);
            }else if (double_num >= 100000000 && isBiggerThanTarget("1000000000000",s)){//亿以上-一兆
                result = ArithDecimal.formatAndForceAdd0(double_num / 100000000,dotNum) + ctx.getString(R.string.text_yi);
            }else{//一兆以上
                result = ArithDecimal.formatAndForceAdd0(new BigDecimal(s).divide(new BigDecimal("1000000000000"),dotNum,4).toString(),dotNum) + ctx.getString(R.string.text_wanyi);
            }
        }
        return result;
    }
    /**
     * 源StrNum和目标TargetNum比较大小，源大返回True 目标大返回false(相等也返回false)
     *
     * @param SourceStrNum 字符串形式 源数值
     * @param TargetNum    字符串形式 目标数值
     * @return true:源数字大 false:目标大
     */
    private static boolean isBiggerThanTarget(String SourceStrNum, String TargetNum) {
        BigDecimal SourceNum = new BigDecimal(SourceStrNum);
        BigDecimal TargetBigNum = new BigDecimal(TargetNum);
        // True only when the first argument is strictly greater. Both strings must be valid
        // BigDecimal text, or NumberFormatException is thrown.
        return SourceNum.compareTo(TargetBigNum) > 0 ? true : false;
    }

}
