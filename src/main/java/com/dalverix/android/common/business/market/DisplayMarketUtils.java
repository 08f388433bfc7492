/*
 * Holds process-wide market state in two static maps that any caller can fill and read: quotes
 * keyed by exchange code plus contract code, and stop signs under caller-chosen keys. The put
 * methods log and swallow exceptions, and the getters return null for keys never stored.
 */
package com.dalverix.android.common.business.market;

import com.drateren.beans.MarketInfo;

import java.util.HashMap;

import me.pqpo.librarylog4a.Log4a;

public class DisplayMarketUtils {
    private static String TAG = "DisplayMarketUtils";

    private static HashMap<String, MarketInfo> displayMarketMap = new HashMap<String, MarketInfo>();//行情数据

    private static HashMap<String, Boolean> mcStopSignMap = new HashMap<>(); //停牌信息

    /**
     * 以交易所代码+合约代码为键，保存行情数据的副本
     */
    public static void PutDisplayMarketInfoToMap(MarketInfo pData) {
        try {
            // The key joins exchangeCode and code with no separator, so readers must pass that
            // same concatenation; the map holds what deepCopy returns, not pData itself, and a
            // null pData ends in the catch.
            displayMarketMap.put(pData.exchangeCode + pData.code, (MarketInfo) pData.deepCopy());
        } catch (Exception e) {
            Log4a.e(TAG, "PutMarketInfoToMap ExcException = " + e.getMessage());
        }

    }


    public static MarketInfo GetDisplayMarketInfoFromMap(String pExchangeContractNo) {
        return displayMarketMap.get(pExchangeContractNo);
    }


    public static void PutStopSignInfoToMap(String pStopSignKey, boolean pStopSign) {
        try {
            mcStopSignMap.put(pStopSignKey, pStopSign);
        } catch (Exception e) {
            Log4a.e(TAG, "PutStopSignInfoToMap ExcException = " + e.getMessage());
        }

    }

    public static Boolean GetStopSignFromMap(String pStopSignKey) {
        // A key never stored gives null, so callers that unbox must check first.
        return mcStopSignMap.get(pStopSignKey);
    }
}
