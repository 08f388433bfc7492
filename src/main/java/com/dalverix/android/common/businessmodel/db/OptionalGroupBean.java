/*
 * Maps one row of the "optionalgroup" table to an object whose public fields ORMLite reads and
 * writes directly. Unlike the other tables here, the key ogId is generated by the database rather
 * than set by the caller.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A watchlist group of one user; contracts is a comma-separated list of contract keys.
 * Table "optionalgroup": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "optionalgroup")
public class OptionalGroupBean implements Serializable {
    /**
     * With generatedId, ORMLite leaves ogId out of the insert and writes the database-assigned
     * value back into the field after create. Before that, it stays 0.
     */
    @DatabaseField(generatedId = true)
    public int ogId;
    @DatabaseField
    public int cGroupId;
    @DatabaseField
    public int sGroupId;
    @DatabaseField
    public String userId;
    @DatabaseField
    public String groupName;
    /**
     * contracts holds the whole list in one text column, so adding or removing a contract means
     * rewriting the string and saving the row again.
     */
    @DatabaseField
    public String contracts;
    @DatabaseField
    public int sortNo;
    @DatabaseField
    public int defaultv;
    @DatabaseField
    public String updateDate;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String contractNo;
    /**
     * isSelect is persisted like the other columns, so the selection flag is saved with the group
     * whenever the row is written.
     */
    @DatabaseField
    public boolean isSelect;

    public OptionalGroupBean() {
    }

    /**
     * Sets only the name. ogId stays 0 until the row is created, every other number is 0 and
     * isSelect is false.
     */
    public OptionalGroupBean(String groupName) {
        this.groupName = groupName;
    }

    public int getOgId() {
        return ogId;
    }

    public void setOgId(int ogId) {
        this.ogId = ogId;
    }

    public int getcGroupId() {
        return cGroupId;
    }

    public void setcGroupId(int cGroupId) {
        this.cGroupId = cGroupId;
    }

    public int getsGroupId() {
        return sGroupId;
    }

    public void setsGroupId(int sGroupId) {
        this.sGroupId = sGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContracts() {
        return contracts;
    }

    public void setContracts(String contracts) {
        this.contracts = contracts;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getDefaultv() {
        return defaultv;
    }

    public void setDefaultv(int defaultv) {
        this.defaultv = defaultv;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
