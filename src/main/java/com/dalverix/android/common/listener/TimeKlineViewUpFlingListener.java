package com.dalverix.android.common.listener;

/** The minute chart (isTimeView) or the K-line chart was flung up (isUpFling) or down. */
public interface TimeKlineViewUpFlingListener {
    void onViewFling(boolean isTimeView, boolean isUpFling);
}
