package com.dalverix.android.common.event;

/** The self-selected (自选) list changed; tag names the page that changed it. */
public class MyChooseEvent {
    public String tag = "";

    public MyChooseEvent() {
    }

    public MyChooseEvent(String tag) {
        this.tag = tag;
    }
}
