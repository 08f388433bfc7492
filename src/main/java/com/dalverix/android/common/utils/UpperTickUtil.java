/*
 * Looks up tick-size rules (ExcComUpperTick) for a price, and lot sizes for a product key. Rule
 * lists are stepped by each rule's FPriceFrom string. A price picks the rule whose start is at or
 * below it and whose next rule starts above it. Prices below the first start take the first rule,
 * and prices at or above the last start take the last. Lists come from a StockDao query, from
 * Global.excListMap, or through getExcListByUpperTickCode, which fills that map from UpperTickDao
 * on a miss. getExcByPrice and getExcByMarketInfo chain that loader into the two list searches.
 */
package com.dalverix.android.common.utils;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.beans.MarketInfo;

import java.util.List;

public class UpperTickUtil {
    /**
     * Holds the last lot size returned by either getStockCountUpperTick overload; every call
     * overwrites it, so all callers share one value.
     */
    private static int stockCountUpperTick;
    /**
     * Holds the last rule returned by a getStockExcComUpperTick overload and is overwritten on
     * each call.
     */
    private static ExcComUpperTick excComUpperTick;

    /**
     * 获取stockCountUpperTick
     */
    public static int getStockCountUpperTick(StockDao stockDao, String priKey) {

        // A missing DAO or key gives the default lot of 100 without any query.
        if (stockDao == null || priKey == null) {
            stockCountUpperTick = 100;
        } else {
            stockCountUpperTick = stockDao.getLotSizeByKey(priKey);
        }

        return stockCountUpperTick;
    }

    /**
     * Works like the StockDao overload but reads the lot size from a TurbineDao; a null DAO or key
     * again gives 100.
     */
    public static int getStockCountUpperTick(TurbineDao stockDao, String priKey) {

        if (stockDao == null || priKey == null) {
            stockCountUpperTick = 100;
        } else {
            stockCountUpperTick = stockDao.getLotSizeByKey(priKey);
        }

        return stockCountUpperTick;
    }

    /**
     * 根据指定价格 获取值
     */
    public static ExcComUpperTick getStockExcComUpperTick(MarketInfo marketInfo, StockDao stockDao, String key) {
        if (marketInfo == null || stockDao == null || key == null) {
            return null;
        }
        // The current price is used first. If it is empty or parses to zero, the code falls back
        // to the previous close, then the buy price, then the sell price, and keeps 0 when all are
        // empty. For example, currPrice "0" with oldClose "12.5" queries with 12.5. A non-numeric
        // string makes parseDouble throw NumberFormatException.
        double currPrice = 0;
        if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
            currPrice = Double.parseDouble(marketInfo.currPrice);
        }
        if (currPrice == 0) {
            if (!CommonUtils.isEmpty(marketInfo.oldClose)) {
                currPrice = Double.parseDouble(marketInfo.oldClose);
            } else if (!CommonUtils.isEmpty(marketInfo.buyPrice)) {
                currPrice = Double.parseDouble(marketInfo.buyPrice);
            } else if (!CommonUtils.isEmpty(marketInfo.salePrice)) {
                currPrice = Double.parseDouble(marketInfo.salePrice);
            }

        }

        // The DAO picks the rule for this key and price, and the result is also kept in the shared
        // static field.
        excComUpperTick = stockDao.getExcComUpperTickByStockNo(key, currPrice);
        return excComUpperTick;
    }

    /**
     * Skips the MarketInfo fallback and queries the DAO with the given price as it is, so a price
     * of 0 is passed through unchanged.
     */
    public static ExcComUpperTick getStockExcComUpperTick(double currPrice, StockDao stockDao, String key) {
        if (stockDao == null || key == null) {
            return null;
        }
        excComUpperTick = stockDao.getExcComUpperTickByStockNo(key, currPrice);
        return excComUpperTick;
    }


    /**
     * 根据指定的价格，返回指定梯度的起始价格区间值
     */
    public static String getStockPriceFrom(double currPrice) {
        // Global.stockPriceFromList is read as ascending interval starts. A price below the first
        // start is clamped to the first start, and a price above the last is clamped to the last.
        if (currPrice < Global.stockPriceFromList.get(0))
            return "" + ArithDecimal.formatDotZero(Global.stockPriceFromList.get(0));
        if (currPrice > Global.stockPriceFromList.get(Global.stockPriceFromList.size() - 1)) {
            return "" + ArithDecimal.formatDotZero(Global.stockPriceFromList.get(Global.stockPriceFromList.size() - 1));
        } else {
            // With starts 0.01, 0.25 and 0.5, a price of 0.3 matches no start exactly, but 0.25 <
            // 0.3 < 0.5 holds at index 1, so 0.25 is returned through ArithDecimal.formatDotZero.
            for (int i = 0; i < Global.stockPriceFromList.size(); i++) {
                if (currPrice == Global.stockPriceFromList.get(i))
                    return "" + ArithDecimal.formatDotZero(Global.stockPriceFromList.get(i));
                else if (currPrice > Global.stockPriceFromList.get(i) && currPrice < Global.stockPriceFromList.get(i + 1)) {
                    return "" + ArithDecimal.formatDotZero(Global.stockPriceFromList.get(i));
                }
            }
        }
        // Reached when no branch matched, for example with a NaN price, which fails every
        // comparison.
        return "0";
    }

    /**
     * 从Map中找到合适的梯度规则
     */
    public static ExcComUpperTick getExcComUpperTickFromMap(String code, double price) {
        if (code == null) {
            return null;
        }

        // Reads only the in-memory cache and never the database, so a code not yet loaded gives
        // null; getExcListByUpperTickCode is what fills the map.
        if (Global.excListMap.containsKey(code)) {
            List<ExcComUpperTick> excList = Global.excListMap.get(code);
            if (excList == null || excList.size() == 0) {
                return null;
            }
            // A single rule applies at every price.
            if (excList.size() == 1) {
                return excList.get(0);
            } else if (price < Double.parseDouble(excList.get(0).getFPriceFrom().trim())) {
                return excList.get(0);
            } else if (price >= Double.parseDouble(excList.get(excList.size() - 1).getFPriceFrom().trim())) {
                return excList.get(excList.size() - 1);
            } else {//在全局列表找到指定规则
                // With starts 0, 10 and 100, a price of 5 returns the first rule and 50 returns
                // the second; 100 and above were already handled as the last rule.
                for (int i = 0; i < excList.size(); i++) {
                    // FPriceFrom is trimmed before parsing, so padded values parse; a blank or
                    // non-numeric value throws NumberFormatException.
                    if (price >= Double.parseDouble(excList.get(i).getFPriceFrom().trim()) && price < Double.parseDouble(excList.get(i + 1).getFPriceFrom().trim())) {
                        return excList.get(i);
                    }
                }
            }
        }

        return null;
    }

    /**
     * 价格是在集合的某个区间
     */
    public static ExcComUpperTick getExcComUpperTickByList(List<ExcComUpperTick> excList, MarketInfo marketInfo) {
        if (excList == null || excList.size() == 0) {
            return null;
        }

        if (marketInfo == null) {
            return null;
        }

        // A single-rule list returns before any MarketInfo price string is parsed.
        if (excList.size() == 1) {
            return excList.get(0);
        }
        // Same price fallback as getStockExcComUpperTick: current price, then previous close, buy
        // price and sell price.
        double currPrice = 0;
        if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
            currPrice = Double.parseDouble(marketInfo.currPrice);
        }
        if (currPrice == 0) {
            if (!CommonUtils.isEmpty(marketInfo.oldClose)) {
                currPrice = Double.parseDouble(marketInfo.oldClose);
            } else if (!CommonUtils.isEmpty(marketInfo.buyPrice)) {
                currPrice = Double.parseDouble(marketInfo.buyPrice);
            } else if (!CommonUtils.isEmpty(marketInfo.salePrice)) {
                currPrice = Double.parseDouble(marketInfo.salePrice);
            }

        }
        // Same stepped search as getExcComUpperTickFromMap, run on the given list.
        if (currPrice < Double.parseDouble(excList.get(0).getFPriceFrom().trim())) {
            return excList.get(0);
        } else if (currPrice >= Double.parseDouble(excList.get(excList.size() - 1).getFPriceFrom().trim())) {
            return excList.get(excList.size() - 1);
        } else {//在列表中找到指定规则
            for (int i = 0; i < excList.size(); i++) {
                if (currPrice >= Double.parseDouble(excList.get(i).getFPriceFrom().trim()) && currPrice < Double.parseDouble(excList.get(i + 1).getFPriceFrom().trim())) {
                    return excList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Unlike the MarketInfo overload, a null or empty list gives a default rule rather than null.
     */
    public static ExcComUpperTick getExcComUpperTickByList(List<ExcComUpperTick> excList, double currPrice) {
        // Default rule: four decimal places, 0.0001 for both FProductDot and FUpperTick, and
        // FLowerTick 10000.
        ExcComUpperTick excComUpperTick = new ExcComUpperTick();
        excComUpperTick.setFDotNum(4);
        excComUpperTick.setFLowerTick(10000);
        excComUpperTick.setFProductDot(0.0001);//合约最小变动值
        excComUpperTick.setFUpperTick(0.0001);//最小变动值

        if (excList == null || excList.size() == 0) {
            return excComUpperTick;
        }

        if (excList.size() == 1) {
            return excList.get(0);
        }
        if (currPrice < Double.parseDouble(excList.get(0).getFPriceFrom().trim())) {
            return excList.get(0);
        } else if (currPrice >= Double.parseDouble(excList.get(excList.size() - 1).getFPriceFrom().trim())) {
            return excList.get(excList.size() - 1);
        } else {//在列表中找到指定规则
            for (int i = 0; i < excList.size(); i++) {
                if (currPrice >= Double.parseDouble(excList.get(i).getFPriceFrom().trim()) && currPrice < Double.parseDouble(excList.get(i + 1).getFPriceFrom().trim())) {
                    return excList.get(i);
                }
            }
        }

        // The default is also returned when no interval matched, such as for a NaN price.
        return excComUpperTick;
    }

    /**
     * 根据梯度编码 获取梯度规定集合
     */
    public static List<ExcComUpperTick> getExcListByUpperTickCode(String upperTickCode) {
        if (upperTickCode == null) {
            return null;
        }
        List<ExcComUpperTick> excList = null;
        // A cached entry wins. On a miss, the DAO result is stored under the code, so later calls
        // here and in getExcComUpperTickFromMap read it from the map.
        if (Global.excListMap.containsKey(upperTickCode)) {
            excList = Global.excListMap.get(upperTickCode);
        } else {
            UpperTickDao upperTickDao = AccessDbManager.create(UpperTickDao.class);
            excList = upperTickDao.getExcListByupperTickCode(upperTickCode);
            Global.excListMap.put(upperTickCode, excList);
        }
        return excList;
    }

    /**
     * A null code or a code with no rules yields the default rule from the price-based list
     * search, not null.
     */
    public static ExcComUpperTick getExcByPrice(String upperTickCode, double currentPrice) {
        List<ExcComUpperTick> excList = getExcListByUpperTickCode(upperTickCode);

        return getExcComUpperTickByList(excList, currentPrice);
    }

    /**
     * Same loading, but the price comes from MarketInfo, and a missing list or MarketInfo gives
     * null.
     */
    public static ExcComUpperTick getExcByMarketInfo(String upperTickCode, MarketInfo marketInfo) {
        List<ExcComUpperTick> excList = getExcListByUpperTickCode(upperTickCode);
        return getExcComUpperTickByList(excList, marketInfo);
    }

}
