/*
 * Click listener that holds a StockTab2TradeProxyView and the views, items, texts and contract of
 * a margin-in type row, and on any click hands the click on to anchorView's own listener.
 */
package com.dalverix.android.common.business.proxyview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

/**
 * Only anchorView is read when clicked; the other fields are stored for code that has this
 * listener.
 */
public final class StockTab2TradeMarginInClickListener implements View.OnClickListener {
    public final StockTab2TradeProxyView owner;
    public final ScrollView scrollView;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final String[] items;
    public final View anchorView;
    public final TextView label;
    public final LinearLayout bottomLayout;
    public final LinearLayout topLayout;
    public final ContractInfo contractInfo;
    public final String firstText;
    public final String secondText;

    /**
     * Stores every argument as given, with no checks; anchorView must not be null, since onClick
     * calls it directly.
     */
    public StockTab2TradeMarginInClickListener(StockTab2TradeProxyView owner,
                                               ScrollView scrollView,
                                               LinearLayout leftLayout,
                                               LinearLayout rightLayout,
                                               String[] items,
                                               View anchorView,
                                               TextView label,
                                               LinearLayout bottomLayout,
                                               LinearLayout topLayout,
                                               ContractInfo contractInfo,
                                               String firstText,
                                               String secondText) {
        this.owner = owner;
        this.scrollView = scrollView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.items = items;
        this.anchorView = anchorView;
        this.label = label;
        this.bottomLayout = bottomLayout;
        this.topLayout = topLayout;
        this.contractInfo = contractInfo;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    /**
     * The clicked view v is ignored. If anchorView has no listener, callOnClick does nothing; if
     * this listener were set on anchorView itself, each click would call itself again until the
     * stack overflows.
     */
    @Override
    public final void onClick(View v) {
        anchorView.callOnClick(); // the type row's own listener: createMarginInView's lambda over these views
    }
}
