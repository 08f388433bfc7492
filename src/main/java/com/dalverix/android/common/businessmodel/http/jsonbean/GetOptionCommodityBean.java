/*
 * Holds one option commodity row as six strings, linking optionCommodityNo with futuresCode under
 * an exchange. Getters and setters store and return values unchanged, and nothing checks that the
 * linked futures exists.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * An option commodity and the futures it is written on.
 */
public class GetOptionCommodityBean {
    private String exchangeNo;
    private String code;
    private String commodityName;
    private String optionCommodityNo;
    private String futuresCode;
    /**
     * updateTime is text with no parsing. Ordering rows by it with compareTo follows characters
     * and matches time order only when every value shares one fixed-width layout.
     */
    private String updateTime;

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getOptionCommodityNo() {
        return optionCommodityNo;
    }

    public void setOptionCommodityNo(String optionCommodityNo) {
        this.optionCommodityNo = optionCommodityNo;
    }

    public String getFuturesCode() {
        return futuresCode;
    }

    public void setFuturesCode(String futuresCode) {
        this.futuresCode = futuresCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
