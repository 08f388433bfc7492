/*
 * Maps one remembered account to the "tradeaccount" table through ORMLite, which reads and writes
 * the public fields directly. The getters and setters are plain copies with no checks. rememberPw
 * is a boolean column, upDateDate is a long, and the other columns are text.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A trade account remembered on this device (primaryKey = commodityType + accountType + accountName).
 * Table "tradeaccount": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "tradeaccount")
public class TradeAccountBean implements Serializable {
    /**
     * The caller must set this key, because nothing here builds it from commodityType, accountType
     * and accountName. Changing those fields later leaves the key, and so the row it names, as it
     * was.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String accountId;
    @DatabaseField
    public String accountName;
    @DatabaseField
    public String accountType;
    @DatabaseField
    public String commodityType;
    @DatabaseField
    public String brokerId;
    @DatabaseField
    public String brokerName;
    @DatabaseField
    public String password;
    /**
     * This is a primitive boolean, so a new bean reads false until setRememberPw is called.
     */
    @DatabaseField
    public boolean rememberPw;
    /**
     * columnName overrides the field name here, so queries must use "updateDate", not
     * "upDateDate". As a long, the value is 0 until it is set.
     */
    @DatabaseField(columnName = "updateDate")
    public long upDateDate;

    /**
     * ORMLite needs this no-arg constructor to build beans from rows.
     */
    public TradeAccountBean() {
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberPw() {
        return rememberPw;
    }

    public void setRememberPw(boolean rememberPw) {
        this.rememberPw = rememberPw;
    }

    public long getUpDateDate() {
        return upDateDate;
    }

    public void setUpDateDate(long upDateDate) {
        this.upDateDate = upDateDate;
    }

}
