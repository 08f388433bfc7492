/*
 * Stand-in for the app's copy of MagicIndicator (upstream net.lucode.hackware.magicindicator): a title
 * that tells where its content (text) lies, for indicators that wrap the content.
 */
package com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
