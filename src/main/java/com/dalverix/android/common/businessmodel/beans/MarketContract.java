/*
 * Turns the quote strings inherited from MarketInfo into display text and colours: percentage and
 * absolute change against oldClose, and pre-market and after-hours change against todayClose. Each
 * getter recomputes on every call, writes its result into a public string field and returns it, so
 * those fields and toString show the last value computed; getRose and getStockRose share rose, and
 * getFallrise and getStockFallrise share fallrise. getRose and getFallrise map prices through
 * getRealPrice using FDotNum and FLowerTick, and getFallrise maps the difference back with
 * getDisplayPrice. Colours depend on the app language and a stored preference.
 */
package com.dalverix.android.common.businessmodel.beans;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.beans.MarketInfo;

import java.util.Locale;

public class MarketContract extends MarketInfo {

    private static final long serialVersionUID = 2591954935106935051L;

    /**
     * Last result of getRose or getStockRose; "--" until computed, and again whenever a price is
     * missing or the calculation throws.
     */
    public String rose = "--";
    /**
     * Last result of getFallrise or getStockFallrise, following the same "--" placeholder rule.
     */
    public String fallrise = "--";
    /**
     * Decimal places for getFallrise output, and the power of ten that scales FLowerTick into the
     * ratio used by getRealPrice and getDisplayPrice.
     */
    public int FDotNum = 2;
    /**
     * A value of 0, or a scaled ratio of exactly 1 or 0.1, makes both price conversions return
     * their input; with FDotNum 2 and FLowerTick 32 the ratio is 0.32.
     */
    public double FLowerTick;

    /**
     * Cached results of getUSStockPanRose and getUSStockPanFillRose, one pair for the pre-market
     * branch and one for the after-hours branch; empty until first computed.
     */
    public String preRose = "";
    public String preFallRise = "";
    public String afterRose = "";
    public String afterFallRise = "";

    public MarketContract() {}

    public String getRose() {
        try {
            if (!CommonUtils.isCurrPriceEmpty(currPrice) && !CommonUtils.isCurrPriceEmpty(oldClose)) {
                // Percent change on converted prices, divided by the absolute previous close so a
                // negative close keeps the sign of the move; real prices 101.5 against 100 give
                // 1.5 before formatting to two decimals.
                double rose = (getRealPrice(DataCastUtil.stringToDouble(currPrice)) - getRealPrice(DataCastUtil.stringToDouble(oldClose))) / Math.abs(getRealPrice(DataCastUtil.stringToDouble(oldClose))) * 100;
                // Exact zero is written as a fixed string instead of going through formatDouNum.
                this.rose = rose == 0 ? "0.00%" : ArithDecimal.formatDouNum(rose, 2) + "%";
            } else {
                this.rose = "--";
            }
        } catch (Exception e) {
            // Any exception from parsing or the helpers falls back to "--" instead of keeping the
            // previous value.
            e.printStackTrace();
            this.rose = "--";
        }

        return this.rose;
    }

    public String getFallrise() {
        try {
            if (!CommonUtils.isCurrPriceEmpty(currPrice) && !CommonUtils.isCurrPriceEmpty(oldClose)) {
                // The difference is taken on real prices and then mapped back to display form;
                // with ratio 0.32, real 101.5 minus 100.75 is 0.75, shown as 0.24.
                // Double.parseDouble throws on non-numeric text, which the catch turns into "--".
                double fallrise = getDisplayPrice(ArithDecimal.sub(getRealPrice(Double.parseDouble(currPrice)), getRealPrice(Double.parseDouble(oldClose))));
                // Zero prints as "0"; any other value uses FDotNum decimals.
                this.fallrise = fallrise == 0 ? "0" : ArithDecimal.formatDouNum(fallrise, FDotNum);
            } else {
                this.fallrise = "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.fallrise = "--";
        }

        return this.fallrise;
    }

    /**
     * 股票行情--购买单的涨跌幅(没有缓存的数据)
     */
    public String getStockRose() {
        try {
            if (!CommonUtils.isCurrPriceEmpty(currPrice) && !CommonUtils.isCurrPriceEmpty(oldClose)) {
                // Same percentage as getRose but on the raw strings, with no tick conversion.
                double rose = (DataCastUtil.stringToDouble(currPrice) - DataCastUtil.stringToDouble(oldClose)) / Math.abs(DataCastUtil.stringToDouble(oldClose)) * 100;
                this.rose = rose == 0 ? "0.00%" : ArithDecimal.formatDouNum(rose, 2) + "%";

            } else {
                this.rose = "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.rose = "--";
        }

        return this.rose;
    }

    /**
     * 股票行情--购买单的涨跌值(没有缓存的数据)
     */
    public String getStockFallrise() {
        try {
            if (!CommonUtils.isCurrPriceEmpty(currPrice) && !CommonUtils.isCurrPriceEmpty(oldClose)) {
                // Raw difference without tick conversion; a null exchangeCode throws in the check
                // below and ends in the catch with "--".
                double fallrise = ArithDecimal.sub(DataCastUtil.stringToDouble(currPrice), DataCastUtil.stringToDouble(oldClose));
                //港股保留三位小数
                if (exchangeCode.equals("HKEX")) {
                    this.fallrise = fallrise == 0 ? "0.000" : ArithDecimal.formatDouNum(fallrise, 3);
                } else {
                    // Other exchanges use formatDotZero rather than a fixed decimal count.
                    this.fallrise = fallrise == 0 ? "0.00" : ArithDecimal.formatDotZero(fallrise);
                }
            } else {
                this.fallrise = "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.fallrise = "--";
        }

        return this.fallrise;
    }

    /**
     * 根据涨跌获取对应的字体颜色（美国和中国相反）
     */
    public int getColorByPrice(Context context, String price) {
        // Uses the previous close held in oldClose as the reference.
        return getColorByPrice(context, price, oldClose);
    }

    /**
     * 根据涨跌获取对应的字体颜色（美国和中国相反）
     *
     * @param prePrice 比较值
     */
    public int getColorByPrice(Context context, String price, String prePrice) {
        // Kept when the lookup throws; getReturnPriceColor also returns this colour for no change
        // or missing prices.
        int color = ThemeChangeUtil.getColor("base_text_color", true);
        try {
            Locale locale = LanguagesManager.getAppLanguage(context);
            // The US preference key applies only when the language is set explicitly and matches
            // Locale.US; automatic language, or any other language, reads the other key.
            if (!LanguagesManager.isAuto(context) && LanguagesManager.equalsLanguage(locale, Locale.US)) {
                // Treated as false when nothing is stored.
                Boolean is_US_Color = SharePrefUtil.getBoolean(context, "rise_fall_color_us", false);
                color = getReturnPriceColor(price, prePrice, is_US_Color);
            } else {
                Boolean is_CH_Color = SharePrefUtil.getBoolean(context, "rise_fall_color_ch");
                color = getReturnPriceColor(price, prePrice, is_CH_Color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * A true flag maps a rise to Global.gMarketPriceGreen and a fall to Global.gMarketPriceRed;
     * false swaps them. When prePrice is missing, open becomes the reference. When price is
     * missing, when prePrice and open are both missing, or when the prices are equal, the theme's
     * base text colour is returned.
     */
    private int getReturnPriceColor(String price, String prePrice, boolean is_US_Color) {
        if (!CommonUtils.isCurrPriceEmpty(price) && !CommonUtils.isCurrPriceEmpty(prePrice)) {
            if (DataCastUtil.stringToDouble(price) > DataCastUtil.stringToDouble(prePrice)) {
                return is_US_Color ? Global.gMarketPriceGreen : Global.gMarketPriceRed;
            } else if (DataCastUtil.stringToDouble(price) < DataCastUtil.stringToDouble(prePrice)) {
                return is_US_Color ? Global.gMarketPriceRed : Global.gMarketPriceGreen;
            } else {
                return ThemeChangeUtil.getColor("base_text_color", true);
            }
        } else if (!CommonUtils.isCurrPriceEmpty(price) && !CommonUtils.isCurrPriceEmpty(open)) {
            if (DataCastUtil.stringToDouble(price) > DataCastUtil.stringToDouble(open)) {
                return is_US_Color ? Global.gMarketPriceGreen : Global.gMarketPriceRed;
            } else if (DataCastUtil.stringToDouble(price) < DataCastUtil.stringToDouble(open)) {
                return is_US_Color ? Global.gMarketPriceRed : Global.gMarketPriceGreen;
            } else {
                return ThemeChangeUtil.getColor("base_text_color", true);
            }
        } else {
            return ThemeChangeUtil.getColor("base_text_color", true);
        }
    }

    /**
     * 获取跳价后的价格
     */
    private double getDisplayPrice(double mPrice) {
        double d = 0;
        try {
            // Scales the tick by 10^FDotNum; FDotNum 2 and FLowerTick 32 give a ratio of 0.32.
            double powVal = Math.pow(10, FDotNum);
            double real_flow_tick = ArithDecimal.div(FLowerTick, powVal);
            // A FLowerTick of 0, or a ratio of 1 or 0.1, returns the value unchanged, as in
            // getRealPrice.
            if (real_flow_tick != 1 && FLowerTick != 0 && real_flow_tick != 0.1) {
                // The (int) cast truncates toward zero, so the integer part is kept and only the
                // fraction is scaled. For 101.5 with ratio 0.32, 0.5 becomes 0.16 and the result
                // is 101.16. A negative value keeps its sign in both parts.
                int i = (int) mPrice;
                double d1 = ArithDecimal.mul(ArithDecimal.sub(mPrice, i), real_flow_tick);
                d = ArithDecimal.add(d1, i);
            } else {
                d = mPrice;
            }

        } catch (Exception e) {
            // Any exception returns the input unchanged.
            d = mPrice;
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 获取原始价格
     */
    private double getRealPrice(double mPrice) {
        double d = 0;
        try {
            double powVal = Math.pow(10, FDotNum);
            double real_flow_tick = ArithDecimal.div(FLowerTick, powVal);
            if (real_flow_tick == 1 || FLowerTick == 0 || real_flow_tick == 0.1) {
                d = mPrice;
            } else {
                // Inverse of getDisplayPrice: the fraction is divided by the ratio, so 101.16 with
                // ratio 0.32 becomes 101 + 0.5 = 101.5. A fraction larger than the ratio yields
                // more than one whole unit, e.g. 101.40 becomes 101 + 1.25 = 102.25.
                int i = (int) mPrice;
                double d1 = ArithDecimal.div(ArithDecimal.sub(mPrice, i), real_flow_tick);
                d = ArithDecimal.add(d1, i);
            }
        } catch (Exception e) {
            d = mPrice;
            e.printStackTrace();
        }
        return d;
    }


    /**
     * 设置美股盘前盘后涨跌幅
     *
     * @param isPanQian true 盘前数据 ； false 盘后数据
     */
    public String getUSStockPanRose(boolean isPanQian) {
        // The pre-market branch compares prePrice and the after-hours branch compares afterPrice,
        // both against todayClose, and each branch writes only its own cached field. Unlike
        // getRose, nothing here is inside try/catch, so exceptions from parsing or the
        // ArithDecimal helpers reach the caller.
        if (isPanQian) {
            if (!CommonUtils.isCurrPriceEmpty(prePrice) && !CommonUtils.isCurrPriceEmpty(todayClose)) {
                // (price − todayClose) / todayClose × 100 computed with ArithDecimal; a todayClose
                // of 200 and a prePrice of 203 give 1.5.
                double rose = ArithDecimal.mul(ArithDecimal.div(ArithDecimal.sub(DataCastUtil.stringToDouble(prePrice), DataCastUtil.stringToDouble(todayClose)), DataCastUtil.stringToDouble(todayClose)), 100.0);
                // Rounding happens before the zero check, so a change that rounds to 0 is shown as
                // "0.00%".
                rose = ArithDecimal.round(rose, 2);
                if (rose == 0) {
                    this.preRose = "0.00%";
                } else {
                    this.preRose = (ArithDecimal.retainTwo(rose)) + "%";
                }
            } else {
                this.preRose = "--";
            }
            LogUtils.i("getUSStockPanRose...", "preRose:" + preRose);
            return this.preRose;


        } else {
            if (!CommonUtils.isCurrPriceEmpty(afterPrice) && !CommonUtils.isCurrPriceEmpty(todayClose)) {
                double rose = ArithDecimal.mul(ArithDecimal.div(ArithDecimal.sub(DataCastUtil.stringToDouble(afterPrice), DataCastUtil.stringToDouble(todayClose)), DataCastUtil.stringToDouble(todayClose)), 100.0);
                rose = ArithDecimal.round(rose, 2);
                if (rose == 0) {
                    this.afterRose = "0.00%";
                } else {
                    this.afterRose =ArithDecimal.retainTwo(rose) + "%";
                }
            } else {
                this.afterRose = "--";
            }
            LogUtils.i("getUSStockPanRose...", "afterRose:" + afterRose);
            return this.afterRose;
        }
    }

    /**
     * 设置美股盘前盘后涨跌
     *
     * @param isPanQian true 盘前数据 ； false 盘后数据
     */
    public String getUSStockPanFillRose(boolean isPanQian) {
        // Absolute counterpart of getUSStockPanRose: the same field choice per branch and no
        // try/catch.
        if (isPanQian) {
            if (!CommonUtils.isCurrPriceEmpty(prePrice) && !CommonUtils.isCurrPriceEmpty(todayClose)) {
                double fallrise = (ArithDecimal.sub(DataCastUtil.stringToDouble(prePrice), DataCastUtil.stringToDouble(todayClose)));
                if (fallrise == 0) {
                    this.preFallRise = "0.00";
                } else {
                    // The zero check runs before rounding and String.valueOf prints the rounded
                    // double as it is. A difference of 1.5 shows as "1.5", not padded to two
                    // decimals, and a difference of 0.001 becomes "0.0" rather than "0.00".
                    this.preFallRise = String.valueOf(ArithDecimal.round(fallrise, 2));
                }
            } else {
                this.preFallRise = "--";
            }
            return this.preFallRise;
        } else {
            // 盘后数据
            if (!CommonUtils.isCurrPriceEmpty(afterPrice) && !CommonUtils.isCurrPriceEmpty(todayClose)) {
                double fallrise = (ArithDecimal.sub(DataCastUtil.stringToDouble(afterPrice), DataCastUtil.stringToDouble(todayClose)));
                if (fallrise == 0) {
                    this.afterFallRise = "0.00";
                } else {
                    this.afterFallRise = String.valueOf(ArithDecimal.round(fallrise, 2));
                }
            } else {
                this.afterFallRise = "--";
            }
            return this.afterFallRise;
        }
    }


    @Override
    public String toString() {
        // Lists the cached display strings and tick settings, then the inherited quote fields; the
        // cached strings reflect only the getters already called.
        return "MarketContract{" +
                "rose='" + rose + '\'' +
                ", fallrise='" + fallrise + '\'' +
                ", FDotNum=" + FDotNum +
                ", FLowerTick=" + FLowerTick +
                ", preRose='" + preRose + '\'' +
                ", preFallRise='" + preFallRise + '\'' +
                ", afterRose='" + afterRose + '\'' +
                ", afterFallRise='" + afterFallRise + '\'' +
                ", exchangeCode='" + exchangeCode + '\'' +
                ", code='" + code + '\'' +
                ", buyPrice='" + buyPrice + '\'' +
                ", buyNumber='" + buyNumber + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", saleNumber='" + saleNumber + '\'' +
                ", currPrice='" + currPrice + '\'' +
                ", currNumber='" + currNumber + '\'' +
                ", high='" + high + '\'' +
                ", low='" + low + '\'' +
                ", open='" + open + '\'' +
                ", oldClose='" + oldClose + '\'' +
                ", close='" + close + '\'' +
                ", time='" + time + '\'' +
                ", filledNum='" + filledNum + '\'' +
                ", holdNum='" + holdNum + '\'' +
                ", buyPrice2='" + buyPrice2 + '\'' +
                ", buyPrice3='" + buyPrice3 + '\'' +
                ", buyPrice4='" + buyPrice4 + '\'' +
                ", buyPrice5='" + buyPrice5 + '\'' +
                ", buyNumber2='" + buyNumber2 + '\'' +
                ", buyNumber3='" + buyNumber3 + '\'' +
                ", buyNumber4='" + buyNumber4 + '\'' +
                ", buyNumber5='" + buyNumber5 + '\'' +
                ", salePrice2='" + salePrice2 + '\'' +
                ", salePrice3='" + salePrice3 + '\'' +
                ", salePrice4='" + salePrice4 + '\'' +
                ", salePrice5='" + salePrice5 + '\'' +
                ", saleNumber2='" + saleNumber2 + '\'' +
                ", saleNumber3='" + saleNumber3 + '\'' +
                ", saleNumber4='" + saleNumber4 + '\'' +
                ", saleNumber5='" + saleNumber5 + '\'' +
                ", dataSource='" + dataSource + '\'' +
                ", type='" + type + '\'' +
                ", stockSuspensionFlag='" + stockSuspensionFlag + '\'' +
                ", hideBuyPrice='" + hideBuyPrice + '\'' +
                ", hideBuyNumber='" + hideBuyNumber + '\'' +
                ", hideSalePrice='" + hideSalePrice + '\'' +
                ", hideSaleNumber='" + hideSaleNumber + '\'' +
                ", limitDownPrice='" + limitDownPrice + '\'' +
                ", limitUpPrice='" + limitUpPrice + '\'' +
                ", nominalPrice='" + nominalPrice + '\'' +
                ", HKDealFlag='" + HKDealFlag + '\'' +
                ", buyPrice6='" + buyPrice6 + '\'' +
                ", buyPrice7='" + buyPrice7 + '\'' +
                ", buyPrice8='" + buyPrice8 + '\'' +
                ", buyPrice9='" + buyPrice9 + '\'' +
                ", buyPrice10='" + buyPrice10 + '\'' +
                ", buyNumber6='" + buyNumber6 + '\'' +
                ", buyNumber7='" + buyNumber7 + '\'' +
                ", buyNumber8='" + buyNumber8 + '\'' +
                ", buyNumber9='" + buyNumber9 + '\'' +
                ", buyNumber10='" + buyNumber10 + '\'' +
                ", salePrice6='" + salePrice6 + '\'' +
                ", salePrice7='" + salePrice7 + '\'' +
                ", salePrice8='" + salePrice8 + '\'' +
                ", salePrice9='" + salePrice9 + '\'' +
                ", salePrice10='" + salePrice10 + '\'' +
                ", saleNumber6='" + saleNumber6 + '\'' +
                ", saleNumber7='" + saleNumber7 + '\'' +
                ", saleNumber8='" + saleNumber8 + '\'' +
                ", saleNumber9='" + saleNumber9 + '\'' +
                ", saleNumber10='" + saleNumber10 + '\'' +
                ", todayClose='" + todayClose + '\'' +
                ", PriceType='" + PriceType + '\'' +
                ", prePrice='" + prePrice + '\'' +
                ", afterPrice='" + afterPrice + '\'' +
                ", totalVol='" + totalVol + '\'' +
                ", productRefRate='" + productRefRate + '\'' +
                ", marketType='" + marketType + '\'' +
                '}';
    }
}
