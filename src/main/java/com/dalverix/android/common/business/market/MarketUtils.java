/*
 * Classifies contracts into market types by commodity-type code and contract-number suffix, builds
 * exchange-plus-contract keys and comma-separated request codes, looks contract details up in
 * local tables through DAOs created by AccessDbManager, and picks rise/fall display colours. Main
 * contracts, whose numbers end in "0000", are resolved through MainContractDao after the last four
 * characters are cut from the exchange-plus-contract key. The two isStock(exchangeNo, code...)
 * overloads share one static cache of option-table lookups. Every public colour method reads the
 * user's colour-scheme switch through isColor and passes it to a private getReturnPriceColor
 * overload that does the mapping.
 */
package com.dalverix.android.common.business.market;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.StoreConstants;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.HotContractInfo;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MainContractDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 行情业务工具：市场类型、合约信息及涨跌颜色的判断
 */
public class MarketUtils {

    /**
     * Only static members exist, so the constructor is private to keep the class from being
     * instantiated.
     */
    private MarketUtils() {

    }

    //合约信息缓存，键为交易所号+合约号
    private static HashMap<String, ContractInfo> optionContractMap = new HashMap<>();

    /**
     * A null contract yields DEFAUTE; otherwise the commodity type must be non-null. "00" maps to
     * FUTURE and "01" to CFUTURE, while "10" is split by contract-number suffix, checked in order:
     * .HK, .US, .KR, .SG, .AU, then the "_C"/"_P" option marker, then .SH and .SZ. Because the
     * marker is tested before .SH/.SZ, a number containing "_C" and ending ".SH" becomes
     * STOCKOPTION. A "10" contract matching no rule, and any other commodity type, stays DEFAUTE.
     */
    public static MarketTpye getType(ContractInfo info) {
        MarketTpye type = MarketTpye.DEFAUTE;
        if (info == null) {
            return type;
        }
        if (info.getCommodityType().equals("00")) {
            type = MarketTpye.FUTURE;
        } else if (info.getCommodityType().equals("10")) {
            String contractNo = info.getContractNo();
            if (contractNo.endsWith(".HK")) {
                type = MarketTpye.HK;
            } else if (contractNo.endsWith(".US")) {
                type = MarketTpye.US;
            } else if (contractNo.endsWith(".KR")) {
                type = MarketTpye.KR;
            } else if (contractNo.endsWith(".SG")) {
                type = MarketTpye.SG;
            } else if (contractNo.endsWith(".AU")) {
                type = MarketTpye.AU;
            } else if(contractNo.contains("_C") ||
                    contractNo.contains("_P")){
                type = MarketTpye.STOCKOPTION;
            } else if(contractNo.endsWith(".SH")){
                type = MarketTpye.SH;
            } else if(contractNo.endsWith(".SZ")){
                type = MarketTpye.SZ;
            }
        } else if (info.getCommodityType().equals("01")) {
            type = MarketTpye.CFUTURE;
        }
        return type;
    }

    /**
     * Same mapping as the ContractInfo overload but reads getStockNo and has no null check and no
     * "_C"/"_P" branch. A "10" number with an option marker therefore becomes SH or SZ if its
     * suffix matches, and DEFAUTE otherwise.
     */
    public static MarketTpye getType(HotContractInfo info) {
        MarketTpye type = MarketTpye.DEFAUTE;
        if (info.getCommodityType().equals("00")) {
            type = MarketTpye.FUTURE;
        } else if (info.getCommodityType().equals("10")) {
            String contractNo = info.getStockNo();
            if (contractNo.endsWith(".HK")) {
                type = MarketTpye.HK;
            } else if (contractNo.endsWith(".US")) {
                type = MarketTpye.US;
            } else if (contractNo.endsWith(".KR")) {
                type = MarketTpye.KR;
            } else if (contractNo.endsWith(".SG")) {
                type = MarketTpye.SG;
            } else if (contractNo.endsWith(".AU")) {
                type = MarketTpye.AU;
            } else if(contractNo.endsWith(".SH")){
                type = MarketTpye.SH;
            } else if(contractNo.endsWith(".SZ")){
                type = MarketTpye.SZ;
            }
        } else if (info.getCommodityType().equals("01")) {
            type = MarketTpye.CFUTURE;
        }
        return type;
    }

    public static boolean isFuture(HotContractInfo hotContractInfo) {
        // No null check here; the argument must be non-null.
        return isFuture(hotContractInfo.getCommodityType());
    }

    public static boolean isFuture(ContractInfo hotContractInfo) {
        if (hotContractInfo == null) {
            // A null contract counts as a future in this overload, while isGlobalFuture, isCFuture
            // and isStock return false for null.
            return true;
        }
        return isFuture(hotContractInfo.getCommodityType());
    }

    //外部品种和国内品种
    public static boolean isFuture(String commodityType) {
        // Commodity type must be non-null; exactly "00" or "01" counts as a future, so "10" and
        // any other code return false.
        return commodityType.equals("00") ||
                commodityType.equals("01");
    }

    //国外品种
    public static boolean isGlobalFuture(ContractInfo hotContractInfo) {
        if (hotContractInfo == null) {
            return false;
        }
        // True only for commodity type "00", so "01" contracts are excluded even though isFuture
        // accepts them.
        return hotContractInfo.getCommodityType().equals("00");
    }
    //外部品种
    public static boolean isCFuture(ContractInfo hotContractInfo) {
        if (hotContractInfo == null) {
            return false;
        }
        // True only for commodity type "01".
        return hotContractInfo.getCommodityType().equals("01");
    }

    /**
     * 判断是否包含股票基金
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isStock(ContractInfo hotContractInfo) {
        if (hotContractInfo == null) {
            return false;
        }
        // True only for commodity type "10"; the market-specific checks below all start from this
        // test.
        return hotContractInfo.getCommodityType().equals("10");
    }

    /**
     * 判断是否包含股票基金
     * @param exchangeNo
     * @param code
     * @return
     */
    public static boolean isStock(String exchangeNo, String code) {
        // Decides by option-table data first, then by exchange and suffix rules. On a cache miss
        // it queries OptionsDao by the key exchangeNo + code and, failing that,
        // StockOptionContractDao with the two values separately. A found entry of type "00" gives
        // false and "10" gives true; other types, or no entry, fall to the exchange checks.
        // Example: "HKEX" with "00700.HK" absent from both tables reaches the HKEX/.HK rule and
        // returns true. A null exchangeNo or code returns false.
        if (exchangeNo != null && code != null) {
            //先查缓存，缓存中没有再查期权表和股票期权表
            ContractInfo optionsEntity = null;
            if (optionContractMap.containsKey(exchangeNo + code)) {
                optionsEntity = optionContractMap.get(exchangeNo + code);
            } else {
                //查询期权
                optionsEntity = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(exchangeNo + code);
                //加入股票期权
                if (optionsEntity == null) {
                    //查询股票期权合约基本信息表
                    optionsEntity = AccessDbManager.create(StockOptionContractDao.class).getContractInfo(exchangeNo, code);
                }
                // Only hits are cached, so a code absent from both tables is queried again on
                // every call.
                if (optionsEntity != null) {
                    optionContractMap.put(exchangeNo + code, optionsEntity);
                }
            }
            if (optionsEntity != null) {
                String commodityType = optionsEntity.getCommodityType();
                // The table entry's own commodity type overrides every exchange/suffix rule below.
                if (commodityType.equals("00")) {
                    return false;
                } else if (commodityType.equals("10")) {
                    return true;
                }
            }
            //香港股票
            if (exchangeNo.equals("HKEX") && code.endsWith(".HK")) {
                return true;
            }
            //美国股票
            if (exchangeNo.equals("NASD") && code.endsWith(".US")) {
                return true;
            }
            //韩国股票
            if (exchangeNo.equals("KRX") && code.endsWith(".KR")) {
                return true;
            }
            //新加坡股票
            if (exchangeNo.equals("SGXQ") && code.endsWith(".SG")) {
                return true;
            }
            //澳大利亚股票
            if (exchangeNo.equals("ASX") && code.endsWith(".AU")) {
                return true;
            }
            //香港股票期权
            if (exchangeNo.equals("HKEX") &&
                    (code.contains("_C") || code.contains("_P"))) {
                return true;
            }
            //上海股票
            if (exchangeNo.equals("XSSC") && code.endsWith(".SH")) {
                return true;
            }
            //深圳股票
            if (exchangeNo.equals("XSEC") && code.endsWith(".SZ")) {
                return true;
            }
            // No table entry and no exchange rule matched.
            return false;
        }
        return false;
    }

    /**
     * A non-null caller-supplied commodity type decides first: "00" gives false and "10" gives
     * true. Other values, such as "01", go on to the cached table lookup and the exchange rules.
     * Unlike the two-argument overload, this one has no XSSC/.SH or XSEC/.SZ rules, so those codes
     * return true only through a table entry of type "10".
     */
    public static boolean isStock(String exchangeNo, String code, String commodityType) {
        if (exchangeNo != null && code != null) {
            if (commodityType.equals("00")) {
                return false;
            } else if (commodityType.equals("10")) {
                return true;
            }
            //先查缓存，缓存中没有再查期权表和股票期权表
            ContractInfo optionsEntity = null;
            // Same cache-then-OptionsDao-then-StockOptionContractDao lookup as the two-argument
            // overload, sharing the same cache.
            if (optionContractMap.containsKey(exchangeNo + code)) {
                optionsEntity = optionContractMap.get(exchangeNo + code);
            } else {
                //查询期权
                optionsEntity = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(exchangeNo + code);
                //加入股票期权
                if (optionsEntity == null) {
                    //查询股票期权合约基本信息表
                    optionsEntity = AccessDbManager.create(StockOptionContractDao.class).getContractInfo(exchangeNo, code);
                }
                if (optionsEntity != null) {
                    optionContractMap.put(exchangeNo + code, optionsEntity);
                }
            }
            if (optionsEntity != null) {
                String commodityType1 = optionsEntity.getCommodityType();
                if (commodityType1.equals("00")) {
                    return false;
                } else if (commodityType1.equals("10")) {
                    return true;
                }
            }
            //香港股票
            if (exchangeNo.equals("HKEX") && code.endsWith(".HK")) {
                return true;
            }
            //美国股票
            if (exchangeNo.equals("NASD") && code.endsWith(".US")) {
                return true;
            }
            //韩国股票
            if (exchangeNo.equals("KRX") && code.endsWith(".KR")) {
                return true;
            }
            //新加坡股票
            if (exchangeNo.equals("SGXQ") && code.endsWith(".SG")) {
                return true;
            }
            //澳大利亚股票
            if (exchangeNo.equals("ASX") && code.endsWith(".AU")) {
                return true;
            }
            //香港股票期权
            if (exchangeNo.equals("HKEX") &&
                    (code.contains("_C") || code.contains("_P"))) {
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * 判断是否是香港股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isHKStock(ContractInfo hotContractInfo) {
        // The contract must first pass isStock (non-null, type "10"); only then is the ".HK"
        // suffix tested, so a future ending ".HK" returns false.
        if (isStock(hotContractInfo)) {
            return hotContractInfo.getContractNo().endsWith(".HK");
        }
        return false;
    }

    /**
     * 判断是否是香港股票期权品种
     * @param hotContractInfo
     * @return
     */
    public static boolean isHKStockOption(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            // The option test is delegated to TradeUtil.isStockOptionInfo on the contract number;
            // only when it accepts does the exchange number decide, and it must be exactly "HKEX".
            if(TradeUtil.isStockOptionInfo(hotContractInfo.getContractNo())){
                return hotContractInfo.getExchangeNo().equals("HKEX");
            }
        }
        return false;
    }

    /**
     * 判断是否是美国股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isUSStock(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            return hotContractInfo.getContractNo().endsWith(".US");
        }
        return false;
    }

    /**
     * 判断是否是美国股票期权品种
     * @param hotContractInfo
     * @return
     */
    public static boolean isUSStockOption(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            // Same sequence as isHKStockOption, but the exchange must be "NASD".
            if( TradeUtil.isStockOptionInfo(hotContractInfo.getContractNo())) {
                return hotContractInfo.getExchangeNo().equals("NASD");
            }
        }
        return false;
    }

    /**
     * 判断是否是美国股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isUSStock(String hotContractInfo) {
        // Tests only the suffix of the given contract number, with no commodity-type check; the
        // string must be non-null.
        return hotContractInfo.endsWith(".US");
    }


    /**
     * 判断是否是韩国股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isKRStock(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            return hotContractInfo.getContractNo().endsWith(".KR");
        }
        return false;
    }

    /**
     * 判断是否是新加坡股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isSGStock(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            return hotContractInfo.getContractNo().endsWith(".SG");
        }
        return false;
    }


    /**
     * 判断是否是澳大利亚股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isAUStock(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            return hotContractInfo.getContractNo().endsWith(".AU");
        }
        return false;
    }

    /**
     * 判断是否是中国上海股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isSHStock(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            return hotContractInfo.getContractNo().endsWith(".SH");
        }
        return false;
    }

    /**
     * 判断是否是中国深圳股票品种
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isSZStock(ContractInfo hotContractInfo) {
        if (isStock(hotContractInfo)) {
            return hotContractInfo.getContractNo().endsWith(".SZ");
        }
        return false;
    }

    /**
     * 交易所+合约
     *
     * @param info
     * @return
     */
    public static String getExContractCode(HotContractInfo info) {
        // Key built from exchange number and stock number through StringUtils.combineString; the
        // DAO lookups in getContractInfo use the same combination.
        return StringUtils.combineString(info.getExchangeNo(), info.getStockNo());
    }

    /**
     * 交易所+合约
     *
     * @param info
     * @return
     */
    public static String getExContractCode(ContractInfo info) {
        return StringUtils.combineString(info.getExchangeNo(), info.getContractNo());
    }

    /**
     * 请求码
     *
     * @param info
     * @return
     */
    public static String getReqContractCode(HotContractInfo info) {
        // Request codes are "exchange,contract". For a future whose stock number ends in "0000",
        // the real contract number found through MainContractDao replaces it. For a
        // HotContractInfo, isMainContract checks only that suffix.
        if (isFuture(info)) {
            if (isMainContract(info)) {
                return info.getExchangeNo() + "," + getMainContractCode(info);
            }
            return info.getExchangeNo() + "," + info.getStockNo();
        } else {
            return info.getExchangeNo() + "," + info.getStockNo();
        }
    }

    /**
     * 请求码
     *
     * @param info
     * @return
     */
    public static String getReqContractCode(ContractInfo info) {
        // A null contract yields null. Here isMainContract also needs an empty strike price, so a
        // future option ending in "0000" is sent with its own number.
        if (info == null) {
            return null;
        }
        if (isFuture(info)) {
            if (isMainContract(info)) {
                return info.getExchangeNo() + "," + getMainContractCode(info);
            }
            return info.getExchangeNo() + "," + info.getContractNo();
        } else {
            return info.getExchangeNo() + "," + info.getContractNo();
        }
    }

    /**
     * 获取合约详情
     *
     * @param hotContractInfo
     * @return
     */
    public static ContractInfo getContractInfo(HotContractInfo hotContractInfo) {
        // Futures ("00"/"01") are read from FuturesDao by primary key and everything else from
        // StockDao by stock number, both keyed with the combined exchange-plus-stock string; the
        // result is null when no row is found.
        if (isFuture(hotContractInfo)) {
            FuturesDao futuresDao = AccessDbManager.create(FuturesDao.class);
            return futuresDao.getContractInfoByPrimaryKey(StringUtils.combineString(hotContractInfo.getExchangeNo(), hotContractInfo.getStockNo()));
        } else {
            StockDao stockDao = AccessDbManager.create(StockDao.class);
            return stockDao.getContractInfoByStockNo(StringUtils.combineString(hotContractInfo.getExchangeNo(), hotContractInfo.getStockNo()));
        }
    }


    public static ContractInfo getContractInfo(String commodityType, String exchangeNo, String stockNo) {
        // Same choice as the HotContractInfo overload, but driven by an explicit commodity type,
        // which must be non-null.
        if (isFuture(commodityType)) {
            FuturesDao futuresDao = AccessDbManager.create(FuturesDao.class);
            return futuresDao.getContractInfoByPrimaryKey(StringUtils.combineString(exchangeNo, stockNo));
        } else {
            StockDao stockDao = AccessDbManager.create(StockDao.class);
            return stockDao.getContractInfoByStockNo(StringUtils.combineString(exchangeNo, stockNo));
        }
    }

    public static ContractInfo getContractInfo(RemindContractBean remindContractBean) {
        // Future types ("00"/"01") read options from OptionsDao and other contracts from
        // FuturesDao. Other types fall through a chain of lookups that stops at the first hit and
        // returns null if all miss. Options try TurbineDao, then StockDao, then
        // StockOptionContractDao. Non-options try StockDao, then StockOptionContractDao.
        // StockOptionContractDao receives exchange and contract separately, while the others get
        // the combined key.
        if (remindContractBean.getCommodityType().equals("00")
                || remindContractBean.getCommodityType().equals("01")) {
            if (remindContractBean.isOption()) {
                OptionsDao optionsDao = AccessDbManager.create(OptionsDao.class);
                return optionsDao.getContractInfoByPrimaryKey(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
            }
            FuturesDao futuresDao = AccessDbManager.create(FuturesDao.class);
            return futuresDao.getContractInfoByPrimaryKey(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
        } else {
            if (remindContractBean.isOption()) {
                //港股期权，港股渦轮
                ContractInfo contractInfo = null;
                if (remindContractBean.isOption()) {
                    //先查询港股涡轮
                    TurbineDao optionsDao = AccessDbManager.create(TurbineDao.class);
                    contractInfo = optionsDao.getContractInfoByStockNo(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
                }
                if (contractInfo == null) {
                    StockDao stockDao = AccessDbManager.create(StockDao.class);
                    contractInfo = stockDao.getContractInfoByStockNo(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
                }
                //港股期权，美股期权
                if (contractInfo == null) {
                    StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                    contractInfo = stockOptionContractDao.getContractInfo(remindContractBean.getExchangeNo(), remindContractBean.getContractNo());
                }
                return contractInfo;
            }
            //港股，美股，韩国，股票期权
            ContractInfo contractInfo = null;
            StockDao stockDao = AccessDbManager.create(StockDao.class);
            contractInfo = stockDao.getContractInfoByStockNo(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
            if (contractInfo == null) {
                StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                contractInfo = stockOptionContractDao.getContractInfo(remindContractBean.getExchangeNo(), remindContractBean.getContractNo());
            }
            return contractInfo;
        }
    }


    /**
     * Produces one entry per input in the same order; entries are null where the lookup finds
     * nothing, so the output size always equals the input size.
     */
    public static List<ContractInfo> getContractInfoList(List<HotContractInfo> hotContractInfoList) {
        List<ContractInfo> list = new ArrayList<>();
        for (int i = 0; i < hotContractInfoList.size(); i++) {
            list.add(getContractInfo(hotContractInfoList.get(i)));
        }
        return list;
    }

    /**
     * 判断是否是主力合约
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isMainContract(HotContractInfo hotContractInfo) {
        // Any stock number ending in "0000" counts, whatever its commodity type; for example
        // "AB0000" is true and "AB2406" is false.
        if (hotContractInfo.getStockNo().endsWith("0000")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是主力合约
     *
     * @param hotContractInfo
     * @return 后四位是0000且行权价为空才算主力合约
     */
    public static boolean isMainContract(ContractInfo hotContractInfo) {
        if (hotContractInfo == null) {
            return false;
        }
        // Both conditions are needed: a number ending in "0000" whose strike price
        // CommonUtils.isCurrPriceEmpty reports as empty is a main contract, while the same number
        // with a strike price set is treated as an option and returns false.
        return hotContractInfo.getContractNo().endsWith("0000") && CommonUtils.isCurrPriceEmpty(hotContractInfo.getStrickPrice());
    }

    /**
     * 判断是否是主力合约
     *
     * @param hotContractInfo
     * @return
     */
    public static boolean isMainContract(String hotContractInfo) {
        // Plain suffix test on the given number; the string must be non-null.
        if (hotContractInfo.endsWith("0000")) {
            return true;
        }
        return false;
    }

    public static String getMainContractCode(HotContractInfo hotContractInfo) {
        // The caller must already know the stock number ends in "0000". The last four characters
        // are cut from the combined key, and the remaining prefix is MainContractDao's primary
        // key. A key shorter than four characters makes substring throw.
        String exContractCode = StringUtils.combineString(hotContractInfo.getExchangeNo(), hotContractInfo.getStockNo());
        exContractCode = exContractCode.substring(0, exContractCode.length() - 4);

        MainContractDao optionsDao = AccessDbManager.create(MainContractDao.class);
        return optionsDao.getContractNoByPrimaryKey(exContractCode);
    }

    public static String getMainContractCode(ContractInfo hotContractInfo) {
        if(hotContractInfo == null){
            return null;
        }
        // Defaults to the contract's own number, so non-futures and non-main futures come back
        // unchanged.
        String code = hotContractInfo.getContractNo();
        if (isFuture(hotContractInfo) && isMainContract(hotContractInfo)) {
            String exContractCode = StringUtils.combineString(hotContractInfo.getExchangeNo(), hotContractInfo.getContractNo());
            // Cutting the trailing "0000" leaves the combined exchange-plus-product prefix used as
            // MainContractDao's key; the result is whatever contract number that row holds.
            exContractCode = exContractCode.substring(0, exContractCode.length() - 4);

            MainContractDao optionsDao = AccessDbManager.create(MainContractDao.class);
            code = optionsDao.getContractNoByPrimaryKey(exContractCode);
        }
        return code;
    }

    /**
     * 获取合约详情
     *
     * @param hotContractInfo
     * @return
     */
    public static ContractInfo getMainContractInfo(ContractInfo hotContractInfo) {
        // Returns the input unless it is a main-contract future with a matching MainContractDao
        // row. For a null input, isFuture(null) is true but isMainContract(null) is false, so null
        // is returned without a lookup.
        ContractInfo info = hotContractInfo;
        if (isFuture(hotContractInfo) && isMainContract(hotContractInfo)) {
            String exContractCode = StringUtils.combineString(hotContractInfo.getExchangeNo(), hotContractInfo.getContractNo());
            exContractCode = exContractCode.substring(0, exContractCode.length() - 4);

            MainContractDao optionsDao = AccessDbManager.create(MainContractDao.class);
            ContractInfo info2 = optionsDao.getContraceInfoByPrimaryKey(exContractCode);
            // With no row for the prefix, the original "0000" contract is kept rather than
            // returning null.
            if(info2 != null) {
                info = info2;
            }
        }
        return info;
    }


    public static String getMainContractCode(String contractNo) {
        // Works on a bare contract number, so the key is the number minus its last four characters
        // with no exchange part, unlike the combined key built by the object overloads. The input
        // must be at least four characters long.
        contractNo = contractNo.substring(0, contractNo.length() - 4);

        MainContractDao optionsDao = AccessDbManager.create(MainContractDao.class);
        return optionsDao.getContractNoByPrimaryKey(contractNo);
    }

    /**
     * 读取涨跌颜色色系开关：非自动语言且为英文时读取英文设置，否则读取中文设置
     *
     * @param context
     * @return 涨跌颜色色系开关
     */
    public static boolean isColor(Context context) {
        // The English switch "rise_fall_color_us" (default false) is read only when the app
        // language is fixed rather than automatic and equals Locale.US. Every other case reads
        // "rise_fall_color_ch" through the two-argument getBoolean. Any exception during the read
        // leaves the result false.
        boolean isColorRiseRed = false;
        try {
            Locale locale = LanguagesManager.getAppLanguage(context);
            if (!LanguagesManager.isAuto(context) && LanguagesManager.equalsLanguage(locale, Locale.US)) {
                if (SharePrefUtil.getBoolean(context, "rise_fall_color_us", false)) {
                    isColorRiseRed = true;
                }
            } else {
                if (SharePrefUtil.getBoolean(context, "rise_fall_color_ch")) {
                    isColorRiseRed = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isColorRiseRed;
    }


    /**
     * 根据涨跌颜色色系和当前价、昨收、开盘价判断应该显示什么颜色
     *
     * @param context
     * @param currPrice
     * @param close
     * @param open
     * @return
     */
    public static int getColorByPrice(Context context, String currPrice, String close, String open) {
        int color = Global.gMarketPriceBlack;
        // The scheme switch is read from preferences on every call.
        color = getReturnPriceColor(currPrice, close, open, isColor(context));
        return color;
    }

    /**
     * Compares the current price with the close first and uses the open only when the current
     * price or the close is empty. Example: current "10.5", close "10.0", switch off gives
     * gMarketPriceRed, and switch on gives gMarketPriceGreen. Equal prices, or both references
     * empty, leave gMarketPriceBlack. Strings are parsed with DataCastUtil.stringToDouble.
     */
    private static int getReturnPriceColor(String currPrice, String close, String open, boolean isColorRiseRed) {
        int color = Global.gMarketPriceBlack;
        if (!CommonUtils.isEmpty(currPrice) && !CommonUtils.isEmpty(close)) {
            if (DataCastUtil.stringToDouble(currPrice) > DataCastUtil.stringToDouble(close)) {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceGreen;
                } else {
                    color = Global.gMarketPriceRed;
                }
            } else if (DataCastUtil.stringToDouble(currPrice) < DataCastUtil.stringToDouble(close)) {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceRed;
                } else {
                    color = Global.gMarketPriceGreen;
                }
            }
        } else if (!CommonUtils.isEmpty(currPrice) && !CommonUtils.isEmpty(open)) {
            if (DataCastUtil.stringToDouble(currPrice) > DataCastUtil.stringToDouble(open)) {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceGreen;
                } else {
                    color = Global.gMarketPriceRed;
                }
            } else if (DataCastUtil.stringToDouble(currPrice) < DataCastUtil.stringToDouble(open)) {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceRed;
                } else {
                    color = Global.gMarketPriceGreen;
                }
            }
        }
        return color;
    }

    /**
     * @param context
     * @param comboffeFlag 开平标志
     * @param bs           买卖
     * @return
     */
    public static int getColorByPrice(Context context, int comboffeFlag, int bs) {
        int color = Global.gMarketPriceBlack;
        // The switch is read once and passed to the mapping, the same way as in the price
        // overload.
        color = getReturnPriceColor(comboffeFlag, bs, isColor(context));
        return color;
    }

    /**
     * The colour is chosen by bs: a value of 48 takes the rise pairing (gMarketPriceRed with the
     * switch off, gMarketPriceGreen with it on), and any other value takes the opposite pairing.
     * Both comboffeFlag branches use this same mapping, so the result is never gMarketPriceBlack.
     */
    private static int getReturnPriceColor(int comboffeFlag, int bs, boolean isColorRiseRed) {
        int color = Global.gMarketPriceBlack;
        if (comboffeFlag == 48) {
            if (bs == 48) {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceGreen;
                } else {
                    color = Global.gMarketPriceRed;
                }
            } else {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceRed;
                } else {
                    color = Global.gMarketPriceGreen;
                }
            }
        } else {
            if (bs == 48) {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceGreen;
                } else {
                    color = Global.gMarketPriceRed;
                }
            } else {
                if (isColorRiseRed) {
                    color = Global.gMarketPriceRed;
                } else {
                    color = Global.gMarketPriceGreen;
                }
            }
        }
        return color;
    }

    /**
     * 根据涨跌颜色色系和涨跌值判断应该显示什么颜色
     *
     * @param context
     * @param refValue 当前判断基准
     * @return
     */
    public static int getColorByPrice(Context context, double refValue) {
        // Uses the global red and green as the pair passed to the four-argument overload.
        return getColorByPrice(context, refValue, Global.gMarketPriceRed, Global.gMarketPriceGreen);
    }

    /**
     * 根据涨跌颜色色系和涨跌值判断应该显示什么颜色
     *
     * @param context
     * @param refValue 当前判断基准
     * @param riseRed  上涨颜色
     * @param riseGreen  下跌颜色
     * @return
     */
    public static int getColorByPrice(Context context, double refValue, int riseRed, int riseGreen) {
        int color = Global.gMarketPriceBlack;
        // Callers may pass their own colours; riseRed is used for rises when the switch is off and
        // for falls when it is on.
        color = getReturnPriceColor(refValue, riseRed, riseGreen, isColor(context));
        return color;
    }


    private static int getReturnPriceColor(double refValue, int riseRed, int riseGreen, boolean isColorRiseRed) {
        // The theme's "base_text_color" is kept when refValue is exactly zero, and also for NaN,
        // because both comparisons are false.
        int color = ThemeChangeUtil.getColor("base_text_color", true);
        // Example: refValue 0.25 with the switch off returns riseRed, and -0.25 returns riseGreen;
        // turning the switch on swaps the two.
        if (refValue > 0.0) {
            if (isColorRiseRed) {
                color = riseGreen;
            } else {
                color = riseRed;
            }
        } else if (refValue < 0.0) {
            if (isColorRiseRed) {
                color = riseRed;
            } else {
                color = riseGreen;
            }
        }
        return color;
    }

    public static int getColorByPrice(Context context, boolean isRise) {
        int color = Global.gMarketPriceBlack;
        color = getReturnPriceColor(isRise, isColor(context));
        return color;
    }

    /**
     * A boolean has no neutral case, so the result is always gMarketPriceRed or gMarketPriceGreen
     * and never the initial black; the switch swaps which one a rise gets.
     */
    private static int getReturnPriceColor(boolean isRise, boolean isColorRiseRed) {
        int color = Global.gMarketPriceBlack;
        if (isRise) {
            if (isColorRiseRed) {
                color = Global.gMarketPriceGreen;
            } else {
                color = Global.gMarketPriceRed;
            }
        } else {
            if (isColorRiseRed) {
                color = Global.gMarketPriceRed;
            } else {
                color = Global.gMarketPriceGreen;
            }
        }
        return color;
    }



    /**移除所有VIP相关标志符*/
    public static void removeVips() {
        // Each key listed in StoreConstants.MARKET_VIPS is removed from shared preferences through
        // the application instance, so this needs no caller context but does need GlobalBaseApp to
        // be initialised.
        for (String vipKey : StoreConstants.MARKET_VIPS) {
            SharePrefUtil.remove(GlobalBaseApp.getInstance(), vipKey);
        }
    }

}
