/*
 * Holds one stock position as a 50-field '@'-joined record. MyReadString fills the fields by
 * index, parsing prices and amounts as doubles and FStatus, canLoanVol and loanedVol as ints;
 * MyToString writes them back in the same order, and MyPropToString names them. setSuperMsg must
 * then run to fill the inherited hold fields. It places the hold volume and price on the buy or
 * the sell side according to FDirect, then hands on to the superclass.
 */
package com.drateren.beans;

/**
 * 证券持仓 record as the stock server sends it (F* fields). The other fields are worked out
 * locally. setSuperMsg copies exchange, code, name and direction into the shared hold fields.
 */
public class HoldResponseInfoStock extends UnifiedResponseInfoHold {
    /**
     * currPrice and floatProfit are the first two fields of the record, ahead of the F* fields; as
     * doubles they are written out like "12.5" or "0.0".
     */
    public double currPrice;
    public double floatProfit;
    public String FClientNo = "";
    public String FExchangeNo = "";
    public String FCommodityNo = "";
    public String FCommodityName = "";
    public String FDirect = "";
    /**
     * Read by Fields.i, so "1.0" gives 1 and an empty or non-numeric field gives 0.
     */
    public int FStatus;
    /**
     * Volumes, prices and money amounts in the F* string fields stay as the text the server sent;
     * nothing in this class parses them.
     */
    public String FHoldVol = "";
    public String FCanTradeVol = "";
    public String FFrozenVol = "";
    public String FUnsettleVol = "";
    public String FSettledVol = "";
    public String FTodayBuyVol = "";
    public String FTodaySaleVol = "";
    public String FTotalBuyVol = "";
    public String FTotalSellVol = "";
    public String FTotalBuyMoney = "";
    public String FTotalSellMoney = "";
    public String FHoldPrice = "";
    public String FOpenPrice = "";
    public String FOpenDate = "";
    public String FFlatProfit = "";
    public String FSellFrozenMoney = "";
    public String FHkexT1 = "";
    public String FHkexT2 = "";
    public String FHkexT3 = "";
    public String expriryDate = "";
    public int canLoanVol;
    public int loanedVol;
    public double marketValues;
    public double mortgageMoney;
    public double preFuYing;
    public double sellNeedAddMargin;
    public double sellHoldFrozen;
    public double sellHoldFrozenMax;
    public double sellHoldValues;
    public double allCashGuaranty;
    public double borrowMarketValues;
    public String borrowInOpenDate = "";
    public String borrowOutOpenDate = "";
    public double optionValue;
    public String orderNumber = "";
    public String filledNumber = "";
    public String orderNo = "";
    public String orderPrice = "";
    public String priceType = "";
    public String localNo = "";
    public String systemNo = "";
    public double profitPercent;

    @Override
    public String MyToString() {
        // The last field, currencyNo, is inherited rather than declared here. Doubles and ints are
        // written with String.valueOf, so a value read as 0 goes back out as "0" or "0.0", not as
        // the empty text it may have come from.
        return Fields.w(currPrice) + "@" + Fields.w(floatProfit) + "@" + Fields.w(FClientNo) + "@" + Fields.w(FExchangeNo) + "@" + Fields.w(FCommodityNo) + "@" + Fields.w(FCommodityName) + "@" + Fields.w(FDirect) + "@" + Fields.w(FStatus) + "@" + Fields.w(FHoldVol) + "@" + Fields.w(FCanTradeVol) + "@" + Fields.w(FFrozenVol) + "@" + Fields.w(FUnsettleVol) + "@" + Fields.w(FSettledVol) + "@" + Fields.w(FTodayBuyVol) + "@" + Fields.w(FTodaySaleVol) + "@" + Fields.w(FTotalBuyVol) + "@" + Fields.w(FTotalSellVol) + "@" + Fields.w(FTotalBuyMoney) + "@" + Fields.w(FTotalSellMoney) + "@" + Fields.w(FHoldPrice) + "@" + Fields.w(FOpenPrice) + "@" + Fields.w(FOpenDate) + "@" + Fields.w(FFlatProfit) + "@" + Fields.w(FSellFrozenMoney) + "@" + Fields.w(FHkexT1) + "@" + Fields.w(FHkexT2) + "@" + Fields.w(FHkexT3) + "@" + Fields.w(canLoanVol) + "@" + Fields.w(loanedVol) + "@" + Fields.w(marketValues) + "@" + Fields.w(mortgageMoney) + "@" + Fields.w(preFuYing) + "@" + Fields.w(sellNeedAddMargin) + "@" + Fields.w(sellHoldFrozen) + "@" + Fields.w(sellHoldFrozenMax) + "@" + Fields.w(sellHoldValues) + "@" + Fields.w(allCashGuaranty) + "@" + Fields.w(borrowMarketValues) + "@" + Fields.w(borrowInOpenDate) + "@" + Fields.w(borrowOutOpenDate) + "@" + Fields.w(optionValue) + "@" + Fields.w(orderNumber) + "@" + Fields.w(filledNumber) + "@" + Fields.w(orderNo) + "@" + Fields.w(orderPrice) + "@" + Fields.w(priceType) + "@" + Fields.w(localNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(profitPercent) + "@" + Fields.w(currencyNo);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Limit -1 keeps empty fields, so indexes stay aligned; a short record leaves every later
        // field at "" or 0.
        String[] ss = temp.split("@", -1);
        currPrice = Fields.d(ss, 0);
        floatProfit = Fields.d(ss, 1);
        FClientNo = Fields.s(ss, 2);
        FExchangeNo = Fields.s(ss, 3);
        FCommodityNo = Fields.s(ss, 4);
        FCommodityName = Fields.s(ss, 5);
        FDirect = Fields.s(ss, 6);
        FStatus = Fields.i(ss, 7);
        FHoldVol = Fields.s(ss, 8);
        FCanTradeVol = Fields.s(ss, 9);
        FFrozenVol = Fields.s(ss, 10);
        FUnsettleVol = Fields.s(ss, 11);
        FSettledVol = Fields.s(ss, 12);
        FTodayBuyVol = Fields.s(ss, 13);
        FTodaySaleVol = Fields.s(ss, 14);
        FTotalBuyVol = Fields.s(ss, 15);
        FTotalSellVol = Fields.s(ss, 16);
        FTotalBuyMoney = Fields.s(ss, 17);
        FTotalSellMoney = Fields.s(ss, 18);
        FHoldPrice = Fields.s(ss, 19);
        FOpenPrice = Fields.s(ss, 20);
        FOpenDate = Fields.s(ss, 21);
        FFlatProfit = Fields.s(ss, 22);
        FSellFrozenMoney = Fields.s(ss, 23);
        FHkexT1 = Fields.s(ss, 24);
        FHkexT2 = Fields.s(ss, 25);
        FHkexT3 = Fields.s(ss, 26);
        // Example: "500" gives 500, "500.8" gives 500 through the double fallback, and "" gives 0.
        canLoanVol = Fields.i(ss, 27);
        loanedVol = Fields.i(ss, 28);
        marketValues = Fields.d(ss, 29);
        mortgageMoney = Fields.d(ss, 30);
        preFuYing = Fields.d(ss, 31);
        sellNeedAddMargin = Fields.d(ss, 32);
        sellHoldFrozen = Fields.d(ss, 33);
        sellHoldFrozenMax = Fields.d(ss, 34);
        sellHoldValues = Fields.d(ss, 35);
        allCashGuaranty = Fields.d(ss, 36);
        borrowMarketValues = Fields.d(ss, 37);
        borrowInOpenDate = Fields.s(ss, 38);
        borrowOutOpenDate = Fields.s(ss, 39);
        optionValue = Fields.d(ss, 40);
        orderNumber = Fields.s(ss, 41);
        filledNumber = Fields.s(ss, 42);
        orderNo = Fields.s(ss, 43);
        orderPrice = Fields.s(ss, 44);
        priceType = Fields.s(ss, 45);
        localNo = Fields.s(ss, 46);
        systemNo = Fields.s(ss, 47);
        profitPercent = Fields.d(ss, 48);
        // Index 49 fills the inherited currencyNo, so the record must carry all 50 fields for the
        // currency to arrive.
        currencyNo = Fields.s(ss, 49);
    }

    @Override
    public String MyPropToString() {
        return "currPrice@floatProfit@FClientNo@FExchangeNo@FCommodityNo@FCommodityName@FDirect@FStatus@FHoldVol@FCanTradeVol@FFrozenVol@FUnsettleVol@FSettledVol@FTodayBuyVol@FTodaySaleVol@FTotalBuyVol@FTotalSellVol@FTotalBuyMoney@FTotalSellMoney@FHoldPrice@FOpenPrice@FOpenDate@FFlatProfit@FSellFrozenMoney@FHkexT1@FHkexT2@FHkexT3@canLoanVol@loanedVol@marketValues@mortgageMoney@preFuYing@sellNeedAddMargin@sellHoldFrozen@sellHoldFrozenMax@sellHoldValues@allCashGuaranty@borrowMarketValues@borrowInOpenDate@borrowOutOpenDate@optionValue@orderNumber@filledNumber@orderNo@orderPrice@priceType@localNo@systemNo@profitPercent@currencyNo";
    }

    @Override
    public void setSuperMsg() {
        // MyReadString does not set exchangeNo, contractNo, contractName or buySale, so
        // setSuperMsg has to run again after each read for these to match the F* fields.
        exchangeNo = FExchangeNo;
        contractNo = FCommodityNo;
        contractName = FCommodityName;
        buySale = FDirect;
        // Only direction "2" counts as short; "1", "" or any other code puts the hold on the buy
        // side. Example: FDirect "2", FHoldVol "300" and FHoldPrice "12.5" give saleHoldNumber
        // "300", saleHoldOpenPrice "12.5" and empty buy fields.
        if (Constants.TRADE_BUYSALE_SALE.equals(FDirect)) {
            saleHoldNumber = FHoldVol;
            saleHoldOpenPrice = FHoldPrice;
            // The other side is cleared, so a hold whose direction changed keeps no stale volume
            // or price.
            buyHoldNumber = "";
            buyHoldOpenPrice = "";
        } else {
            buyHoldNumber = FHoldVol;
            buyHoldOpenPrice = FHoldPrice;
            saleHoldNumber = "";
            saleHoldOpenPrice = "";
        }
        // This is called last, so the superclass step sees the fields set above.
        super.setSuperMsg();
    }

    /**
     * Plain getters; FHoldPrice comes back as the raw text.
     */
    public String getFHoldPrice() { return FHoldPrice; }
    public double getCurrPrice() { return currPrice; }
    public String getFExchangeNo() { return FExchangeNo; }
}
