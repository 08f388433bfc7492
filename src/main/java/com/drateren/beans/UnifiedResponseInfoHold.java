package com.drateren.beans;

import java.io.Serializable;

/**
 * A hold row of the unified account list: futures holds (OrderStatusInfo) and stock holds
 * (HoldResponseInfoStock) share these fields. infoType is "0" for futures and "1" for stocks;
 * setSuperMsg fills the shared fields from the subclass's own ones. infoType, code and exchangeCode
 * are local only. isMarginAble (融资融券) is set locally.
 */
public class UnifiedResponseInfoHold implements NetParent, Serializable {
    public String exchangeNo = "";
    public String contractNo = "";
    public String contractName = "";
    public String currencyNo = "";
    public String buySale = "";
    public String buyHoldNumber = "";
    public String saleHoldNumber = "";
    public String buyHoldOpenPrice = "";
    public String saleHoldOpenPrice = "";
    public boolean isMarginAble;
    public String infoType = "";
    public String code = "";
    public String exchangeCode = "";

    @Override
    public String MyToString() {
        return Fields.w(exchangeNo) + "@" + Fields.w(contractNo) + "@" + Fields.w(contractName) + "@" + Fields.w(currencyNo) + "@" + Fields.w(buySale) + "@" + Fields.w(buyHoldNumber) + "@" + Fields.w(saleHoldNumber) + "@" + Fields.w(buyHoldOpenPrice) + "@" + Fields.w(saleHoldOpenPrice);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        exchangeNo = Fields.s(ss, 0);
        contractNo = Fields.s(ss, 1);
        contractName = Fields.s(ss, 2);
        currencyNo = Fields.s(ss, 3);
        buySale = Fields.s(ss, 4);
        buyHoldNumber = Fields.s(ss, 5);
        saleHoldNumber = Fields.s(ss, 6);
        buyHoldOpenPrice = Fields.s(ss, 7);
        saleHoldOpenPrice = Fields.s(ss, 8);
    }

    @Override
    public String MyPropToString() {
        return "exchangeNo@contractNo@contractName@currencyNo@buySale@buyHoldNumber@saleHoldNumber@buyHoldOpenPrice@saleHoldOpenPrice";
    }

    /** Copies the subclass's own fields into the shared ones; the base class has none. */
    public void setSuperMsg() {
        code = contractNo;
        exchangeCode = exchangeNo;
    }

    public String getExchangeNo() { return exchangeNo; }
    public String getContractNo() { return contractNo; }
    public String getContractName() { return contractName; }
    public String getBuySale() { return buySale; }
    public String getBuyHoldNumber() { return buyHoldNumber; }
    public String getSaleHoldNumber() { return saleHoldNumber; }
    public String getBuyHoldOpenPrice() { return buyHoldOpenPrice; }
    public String getSaleHoldOpenPrice() { return saleHoldOpenPrice; }
}
