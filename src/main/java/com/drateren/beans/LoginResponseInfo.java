/*
 * Holds one trade-login answer record of 43 '@'-joined strings and converts it to and from that
 * text. Identity and account fields come first, followed by per-market and feature fields. All of
 * them are kept as the raw text sent, so callers compare or parse them themselves. MyToString,
 * MyReadString and MyPropToString use one index order, so a field added or moved must change at
 * the same place in all three.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 交易登录应答 (每个币种账户一条).
 */
public class LoginResponseInfo implements NetParent, Serializable {
    public String userId = "";
    public String userType = "";
    public String accountNo = "";
    /**
     * tradePwd travels in the same plain '@' record as the other fields, and MyToString writes it
     * back out unchanged.
     */
    public String tradePwd = "";
    public String isSimulation = "";
    public String isFirstLogin = "";
    public String hasSetQA = "";
    public String existMac = "";
    public String isSubClient = "";
    public String userMobile = "";
    public String frontendPort = "";
    /**
     * Fields from index 11 onward, starting here, are read by position only; a record that drops
     * one earlier field shifts every one of them.
     */
    public String FCurrencyNo = "";
    public String HKEXOverMoney = "";
    public String HKEXIsOverMaxTerminal = "";
    public String FHKEXMarket = "";
    public String EurexMarket = "";
    public String FCMEMarket = "";
    public String FCMECBTMarket = "";
    public String FCMECOMEXMarket = "";
    public String FCMENYMEXMarket = "";
    public String ICEECMarket = "";
    public String ICEEFMarket = "";
    public String ICEUSMarket = "";
    public String IsAutoSwap = "";
    public String IsAutoAllocate = "";
    public String FUseSpan = "";
    public String FSellStockAM = "";
    public String FSelAll = "";
    public String FZHTFinancing = "";
    public String NASDOverMoney = "";
    public String NASDIsOverMaxTerminal = "";
    public String FSHStockMarket = "";
    public String FSZStockMarket = "";
    public String FStockOptionMarket = "";
    public String FPinkSheet = "";
    public String FIsDeclaration = "";
    public String FPreMarketRiskInfo = "";
    public String FRiskLevel = "";
    public String FCanTradeStockOptionHK = "";
    public String FCanTradeStockOptionAM = "";
    public String FIsTradeOption = "";
    public String FIsTradeBorrow = "";
    public String FIsTradeLoan = "";

    @Override
    public String MyToString() {
        // Fields.w turns a null into an empty slot, so the record always has 43 fields; no field
        // is trimmed or escaped.
        return Fields.w(userId) + "@" + Fields.w(userType) + "@" + Fields.w(accountNo) + "@" + Fields.w(tradePwd) + "@" + Fields.w(isSimulation) + "@" + Fields.w(isFirstLogin) + "@" + Fields.w(hasSetQA) + "@" + Fields.w(existMac) + "@" + Fields.w(isSubClient) + "@" + Fields.w(userMobile) + "@" + Fields.w(frontendPort) + "@" + Fields.w(FCurrencyNo) + "@" + Fields.w(HKEXOverMoney) + "@" + Fields.w(HKEXIsOverMaxTerminal) + "@" + Fields.w(FHKEXMarket) + "@" + Fields.w(EurexMarket) + "@" + Fields.w(FCMEMarket) + "@" + Fields.w(FCMECBTMarket) + "@" + Fields.w(FCMECOMEXMarket) + "@" + Fields.w(FCMENYMEXMarket) + "@" + Fields.w(ICEECMarket) + "@" + Fields.w(ICEEFMarket) + "@" + Fields.w(ICEUSMarket) + "@" + Fields.w(IsAutoSwap) + "@" + Fields.w(IsAutoAllocate) + "@" + Fields.w(FUseSpan) + "@" + Fields.w(FSellStockAM) + "@" + Fields.w(FSelAll) + "@" + Fields.w(FZHTFinancing) + "@" + Fields.w(NASDOverMoney) + "@" + Fields.w(NASDIsOverMaxTerminal) + "@" + Fields.w(FSHStockMarket) + "@" + Fields.w(FSZStockMarket) + "@" + Fields.w(FStockOptionMarket) + "@" + Fields.w(FPinkSheet) + "@" + Fields.w(FIsDeclaration) + "@" + Fields.w(FPreMarketRiskInfo) + "@" + Fields.w(FRiskLevel) + "@" + Fields.w(FCanTradeStockOptionHK) + "@" + Fields.w(FCanTradeStockOptionAM) + "@" + Fields.w(FIsTradeOption) + "@" + Fields.w(FIsTradeBorrow) + "@" + Fields.w(FIsTradeLoan);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record keeps the earlier values; any other input overwrites all 43 fields.
        if (temp == null) {
            return;
        }
        // Limit -1 keeps empty fields in place. A record with fewer fields leaves the missing ones
        // as "", so the later flags read as empty instead of failing. Example: 12 fields fill
        // userId through FCurrencyNo and clear the rest.
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        userType = Fields.s(ss, 1);
        accountNo = Fields.s(ss, 2);
        tradePwd = Fields.s(ss, 3);
        // Flags such as isSimulation stay as text; Fields.b is not used here, so "1" and "true"
        // are not treated as equal.
        isSimulation = Fields.s(ss, 4);
        isFirstLogin = Fields.s(ss, 5);
        hasSetQA = Fields.s(ss, 6);
        existMac = Fields.s(ss, 7);
        isSubClient = Fields.s(ss, 8);
        userMobile = Fields.s(ss, 9);
        frontendPort = Fields.s(ss, 10);
        FCurrencyNo = Fields.s(ss, 11);
        HKEXOverMoney = Fields.s(ss, 12);
        HKEXIsOverMaxTerminal = Fields.s(ss, 13);
        FHKEXMarket = Fields.s(ss, 14);
        EurexMarket = Fields.s(ss, 15);
        FCMEMarket = Fields.s(ss, 16);
        FCMECBTMarket = Fields.s(ss, 17);
        FCMECOMEXMarket = Fields.s(ss, 18);
        FCMENYMEXMarket = Fields.s(ss, 19);
        ICEECMarket = Fields.s(ss, 20);
        ICEEFMarket = Fields.s(ss, 21);
        ICEUSMarket = Fields.s(ss, 22);
        IsAutoSwap = Fields.s(ss, 23);
        IsAutoAllocate = Fields.s(ss, 24);
        FUseSpan = Fields.s(ss, 25);
        FSellStockAM = Fields.s(ss, 26);
        FSelAll = Fields.s(ss, 27);
        FZHTFinancing = Fields.s(ss, 28);
        NASDOverMoney = Fields.s(ss, 29);
        NASDIsOverMaxTerminal = Fields.s(ss, 30);
        FSHStockMarket = Fields.s(ss, 31);
        FSZStockMarket = Fields.s(ss, 32);
        FStockOptionMarket = Fields.s(ss, 33);
        FPinkSheet = Fields.s(ss, 34);
        FIsDeclaration = Fields.s(ss, 35);
        FPreMarketRiskInfo = Fields.s(ss, 36);
        FRiskLevel = Fields.s(ss, 37);
        FCanTradeStockOptionHK = Fields.s(ss, 38);
        FCanTradeStockOptionAM = Fields.s(ss, 39);
        FIsTradeOption = Fields.s(ss, 40);
        FIsTradeBorrow = Fields.s(ss, 41);
        // Index 42 is the last field read; anything after it in the record is ignored.
        FIsTradeLoan = Fields.s(ss, 42);
    }

    @Override
    public String MyPropToString() {
        // Names follow the same order as MyToString, so index n of a record matches name n here.
        return "userId@userType@accountNo@tradePwd@isSimulation@isFirstLogin@hasSetQA@existMac@isSubClient@userMobile@frontendPort@FCurrencyNo@HKEXOverMoney@HKEXIsOverMaxTerminal@FHKEXMarket@EurexMarket@FCMEMarket@FCMECBTMarket@FCMECOMEXMarket@FCMENYMEXMarket@ICEECMarket@ICEEFMarket@ICEUSMarket@IsAutoSwap@IsAutoAllocate@FUseSpan@FSellStockAM@FSelAll@FZHTFinancing@NASDOverMoney@NASDIsOverMaxTerminal@FSHStockMarket@FSZStockMarket@FStockOptionMarket@FPinkSheet@FIsDeclaration@FPreMarketRiskInfo@FRiskLevel@FCanTradeStockOptionHK@FCanTradeStockOptionAM@FIsTradeOption@FIsTradeBorrow@FIsTradeLoan";
    }
}
