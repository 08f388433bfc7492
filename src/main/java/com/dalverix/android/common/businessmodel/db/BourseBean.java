/*
 * Maps one market-menu row to the ORMLite table through field annotations. Title rows and exchange
 * rows share the table and differ only in their isTitle and parentId values, and the getters and
 * setters add no logic.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A block of the market menu: a title row (isTitle "1") or an exchange under it (parentId = the title blockId).
 * Table "bourse": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "bourse")
public class BourseBean implements Serializable {
    /**
     * The id column: ORMLite looks rows up by blockId, so two rows with the same blockId cannot
     * both be stored, and a save with an existing blockId reaches that row.
     */
    @DatabaseField(id = true)
    public String blockId;
    @DatabaseField
    public String blockName;
    @DatabaseField
    public String blockEnName;
    @DatabaseField
    public String code;
    @DatabaseField
    public String type;
    /**
     * A text flag, so a test for a title row compares with "1" as a string, not as a number.
     */
    @DatabaseField
    public String isTitle;
    @DatabaseField
    public String titleIndex;
    /**
     * Stored as text, so an SQL ORDER BY on this column compares strings: "10" comes before "9".
     */
    @DatabaseField
    public String weight;
    @DatabaseField
    public String parentId;

    /**
     * ORMLite builds each row it reads through this no-argument constructor, so removing it breaks
     * every query.
     */
    public BourseBean() {
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getBlockEnName() {
        return blockEnName;
    }

    public void setBlockEnName(String blockEnName) {
        this.blockEnName = blockEnName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(String isTitle) {
        this.isTitle = isTitle;
    }

    public String getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(String titleIndex) {
        this.titleIndex = titleIndex;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}
