/*
 * Holds one dictionary entry as ten text fields in a static nested class; the empty outer class
 * only serves to name it. Values go in through setters and come back unchanged through getters,
 * with no checks and no required call order.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * System dictionary download.
 */
public class GetSysDictBean {

    public static class SysDictBean {
        private String id;
        private String type;
        private String value;
        private String label;
        private String description;
        /**
         * sort is a String, so ordering entries by comparing it as text puts "10" before "9";
         * parse it to a number first if numeric order is wanted.
         */
        private String sort;
        /**
         * parentId is text too, and nothing here links an entry to another, so building any
         * hierarchy is left to the caller; a null parentId is stored as is.
         */
        private String parentId;
        private String remarks;
        private String updateDate;
        private String delFlag;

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

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        /**
         * Returns null until set, and nothing in the class acts on this value.
         */
        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }
    }
}
