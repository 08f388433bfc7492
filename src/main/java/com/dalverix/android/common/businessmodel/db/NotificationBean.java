/*
 * Maps one row of the "notification" table to an object whose public fields ORMLite reads and
 * writes directly, and the getters and setters add no logic. The key is msgId, so each message id
 * maps to at most one row.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A pushed message (notice, trade mail, news); isShow = already read.
 * Table "notification": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "notification")
public class NotificationBean implements Serializable {
    /**
     * The field is msgId but its accessors are getMsgID and setMsgID. ORMLite goes by the field,
     * so the column is named msgId.
     */
    @DatabaseField(id = true)
    public String msgId;
    @DatabaseField
    public String msgType;
    @DatabaseField
    public String msgTitle;
    @DatabaseField
    public String msgDetail;
    @DatabaseField
    public String insertTime;
    @DatabaseField
    public String account;
    @DatabaseField
    public String tradeType;
    @DatabaseField
    public String confirmMessageType;
    /**
     * confirmed is text rather than a boolean, so a filter on it must match the exact stored
     * string.
     */
    @DatabaseField
    public String confirmed;
    /**
     * A primitive boolean, so a new instance starts false until set, and its accessors are
     * getIsShow and setIsShow.
     */
    @DatabaseField
    public boolean isShow;

    /**
     * ORMLite creates the object for each row through this no-arg constructor before setting its
     * fields.
     */
    public NotificationBean() {
    }

    public String getMsgID() {
        return msgId;
    }

    public void setMsgID(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getConfirmMessageType() {
        return confirmMessageType;
    }

    public void setConfirmMessageType(String confirmMessageType) {
        this.confirmMessageType = confirmMessageType;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

}
