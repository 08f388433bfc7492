package com.dalverix.android.common.tag;

/**
 * What a chart feed tells its observers: 100 K-line base data, 101/104 K-line update, 102/105
 * live bar, 103 minute chart data, 106 deal details, 107 more K-line history.
 */
public class LineTag {
    public int mType;

    public LineTag(int type) {
        this.mType = type;
    }
}
