/*
 * Holds the app's language code constants and the helpers that turn the chosen currency,
 * Global.chooseCurrency (0, 1 or 2), into a display label and an exchange rate. The rates come
 * from three shared maps in Global: currencyRateMap, frontCurrencyRateMap and
 * stockCurrencyRateMap. Each rate lookup falls back to 1 when the key is empty or missing, so
 * dividing by it leaves an amount unchanged. rateDiv and rateStockDiv read the chosen currency,
 * fetch its rate through getRate or getStockRate, and divide the amount by it.
 */
package com.dalverix.android.common.utils.languageUtil;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.drateren.beans.AccountResponseInfo;

public class ConstantLanguages  {

    //存储 key
    public static final String APP_LANGUAGE_PREF_KEY = "app_language_pref_key";

    //自动选择语言
    public static final String AUTO = "auto";

    public static final String SIMPLIFIED_CHINESE = "zh";
    public static final String TRADITIONAL_CHINESE = "zh-hant";
    public static final String US = "en_us";
    public static final String HINDI = "hi";
    public static final String GERMAN = "de";
    public static final String FRANCE = "fr";
    public static final String ITALIAN = "it";


    /**
     * Sets the label for currency codes 0, 1 and 2; any other value of chooseCurrency leaves the
     * TextView's current text as it was.
     */
    public static void currencyType(Context context,TextView currencyTypeTv)
    {
        if (Global.chooseCurrency == 0) {     // 0 美元
            currencyTypeTv.setText(context.getString(R.string.bizhong_meiyuan));
        } else if (Global.chooseCurrency == 1) {   //1 港元
            currencyTypeTv.setText(context.getString(R.string.bizhong_gangbi));
        } else if(Global.chooseCurrency == 2){   //2 人民币
            currencyTypeTv.setText(context.getString(R.string.bizhong_renminbi));
        }
    }


    /***
     * 获得币值汇率
     */
    public static double getRate(String currentNo) {
        // Starts at 1, so an empty code, an unknown code or "NY-USD" returns a neutral rate.
        double rate = 1;
        if (CommonUtils.isEmpty(currentNo))
            return rate;

        // This method only looks at "NY-RMB" when currencyRateMap itself holds an "NY-RMB" key.
        // Even then, the rate comes from the "RMB" entry, or from the "NY-USD" entry.
        if (Global.currencyRateMap.containsKey(currentNo)) {
            if (currentNo.equals("NY-RMB")) {
                if (Global.currencyRateMap.containsKey("RMB")) {
                    rate = Global.currencyRateMap.get("RMB");
                } else {
                    if (Global.currencyRateMap.containsKey("NY-USD")) {
                        // Uses the reciprocal of the NY-USD rate when there is no RMB entry. For
                        // example, NY-USD = 0.14 gives 1 / 0.14.
                        rate = ArithDecimal.div(1, Global.currencyRateMap.get("NY-USD"));
                    }
                }
            } else if (!currentNo.equals("NY-USD")) {
                rate = Global.currencyRateMap.get(currentNo);
            }
        }
        return rate;
    }

    /***
     * 获得币值汇率
     */
    public static double getRateNY(String currentNo) {
        double rate = 1;

        if (CommonUtils.isEmpty(currentNo))
            return rate;

        // Unlike getRate, this takes the NY-RMB branch even when frontCurrencyRateMap has no
        // "NY-RMB" key. Other codes still need their own key.
        if (currentNo.equals("NY-RMB")) {
            if (Global.frontCurrencyRateMap.containsKey("RMB")) {
                rate = Global.frontCurrencyRateMap.get("RMB");
            } else {
                if (Global.frontCurrencyRateMap.containsKey("NY-USD")) {
                    rate = ArithDecimal.div(1, Global.frontCurrencyRateMap.get("NY-USD"));
                }
            }
        }
        else if (!currentNo.equals("NY-USD") && Global.frontCurrencyRateMap.containsKey(currentNo)) {
            rate = Global.frontCurrencyRateMap.get(currentNo);
        }
        return rate;
    }

    /***
     * 获得币值汇率
     */
    public static double getStockRate(String currentNo) {
        double rate = 1;
        if (CommonUtils.isEmpty(currentNo))
            return rate;

        // A code with no entry keeps the default rate of 1.
        if (Global.stockCurrencyRateMap.containsKey(currentNo)) {
            rate = Global.stockCurrencyRateMap.get(currentNo);
        }
        return rate;
    }
    /**
     * @param amount
     * 币值转化
     */
    public static double rateDiv(double amount) {
        double money = 1;

        // An empty currencyRateMap means its rates have not been filled in. Rates are then taken
        // from stockCurrencyRateMap instead, and the NY-RMB and NY-USD special cases of getRate
        // are skipped.
        if (Global.currencyRateMap.isEmpty()) {
            if (Global.chooseCurrency == 0) {
                money = ConstantLanguages.getStockRate("USD");
            } else if (Global.chooseCurrency == 1) {
                money = ConstantLanguages.getStockRate("HKD");
            } else if (Global.chooseCurrency == 2) {
                money = ConstantLanguages.getStockRate("RMB");
            } else {
                money = 1;
            }
        } else {
            if (Global.chooseCurrency == 0) {
                money = ConstantLanguages.getRate("USD");
            } else if (Global.chooseCurrency == 1) {
                money = ConstantLanguages.getRate("HKD");
            } else if (Global.chooseCurrency == 2) {
                money = ConstantLanguages.getRate("RMB");
            } else {
                money = 1;
            }
        }

        // Example: chooseCurrency 1 and currencyRateMap {"HKD"=7.8} give a rate of 7.8, so 100 is
        // divided by 7.8. If the rate is missing, the amount is divided by 1.
        return ArithDecimal.div(amount, money);
    }
    /**
     * @param amount
     * 币值转化
     */
    public static double rateStockDiv(double amount) {
        // Follows exactly the same map choice and currency mapping as rateDiv.
        double money = 1;

        if (Global.currencyRateMap.isEmpty()) {
            if (Global.chooseCurrency == 0) {
                money = ConstantLanguages.getStockRate("USD");
            } else if (Global.chooseCurrency == 1) {
                money = ConstantLanguages.getStockRate("HKD");
            } else if (Global.chooseCurrency == 2) {
                money = ConstantLanguages.getStockRate("RMB");
            } else {
                money = 1;
            }
        } else {
            if (Global.chooseCurrency == 0) {
                money = ConstantLanguages.getRate("USD");
            } else if (Global.chooseCurrency == 1) {
                money = ConstantLanguages.getRate("HKD");
            } else if (Global.chooseCurrency == 2) {
                money = ConstantLanguages.getRate("RMB");
            } else {
                money = 1;
            }
        }

        return ArithDecimal.div(amount, money);
    }
    /***
     * 获取可用权益
     */
    public static double getCanUse(AccountResponseInfo accountResponseInfo) {
        double canUse = 0;
        // A null account gives 0 instead of failing.
        if (accountResponseInfo != null) {
            canUse += accountResponseInfo.canUse;
        }
        return canUse;
    }
}
