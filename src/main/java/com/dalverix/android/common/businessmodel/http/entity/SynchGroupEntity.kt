/*
 * Carries one watchlist group for syncing: a group name, its commodity codes joined by commas, and
 * a user ID and group ID that both default to 0. Equality and hashing use the name alone, and
 * toString builds a JSON-style string by hand.
 */
package com.dalverix.android.common.businessmodel.http.entity

/**
 * description 同步自选股
 *
 */

data class SynchGroupEntity(
    /**
     * 分组名称(传英文)

     */
    var groupName: String) {

    /**
     * 分组内的自选股(商品代码,如1.000001,多条数据以英文逗号分隔)
     */

    var groupCommodities: String? = null
    /**
     * 用户ID(本机可不用传)

     */
    var userId: Int = 0
    /**
     * 分组ID(有分组ID时使用,本机上传不使用这个字段)

     */
    var groupId: Int = 0

    /**
     * Only sets the commodity list, so userId and groupId stay 0.
     */
    constructor(groupName: String, groupCommodities: String?) : this(groupName) {
        this.groupCommodities = groupCommodities
    }

    constructor(groupName: String, groupCommodities: String?, groupId: Int) : this(groupName) {
        this.groupId = groupId
        this.groupCommodities = groupCommodities
    }

    /**
     * A null groupCommodities is written as an empty quoted string, so name A with no commodities
     * gives "groupCommodities":"" followed by userId 0 and groupId 0.
     */
    override fun toString(): String {
        return "{ \"groupName\":\"" + groupName +
                "\",\"groupCommodities\":\"" + (if (groupCommodities == null) "" else groupCommodities) + "\"" +
                ", \"userId\":" + userId +
                ",\"groupId\":" + groupId +
                " }"
    }

    /**
     * Groups with the same name compare equal even when their commodities or IDs differ, which
     * matches hashCode.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o)
            return true

        if (o !is SynchGroupEntity)
            return false


        if (groupName != o.groupName)
            return false

        return true
    }

    override fun hashCode(): Int {
        return groupName.hashCode()
    }

}
