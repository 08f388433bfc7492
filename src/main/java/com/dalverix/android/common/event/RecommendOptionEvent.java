package com.dalverix.android.common.event;

/** Refresh the recommended self-selected list (refresh 1) ; flag says which list. */
public class RecommendOptionEvent {
    public int refresh;
    public int flag;
}
