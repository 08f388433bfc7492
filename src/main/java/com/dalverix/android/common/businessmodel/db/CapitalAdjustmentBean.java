/*
 * Maps one capital-adjustment record to an ORMLite table through field annotations, with getters
 * and setters and a static factory for blank rows. The volume ratio is the only numeric column; it
 * has a double setter and a text setter that routes through NumberText.parseDouble. The other
 * columns are text and hold what they were given, null included.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A capital adjustment of a stock option commodity (origin and adjusted commodity, volume ratio).
 * Table "capitaladjustment": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "capitaladjustment")
public class CapitalAdjustmentBean implements Serializable {
    /**
     * The id column, so each primaryKey names one row; storing a second bean with the same key
     * reaches the existing row rather than adding another.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String contract;
    @DatabaseField
    public String originCommodityNo;
    @DatabaseField
    public String originContract;
    @DatabaseField
    public String strickCommodityNo;
    @DatabaseField
    public String strickPrice;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String date;
    /**
     * A primitive double, so a row never holds null here: an unset ratio reads 0.0.
     */
    @DatabaseField
    public double volRatio;
    @DatabaseField
    public String createBy;
    @DatabaseField
    public String createDate;
    @DatabaseField
    public String updateBy;
    @DatabaseField
    public String updateDate;
    /**
     * Plain text; nothing in this class reads it or changes how a row is stored.
     */
    @DatabaseField
    public String delFlag;

    /**
     * ORMLite creates each row it reads through this no-argument constructor, so it must stay.
     */
    public CapitalAdjustmentBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static CapitalAdjustmentBean getInstence() {
        // Gives the same result as calling the constructor: every field starts null and volRatio
        // at 0.0.
        return new CapitalAdjustmentBean();
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getOriginCommodityNo() {
        return originCommodityNo;
    }

    public void setOriginCommodityNo(String originCommodityNo) {
        this.originCommodityNo = originCommodityNo;
    }

    public String getOriginContract() {
        return originContract;
    }

    public void setOriginContract(String originContract) {
        this.originContract = originContract;
    }

    public String getStrickCommodityNo() {
        return strickCommodityNo;
    }

    public void setStrickCommodityNo(String strickCommodityNo) {
        this.strickCommodityNo = strickCommodityNo;
    }

    public String getStrickPrice() {
        return strickPrice;
    }

    public void setStrickPrice(String strickPrice) {
        this.strickPrice = strickPrice;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getVolRatio() {
        return volRatio;
    }

    /**
     * Java picks this overload for a number, and the String overload for text or a null literal,
     * since null cannot become a primitive double.
     */
    public void setVolRatio(double volRatio) {
        this.volRatio = volRatio;
    }

    /** The server sends this as text; text that is no number stores 0. */
    public void setVolRatio(String volRatio) {
        // ORMLite reads and writes the field directly, not through this setter, so the parsing
        // only happens when code calls it.
        this.volRatio = NumberText.parseDouble(volRatio);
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
