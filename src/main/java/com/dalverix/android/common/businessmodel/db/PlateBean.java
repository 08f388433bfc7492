/*
 * Maps one row of the plate table, which places a commodity, named by exchangeNo and commodityNo,
 * in a plate and in the plate group above it, with sortId and groupSortId as int sort keys. The
 * two sort keys also get setters that take text or a double and round it to the int the column
 * holds; updateDate is text here, unlike the long updateDate of the options table.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A commodity inside a plate (sector) of the reference data.
 * Table "plate": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "plate")
public class PlateBean implements Serializable {
    /**
     * The id column; the same commodity can sit in several plates only if each row gets its own
     * key, since a second create with a stored key fails.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String plateGroupId;
    @DatabaseField
    public String plateGroupName;
    @DatabaseField
    public int groupSortId;
    @DatabaseField
    public String plateId;
    @DatabaseField
    public String plateName;
    @DatabaseField
    public int sortId;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String commodityType;
    @DatabaseField
    public String delFlag;
    @DatabaseField
    public String updateDate;

    /**
     * Kept for ORMLite, which builds each row it reads with the no-argument constructor.
     */
    public PlateBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static PlateBean getInstence() {
        return new PlateBean();
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getPlateGroupId() {
        return plateGroupId;
    }

    public void setPlateGroupId(String plateGroupId) {
        this.plateGroupId = plateGroupId;
    }

    public String getPlateGroupName() {
        return plateGroupName;
    }

    public void setPlateGroupName(String plateGroupName) {
        this.plateGroupName = plateGroupName;
    }

    public int getGroupSortId() {
        return groupSortId;
    }

    public void setGroupSortId(int groupSortId) {
        this.groupSortId = groupSortId;
    }

    /** The server sends this as text (or a decimal); text that is no number stores 0. */
    public void setGroupSortId(String groupSortId) {
        // Math.round rounds halves up, then the long is cast to int: "2.5" stores 3, "-2.5" stores
        // -2, "2.4" stores 2. Past the int range only the low 32 bits remain, so 3000000000 stores
        // -1294967296.
        this.groupSortId = (int) Math.round(NumberText.parseDouble(groupSortId));
    }

    public void setGroupSortId(double groupSortId) {
        // Math.round(NaN) is 0; an infinity becomes Long.MAX_VALUE or Long.MIN_VALUE, which the
        // int cast turns into -1 and 0.
        this.groupSortId = (int) Math.round(groupSortId);
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /** The server sends this as text (or a decimal); text that is no number stores 0. */
    public void setSortId(String sortId) {
        // Same rounding as setGroupSortId(String): "7.5" stores 8.
        this.sortId = (int) Math.round(NumberText.parseDouble(sortId));
    }

    public void setSortId(double sortId) {
        this.sortId = (int) Math.round(sortId);
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
