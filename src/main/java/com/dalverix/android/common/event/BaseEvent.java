/*
 * Holds one generic event message as a mutable bean: a sender name, an action string, an int trade
 * type, a filled message, an arbitrary payload object and a NetInfo. The three strings start empty
 * rather than null until a setter replaces them, tradeType starts at 0, and object and netInfo
 * start null.
 */
package com.dalverix.android.common.event;

import com.drateren.beans.NetInfo;

/** A general EventBus message: who sent it, what happened and its payload. */
public class BaseEvent {
    /**
     * Typed as Object, so a receiver must cast it to whatever the sender stored.
     */
    private Object object;
    private String sendName = "";
    private String action = "";
    private int tradeType;
    private String filledMsg = "";
    private NetInfo netInfo;

    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public String getSendName() { return sendName; }
    public void setSendName(String sendName) { this.sendName = sendName; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public int getTradeType() { return tradeType; }
    public void setTradeType(int tradeType) { this.tradeType = tradeType; }
    public String getFilledMsg() { return filledMsg; }
    public void setFilledMsg(String filledMsg) { this.filledMsg = filledMsg; }
    public NetInfo getNetInfo() { return netInfo; }
    public void setNetInfo(NetInfo netInfo) { this.netInfo = netInfo; }
}
