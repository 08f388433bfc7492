/*
 * Maps one band to the "uppertick" table through ORMLite, which reads and writes the public fields
 * directly. priceFrom is text, upperTick is a double, and lowerTick and dotNum are ints. lowerTick
 * can also be set from a double or a string, and both are rounded to a whole number.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One price band of a tick table (primaryKey = upperTickCode + priceFrom).
 * Table "uppertick": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "uppertick")
public class UpperTickBean implements Serializable {
    /**
     * The caller sets this key, because nothing here joins upperTickCode and priceFrom. If those
     * two fields are changed later, they no longer match the key.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String upperTickCode;
    /**
     * As text, priceFrom sorts by characters in a query, so "10" comes before "9"; bands have to
     * be ordered after their values are parsed.
     */
    @DatabaseField
    public String priceFrom;
    @DatabaseField
    public double upperTick;
    @DatabaseField
    public int lowerTick;
    @DatabaseField
    public int dotNum;
    @DatabaseField
    public double productDot;
    @DatabaseField
    public String delFlag;
    @DatabaseField
    public String updateDate;

    public UpperTickBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static UpperTickBean getInstence() {
        // Works the same as the constructor: text fields are null and numbers are 0.
        return new UpperTickBean();
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getUpperTickCode() {
        return upperTickCode;
    }

    public void setUpperTickCode(String upperTickCode) {
        this.upperTickCode = upperTickCode;
    }

    public String getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(String priceFrom) {
        this.priceFrom = priceFrom;
    }

    public double getUpperTick() {
        return upperTick;
    }

    public void setUpperTick(double upperTick) {
        this.upperTick = upperTick;
    }

    public int getLowerTick() {
        return lowerTick;
    }

    public void setLowerTick(int lowerTick) {
        this.lowerTick = lowerTick;
    }

    /** The server sends this as text (or a decimal); text that is no number stores 0. */
    public void setLowerTick(String lowerTick) {
        // Rounds the parsed value in the same way as the double overload.
        this.lowerTick = (int) Math.round(NumberText.parseDouble(lowerTick));
    }

    public void setLowerTick(double lowerTick) {
        // Math.round rounds half up, so 1.5 gives 2 and -1.5 gives -1; the long result is then
        // cast to int.
        this.lowerTick = (int) Math.round(lowerTick);
    }

    public int getDotNum() {
        return dotNum;
    }

    public void setDotNum(int dotNum) {
        this.dotNum = dotNum;
    }

    public double getProductDot() {
        return productDot;
    }

    public void setProductDot(double productDot) {
        this.productDot = productDot;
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
