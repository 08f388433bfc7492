package com.dalverix.android.common.businessmodel.http.entity;

/**
 * One server of the reconnect list: serverName + nodeNo names it, host:port reaches it.
 */
public class ServerListEntity {
    public String serverName;
    public int nodeNo;
    public String host;
    public String port;
}
