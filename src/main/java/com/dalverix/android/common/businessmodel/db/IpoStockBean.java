/*
 * Maps one row of the "ipostock" table to an object whose public fields ORMLite reads and writes
 * directly. Equality and hashing use only exchangeNo and commodityNo. In lists and hash
 * collections, two instances therefore count as the same stock whenever those two fields match,
 * whatever their key, name, prices or times.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A new stock on offer (primaryKey = exchangeNo + commodityNo).
 * Table "ipostock": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "ipostock")
public class IpoStockBean implements Serializable {
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String name;
    @DatabaseField
    public String currencyNo;
    @DatabaseField
    public double priceMin;
    @DatabaseField
    public double priceMax;
    @DatabaseField
    public String startTime;
    @DatabaseField
    public String endTime;

    public IpoStockBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, and it lets a subclass instance compare equal on the same
        // two fields.
        if (!(o instanceof IpoStockBean)) return false;
        IpoStockBean that = (IpoStockBean) o;
        // Objects.equals treats two nulls as equal, so two beans with both fields null are equal.
        // For example, exchangeNo "A" and commodityNo "1" on both sides gives true even if name or
        // priceMax differ.
        return java.util.Objects.equals(exchangeNo, that.exchangeNo) && java.util.Objects.equals(commodityNo, that.commodityNo);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hashes.
        // Because the fields are public and mutable, changing either one while the object is in a
        // HashSet or is a HashMap key leaves it stored under its old hash, where lookups miss it.
        return java.util.Objects.hash(exchangeNo, commodityNo);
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

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrencyNo() {
        return currencyNo;
    }

    public void setCurrencyNo(String currencyNo) {
        this.currencyNo = currencyNo;
    }

    public double getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(double priceMin) {
        this.priceMin = priceMin;
    }

    public double getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(double priceMax) {
        this.priceMax = priceMax;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
