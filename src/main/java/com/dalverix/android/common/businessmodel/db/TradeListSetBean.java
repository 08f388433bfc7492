/*
 * Maps one list column's setup to the "tradelistset" table through ORMLite, which reads and writes
 * the public fields directly. The full constructor derives the key from the column's identity. The
 * plain setters each change one field and never recompute the key.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A column of a trade list (tradeType + fieldType), its width, visibility and order.
 * Table "tradelistset": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "tradelistset")
public class TradeListSetBean implements Serializable {
    /**
     * Only the full constructor builds this key; after the no-arg constructor it stays null until
     * setPrimaryKey is called.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String tradeType;
    @DatabaseField
    public String fieldType;
    @DatabaseField
    public String fieldName;
    @DatabaseField
    public String fieldId;
    @DatabaseField
    public double fieldWidth;
    /**
     * The column is named isShow and its accessors are isShow() and setShow(). Being a primitive
     * boolean, it reads false on a fresh bean.
     */
    @DatabaseField
    public boolean isShow;
    @DatabaseField
    public int sort;

    public TradeListSetBean() {
    }

    /**
     * For example, tradeType "A", fieldType "B" and fieldId "C" give the key "A_B_C". fieldName,
     * width, visibility and order are not part of the key, so changing them keeps the same row. A
     * null part appears as the text "null", as in "null_B_C".
     */
    public TradeListSetBean(String tradeType, String fieldType, String fieldName, String fieldId, double fieldWidth, boolean isShow, int sort) {
        // One row per column of one list, so writing the defaults again updates them.
        this.primaryKey = tradeType + "_" + fieldType + "_" + fieldId;
        this.tradeType = tradeType;
        this.fieldType = fieldType;
        this.fieldName = fieldName;
        this.fieldId = fieldId;
        this.fieldWidth = fieldWidth;
        this.isShow = isShow;
        this.sort = sort;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getTradeType() {
        return tradeType;
    }

    /**
     * Changing tradeType here does not update primaryKey.
     */
    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public double getFieldWidth() {
        return fieldWidth;
    }

    public void setFieldWidth(double fieldWidth) {
        this.fieldWidth = fieldWidth;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
