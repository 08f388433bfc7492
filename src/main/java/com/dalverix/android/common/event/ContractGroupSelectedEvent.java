package com.dalverix.android.common.event;

/** A contract group (自选分组 / 板块) was chosen: its name, a flag saying where, and the action. */
public class ContractGroupSelectedEvent {
    public String name = "";
    public int flag;
    public String action = "";

    public ContractGroupSelectedEvent() {
    }

    public ContractGroupSelectedEvent(String name, int flag) {
        this.name = name;
        this.flag = flag;
    }
}
