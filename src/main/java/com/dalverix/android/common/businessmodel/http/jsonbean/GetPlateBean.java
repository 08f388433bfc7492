/*
 * Wraps the row type of a plate reply; the outer class has no members of its own. The static
 * nested class ties one commodity of an exchange to a plate and to that plate's group. It also
 * holds each plate's and group's name and sort position, all as text stored and returned
 * unchanged.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Plate (sector) membership download.
 */
public class GetPlateBean {

    public static class ScPlateBean {
        /**
         * Each row repeats its plate and group names next to the ids, and nothing keeps those
         * copies in step. Rows sharing a plateId can therefore carry different plateName values if
         * they were set that way.
         */
        private String plateId;
        private String plateName;
        private String plateGroupId;
        private String plateGroupName;
        /**
         * groupSortId and sortId are strings, so compareTo puts "10" before "9". Sorting plates or
         * groups numerically needs Integer.parseInt first, which throws NumberFormatException on
         * non-numeric text.
         */
        private String groupSortId;
        private String sortId;
        private String exchangeNo;
        private String commodityNo;
        private String commodityType;
        private String updateDate;
        /**
         * delFlag stays as given; rows are not filtered by it here.
         */
        private String delFlag;

        public String getPlateId() {
            return plateId;
        }

        public void setPlateId(String plateId) {
            this.plateId = plateId;
        }

        public String getPlateName() {
            return plateName;
        }

        public void setPlateName(String plateName) {
            this.plateName = plateName;
        }

        public String getPlateGroupId() {
            return plateGroupId;
        }

        public void setPlateGroupId(String plateGroupId) {
            this.plateGroupId = plateGroupId;
        }

        public String getPlateGroupName() {
            return plateGroupName;
        }

        public void setPlateGroupName(String plateGroupName) {
            this.plateGroupName = plateGroupName;
        }

        public String getGroupSortId() {
            return groupSortId;
        }

        public void setGroupSortId(String groupSortId) {
            this.groupSortId = groupSortId;
        }

        public String getSortId() {
            return sortId;
        }

        public void setSortId(String sortId) {
            this.sortId = sortId;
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

        public String getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }
    }
}
