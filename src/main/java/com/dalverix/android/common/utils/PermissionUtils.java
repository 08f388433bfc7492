/*
 * Decides whether the current account may access a contract's exchange. The contract overloads
 * pick an exchange code: a non-empty exchangeNo2 wins, and stock options become "STOCKOPTION".
 * They allow HK stocks whose share date passes DateUtils.isEqualDate, then defer to the string
 * overload. That overload checks VIP flags, a debug switch and per-exchange Global market flags,
 * and allows any code it does not list. Separate helpers report HK margin eligibility and whether
 * the sell-short marker may be shown from the stock table.
 */
package com.dalverix.android.common.utils;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;

public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 严格的权限
     *
     * @param exchangeNo
     * @return
     */
    public static boolean isStrictPermission(String exchangeNo) {
        // A null exchange counts as strict; otherwise only HKEX, NASD, KRX, SGXQ and ASX do.
        if (exchangeNo == null) {
            return true;
        }
        return exchangeNo.equals("HKEX")||exchangeNo.equals("NASD")
                ||exchangeNo.equals("KRX")||exchangeNo.equals("SGXQ")||exchangeNo.equals("ASX");

    }

    /**
     * 检查合约是否有权限
     *
     * @param contractInfo
     */
    public static boolean havePermission(ContractInfo contractInfo) {
        if (contractInfo == null) {
            return false;
        }

        // This share-date case returns true before any VIP, login or market flag is checked.
        if (isDarkMarketInfo(contractInfo)) {
            return true;
        }

        String exchangeNo = contractInfo.getExchangeNo();
        String exchangeNo2 = contractInfo.getExchangeNo2();
        // exchangeNo2 takes priority over exchangeNo whenever it is non-empty.
        if (!CommonUtils.isEmpty(exchangeNo2)) {
            exchangeNo = exchangeNo2;
        }

        // The stock-option remap here also requires MarketUtils to classify the contract as stock,
        // and isFuture comes from MarketUtils.
        if (MarketUtils.isStock(contractInfo) && TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
            exchangeNo = "STOCKOPTION";
        }

        boolean isFuture = MarketUtils.isFuture(contractInfo);

        return havePermission(exchangeNo, isFuture);
    }


    /**
     * Differs from the single-argument overload in two ways: the caller supplies isFuture, and the
     * stock-option remap depends on the contract number alone.
     */
    public static boolean havePermission(ContractInfo contractInfo,boolean isFuture) {
        if (contractInfo == null) {
            return false;
        }

        if (isDarkMarketInfo(contractInfo)) {
            return true;
        }

        String exchangeNo = contractInfo.getExchangeNo();
        String exchangeNo2 = contractInfo.getExchangeNo2();
        if (!CommonUtils.isEmpty(exchangeNo2)) {
            exchangeNo = exchangeNo2;
        }

        if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
            exchangeNo = "STOCKOPTION";
        }
        return havePermission(exchangeNo, isFuture);
    }

    /**
     * 检查市场代码是否有权限，这里考虑VIP级别
     */
    public static boolean havePermission(String exchangeNo, boolean isFuture) {

        // Order of checks: an empty code is refused. Then a futures VIP flag allows any future, a
        // stock VIP flag allows any non-future and marketDebug allows everything, before the
        // per-exchange switch.
        if (CommonUtils.isEmpty(exchangeNo)) {
            return false;
        }

        if (Global.isVipPermission("futureVipFlag") && isFuture) {
            return true;
        }

        if (Global.isVipPermission("stockVipFlag") && !isFuture) {
            return true;
        }

        if (AccessConfig.marketDebug) {
            return true;
        }

        switch (exchangeNo) {
            // For KRX, SGXQ, ASX and NASD a future always passes, while a stock needs a stock or
            // unified login plus that market's flag, or a VIP entry; ASX has no VIP entry. For
            // example, ("KRX", false) with stock login and isStockKRXMarket true returns true.
            case "KRX":
                return isFuture || haveKRStockPermission() || Global.isVipPermission("stock KRX");
            case "SGXQ":
                return isFuture || haveSGStockPermission() || Global.isVipPermission("stock SGXQ");
            case "ASX":
                return !isFuture && haveAUStockPermission()|| isFuture ;
            case "HKEX":
                // HKEX splits on isFuture: a future needs isHKEXMarket or "future HKEX"; a stock
                // needs HK stock access or "stock HKEX".
                return  isFuture ? Global.isHKEXMarket||(Global.isVipPermission("future HKEX")) : (haveHKStockPermission() || Global.isVipPermission("stock HKEX"));
            case "CME":
                return Global.isCMEMarket || (Global.isVipPermission("future CME"));
            case "ICE":
                return Global.isICEECMarket || (Global.isVipPermission("future ICE"));
            case "NYBOT":
                return Global.isICEUSMarket || (Global.isVipPermission("future NYBOT"));
            case "CME_COMEX":
                return Global.isCMECOMEXMarket || (Global.isVipPermission("future COMEX"));
            // XSEC and XSSC depend only on their market flag, with no VIP fallback and no regard
            // to isFuture.
            case "XSEC":
                return Global.isStockXSECMarket;
            case "NASD":
                return isFuture || haveUSStockPermission() || Global.isVipPermission("stock US");
            case "CME_NYMEX":
                return Global.isCMENYMEXMarket || (Global.isVipPermission("future NYMEX"));
            case "XEurex":
                return Global.isEurexMarket || Global.isVipPermission("future XEUREX");
            case "Liffe":
                return Global.isICEEFMarket || (Global.isVipPermission("future Liffe"));
            case "XSSC":
                return Global.isStockXSSCMarket;
            case "eCBOT":
                return Global.isICEUSMarket || (Global.isVipPermission("future eCBOT"));
            case "CME_CBT":
                return Global.isCMECBTMarket || (Global.isVipPermission("future CBT"));
            case "STOCKOPTION":
                return haveStockOptionPermission()  || (Global.isVipPermission("stock_option HKEX"));
        }
        // Any exchange code not listed above is allowed.
        return true;
    }

    /**
     * 判断港股权限
     */
    private static boolean haveHKStockPermission() {
        // This and the next four helpers all require a stock or unified login plus the market flag
        // for that region.
        if ((Global.isStockLogin || Global.isUnifiedLogin) && Global.isStockHKMarket) {
            return true;
        }
        return false;
    }

    /**
     * 判断美股权限
     */
    private static boolean haveUSStockPermission() {
        if ((Global.isStockLogin || Global.isUnifiedLogin) && Global.isStockUSMarket) {
            return true;
        }
        return false;
    }

    /**
     * 判断韩股权限
     */
    private static boolean haveKRStockPermission() {
        if ((Global.isStockLogin || Global.isUnifiedLogin) && Global.isStockKRXMarket) {
            return true;
        }
        return false;
    }

    /**
     * 判断新加坡股权限
     */
    private static boolean haveSGStockPermission() {
        if ((Global.isStockLogin || Global.isUnifiedLogin) && Global.isStockSGXQMarket) {
            return true;
        }
        return false;
    }

    /**
     * 判断澳股权限
     */
    private static boolean haveAUStockPermission() {
        if ((Global.isStockLogin || Global.isUnifiedLogin) && Global.isStockASXMarket) {
            return true;
        }
        return false;
    }

    private static boolean haveStockOptionPermission() {
        if ((Global.isStockLogin || Global.isUnifiedLogin) && Global.isStockOptionMarket) {
            return true;
        }
        return false;
    }

    private static boolean isDarkMarketInfo(ContractInfo contractInfo) {
        // Only HK stocks with a non-empty share date qualify, and the result is whatever
        // DateUtils.isEqualDate returns for that date.
        if (MarketUtils.isHKStock(contractInfo) && !CommonUtils.isEmpty(contractInfo.getShareDate())) {
            return DateUtils.isEqualDate(contractInfo.getShareDate());
        }
        return false;
    }

    /**
     * True only for an HKEX contract flagged margin-able; null gives false.
     */
    public static boolean isMarginAbleByHK(ContractInfo contractInfo) {
        if (contractInfo == null)
            return false;
        if (contractInfo != null && contractInfo.getExchangeNo().equals("HKEX")&&contractInfo.isMarginAble()) {
            return true;
        }
        return false;
    }

    /**
     * Only NASD and HKEX contracts are looked up. The key joins exchange and contract number, and
     * the result is true when the stored canSell value for that key is "1".
     */
    public static boolean canShowRong(ContractInfo contractInfo){
        if ((contractInfo.getExchangeNo().equals("NASD")||contractInfo.getExchangeNo().equals("HKEX"))){
            String key = StringUtils.combineString(contractInfo.getExchangeNo(),contractInfo.getContractNo());
            String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(key);
            if (canSell.equals("1")){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }
}
