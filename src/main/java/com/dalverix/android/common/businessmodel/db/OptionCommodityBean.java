/*
 * Maps one row of the "optioncommodity" table to an object whose public String fields ORMLite
 * reads and writes directly. getInstence returns an empty instance, and the accessors add no
 * logic.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An option commodity and the futures it is written on.
 * Table "optioncommodity": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "optioncommodity")
public class OptionCommodityBean implements Serializable {
    /**
     * optionCommodityNo itself is the key, so each value names one row, and changing it makes the
     * object refer to a different row.
     */
    @DatabaseField(id = true)
    public String optionCommodityNo;
    @DatabaseField
    public String code;
    @DatabaseField
    public String commodityName;
    @DatabaseField
    public String exchangeNo;
    /**
     * futuresCode is plain text with no foreign mapping, so ORMLite does not load or check any
     * related futures row.
     */
    @DatabaseField
    public String futuresCode;
    /**
     * month and updateTime are text, so ordering by them compares strings, not calendar values.
     */
    @DatabaseField
    public String month;
    @DatabaseField
    public String delFlag;
    @DatabaseField
    public String updateTime;

    public OptionCommodityBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static OptionCommodityBean getInstence() {
        // Each call returns a new object with every field null.
        return new OptionCommodityBean();
    }

    public String getOptionCommodityNo() {
        return optionCommodityNo;
    }

    public void setOptionCommodityNo(String optionCommodityNo) {
        this.optionCommodityNo = optionCommodityNo;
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

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getFuturesCode() {
        return futuresCode;
    }

    public void setFuturesCode(String futuresCode) {
        this.futuresCode = futuresCode;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
