package com.dalverix.android.common.event;

/** The app came to the front (front true) or went to the background. */
public class FrontBackSwitchEvent {
    private final boolean front;

    public FrontBackSwitchEvent(boolean front) {
        this.front = front;
    }

    public boolean isFront() {
        return front;
    }
}
