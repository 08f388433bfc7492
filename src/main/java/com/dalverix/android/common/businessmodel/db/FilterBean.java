/*
 * Holds one row of the "filter" table as an ORMLite-mapped object. ORMLite reads and writes the
 * annotated public fields directly, so the getters and setters serve only Java callers, and
 * renaming a field renames its column.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A tab of the watchlist screen (all, futures, HK, US, ...); show 0 = always shown, 1 = shown, 2 = hidden.
 * Table "filter": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "filter")
public class FilterBean implements Serializable {
    /**
     * The int key defaults to 0, so every instance made with the no-arg constructor has key 0
     * until one is set, and two such unset instances name the same row.
     */
    @DatabaseField(id = true)
    public int primaryKey;
    @DatabaseField
    public String filterName;
    @DatabaseField
    public String filterNameEn;
    @DatabaseField
    public int show;
    @DatabaseField
    public int sort;

    /**
     * ORMLite builds the object for each row it reads through this no-arg constructor, then fills
     * the fields.
     */
    public FilterBean() {
    }

    /**
     * Sets every column at once with no checks, so show and sort are stored exactly as passed.
     */
    public FilterBean(int primaryKey, String filterName, String filterNameEn, int show, int sort) {
        this.primaryKey = primaryKey;
        this.filterName = filterName;
        this.filterNameEn = filterNameEn;
        this.show = show;
        this.sort = sort;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterNameEn() {
        return filterNameEn;
    }

    public void setFilterNameEn(String filterNameEn) {
        this.filterNameEn = filterNameEn;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
