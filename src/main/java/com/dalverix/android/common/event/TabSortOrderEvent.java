package com.dalverix.android.common.event;

/** The market tabs were reordered: a tab moved from one position to another. */
public class TabSortOrderEvent {
    public int flag;
    public int from;
    public int to;
}
