/*
 * Maps one row of the remindcontract table: one contract with its alert settings. Columns come in
 * matching sets, highPrice, lowPrice and guadanNum, then triggerTime and subscribeId columns with
 * PriceHeight, PriceLow and GuadanNum suffixes, plus triggerPrice and triggerTime. Every column
 * but the option flag is text. Unlike the other beans here there is no static factory, so rows are
 * made with the constructor and filled field by field.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A price alert of one contract (primaryKey = exchangeNo + contractNo).
 * Table "remindcontract": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "remindcontract")
public class RemindContractBean implements Serializable {
    /**
     * The id column; create fails on a key already stored, while createOrUpdate replaces that row
     * with every column, so fields left null in the new object overwrite stored values.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String contractNo;
    @DatabaseField
    public String contractName;
    @DatabaseField
    public String commodityType;
    /**
     * option is a primitive boolean, false until set, and follows the JavaBeans form with isOption
     * as its getter.
     */
    @DatabaseField
    public boolean option;
    /**
     * The thresholds are text, so the database sorts them as strings ("10" before "9") and any
     * numeric test needs a parse first; null and empty are both possible, since nothing here
     * checks them.
     */
    @DatabaseField
    public String highPrice;
    @DatabaseField
    public String lowPrice;
    @DatabaseField
    public String guadanNum;
    @DatabaseField
    public String triggerPrice;
    /**
     * The trigger times are text in whatever format the writer used; compared as strings they
     * follow time order only when every value has one fixed-width form.
     */
    @DatabaseField
    public String triggerTime;
    @DatabaseField
    public String triggerTimePriceHeight;
    @DatabaseField
    public String triggerTimePriceLow;
    @DatabaseField
    public String triggerTimeGuadanNum;
    /**
     * Each subscribeId column is set on its own; changing one leaves the other two as they were.
     */
    @DatabaseField
    public String subscribeIdPriceHeight;
    @DatabaseField
    public String subscribeIdPriceLow;
    @DatabaseField
    public String subscribeIdGuadanNum;

    /**
     * ORMLite creates each row it reads through this no-argument constructor.
     */
    public RemindContractBean() {
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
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

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public boolean isOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getGuadanNum() {
        return guadanNum;
    }

    public void setGuadanNum(String guadanNum) {
        this.guadanNum = guadanNum;
    }

    public String getTriggerPrice() {
        return triggerPrice;
    }

    public void setTriggerPrice(String triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getTriggerTimePriceHeight() {
        return triggerTimePriceHeight;
    }

    public void setTriggerTimePriceHeight(String triggerTimePriceHeight) {
        this.triggerTimePriceHeight = triggerTimePriceHeight;
    }

    public String getTriggerTimePriceLow() {
        return triggerTimePriceLow;
    }

    public void setTriggerTimePriceLow(String triggerTimePriceLow) {
        this.triggerTimePriceLow = triggerTimePriceLow;
    }

    public String getTriggerTimeGuadanNum() {
        return triggerTimeGuadanNum;
    }

    public void setTriggerTimeGuadanNum(String triggerTimeGuadanNum) {
        this.triggerTimeGuadanNum = triggerTimeGuadanNum;
    }

    public String getSubscribeIdPriceHeight() {
        return subscribeIdPriceHeight;
    }

    public void setSubscribeIdPriceHeight(String subscribeIdPriceHeight) {
        this.subscribeIdPriceHeight = subscribeIdPriceHeight;
    }

    public String getSubscribeIdPriceLow() {
        return subscribeIdPriceLow;
    }

    public void setSubscribeIdPriceLow(String subscribeIdPriceLow) {
        this.subscribeIdPriceLow = subscribeIdPriceLow;
    }

    public String getSubscribeIdGuadanNum() {
        return subscribeIdGuadanNum;
    }

    public void setSubscribeIdGuadanNum(String subscribeIdGuadanNum) {
        this.subscribeIdGuadanNum = subscribeIdGuadanNum;
    }

}
