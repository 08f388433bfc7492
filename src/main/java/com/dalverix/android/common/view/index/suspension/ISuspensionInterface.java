package com.dalverix.android.common.view.index.suspension;

/**
 * A list item that belongs to an index group (its tag, e.g. the first letter).
 */
public interface ISuspensionInterface {
    /** Whether a group title is drawn above the first item of its group. */
    boolean isShowSuspension();

    String getSuspensionTag();
}
