/*
 * Carries a tab index and an optional service index; the one-argument constructor leaves
 * tabServiceIndex 0, and selectDate stays null until assigned directly.
 */
package com.dalverix.android.common.event;

import java.util.Date;

public class HomeTabChangeOptionEvent {

    public HomeTabChangeOptionEvent(int index) {
        this.index = index;
    }

    public HomeTabChangeOptionEvent(int index, int tabServiceIndex) {
        this.index = index;
        this.tabServiceIndex = tabServiceIndex;
    }

    public int index;
    public int tabServiceIndex;
    public Date selectDate;
}
