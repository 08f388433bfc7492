/*
 * Maps one broker entry to the "tradeip" table through ORMLite, which reads and writes the public
 * fields directly. Addresses and ports are kept as text, and sort is the one int column. sort can
 * be set from an int, a double or a string, and the last two are rounded to a whole number. The
 * other accessors are plain copies with no checks.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A broker of a trade platform and its trade and quote addresses.
 * Table "tradeip": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "tradeip")
public class TradeIpBean implements Serializable {
    /**
     * The id comes from the caller and is not generated by the database, so two beans with the
     * same id name the same row.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String brokerId;
    @DatabaseField
    public String brokerName;
    @DatabaseField
    public String commodityType;
    @DatabaseField
    public String plateFormId;
    @DatabaseField
    public String tradeIp;
    @DatabaseField
    public String tradePort;
    @DatabaseField
    public String marketIp;
    @DatabaseField
    public String marketPort;
    /**
     * isShow is text here, not a boolean, so code that tests it has to compare strings.
     */
    @DatabaseField
    public String isShow;
    /**
     * Because sort is an int column, queries order it numerically, so 2 comes before 10.
     */
    @DatabaseField
    public int sort;
    @DatabaseField
    public String createBy;
    @DatabaseField
    public String createDate;
    @DatabaseField
    public String updateBy;
    @DatabaseField
    public String updateDate;
    @DatabaseField
    public String delFlag;

    /**
     * No-arg constructor that ORMLite uses when it builds beans from rows.
     */
    public TradeIpBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static TradeIpBean getInstence() {
        // Works the same as the constructor: all text fields are null and sort is 0.
        return new TradeIpBean();
    }

    @Override
    public String toString() {
        // Prints only the broker id, the broker name and the trade address and port. A null field
        // prints as "null", so a fresh bean gives "TradeIpBean{null, null, null:null}".
        return "TradeIpBean{" + brokerId + ", " + brokerName + ", " + tradeIp + ":" + tradePort + "}";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getPlateFormId() {
        return plateFormId;
    }

    public void setPlateFormId(String plateFormId) {
        this.plateFormId = plateFormId;
    }

    public String getTradeIp() {
        return tradeIp;
    }

    public void setTradeIp(String tradeIp) {
        this.tradeIp = tradeIp;
    }

    public String getTradePort() {
        return tradePort;
    }

    public void setTradePort(String tradePort) {
        this.tradePort = tradePort;
    }

    public String getMarketIp() {
        return marketIp;
    }

    public void setMarketIp(String marketIp) {
        this.marketIp = marketIp;
    }

    public String getMarketPort() {
        return marketPort;
    }

    public void setMarketPort(String marketPort) {
        this.marketPort = marketPort;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** The server sends this as text (or a decimal); text that is no number stores 0. */
    public void setSort(String sort) {
        // Rounds the parsed number in the same way as the double overload.
        this.sort = (int) Math.round(NumberText.parseDouble(sort));
    }

    public void setSort(double sort) {
        // Math.round rounds half up, so 2.5 gives 3, -2.5 gives -2 and 3.4 gives 3; the long
        // result is then cast to int.
        this.sort = (int) Math.round(sort);
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

}
