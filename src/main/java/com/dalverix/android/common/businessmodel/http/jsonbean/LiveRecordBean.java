/*
 * Holds one page of broadcast entries: a list of nested RecordsBean objects plus a total count,
 * each set and read through plain accessors. The page and its entries are filled independently.
 * Nothing keeps total in step with the list size, so total may count more entries than the list
 * holds.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.util.List;

/**
 * A page of live broadcasts.
 */
public class LiveRecordBean {
    /**
     * Null until set. The getter hands back this same list object, not a copy, so changes a caller
     * makes to it are seen by every holder of this bean.
     */
    private List<RecordsBean> records;
    private int total;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested type, so an entry can be created without an outer instance, and each entry is
     * independent of the page that holds it.
     */
    public static class RecordsBean {
        private String liveId;
        private String title;
        private String coverImgUrl;
        private String lecturerName;
        private String liveStartTime;
        /**
         * status and joinNum are int, so missing values read 0; no meaning is attached to status
         * codes here.
         */
        private int status;
        private int joinNum;
        /**
         * Both flags default to false and use is-prefixed getters, the usual accessor naming for
         * boolean fields.
         */
        private boolean joinFlag;
        private boolean secretFlag;

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public void setCoverImgUrl(String coverImgUrl) {
            this.coverImgUrl = coverImgUrl;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public void setLecturerName(String lecturerName) {
            this.lecturerName = lecturerName;
        }

        public String getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(String liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public boolean isJoinFlag() {
            return joinFlag;
        }

        public void setJoinFlag(boolean joinFlag) {
            this.joinFlag = joinFlag;
        }

        public boolean isSecretFlag() {
            return secretFlag;
        }

        public void setSecretFlag(boolean secretFlag) {
            this.secretFlag = secretFlag;
        }
    }
}
