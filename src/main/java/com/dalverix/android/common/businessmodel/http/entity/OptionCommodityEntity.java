/*
 * Builds a request whose only field, dateTime, the factory sets to an empty string.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Request of every option commodity.
 */
public class OptionCommodityEntity {
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Sets dateTime to "" rather than leaving it null, so no instance made here carries a null
     * time filter.
     */
    public static OptionCommodityEntity getInstance() {
        OptionCommodityEntity entity = new OptionCommodityEntity();
        entity.setDateTime("");
        return entity;
    }
}
