/*
 * Holds one currency's fund figures for an account in 77 public fields and turns them to and from
 * one '@'-joined line. MyToString writes in declaration order, MyReadString reads index n into the
 * same field, and MyPropToString names the fields in that order. Indices 0 to 3 are text, 4 is the
 * int status, and 5 to 76 are doubles. mergeSameCurrency folds a second row into this one by
 * adding each double; it does not compare currencies.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 资金记录 (每个币种一条).
 */
public class AccountResponseInfo implements NetParent, Serializable {
    /**
     * The text fields at indices 0 to 3 start as empty strings, and mergeSameCurrency never
     * touches them, so a merged row keeps this row's accountNo, currencyNo, currencyName and
     * currencyRate.
     */
    public String accountNo = "";
    public String currencyNo = "";
    public String currencyName = "";
    public String currencyRate = "";
    /**
     * Index 4, read with Fields.i; a merge also leaves it as this row's value.
     */
    public int status;
    /**
     * From here on every field is a double that starts at 0.0, at indices 5 to 76 in declaration
     * order.
     */
    public double oldBalance;
    public double oldCanUse;
    public double oldAmount;
    public double inMoney;
    public double outMoney;
    public double todayBalance;
    public double todayBalance2;
    public double todayCanUse;
    public double todayAmount;
    public double canUse;
    public double balance;
    public double dynamicBalance;
    public double freezenMoney;
    public double commission;
    public double margin;
    public double keepDeposit;
    public double marginFrozenDeposit;
    public double addDeposit;
    public double floatingProfit;
    public double unexpiredProfit;
    public double unaccountProfit;
    /**
     * Profit is index 26, next to marketProfit at 27 and netProfit at 28; all three methods use
     * the capitalised name as it stands.
     */
    public double Profit;
    public double marketProfit;
    public double netProfit;
    public double profitRate;
    public double riskRate;
    public double royalty;
    public double optionProfit;
    public double optionvalue;
    public double optionMinusValue;
    public double tradeLimit;
    public double credit;
    public double MarginLimit;
    /**
     * T1, T2, T3 and TN are indices 38 to 41.
     */
    public double T1;
    public double T2;
    public double T3;
    public double TN;
    public double SellNeedAddMargin;
    public double SellFreezenMoney;
    public double frontSellFreezenMoney;
    public double SellInterest;
    public double FMortgageMoney;
    public double mortgageMoney;
    /**
     * FAccruedDrInt and FAccruedCrInt are indices 48 and 49.
     */
    public double FAccruedDrInt;
    public double FAccruedCrInt;
    public double investGroupAll;
    public double FCrossMax;
    public double FFrozenDeposit2;
    public double FDeposit2;
    public double FKeepDeposit2;
    public double FCanCashOut;
    public double FCanCashOut2;
    public double FAddCapital;
    public double rmbCanUse;
    public double totleFund;
    public double preFuYing;
    public double canTakeOut;
    public double futuresCantake;
    public double stockCantake;
    public double futuresCanuse;
    public double stockCanuse;
    public double oldCanUseStock;
    public double borrowGatherBreakMoney;
    public double borrowPayBreakMoney;
    public double loanInterest;
    public double BorrowValue;
    /**
     * The four accountSell fields are indices 71 to 74.
     */
    public double accountSellGuadanValues;
    public double accountSellHoldFrozen;
    public double accountSellHoldFrozenMax;
    public double accountSellHoldValues;
    public double fundTotalReferenceVal;
    /**
     * Last field, index 76. No serialVersionUID is declared, so adding, removing or retyping a
     * field changes the one Java derives, and objects serialized before that change no longer
     * deserialize.
     */
    public double ipoTotalReferenceVal;

    @Override
    public String MyToString() {
        // Five leading values plus 72 doubles, 77 in all, joined by 76 separators; the text of
        // each double is whatever Fields.w makes of it.
        return Fields.w(accountNo) + "@" + Fields.w(currencyNo) + "@" + Fields.w(currencyName) + "@" + Fields.w(currencyRate) + "@" + Fields.w(status) + "@" + Fields.w(oldBalance) + "@" + Fields.w(oldCanUse) + "@" + Fields.w(oldAmount) + "@" + Fields.w(inMoney) + "@" + Fields.w(outMoney) + "@" + Fields.w(todayBalance) + "@" + Fields.w(todayBalance2) + "@" + Fields.w(todayCanUse) + "@" + Fields.w(todayAmount) + "@" + Fields.w(canUse) + "@" + Fields.w(balance) + "@" + Fields.w(dynamicBalance) + "@" + Fields.w(freezenMoney) + "@" + Fields.w(commission) + "@" + Fields.w(margin) + "@" + Fields.w(keepDeposit) + "@" + Fields.w(marginFrozenDeposit) + "@" + Fields.w(addDeposit) + "@" + Fields.w(floatingProfit) + "@" + Fields.w(unexpiredProfit) + "@" + Fields.w(unaccountProfit) + "@" + Fields.w(Profit) + "@" + Fields.w(marketProfit) + "@" + Fields.w(netProfit) + "@" + Fields.w(profitRate) + "@" + Fields.w(riskRate) + "@" + Fields.w(royalty) + "@" + Fields.w(optionProfit) + "@" + Fields.w(optionvalue) + "@" + Fields.w(optionMinusValue) + "@" + Fields.w(tradeLimit) + "@" + Fields.w(credit) + "@" + Fields.w(MarginLimit) + "@" + Fields.w(T1) + "@" + Fields.w(T2) + "@" + Fields.w(T3) + "@" + Fields.w(TN) + "@" + Fields.w(SellNeedAddMargin) + "@" + Fields.w(SellFreezenMoney) + "@" + Fields.w(frontSellFreezenMoney) + "@" + Fields.w(SellInterest) + "@" + Fields.w(FMortgageMoney) + "@" + Fields.w(mortgageMoney) + "@" + Fields.w(FAccruedDrInt) + "@" + Fields.w(FAccruedCrInt) + "@" + Fields.w(investGroupAll) + "@" + Fields.w(FCrossMax) + "@" + Fields.w(FFrozenDeposit2) + "@" + Fields.w(FDeposit2) + "@" + Fields.w(FKeepDeposit2) + "@" + Fields.w(FCanCashOut) + "@" + Fields.w(FCanCashOut2) + "@" + Fields.w(FAddCapital) + "@" + Fields.w(rmbCanUse) + "@" + Fields.w(totleFund) + "@" + Fields.w(preFuYing) + "@" + Fields.w(canTakeOut) + "@" + Fields.w(futuresCantake) + "@" + Fields.w(stockCantake) + "@" + Fields.w(futuresCanuse) + "@" + Fields.w(stockCanuse) + "@" + Fields.w(oldCanUseStock) + "@" + Fields.w(borrowGatherBreakMoney) + "@" + Fields.w(borrowPayBreakMoney) + "@" + Fields.w(loanInterest) + "@" + Fields.w(BorrowValue) + "@" + Fields.w(accountSellGuadanValues) + "@" + Fields.w(accountSellHoldFrozen) + "@" + Fields.w(accountSellHoldFrozenMax) + "@" + Fields.w(accountSellHoldValues) + "@" + Fields.w(fundTotalReferenceVal) + "@" + Fields.w(ipoTotalReferenceVal);
    }

    @Override
    public void MyReadString(String temp) {
        // A null line leaves every field unchanged, including any amounts already merged in.
        if (temp == null) {
            return;
        }
        // The -1 limit keeps trailing empty parts, so a line ending in "@@" still reaches its last
        // index instead of giving a shorter array.
        String[] ss = temp.split("@", -1);
        accountNo = Fields.s(ss, 0);
        currencyNo = Fields.s(ss, 1);
        currencyName = Fields.s(ss, 2);
        currencyRate = Fields.s(ss, 3);
        // status is read as an int, unlike every field after it.
        status = Fields.i(ss, 4);
        // From index 5 to 76 each read is Fields.d, in declaration order.
        oldBalance = Fields.d(ss, 5);
        oldCanUse = Fields.d(ss, 6);
        oldAmount = Fields.d(ss, 7);
        inMoney = Fields.d(ss, 8);
        outMoney = Fields.d(ss, 9);
        todayBalance = Fields.d(ss, 10);
        todayBalance2 = Fields.d(ss, 11);
        todayCanUse = Fields.d(ss, 12);
        todayAmount = Fields.d(ss, 13);
        canUse = Fields.d(ss, 14);
        balance = Fields.d(ss, 15);
        dynamicBalance = Fields.d(ss, 16);
        freezenMoney = Fields.d(ss, 17);
        commission = Fields.d(ss, 18);
        margin = Fields.d(ss, 19);
        keepDeposit = Fields.d(ss, 20);
        marginFrozenDeposit = Fields.d(ss, 21);
        addDeposit = Fields.d(ss, 22);
        floatingProfit = Fields.d(ss, 23);
        unexpiredProfit = Fields.d(ss, 24);
        unaccountProfit = Fields.d(ss, 25);
        Profit = Fields.d(ss, 26);
        marketProfit = Fields.d(ss, 27);
        netProfit = Fields.d(ss, 28);
        profitRate = Fields.d(ss, 29);
        riskRate = Fields.d(ss, 30);
        royalty = Fields.d(ss, 31);
        optionProfit = Fields.d(ss, 32);
        optionvalue = Fields.d(ss, 33);
        optionMinusValue = Fields.d(ss, 34);
        tradeLimit = Fields.d(ss, 35);
        credit = Fields.d(ss, 36);
        MarginLimit = Fields.d(ss, 37);
        T1 = Fields.d(ss, 38);
        T2 = Fields.d(ss, 39);
        T3 = Fields.d(ss, 40);
        TN = Fields.d(ss, 41);
        SellNeedAddMargin = Fields.d(ss, 42);
        SellFreezenMoney = Fields.d(ss, 43);
        frontSellFreezenMoney = Fields.d(ss, 44);
        SellInterest = Fields.d(ss, 45);
        // Index 46 goes to FMortgageMoney and 47 to mortgageMoney. The names differ only by the
        // leading F, so the compiler would not catch the two being swapped here.
        FMortgageMoney = Fields.d(ss, 46);
        mortgageMoney = Fields.d(ss, 47);
        FAccruedDrInt = Fields.d(ss, 48);
        FAccruedCrInt = Fields.d(ss, 49);
        investGroupAll = Fields.d(ss, 50);
        FCrossMax = Fields.d(ss, 51);
        FFrozenDeposit2 = Fields.d(ss, 52);
        FDeposit2 = Fields.d(ss, 53);
        FKeepDeposit2 = Fields.d(ss, 54);
        FCanCashOut = Fields.d(ss, 55);
        // FCanCashOut is index 55 and FCanCashOut2 is 56; keep the pair in this order in all three
        // methods.
        FCanCashOut2 = Fields.d(ss, 56);
        FAddCapital = Fields.d(ss, 57);
        rmbCanUse = Fields.d(ss, 58);
        totleFund = Fields.d(ss, 59);
        preFuYing = Fields.d(ss, 60);
        canTakeOut = Fields.d(ss, 61);
        futuresCantake = Fields.d(ss, 62);
        stockCantake = Fields.d(ss, 63);
        futuresCanuse = Fields.d(ss, 64);
        stockCanuse = Fields.d(ss, 65);
        oldCanUseStock = Fields.d(ss, 66);
        borrowGatherBreakMoney = Fields.d(ss, 67);
        borrowPayBreakMoney = Fields.d(ss, 68);
        loanInterest = Fields.d(ss, 69);
        BorrowValue = Fields.d(ss, 70);
        accountSellGuadanValues = Fields.d(ss, 71);
        accountSellHoldFrozen = Fields.d(ss, 72);
        accountSellHoldFrozenMax = Fields.d(ss, 73);
        accountSellHoldValues = Fields.d(ss, 74);
        fundTotalReferenceVal = Fields.d(ss, 75);
        // Index 76 is the last one read; any parts after it are ignored.
        ipoTotalReferenceVal = Fields.d(ss, 76);
    }

    @Override
    public String MyPropToString() {
        // 77 names, in the order MyToString writes the values.
        return "accountNo@currencyNo@currencyName@currencyRate@status@oldBalance@oldCanUse@oldAmount@inMoney@outMoney@todayBalance@todayBalance2@todayCanUse@todayAmount@canUse@balance@dynamicBalance@freezenMoney@commission@margin@keepDeposit@marginFrozenDeposit@addDeposit@floatingProfit@unexpiredProfit@unaccountProfit@Profit@marketProfit@netProfit@profitRate@riskRate@royalty@optionProfit@optionvalue@optionMinusValue@tradeLimit@credit@MarginLimit@T1@T2@T3@TN@SellNeedAddMargin@SellFreezenMoney@frontSellFreezenMoney@SellInterest@FMortgageMoney@mortgageMoney@FAccruedDrInt@FAccruedCrInt@investGroupAll@FCrossMax@FFrozenDeposit2@FDeposit2@FKeepDeposit2@FCanCashOut@FCanCashOut2@FAddCapital@rmbCanUse@totleFund@preFuYing@canTakeOut@futuresCantake@stockCantake@futuresCanuse@stockCanuse@oldCanUseStock@borrowGatherBreakMoney@borrowPayBreakMoney@loanInterest@BorrowValue@accountSellGuadanValues@accountSellHoldFrozen@accountSellHoldFrozenMax@accountSellHoldValues@fundTotalReferenceVal@ipoTotalReferenceVal";
    }

    /** Adds the amounts of other, a row of the same currency, to this row. */
    public void mergeSameCurrency(AccountResponseInfo other) {
        // A null row adds nothing.
        if (other == null) {
            return;
        }
        // Each line adds other's value into this row's field and leaves other unchanged. For
        // example, balance 100.5 merged with 20.25 becomes 120.75. Doubles can pick up binary
        // rounding: 0.1 + 0.2 gives 0.30000000000000004.
        oldBalance += other.oldBalance;
        oldCanUse += other.oldCanUse;
        oldAmount += other.oldAmount;
        inMoney += other.inMoney;
        outMoney += other.outMoney;
        todayBalance += other.todayBalance;
        todayBalance2 += other.todayBalance2;
        todayCanUse += other.todayCanUse;
        todayAmount += other.todayAmount;
        canUse += other.canUse;
        // Each line touches one field, so the order of these additions does not change the result.
        balance += other.balance;
        dynamicBalance += other.dynamicBalance;
        freezenMoney += other.freezenMoney;
        commission += other.commission;
        margin += other.margin;
        keepDeposit += other.keepDeposit;
        marginFrozenDeposit += other.marginFrozenDeposit;
        addDeposit += other.addDeposit;
        floatingProfit += other.floatingProfit;
        unexpiredProfit += other.unexpiredProfit;
        unaccountProfit += other.unaccountProfit;
        Profit += other.Profit;
        marketProfit += other.marketProfit;
        netProfit += other.netProfit;
        profitRate += other.profitRate;
        riskRate += other.riskRate;
        royalty += other.royalty;
        optionProfit += other.optionProfit;
        optionvalue += other.optionvalue;
        optionMinusValue += other.optionMinusValue;
        tradeLimit += other.tradeLimit;
        credit += other.credit;
        MarginLimit += other.MarginLimit;
        T1 += other.T1;
        T2 += other.T2;
        T3 += other.T3;
        TN += other.TN;
        SellNeedAddMargin += other.SellNeedAddMargin;
        SellFreezenMoney += other.SellFreezenMoney;
        frontSellFreezenMoney += other.frontSellFreezenMoney;
        SellInterest += other.SellInterest;
        FMortgageMoney += other.FMortgageMoney;
        mortgageMoney += other.mortgageMoney;
        FAccruedDrInt += other.FAccruedDrInt;
        FAccruedCrInt += other.FAccruedCrInt;
        investGroupAll += other.investGroupAll;
        FCrossMax += other.FCrossMax;
        FFrozenDeposit2 += other.FFrozenDeposit2;
        FDeposit2 += other.FDeposit2;
        FKeepDeposit2 += other.FKeepDeposit2;
        FCanCashOut += other.FCanCashOut;
        FCanCashOut2 += other.FCanCashOut2;
        FAddCapital += other.FAddCapital;
        // A double field that is added to the class but not here keeps only this row's value after
        // a merge. New double fields need a line in this method as well as in the three string
        // methods.
        rmbCanUse += other.rmbCanUse;
        totleFund += other.totleFund;
        preFuYing += other.preFuYing;
        canTakeOut += other.canTakeOut;
        futuresCantake += other.futuresCantake;
        stockCantake += other.stockCantake;
        futuresCanuse += other.futuresCanuse;
        stockCanuse += other.stockCanuse;
        oldCanUseStock += other.oldCanUseStock;
        borrowGatherBreakMoney += other.borrowGatherBreakMoney;
        borrowPayBreakMoney += other.borrowPayBreakMoney;
        loanInterest += other.loanInterest;
        BorrowValue += other.BorrowValue;
        accountSellGuadanValues += other.accountSellGuadanValues;
        accountSellHoldFrozen += other.accountSellHoldFrozen;
        accountSellHoldFrozenMax += other.accountSellHoldFrozenMax;
        accountSellHoldValues += other.accountSellHoldValues;
        fundTotalReferenceVal += other.fundTotalReferenceVal;
        // Merging the same row twice adds its amounts twice; nothing marks a row as already
        // merged.
        ipoTotalReferenceVal += other.ipoTotalReferenceVal;
    }
}
