/*
 * Checks whether a market snapshot has a large order on either side of the book. It compares each
 * of ten buy-level and ten sell-level quantities, parsed from strings by DataCastUtil.stringToInt,
 * against a threshold.
 */
package com.dalverix.android.common.utils.tuisong;

import com.dalverix.android.common.utils.DataCastUtil;
import com.drateren.beans.MarketInfo;

public class GuadanNumUtil {



    public static boolean getMaxMarketNum(MarketInfo marketInfo,int guadanNum){
        // A null snapshot or a threshold of 0 skips the check, and the method returns false.
        if ( null != marketInfo && 0 != guadanNum) {
            //买卖队列
            if(  //买队列
                    DataCastUtil.stringToInt(marketInfo.buyNumber) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber2) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber3) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber4) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber5) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber6) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber7) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber8) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber9) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.buyNumber10) >= guadanNum
                            //卖队列
                            || DataCastUtil.stringToInt(marketInfo.saleNumber) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber2) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber3) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber4) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber5) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber6) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber7) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber8) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber9) >= guadanNum
                            || DataCastUtil.stringToInt(marketInfo.saleNumber10) >= guadanNum

            ) {
                return true;
            }
        }
        // Reached when no level's quantity reaches the threshold, or when the input check above
        // failed.
        return false;
    }


}
