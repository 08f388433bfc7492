package com.drateren.beans;

/**
 * Which order types an exchange accepts. Price type 2 is 市价 (market); valid type 1 is 当日有效.
 */
public class OrderTypeCheck {

    private OrderTypeCheck() {
    }

    /**
     * False for a market order on HKEX unless the account may send HKEX market orders
     * (canMarketOrderHKEX); true otherwise.
     */
    public static boolean checkIsSupportOrderType(String exchangeNo, String commodityNo, int priceType,
                                                  int validType, boolean isSimulation,
                                                  boolean canMarketOrderHKEX) {
        if (exchangeNo != null && exchangeNo.trim().equals("HKEX") && priceType == 2) {
            return canMarketOrderHKEX;
        }
        return true;
    }
}
