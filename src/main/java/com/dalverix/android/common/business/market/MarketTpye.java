package com.dalverix.android.common.business.market;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

// 行情类型
public enum MarketTpye {
    DEFAUTE,//默认就是期货的
    ALL,// 期货期权全部合约
    OPTION,// 商品期权合约
    FUTURE,// 期货合约
    CFUTURE,//中金所期货合约
    HK,// 港股合约
    US,// 美股合约
    KR,// 韩股合约
    SG,// 新加坡合约
    AU,// 澳股合约
    NEWHK,//新增的港股合约
    STOCK,//股票合约
    STOCKOPTION,//海外期权
    SH, //沪市
    SZ;//深圳

    /**
     * 根据合约判断交易类型
     * @param info {@link ContractInfo}
     * @return {@link GeneralType}
     */
    public static GeneralType generalType(ContractInfo info) {
        return generalType(MarketUtils.getType(info));
    }


    /**
     * 根据{@link MarketTpye}判断交易类型
     * @param exchangeContract {@link MarketTpye}
     * @return {@link GeneralType}
     */
    public static GeneralType generalType(MarketTpye exchangeContract) {
        GeneralType generalType = null;
        // A null argument throws NullPointerException at the switch.
        switch (exchangeContract) {
            case OPTION:
            case FUTURE:
            case ALL:
                generalType = GeneralType.FUTURE;
                break;
            case HK:
            case US:
            case SG:
            case AU:
            case KR:
            case SH:
            case SZ:
            case STOCKOPTION:
            case NEWHK:
            case STOCK:
                generalType = GeneralType.STOCK;
                break;
            case CFUTURE:
                generalType = GeneralType.CFUTURE;
                break;
            // DEFAUTE reaches here and maps to FUTURE. Any new constant
            // also becomes FUTURE unless it gets its own case.
            default:
                generalType = GeneralType.FUTURE;
                break;

        }
        return generalType;
    }


    /**
     * UNIFIED is never returned by generalType above.
     */
    public enum GeneralType {
        FUTURE,
        STOCK,
        CFUTURE,
        UNIFIED
    }

}
