package com.dalverix.android.common.event;

/** A price alert changed; action is the exchange + contract it belongs to. */
public class RemindEvent {
    private final String action;

    public RemindEvent(String action) {
        this.action = action;
    }

    public String getAction() { return action; }
}
