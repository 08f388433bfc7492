/*
 * Offers four order-price choices. Each tap closes the list and then calls one of four listener
 * methods, picked by the index 0 to 3 given when the click handlers are bound.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.dalverix.android.common.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The price choices of the order confirmation: opposite price, queue price, last price, market
 * price. A choice closes the list and goes to the confirmation window (TradeCheckWindow).
 */
public class OrderCheckPopWindow extends BasePopupWindow {

    public interface IOrderCheckPopClick {
        void onClickDuipanjia();

        void onClickPaiduijia();

        void onClickZuixinjia();

        void onClickShijia();
    }

    public OrderCheckPopWindow(Context context, IOrderCheckPopClick click) {
        super(context);
        // The listener is captured by each click handler rather than stored in a field. With a
        // null listener, a tap only closes the list.
        findViewById(R.id.tv_duipanjia).setOnClickListener(v -> choose(click, 0));
        findViewById(R.id.tv_paiduijia).setOnClickListener(v -> choose(click, 1));
        findViewById(R.id.tv_zuixinjia).setOnClickListener(v -> choose(click, 2));
        findViewById(R.id.tv_shijia).setOnClickListener(v -> choose(click, 3));
    }

    /** Hides the market-price choice where market orders are not allowed. */
    public void setShijiaShow(boolean show) {
        findViewById(R.id.tv_shijia).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void choose(IOrderCheckPopClick click, int which) {
        // Dismissing first means the list is already gone before the listener runs, whatever the
        // listener opens next.
        dismiss();
        if (click == null) {
            return;
        }
        if (which == 0) {
            click.onClickDuipanjia();
        } else if (which == 1) {
            click.onClickPaiduijia();
        } else if (which == 2) {
            click.onClickZuixinjia();
        } else {
            click.onClickShijia();
        }
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_order_check);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
}
