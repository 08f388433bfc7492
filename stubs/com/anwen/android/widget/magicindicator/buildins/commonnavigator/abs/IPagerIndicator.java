/*
 * Stand-in for the app's copy of MagicIndicator (upstream net.lucode.hackware.magicindicator): the mark
 * under (or behind) the selected tab; it gets the tabs' positions and the page events.
 */
package com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs;

import com.anwen.android.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
