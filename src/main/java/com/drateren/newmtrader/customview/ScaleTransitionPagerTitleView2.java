package com.drateren.newmtrader.customview;

import android.content.Context;

/**
 * The tab title of the account pages: a {@link ScaleTransitionPagerTitleView} whose text is not
 * cut to one line, so long account-type names wrap instead of being clipped.
 */
public class ScaleTransitionPagerTitleView2 extends ScaleTransitionPagerTitleView {

    public ScaleTransitionPagerTitleView2(Context context) {
        super(context);
        setSingleLine(false);
        setMaxLines(2);
    }
}
