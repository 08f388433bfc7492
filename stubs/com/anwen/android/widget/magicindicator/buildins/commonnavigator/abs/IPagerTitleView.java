/*
 * Stand-in for the app's copy of MagicIndicator (upstream net.lucode.hackware.magicindicator): a tab
 * title, told when it is selected and while the pager scrolls towards or away from it.
 */
package com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** @param leavePercent 0 to 1 as the pager scrolls away from this title */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** @param enterPercent 0 to 1 as the pager scrolls towards this title */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
