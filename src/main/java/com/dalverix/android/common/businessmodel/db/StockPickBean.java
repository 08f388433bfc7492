package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A saved stock screener: its name and its conditions as JSON.
 * Table "stockpick": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "stockpick")
public class StockPickBean implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String pickname;
    @DatabaseField
    public String condition;

    public StockPickBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPickname() {
        return pickname;
    }

    public void setPickname(String pickname) {
        this.pickname = pickname;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

}
