/*
 * Carries 22 text fields as one '@'-joined line: MyToString writes them in a fixed order,
 * MyReadString reads them back by index 0 to 21, and MyPropToString names them in the same order.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 改单请求.
 */
public class ModifyInfo implements NetParent, Serializable {
    /**
     * The position in the line, not the name, ties a value to its field, so a new field must go
     * into the same slot in all three methods or every later value shifts by one.
     */
    public String userId = "";
    public String accountNo = "";
    public String userType = "";
    public String tradePwd = "";
    public String exchangeCode = "";
    public String code = "";
    public String systemNo = "";
    public String orderNo = "";
    public String buySale = "";
    public String orderNumber = "";
    public String filledNumber = "";
    public String orderPrice = "";
    public String triggerPrice = "";
    public String modifyNumber = "";
    public String modifyPrice = "";
    public String modifyTriggerPrice = "";
    public String priceType = "";
    public String tradeType = "";
    public String validDate = "";
    public String FIsRiskOrder = "";
    public String IsMemberAccount = "";
    public String Box1 = "";

    @Override
    public String MyToString() {
        // The order here, userId first and Box1 last, is the wire order; it must match the indexes
        // in MyReadString and the names in MyPropToString.
        return Fields.w(userId) + "@" + Fields.w(accountNo) + "@" + Fields.w(userType) + "@" + Fields.w(tradePwd) + "@" + Fields.w(exchangeCode) + "@" + Fields.w(code) + "@" + Fields.w(systemNo) + "@" + Fields.w(orderNo) + "@" + Fields.w(buySale) + "@" + Fields.w(orderNumber) + "@" + Fields.w(filledNumber) + "@" + Fields.w(orderPrice) + "@" + Fields.w(triggerPrice) + "@" + Fields.w(modifyNumber) + "@" + Fields.w(modifyPrice) + "@" + Fields.w(modifyTriggerPrice) + "@" + Fields.w(priceType) + "@" + Fields.w(tradeType) + "@" + Fields.w(validDate) + "@" + Fields.w(FIsRiskOrder) + "@" + Fields.w(IsMemberAccount) + "@" + Fields.w(Box1);
    }

    @Override
    public void MyReadString(String temp) {
        // A null line returns at once, leaving every field unchanged.
        if (temp == null) {
            return;
        }
        // With limit -1, trailing empty values still count, so a full line whose last values are
        // empty still splits into 22 entries, and Box1 comes from index 21.
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        accountNo = Fields.s(ss, 1);
        userType = Fields.s(ss, 2);
        tradePwd = Fields.s(ss, 3);
        exchangeCode = Fields.s(ss, 4);
        code = Fields.s(ss, 5);
        systemNo = Fields.s(ss, 6);
        orderNo = Fields.s(ss, 7);
        buySale = Fields.s(ss, 8);
        orderNumber = Fields.s(ss, 9);
        filledNumber = Fields.s(ss, 10);
        orderPrice = Fields.s(ss, 11);
        triggerPrice = Fields.s(ss, 12);
        modifyNumber = Fields.s(ss, 13);
        modifyPrice = Fields.s(ss, 14);
        modifyTriggerPrice = Fields.s(ss, 15);
        priceType = Fields.s(ss, 16);
        tradeType = Fields.s(ss, 17);
        validDate = Fields.s(ss, 18);
        FIsRiskOrder = Fields.s(ss, 19);
        IsMemberAccount = Fields.s(ss, 20);
        Box1 = Fields.s(ss, 21);
    }

    @Override
    public String MyPropToString() {
        return "userId@accountNo@userType@tradePwd@exchangeCode@code@systemNo@orderNo@buySale@orderNumber@filledNumber@orderPrice@triggerPrice@modifyNumber@modifyPrice@modifyTriggerPrice@priceType@tradeType@validDate@FIsRiskOrder@IsMemberAccount@Box1";
    }
}
