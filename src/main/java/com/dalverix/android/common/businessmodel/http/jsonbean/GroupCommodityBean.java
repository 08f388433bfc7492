/*
 * Holds one group record, with its ids, name, sort position, update time and members, through
 * plain getters and setters and no checks. The members are stored as one joined string, so adding
 * or removing a member means rebuilding the whole string and setting it again.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * A watchlist group kept on the server; groupCommodities is "EX#CODE#F,EX#CODE#S".
 */
public class GroupCommodityBean {
    /**
     * groupId and userId are int, so an unset id reads 0 and looks the same as a real id of 0.
     */
    private int groupId;
    private int userId;
    private String groupName;
    private String groupCommodities;
    private int sort;
    private String updateTime;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCommodities() {
        return groupCommodities;
    }

    /**
     * Stores the string verbatim; it is not split, trimmed or checked for duplicates here.
     */
    public void setGroupCommodities(String groupCommodities) {
        this.groupCommodities = groupCommodities;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
