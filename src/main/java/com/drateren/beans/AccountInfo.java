/*
 * Holds one account's fund summary in 42 public fields (41 text fields and the int status) and
 * turns it to and from one '@'-joined line. MyToString writes the fields in declaration order,
 * MyReadString reads index n back into the same field, and MyPropToString gives the names in that
 * same order, so the three methods must change together. Values pass through the Fields helpers in
 * both directions.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 账户资金汇总.
 */
public class AccountInfo implements NetParent, Serializable {
    /**
     * Text fields start as non-null empty strings.
     */
    public String accountNo = "";
    /**
     * The only int field, at index 1 on the line; it starts at 0.
     */
    public int status;
    public String money = "";
    public String available = "";
    /**
     * deposit, frozenDeposit and keepDeposit and their 2 variants take indices 4 to 9 in pairs.
     */
    public String deposit = "";
    public String deposit2 = "";
    public String frozenDeposit = "";
    public String frozenDeposit2 = "";
    public String keepDeposit = "";
    public String keepDeposit2 = "";
    public String inMoney = "";
    public String outMoney = "";
    public String fee = "";
    public String royalty = "";
    public String expiredProfit = "";
    public String unexpiredProfit = "";
    public String unaccountProfit = "";
    public String todayTotal = "";
    public String canCashOut = "";
    public String tradeLimit = "";
    public String MarginLimit = "";
    public String T1 = "";
    public String T2 = "";
    public String SellFreezenMoney = "";
    public String loanInterest = "";
    public String BorrowValue = "";
    public String borrowGatherBreakMoney = "";
    public String borrowPayBreakMoney = "";
    public String fundTotalReferenceVal = "";
    public String ipoTotalReferenceVal = "";
    /**
     * Fields from here to currPrice take indices 30 to 41.
     */
    public String exchangeNo = "";
    public String contractNo = "";
    public String buySale = "";
    public String buyHoldNumber = "";
    public String saleHoldNumber = "";
    public String buyHoldPrice = "";
    public String saleHoldPrice = "";
    public String buyHoldOpenPrice = "";
    public String saleHoldOpenPrice = "";
    public String holdMarginBuy = "";
    public String holdMarginSale = "";
    /**
     * The class declares no serialVersionUID, so Java derives one from the class shape. Adding,
     * removing or retyping a field changes it, and objects serialized before that change no longer
     * deserialize.
     */
    public String currPrice = "";

    @Override
    public String MyToString() {
        // One '@' between each pair of the 42 values and none at the ends, so the line splits back
        // into 42 parts as long as no written value contains '@'.
        return Fields.w(accountNo) + "@" + Fields.w(status) + "@" + Fields.w(money) + "@" + Fields.w(available) + "@" + Fields.w(deposit) + "@" + Fields.w(deposit2) + "@" + Fields.w(frozenDeposit) + "@" + Fields.w(frozenDeposit2) + "@" + Fields.w(keepDeposit) + "@" + Fields.w(keepDeposit2) + "@" + Fields.w(inMoney) + "@" + Fields.w(outMoney) + "@" + Fields.w(fee) + "@" + Fields.w(royalty) + "@" + Fields.w(expiredProfit) + "@" + Fields.w(unexpiredProfit) + "@" + Fields.w(unaccountProfit) + "@" + Fields.w(todayTotal) + "@" + Fields.w(canCashOut) + "@" + Fields.w(tradeLimit) + "@" + Fields.w(MarginLimit) + "@" + Fields.w(T1) + "@" + Fields.w(T2) + "@" + Fields.w(SellFreezenMoney) + "@" + Fields.w(loanInterest) + "@" + Fields.w(BorrowValue) + "@" + Fields.w(borrowGatherBreakMoney) + "@" + Fields.w(borrowPayBreakMoney) + "@" + Fields.w(fundTotalReferenceVal) + "@" + Fields.w(ipoTotalReferenceVal) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(contractNo) + "@" + Fields.w(buySale) + "@" + Fields.w(buyHoldNumber) + "@" + Fields.w(saleHoldNumber) + "@" + Fields.w(buyHoldPrice) + "@" + Fields.w(saleHoldPrice) + "@" + Fields.w(buyHoldOpenPrice) + "@" + Fields.w(saleHoldOpenPrice) + "@" + Fields.w(holdMarginBuy) + "@" + Fields.w(holdMarginSale) + "@" + Fields.w(currPrice);
    }

    @Override
    public void MyReadString(String temp) {
        // A null line leaves every field as it was.
        if (temp == null) {
            return;
        }
        // The -1 limit keeps trailing empty parts: "A@0@@" splits into 4 parts instead of 2, so an
        // empty last value still sits at its own index.
        String[] ss = temp.split("@", -1);
        // Index n here must match the n-th value in MyToString and the n-th name in
        // MyPropToString.
        accountNo = Fields.s(ss, 0);
        status = Fields.i(ss, 1);
        money = Fields.s(ss, 2);
        available = Fields.s(ss, 3);
        deposit = Fields.s(ss, 4);
        deposit2 = Fields.s(ss, 5);
        frozenDeposit = Fields.s(ss, 6);
        frozenDeposit2 = Fields.s(ss, 7);
        keepDeposit = Fields.s(ss, 8);
        keepDeposit2 = Fields.s(ss, 9);
        inMoney = Fields.s(ss, 10);
        outMoney = Fields.s(ss, 11);
        fee = Fields.s(ss, 12);
        royalty = Fields.s(ss, 13);
        expiredProfit = Fields.s(ss, 14);
        unexpiredProfit = Fields.s(ss, 15);
        unaccountProfit = Fields.s(ss, 16);
        todayTotal = Fields.s(ss, 17);
        canCashOut = Fields.s(ss, 18);
        tradeLimit = Fields.s(ss, 19);
        MarginLimit = Fields.s(ss, 20);
        T1 = Fields.s(ss, 21);
        T2 = Fields.s(ss, 22);
        SellFreezenMoney = Fields.s(ss, 23);
        loanInterest = Fields.s(ss, 24);
        BorrowValue = Fields.s(ss, 25);
        borrowGatherBreakMoney = Fields.s(ss, 26);
        borrowPayBreakMoney = Fields.s(ss, 27);
        fundTotalReferenceVal = Fields.s(ss, 28);
        ipoTotalReferenceVal = Fields.s(ss, 29);
        exchangeNo = Fields.s(ss, 30);
        contractNo = Fields.s(ss, 31);
        buySale = Fields.s(ss, 32);
        buyHoldNumber = Fields.s(ss, 33);
        saleHoldNumber = Fields.s(ss, 34);
        buyHoldPrice = Fields.s(ss, 35);
        saleHoldPrice = Fields.s(ss, 36);
        buyHoldOpenPrice = Fields.s(ss, 37);
        saleHoldOpenPrice = Fields.s(ss, 38);
        holdMarginBuy = Fields.s(ss, 39);
        holdMarginSale = Fields.s(ss, 40);
        // Index 41 is the last one read; any parts after it are ignored.
        currPrice = Fields.s(ss, 41);
    }

    @Override
    public String MyPropToString() {
        // A header line of 42 names, one for each slot, in the order MyToString writes them.
        return "accountNo@status@money@available@deposit@deposit2@frozenDeposit@frozenDeposit2@keepDeposit@keepDeposit2@inMoney@outMoney@fee@royalty@expiredProfit@unexpiredProfit@unaccountProfit@todayTotal@canCashOut@tradeLimit@MarginLimit@T1@T2@SellFreezenMoney@loanInterest@BorrowValue@borrowGatherBreakMoney@borrowPayBreakMoney@fundTotalReferenceVal@ipoTotalReferenceVal@exchangeNo@contractNo@buySale@buyHoldNumber@saleHoldNumber@buyHoldPrice@saleHoldPrice@buyHoldOpenPrice@saleHoldOpenPrice@holdMarginBuy@holdMarginSale@currPrice";
    }
}
