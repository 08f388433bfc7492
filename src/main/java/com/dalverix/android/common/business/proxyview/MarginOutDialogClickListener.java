/*
 * Click listener that holds a MarginOutDialog together with the views and holding of one period
 * row, and on any click hands the click on to that row's own listener.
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
public final class MarginOutDialogClickListener implements View.OnClickListener {
    public final MarginOutDialog owner;
    public final View anchorView;
    public final RelativeLayout.LayoutParams params;
    public final LinearLayout layout;
    public final RelativeLayout rowLayout;
    public final TextView label;
    public final HoldResponseInfoStock stock;

    /**
     * Stores the references as given, with no checks, so rowLayout must not be null.
     */
    public MarginOutDialogClickListener(MarginOutDialog owner,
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
     * The clicked view v is ignored. If rowLayout has no listener, callOnClick does nothing; if
     * this listener were set on rowLayout itself, each call would start the next without end.
     */
    @Override
    public final void onClick(View v) {
        rowLayout.callOnClick(); // the period row's own listener: generateMarginOutView's lambda over these views
    }
}
