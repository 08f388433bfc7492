/*
 * Click listener that holds a StockTab2TradeProxyView together with the views and holding of a
 * margin-out period row, and on any click hands the click on to that row's own listener.
 */
package com.dalverix.android.common.business.proxyview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateren.beans.HoldResponseInfoStock;

/**
 * Fields are public and final and are set only by the constructor.
 */
public final class StockTab2TradeMarginOutClickListener implements View.OnClickListener {
    public final StockTab2TradeProxyView owner;
    public final View anchorView;
    public final RelativeLayout.LayoutParams params;
    public final LinearLayout layout;
    public final RelativeLayout rowLayout;
    public final TextView label;
    public final HoldResponseInfoStock stock;

    /**
     * Stores the references as given, with no checks; rowLayout must not be null.
     */
    public StockTab2TradeMarginOutClickListener(StockTab2TradeProxyView owner,
                                                View anchorView,
                                                RelativeLayout.LayoutParams params,
                                                LinearLayout layout,
                                                RelativeLayout rowLayout,
                                                TextView label,
                                                HoldResponseInfoStock stock) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.params = params;
        this.layout = layout;
        this.rowLayout = rowLayout;
        this.label = label;
        this.stock = stock;
    }

    /**
     * The clicked view v is ignored. If rowLayout has no listener, callOnClick does nothing; this
     * listener must not be the one set on rowLayout, or each call would start the next without
     * end.
     */
    @Override
    public final void onClick(View v) {
        rowLayout.callOnClick(); // the period row's own listener: generateMarginOutView's lambda over these views
    }
}
