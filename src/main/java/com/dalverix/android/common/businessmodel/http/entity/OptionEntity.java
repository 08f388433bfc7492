package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Request of the option contracts of one future (OptionUtils hands its code on as exchangeNo),
 * updated after dateTime.
 */
public class OptionEntity {
    private String exchangeNo;
    private String dateTime;

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public static OptionEntity getInstance(String exchangeNo) {
        OptionEntity entity = new OptionEntity();
        entity.setExchangeNo(exchangeNo);
        entity.setDateTime("");
        return entity;
    }
}
