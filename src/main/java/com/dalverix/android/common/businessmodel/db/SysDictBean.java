/*
 * Maps one dictionary row to the "sysdict" table through ORMLite, which reads and writes the
 * public fields directly. The getters and setters only copy values and make no checks, so null
 * stays null. Every column is text, sort and updateDate included.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An entry of the server dictionary (type, value, label, description).
 * Table "sysdict": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "sysdict")
public class SysDictBean implements Serializable {
    /**
     * With id = true, the caller supplies the primary key and the database does not generate it,
     * so two beans with the same id stand for the same row.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String type;
    @DatabaseField
    public String value;
    @DatabaseField
    public String label;
    @DatabaseField
    public String description;
    /**
     * Because this column is text, an ORDER BY on it sorts "10" before "9"; numeric order needs
     * the values parsed first.
     */
    @DatabaseField
    public String sort;
    @DatabaseField
    public String parentId;
    @DatabaseField
    public String remarks;
    @DatabaseField
    public String delFlag;
    @DatabaseField
    public String updateDate;

    /**
     * ORMLite builds beans through this no-arg constructor when it reads rows of the table.
     */
    public SysDictBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static SysDictBean getInstence() {
        // Works the same as calling the constructor, so every field starts null.
        return new SysDictBean();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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
